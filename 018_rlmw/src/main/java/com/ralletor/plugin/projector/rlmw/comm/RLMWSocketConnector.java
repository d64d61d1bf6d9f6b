/*
 * Network-socket RLMW connector that mirrors the serial one. It exposes the inherited socket
 * connector's input queue, lock, timeout and timed-out flag through RLMWConnector and passes each
 * send to RLMWConnectorImpl.
 */
package com.ralletor.plugin.projector.rlmw.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;

import java.util.concurrent.ArrayBlockingQueue;

public class RLMWSocketConnector extends Barco_LCDDLP_Socket_Connector implements RLMWConnector
{
	public final static String ID_CONN = "RLMWSocketConnector";
	
	/**
	 * Waits for the reply; use the two-argument form with false to send without reading.
	 */
	public RLMWCommand send(RLMWCommand rlmwCommand) throws ConnectionException
	{
		return send(rlmwCommand, true);
	}

	public RLMWCommand send(RLMWCommand rlmwCommand, boolean waitForAnswer) throws ConnectionException
	{
		return RLMWConnectorImpl.sendAndReadRLMWCmd(this, rlmwCommand, waitForAnswer);
	}

	@Override
	public void notifyReadWriteListeners(boolean error, int address, String errorMessage)
	{
		super.notifyReadWriteListeners(error, address, errorMessage);
	}

	@Override
	public Object getSendAndReadCmdSynchronizeObject()
	{
		return super.getSendAndReadCmdSynchronizeObject();
	}

	/**
	 * RLMWConnectorImpl clears this queue before each send and then polls it for reply bytes.
	 */
	public ArrayBlockingQueue<Integer> getQueue()
	{
		return this.inQueue;
	}

	public boolean getLastCommandTimedOut()
	{
		return this.lastCommandTimedOut;
	}

	public void setLastCommandTimedOut(boolean lastCommandTimedOut)
	{
		this.lastCommandTimedOut = lastCommandTimedOut;
	}

	public long getTimeout()
	{
		return super.getTimeOut();
	}

	public String getID()
	{
		return ID_CONN;
	}

}
