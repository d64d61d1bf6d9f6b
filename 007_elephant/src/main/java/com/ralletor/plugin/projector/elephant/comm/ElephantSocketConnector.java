/*
 * Sends Elephant commands over a socket by passing itself to
 * ElephantConnectorImpl.sendAndReadElephantCmd, which runs the whole send-and-read cycle. The
 * other methods make inherited state and behaviour public: the input queue, the synchronization
 * object, the timed-out flag, the timeout and the read/write listener notification.
 */
package com.ralletor.plugin.projector.elephant.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;

import java.util.concurrent.ArrayBlockingQueue;

public class ElephantSocketConnector extends Barco_LCDDLP_Socket_Connector implements ElephantConnector {
	
	/** Connector ID */
	public static final String ID_CONN = "ElephantSocketConnector";
	
	/**
	 * {@inheritDoc}
	 */
	
	public ElephantCommand send(ElephantCommand _command) throws ConnectionException {
		// Reads the answer by default.
		return send(_command, true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	
	public ElephantCommand send(ElephantCommand _command, boolean _readAnswer) throws ConnectionException {
		// Passes this connector, so the helper works on this connection's own socket state.
		return ElephantConnectorImpl.sendAndReadElephantCmd(this, _command, _readAnswer);
	}

	
	public void notifyReadWriteListeners(boolean _write, int _data, String _msg) {
		super.notifyReadWriteListeners(_write, _data, _msg);
	}
	
	public Object getSendAndReadCmdSynchronizeObject() {
		return super.getSendAndReadCmdSynchronizeObject();
	}

	public ArrayBlockingQueue<Integer> getQueue() {
		// Returns the live inherited queue, not a copy, so taking from it removes bytes from this
		// connection's buffer.
		return inQueue;
	}

	public boolean getLastCommandTimedOut() {
		return lastCommandTimedOut;
	}

	public void setLastCommandTimedOut(boolean lastCommandTimedOut) {
		this.lastCommandTimedOut = lastCommandTimedOut;
	}

	public long getTimeout() {
		return super.getTimeOut();
	}

	public String getID() {
		return ID_CONN;
	}
	



}
