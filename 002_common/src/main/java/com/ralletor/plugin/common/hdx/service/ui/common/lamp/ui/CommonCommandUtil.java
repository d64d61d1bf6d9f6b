/*
 * Sends one projector command to each entry of a list, one device at a time, on a background
 * thread. sendGroupCommand refuses with alreadyProcessing while a run is active. Otherwise it
 * clears the stop flag, sets the running flag and starts a thread that announces processingCommand
 * and walks the list. For each entry, doSendGroupCommand reports a step, checks for a stop, maps
 * the command id to a protocol command and parameters, and then pauses for the chosen delay.
 * doSendSingleCommand opens a fresh connection for each device, writes, and disconnects.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

import java.util.List;

public class CommonCommandUtil extends AbstractCommonCommandUtil {

	
	/**
	 * One shared instance created on the first getInstance call, so every caller shares the same
	 * flags and listeners.
	 */
	private static CommonCommandUtil instance;
	
	private CommonCommandUtil() {
		// Empty
	}
	
	public static CommonCommandUtil getInstance() {
		if (instance == null) {
			instance = new CommonCommandUtil();
		}
		return instance;
	}
	
	/**
	 * Returns true when a worker thread was started, false when a run was already active. The
	 * worker iterates the passed list itself, later, on its own thread.
	 */
	public boolean sendGroupCommand(final int commandId, final List<OverviewDataObject> list, final String delay) {
		
		boolean started = false;
		
		if (currentOperationRunning) {
			alreadyProcessing();
		}
		else {
			stopCurrentOperation = false;
			currentOperationRunning = true;
			
			Thread t = new Thread() {
				@Override
				public void run() {
					processingCommand(CommonConstants.TYPE_COMMAND_FUNCTIONALITY);
					doSendGroupCommand(commandId, list, delay);
				}
			};
			t.start();
			
			started = true;
		}
		
		return started;
	}
	
	/**
	 * Steps start at 1, so three devices give steps 1/3, 2/3 and 3/3; the step is reported before
	 * the stop check, so a stopped run also reports the step it skips.
	 */
	private void doSendGroupCommand(final int commandId, final List<OverviewDataObject> list, final String delay) {
		
		int step = 1;
		for (OverviewDataObject tmp : list) {
			
			processedStep(CommonConstants.TYPE_COMMAND_FUNCTIONALITY, step++, list.size());
			
			if (stopCurrentOperation) {
				
				this.currentOperationRunning = false;
				stoppedProcessing();
				// Breaking here still reaches processedAll below, so a stopped run emits
				// stoppedProcessing followed by processedAll.
				break;
			}

			
			if (commandId == CommonConstants.COMMAND_LAMP_ON) {
				int[] paramsToSend = new int[1];
				// 1 = ON
				paramsToSend[0] = 1;
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_LAMP_STATUS, paramsToSend);
			}
			else if (commandId == CommonConstants.COMMAND_LAMP_OFF) {
				int[] paramsToSend = new int[1];
				// 0 = OFF
				paramsToSend[0] = 0;
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_LAMP_STATUS, paramsToSend);
			}
			else if (commandId == CommonConstants.COMMAND_SHUTTER_OPEN) {
				// Commands without a value pass null, which goes to writeData as the int array.
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_OPEN, null);
			}
			else if (commandId == CommonConstants.COMMAND_SHUTTER_CLOSE) {
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_CLOSE, null);
			}
			else if (commandId == CommonConstants.COMMAND_TEXT_ON) {
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_TEXT_ON, null);
			}
			else if (commandId == CommonConstants.COMMAND_TEXT_OFF) {
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_TEXT_OFF, null);
			}
			else if (commandId == CommonConstants.COMMAND_WAKE_UP) {
				sendSingleCommand(tmp, HDXSeriesConstants.CMD_WRITE_WAKE_UP_PROJECTOR, null);
			}
			else if (commandId == CommonConstants.COMMAND_PATTERN_CLEAR) {
				int[] paramsToSend = new int[1];
				// Clear - 0x00
				paramsToSend[0] = 0;
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, paramsToSend);
			}
			else if (commandId == CommonConstants.COMMAND_PATTERN_RED) {
				// Colour patterns pass a String, which makes doSendSingleCommand use writeCString
				// instead of writeData.
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, "full screen red");
			}
			else if (commandId == CommonConstants.COMMAND_PATTERN_GREEN) {
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, "full screen green");
			}
			else if (commandId == CommonConstants.COMMAND_PATTERN_BLUE) {
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, "full screen blue");
			}
			else if (commandId == CommonConstants.COMMAND_PATTERN_WHITE) {
				sendSingleCommand(tmp, Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, "full screen white");
			}
			else {
				getLogger().debug("Unsupported command");
				break;
			}
			
			// Runs after the last device too, so the run ends one delay after the final command.
			// An unsupported delay label throws here after the first device has been commanded,
			// which ends the thread without processedAll and leaves the running flag set, so later
			// requests get alreadyProcessing.
			doSleep(delay);
		}
		
		this.currentOperationRunning = false;
		processedAll();
	}
	
	private void sendSingleCommand(final OverviewDataObject overviewDataObject, final int[] commandToSend, final Object paramsToSend) {
	
		doSendSingleCommand(overviewDataObject, commandToSend, paramsToSend);
	}
	
	/**
	 * Synchronized on the instance, so sends to different devices never overlap. A parameter that
	 * is neither a String nor an int array fails the cast below with ClassCastException, which
	 * this method does not catch.
	 */
	private synchronized void doSendSingleCommand(final OverviewDataObject overviewDataObject, final int[] commandToSend, final Object paramsToSend) {
		
		getLogger().debug("Send command to " + overviewDataObject + " - NYI");
		
		AbstractHDXSeriesProjectorDataObject newDevice = createDevice(overviewDataObject);
		

		Abstract_Barco_LCDDLP_Connector connector = null;
		try {
			connector = newDevice.getLCDDLPConnector();
			connector.connect(newDevice.getCommunicationDAO().getConnectionString());
			
			if (connector.isConnected()) {
				
				if (paramsToSend instanceof String) {
					connector.writeCString(0, commandToSend, (String)paramsToSend);
				}
				else {
					connector.writeData(0, commandToSend, (int[])paramsToSend, 1000L);
				}
			}
			else {
				// A failed connection without an exception is only logged; listeners get no
				// message for it.
				getLogger().debug("Could not connect to " + overviewDataObject.getIp());
			}
		} 
		catch (ConnectionException e) {
			
			getLogger().debug("Error connecting");
			MessageDataObject msg = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_ERROR, "Could not connect");
			sendMessage(msg);
		}
		
		finally {
			// Disconnect is attempted on every path, and its failure is only logged so it cannot
			// abort the run.
			try {
				newDevice.disconnectDevice();	
			}
			catch (Exception ex) {
				getLogger().debug("Could not disconnect device.");
			}			
		}
	}
}
