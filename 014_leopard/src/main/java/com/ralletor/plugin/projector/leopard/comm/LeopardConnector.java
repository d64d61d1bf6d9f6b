/*
 * Declares what LeopardConnectorImpl needs from a Leopard connection: sending, the lock object,
 * the incoming byte queue, a timeout, listener notification and a flag recording whether the last
 * read timed out. LeopardSerialConnector and LeopardSocketConnector implement it.
 */
package com.ralletor.plugin.projector.leopard.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

import java.util.concurrent.ArrayBlockingQueue;

public interface LeopardConnector {
	public LeopardCommand send(LeopardCommand command)
			throws ConnectionException;

	public LeopardCommand send(LeopardCommand command, boolean waitForAnswer)
			throws ConnectionException;

	public boolean isConnected();

	public Object getSendAndReadCmdSynchronizeObject();

	public void sendCmd(Barco_LCDDLP_Command command)
			throws ConnectionException;

	public void notifyReadWriteListeners(boolean error, int address,
			String errorMessage);

	public long getTimeout();

	public String toString();

	/**
	 * sendAndReadLeopardCmd clears this queue before each send, and readLeopardCmd polls reply
	 * bytes from it.
	 */
	public ArrayBlockingQueue<Integer> getQueue();

	public void setLastCommandTimedOut(boolean lastCommandTimedOut);

	public boolean getLastCommandTimedOut();

}
