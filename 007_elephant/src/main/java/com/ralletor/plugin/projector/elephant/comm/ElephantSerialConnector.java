/*
 * Serial transport for the Elephant protocol, built on the shared Barco serial connector. Its send
 * methods delegate to ElephantConnectorImpl, which locks, clears the inherited input queue, writes
 * and parses the reply. It also exposes inherited state through the ElephantConnector interface,
 * and adds two queries that read the model name and the serial number.
 */
package com.ralletor.plugin.projector.elephant.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.ElephantConstants;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * ElephantSerialConnector Class
 */
public class ElephantSerialConnector extends Barco_LCDDLP_Serial_Connector implements ElephantConnector {

	/**
	 * The same string the plugin registers with the PluginManager.
	 */
	public static final String ID_CONN = "ElephantSerialConnector";

	@Override
	public ElephantCommand send(ElephantCommand elephantCommand) throws ConnectionException {
		// Defaults to waiting for the reply, so the result is a parsed ElephantCommand and not
		// null.
		return send(elephantCommand, true);
	}

	@Override
	public ElephantCommand send(ElephantCommand elephantCommand, boolean waitForAnswer) throws ConnectionException {
		return ElephantConnectorImpl.sendAndReadElephantCmd(this, elephantCommand, waitForAnswer);
	}

	@Override
	public void notifyReadWriteListeners(boolean error, int address, String errorMessage) {
		super.notifyReadWriteListeners(error, address, errorMessage);
	}

	@Override
	public Object getSendAndReadCmdSynchronizeObject() {
		return super.getSendAndReadCmdSynchronizeObject();
	}

	@Override
	public ArrayBlockingQueue<Integer> getQueue() {
		// The superclass's input queue, which the reader in ElephantConnectorImpl polls byte by
		// byte.
		return inQueue;
	}

	public boolean getLastCommandTimedOut() {
		return lastCommandTimedOut;
	}

	public void setLastCommandTimedOut(boolean lastCommandTimedOut) {
		this.lastCommandTimedOut = lastCommandTimedOut;
	}

	@Override
	public long getTimeout() {
		// Bridges the interface name getTimeout to the inherited getTimeOut.
		return super.getTimeOut();
	}

	@Override
	public String getID() {
		return ID_CONN;
	}

	// -----
	// Multi-device addressing is not supported by this connector
	// -----
	public static boolean supportsMultiDeviceAddress() {
		// javalint disable=UnusedMethod
		return false;
	}

	/**
	 * The address is not used, since the frame carries no address. On ConnectionException it
	 * retries once; the variable still holds the original request then, because reassignment only
	 * happens when send returns. The result is null if the reply lacked "=" or its value was "NA".
	 */
	public String readProjectorType(int address) throws ConnectionException, ReadTimeoutException, CommandNACKException {
		String type = null;

		ElephantCommand elephantCommand = new ElephantCommand();
		elephantCommand.setData("?");
		elephantCommand.setCommand(ElephantConstants.CMD_MODEL_NAME);

		try {
			elephantCommand = send(elephantCommand);
			type = elephantCommand.getReceivedData();
		} catch (ConnectionException e) {
			getLogger().error("Retrying to read proj. type...");
			elephantCommand = send(elephantCommand);
			type = elephantCommand.getReceivedData();
		}
		return type;
	}

	/**
	 * Same single-retry pattern as readProjectorType, using the serial-number keyword. The first
	 * error is logged only after the retry succeeds, and a second failure propagates.
	 */
	public String readProjectorSerialNumber(int address, long timeout) throws ConnectionException, ReadTimeoutException, CommandNACKException {
		String serNr = null;
		ElephantCommand elephantCommand = new ElephantCommand();
		elephantCommand.setData("?");
		elephantCommand.setCommand(ElephantConstants.CMD_SERIAL_NUMBER);

		try {
			elephantCommand = send(elephantCommand);
			serNr = elephantCommand.getReceivedData();
		} catch (ConnectionException e) {
			getLogger().error("Retrying to read serial#...");
			elephantCommand = send(elephantCommand);
			serNr = elephantCommand.getReceivedData();
			getLogger().error(e.toString());
		}
		return serNr;
	}
}
