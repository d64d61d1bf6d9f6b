/*
 * Serial-line RLMW connector that reuses the inherited serial connector's queue, timeout, lock and
 * listener plumbing and hands every send to RLMWConnectorImpl. readProjectorType and
 * readProjectorSerialNumber each build a query with data "?", send it, wait for the answer and
 * return the received value.
 */
package com.ralletor.plugin.projector.rlmw.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.concurrent.ArrayBlockingQueue;

public class RLMWSerialConnector extends Barco_LCDDLP_Serial_Connector implements RLMWConnector
{
	public final static String ID_CONN = "RLMWSerialConnector";
	
	/**
	 * This form always waits for the reply.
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

	/**
	 * Exposes the inherited getTimeOut under the interface name; RLMWConnectorImpl treats a value
	 * of zero or less as no deadline.
	 */
	public long getTimeout()
	{
		return super.getTimeOut();
	}

	public String getID()
	{
		return ID_CONN;
	}

	public static boolean supportsMultiDeviceAddress()
	{
		return false;
	}

	/**
	 * The query is sent as "op model ?" followed by CR. The method returns the value after "= " in
	 * the reply, or null when the reply has no '='.
	 */
	public String readProjectorType(int address) throws ConnectionException, ReadTimeoutException, CommandNACKException
	{
		String type = null;
		RLMWCommand rlmwCommand = new RLMWCommand();
		rlmwCommand.setData("?");
		rlmwCommand.setCommand("model");

		try
		{
			rlmwCommand = send(rlmwCommand);
			type = rlmwCommand.getReceivedData();
		}
		catch (ConnectionException e)
		{
			// Retries once after a ConnectionException; if the retry also fails, its exception
			// reaches the caller.
			getLogger().error("Retrying to read proj. type...");
			
			// give it another try...
			rlmwCommand = send(rlmwCommand);
			type = rlmwCommand.getReceivedData();
		}

		return type;

	}

	public String readProjectorSerialNumber(int address, long timeout) throws ConnectionException, ReadTimeoutException, CommandNACKException
	{
		String serNr = null;
		RLMWCommand rlmwCommand = new RLMWCommand();
		rlmwCommand.setData("?");
		rlmwCommand.setCommand("ser.no");

		try
		{
			rlmwCommand = send(rlmwCommand);
			serNr = rlmwCommand.getReceivedData();
		}
		catch (ConnectionException e)
		{
			
			// Uses the same single retry as readProjectorType; the first failure is logged only
			// after the retry succeeds.
			getLogger().error("Retrying to read serial#...");
			
			// give it another try...
			rlmwCommand = send(rlmwCommand);
			serNr = rlmwCommand.getReceivedData();
			
			getLogger().error(e.toString());
		}

		return serNr;
	}
}
