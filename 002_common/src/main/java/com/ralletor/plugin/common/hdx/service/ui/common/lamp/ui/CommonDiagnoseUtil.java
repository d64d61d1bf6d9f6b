/*
 * Diagnoses a list of projectors over and over on a background thread until stopped.
 * sendDiagnoseCommand guards against a concurrent run and starts doSendDiagnoseCommand, which
 * makes repeated passes over the list. Each entry gets a Checking message, a 50 ms pause, a call
 * to getDeviceDiagnose and the chosen delay. Between passes the worker waits in ticks counted by
 * getRepeaterCount and reports each tick through waitingRepeater, so a stop is noticed within one
 * tick. getDeviceDiagnose sends status messages keyed by IP: Sleeping for a device in standby,
 * otherwise Lamp, Shutter, an optional LRT line, and then OK or Warning.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

import java.util.List;

public class CommonDiagnoseUtil extends AbstractCommonCommandUtil {

	/**
	 * One shared instance created on the first getInstance call, separate from the command
	 * utility's, so the two can run at the same time.
	 */
	private static CommonDiagnoseUtil instance;
	
	private CommonDiagnoseUtil() {
		// Empty
	}
	
	public static CommonDiagnoseUtil getInstance() {
		if (instance == null) {
			instance = new CommonDiagnoseUtil();
		}
		return instance;
	}
	
	/**
	 * Returns true when a worker thread was started, false when a diagnose run was already active.
	 */
	public boolean sendDiagnoseCommand(final int commandId, final List<OverviewDataObject> list, final String delay, final String repeater) {
		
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
					processingCommand(CommonConstants.TYPE_DIAGNOSE_FUNCTIONALITY);
					doSendDiagnoseCommand(commandId, list, delay, repeater);
				}
			};
			t.start();
			
			started = true;
		}
		
		return started;
	}
	
	private void doSendDiagnoseCommand(final int commandId, final List<OverviewDataObject> list, final String delay, final String repeater) {
		
		// Repeats whole passes until a stop is requested. A stop inside the device loop breaks
		// only that loop, and the tick loop then sees the flag at once, so listeners receive
		// stoppedProcessing twice before processedAll.
		while (!stopCurrentOperation) {
		
			int step = 1;
			for (OverviewDataObject tmp : list) {
				
				// The step is reported before the stop check, as in the command utility.
				processedStep(CommonConstants.TYPE_DIAGNOSE_FUNCTIONALITY, step++, list.size());
				if (stopCurrentOperation) {
					
					this.currentOperationRunning = false;
					stoppedProcessing();
					break;
				}
				
				// Any other id breaks only the device loop; the outer loop still waits and starts
				// new passes, so the run lasts until stopped.
				if (commandId == CommonConstants.COMMAND_START_DIAGNOSE) {
					
					getLogger().debug("Monitoring NOT YET IMPLEMENTED " + tmp);		
					
					MessageDataObject msg1 = new MessageDataObject(CommonConstants.TYPE_MESSAGE_CHECKING, tmp.getIp());
					sendMessage(msg1);

					try {
						// Gives listeners a moment to show the Checking state before the
						// connection attempt.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					getDeviceDiagnose(tmp);
					
					doSleep(delay);
				}
				else {
					getLogger().debug("Unsupported command");
					break;
				}
			}
	
			// Recomputed on every pass; an unsupported label throws here inside the worker thread,
			// ending it without processedAll.
			int repeaterCount = getRepeaterCount(repeater);
			// Runs ticks 1 to repeaterCount; for example, "every 10 minutes" gives 600 ticks of
			// 1000 ms reported as "Waiting 1/600" to "Waiting 600/600", so a pass ends about ten
			// minutes after the previous one.
			for (int i = 1; i < repeaterCount + 1; i++) {
				if (stopCurrentOperation) {
					
					this.currentOperationRunning = false;
					stoppedProcessing();
					break;
				}
				else {
					waitingRepeater("Waiting " + i + "/" + repeaterCount);
					
					try {
						if (repeater.equals(CommonConstants.DELAY_DIAGNOSE_TEST)) {
							Thread.sleep(250);
						}
						else {
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
						getLogger().error("Eror while sleep", e);
					}
				}
			}
		}
		
		this.currentOperationRunning = false;
		processedAll();
	}
	
	/**
	 * Opens a fresh connection for one entry. ConnectionException from connecting is reported as
	 * Error, while any failure during the status reads is reported as Warning by the inner catch.
	 * The device is disconnected on every path.
	 */
	private void getDeviceDiagnose(final OverviewDataObject overviewDataObject) {
		
		getLogger().debug(">>> get device diagnose for " + overviewDataObject);
		
		AbstractHDXSeriesProjectorDataObject newDevice = createDevice(overviewDataObject);
		
		try {
			
			final Abstract_Barco_LCDDLP_Connector connector = newDevice.getLCDDLPConnector();
			connector.connect(newDevice.getCommunicationDAO().getConnectionString());
			connector.setTimeOut(3000L);

			if (connector.isConnected()) {
				MessageDataObject msg = null;

				// A standby device only reports Sleeping; the wake-up is written on its own
				// thread, so this method does not wait for it.
				if (newDevice.checkDeviceInStandby()) {
					msg = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_SLEEPING, "Zzz");
					
					Thread t = new Thread() {
						@Override
						public void run() {
							try {
								connector.writeData(
									0, HDXSeriesConstants.CMD_WRITE_WAKE_UP_PROJECTOR);
							} 
							catch (Exception e) {
								getLogger().debug("Could not send command to wake up.");
							}
						}
					};
					t.start();
				}
				else {
					
					try {
						int[] dataBytes = new int[1];
						dataBytes[0] = 1;
						int[] actualData = connector.readData(0, Barco_LCDDLP_Constants.CMD_READ_LAMP_ON, dataBytes, 3);
						// Turning a null reply into an exception sends the flow to the inner
						// catch, so the listener sees Warning rather than Error.
						if (actualData == null) {
							throw new ConnectionException("Returned data is null");
						}
						
						// Only the value 1 reports On; any other value reports Off.
						if (actualData[0] == 1) {
							MessageDataObject msgLamp = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_LAMP, "On");
							sendMessage(msgLamp);
						}
						else {
							MessageDataObject msgLamp = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_LAMP, "Off");
							sendMessage(msgLamp);
						}
						
						int shutteropenByte = connector.readUnsignedInt(0, "shutter");
						// Only 1 reports Open; any other value reports Close.
						if (shutteropenByte == 1) {
							MessageDataObject msgLamp = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_SHUTTER, "Open");
							sendMessage(msgLamp);
						}
						else {
							MessageDataObject msgLamp = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_SHUTTER, "Close");
							sendMessage(msgLamp);
						}
						
						int lampRuntime = 0;
						int maxLampRuntime = 0;
						
						// Get LRT
						int[] retrievedData = connector.readData(0, Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT, 2);
						if (retrievedData != null) {
							// The unsigned value is divided by 3600 and truncated, e.g. 7205
							// becomes 2; a missing reply leaves 0.
							int tmpVal = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
							lampRuntime = (int) (tmpVal / 60.0 / 60.0);
						}
						
						// Get Max LRT
						retrievedData = connector.readData(0, Barco_LCDDLP_Constants.CMD_READ_LAMP_MAX_LRT, 2);
						if (retrievedData != null) {
							int tmpVal = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
							maxLampRuntime = (int) (tmpVal / 60.0 / 60.0);
						}
						
						// Sent only when both values are at least one hour, formatted like "0002
						// Hrs (0500 Hrs Max)".
						if (lampRuntime > 0 && maxLampRuntime > 0) {
							MessageDataObject msgLRT = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_LRT, addNumericMasking("" + lampRuntime, 4) + " Hrs (" + addNumericMasking("" + maxLampRuntime, 4) + " Hrs Max)");
							sendMessage(msgLRT);
						}
						
						// OK is set only after every read succeeded; an exception in any read
						// replaces it with Warning, and Lamp or Shutter messages already sent stay
						// sent.
						msg = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_OK, "-");
					}
					catch (Exception e) {
						msg = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_WARNING, "Could not read LRT");
					}
				}
				
				if (msg != null) {
					sendMessage(msg);
				}
			}
			else {
				// A connection that fails without an exception is only logged, so listeners keep
				// the Checking state for that IP.
				getLogger().debug("Could not connect to " + overviewDataObject.getIp());
			}
		} 
		catch (ConnectionException e) {
			getLogger().debug("Error connecting");
			MessageDataObject msg = new MessageDataObject(CommonConstants.TYPE_MESSAGE_STATUS, overviewDataObject.getIp(), CommonConstants.STATUS_ERROR, "Could not connect");
			sendMessage(msg);
		}
		
		finally {
			try {
				newDevice.disconnectDevice();	
			}
			catch (Exception ex) {
				getLogger().debug("Could not disconnect device.");
			}
		}
	}

	/**
	 * Left-pads with zeros up to nbrOffDigits: "12" with 4 gives "0012", while "12345" is returned
	 * unchanged.
	 */
	private String addNumericMasking(String data, int nbrOffDigits) {
		
		while (data.length() < nbrOffDigits) {
			data = "0" + data;
		}
		
		return data;
	}
	
	/**
	 * Converts a repeat label into a number of wait ticks: 5 for the test label, or minutes times
	 * 60 for the others, e.g. "every 30 minutes" gives 1800. Any other label throws
	 * IllegalStateException.
	 */
	private int getRepeaterCount(String repeater) {
		
		int repeaterCount = 0;
		
		if (repeater.equals(CommonConstants.DELAY_DIAGNOSE_TEST)) {
			getLogger().debug("ONLY FOR TESTING");
			repeaterCount = 5;
		}
		else if (repeater.equals(CommonConstants.DELAY_DIAGNOSE_10_MINUTES)) {
			repeaterCount = 10 * 60;
		}
		else if (repeater.equals(CommonConstants.DELAY_DIAGNOSE_30_MINUTES)) {
			repeaterCount = 30 * 60;
		}
		else if (repeater.equals(CommonConstants.DELAY_DIAGNOSE_60_MINUTES)) {
			repeaterCount = 60 * 60;
		}
		else if (repeater.equals(CommonConstants.DELAY_DIAGNOSE_120_MINUTES)) {
			repeaterCount = 120 * 60;
		}
		else {
			throw new IllegalStateException("Repeater not supported.");
		}
		
		return repeaterCount;
	}
}
