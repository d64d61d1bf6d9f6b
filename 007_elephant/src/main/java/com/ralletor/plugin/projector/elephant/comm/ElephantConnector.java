/*
 * Contract shared by Elephant transports and used by ElephantConnectorImpl. It supplies the lock
 * object, the incoming byte queue, the timeout and the connected flag that the send-and-read
 * routine depends on. It also records whether the last read timed out.
 */
package com.ralletor.plugin.projector.elephant.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

import java.util.concurrent.ArrayBlockingQueue;

public interface ElephantConnector {
	public ElephantCommand send(ElephantCommand elephantCommand) throws ConnectionException;

	/**
	 * When waitForAnswer is false, the shared send routine skips the read and returns null.
	 */
	public ElephantCommand send(ElephantCommand elephantCommand, boolean waitForAnswer) throws ConnectionException;

	public boolean isConnected();

	/**
	 * Every send-and-read on this connector holds this monitor, so a request and its reply are
	 * never interleaved with another request.
	 */
	public Object getSendAndReadCmdSynchronizeObject();

	public void sendCmd(Barco_LCDDLP_Command command) throws ConnectionException;

	public void notifyReadWriteListeners(boolean error, int address, String errorMessage);

	public long getTimeout();

	public void setTimeOut(long timeOut);

	public String toString();

	/**
	 * Received bytes, one Integer each; the queue is cleared before each send and then polled
	 * until CR or timeout.
	 */
	public ArrayBlockingQueue<Integer> getQueue();

	/**
	 * Set true on a read timeout and false after a reply parses.
	 */
	public void setLastCommandTimedOut(boolean lastCommandTimedOut);

	public boolean getLastCommandTimedOut();
}
