/*
 * Contract shared by the serial and socket RLMW connectors, so that RLMWConnectorImpl can send a
 * command, read the connector's incoming byte queue and record timeouts through one type.
 */
package com.ralletor.plugin.projector.rlmw.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

import java.util.concurrent.ArrayBlockingQueue;

public interface RLMWConnector
{
	public RLMWCommand send(RLMWCommand rlmwCommand) throws ConnectionException;

	public RLMWCommand send(RLMWCommand rlmwCommand, boolean waitForAnswer) throws ConnectionException;

	public boolean isConnected();

	/**
	 * Lock that RLMWConnectorImpl holds while it clears the queue, sends the command and reads the
	 * reply.
	 */
	public Object getSendAndReadCmdSynchronizeObject();

	public void sendCmd(Barco_LCDDLP_Command cmd) throws ConnectionException;

	public void notifyReadWriteListeners(boolean error, int address, String errorMessage);

	public long getTimeout();

	public String toString();

	public ArrayBlockingQueue<Integer> getQueue();

	public void setLastCommandTimedOut(boolean lastCommandTimedOut);

	public boolean getLastCommandTimedOut();

}
