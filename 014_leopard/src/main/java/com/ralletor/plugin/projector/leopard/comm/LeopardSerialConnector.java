/*
 * Adds the Leopard request-and-reply handling to the base Barco serial connector. Both send
 * methods pass this connector to LeopardConnectorImpl, which uses the accessors here to reach the
 * inherited byte queue, lock object, timeout and timed-out flag. readProjectorType and
 * readProjectorSerialNumber build a query frame with data "?" and return the reply's data text.
 */
package com.ralletor.plugin.projector.leopard.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.LeopardConstants;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.concurrent.ArrayBlockingQueue;

public class LeopardSerialConnector extends Barco_LCDDLP_Serial_Connector
		implements LeopardConnector {

	public static final String ID_CONN = "LeopardSerialConnector";

	/**
	 * This overload always waits for the reply, so a command the projector does not answer ends in
	 * the read timeout exception.
	 */
	public LeopardCommand send(LeopardCommand command)
			throws ConnectionException {
		return this.send(command, true);
	}

	public LeopardCommand send(LeopardCommand command, boolean waitForAnswer)
			throws ConnectionException {
		LeopardCommand retVal = null;
		retVal = LeopardConnectorImpl.sendAndReadLeopardCmd(this, command,
				waitForAnswer);
		return retVal;
	}

	public void notifyReadWriteListeners(boolean error, int address,
			String errorMessage) {
		super.notifyReadWriteListeners(error, address, errorMessage);
	}

	public Object getSendAndReadCmdSynchronizeObject() {
		return super.getSendAndReadCmdSynchronizeObject();
	}

	public ArrayBlockingQueue<Integer> getQueue() {
		return inQueue;
	}

	public boolean getLastCommandTimedOut() {
		return this.lastCommandTimedOut;
	}

	public void setLastCommandTimedOut(boolean lastCommandTimedOut) {
		this.lastCommandTimedOut = lastCommandTimedOut;
	}

	/**
	 * Adapts the inherited getTimeOut to the interface's spelling; readLeopardCmd treats a value
	 * of 0 or less as no deadline.
	 */
	public long getTimeout() {
		return super.getTimeOut();
	}

	public String getID() {
		return ID_CONN;
	}

	public static boolean supportsMultiDeviceAddress() {
		return false;
	}

	public String readProjectorType(int address)
			throws ConnectionException, ReadTimeoutException,
			CommandNACKException {
		// get type of connected projectors on this connector
		String type = null;
		LeopardCommand command = new LeopardCommand();
		command.setData("?");
		command.setCommand(LeopardConstants.CMD_MODEL_NAME);
		// Only a ConnectionException triggers a single retry. The retry reuses the same command
		// object, since the failed send never replaced it, and a second failure propagates to the
		// caller.
		try {
			command = send(command);
			// This is null when the reply had no "=" or reported "NA".
			type = command.getReceivedData();
		} catch (ConnectionException e) {
			getLogger().error("Retrying to read proj. type...");
			command = send(command);
			type = command.getReceivedData();
		}
		return type;
	}

	public String readProjectorSerialNumber(int address, long timeout)
			throws com.ralletor.afw.comm.ConnectionException,
			com.ralletor.toolset.core.comm.ReadTimeoutException,
			com.ralletor.toolset.core.comm.CommandNACKException {
		String serNr = null;

		LeopardCommand command = new LeopardCommand();
		command.setData("?");
		command.setCommand(LeopardConstants.CMD_SERIAL_NUMBER);
		try {
			command = send(command);
			serNr = command.getReceivedData();
		} catch (ConnectionException e) {
			getLogger().error("Retrying to read serial#...");
			command = send(command);
			serNr = command.getReceivedData();
			// The first failure is logged only after the retry has succeeded.
			getLogger().error(e.toString());
		}
		return serNr;
	}

}
