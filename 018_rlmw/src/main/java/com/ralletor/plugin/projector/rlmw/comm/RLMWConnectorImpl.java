/*
 * Sends an RLMWCommand over any RLMWConnector and, when asked, parses the reply from the
 * connector's byte queue. sendAndReadRLMWCmd clears the queue, writes the command, then calls
 * readRLMWCmd. readRLMWCmd gathers bytes into CR-terminated frames until one containing "OP "
 * arrives or the timeout passes. The parsed name and value come back in a new RLMWCommand, and the
 * connector's timed-out flag is set after every read.
 */
package com.ralletor.plugin.projector.rlmw.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Common send and read implementation shared by RLMWSerialConnector and RLMWSocketConnector.
 */
public class RLMWConnectorImpl
{
	public static Logger logger = Logger.getInstanceFor(RLMWConnectorImpl.class);
	public static Logger getLogger()
	{
		return logger;
	}
	
	/**
	 * Two locks apply: the static synchronized modifier serializes calls across all connectors,
	 * and the connector's own lock keeps each send-and-read pair whole. Listeners are notified
	 * only when no exception escapes.
	 */
	static synchronized public RLMWCommand sendAndReadRLMWCmd(RLMWConnector connector, RLMWCommand rlmwCommand, boolean waitForAnswer) throws ConnectionException, ReadTimeoutException, CommandNACKException
	{
		if(!connector.isConnected())
		{
			throw new ConnectionException("No connection");
		}

		RLMWCommand returnCommand = null;
		synchronized (connector.getSendAndReadCmdSynchronizeObject())
		{
			try
			{
				// Clearing the queue first drops bytes left over from earlier traffic, so they are
				// not read as this command's reply.
				connector.getQueue().clear();
				connector.sendCmd(rlmwCommand);

				if(waitForAnswer)
				{
					returnCommand = readRLMWCmd(connector);
				}

				connector.notifyReadWriteListeners(false, rlmwCommand.getAddress(), null);
			}
			catch (ConnectionException e)
			{
				getLogger().error(connector.toString() + ":sendAndReadCmd() *** FAILED to send command ***");
				getLogger().debug(connector.toString() + ":sendAndReadCmd()     -> The command to send: " + rlmwCommand.toString());
				getLogger().debug(connector.toString() + ":sendAndReadCmd()     -> Reason:" + e.getMessage());
				throw e;
			}
		}
		return returnCommand;
	}

	
	private static synchronized RLMWCommand readRLMWCmd(RLMWConnector connector) throws ReadTimeoutException, ConnectionException
	{
		long timeout = connector.getTimeout();
		
		if(!connector.isConnected())
		{
			throw new ConnectionException("No connection");
		}

		RLMWCommand rlmwCommand = new RLMWCommand();
		// A timeout of zero or less gives toTime 0, which the loop condition treats as having no
		// deadline.
		long toTime = timeout > 0 ? System.currentTimeMillis() + timeout : 0;

		// <cr><lf> separates messages
		// a <cr> tells that the received frame is complete
		boolean readData = true;

		Integer inByte = null;
		ConcurrentLinkedQueue<Integer> receivedData = null;
		String receivedDataString = null;
		boolean receivedDataCompleted = false;

		ArrayBlockingQueue<Integer> inQueue = connector.getQueue();

		// read until a complete frame containing "OP " is received or the timeout is reached
		while((receivedDataString == null || !receivedDataCompleted)&& (toTime == 0 || System.currentTimeMillis() < toTime))
		{

			try
			{
				inByte = inQueue.poll(toTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException ex)
			{
				// ignoring
			}

			if(inByte != null)
			{
				// A CR that arrives before any other byte starts no frame and is skipped, so a
				// leading line end does not produce an empty frame.
				if(receivedData == null)
				{
					if(inByte != 13)
					{
						receivedData = new ConcurrentLinkedQueue<Integer>();
					}
				}

				if(receivedData != null)
				{
					if(inByte == 13)
					{
						readData = false;
					}
					else
					{
						if(inByte != 10)
						{
							// do not add the <lf> character
							receivedData.add(inByte);
						}
					}
				}
			}

			// On CR the buffered bytes become a string. A frame without "OP " is discarded and
			// reading resumes until a matching frame arrives or the deadline passes.
			if(!readData)
			{
				char[] receivedDataArray = new char[receivedData.size()];
				Iterator<Integer> it = receivedData.iterator();
				int i = 0;

				while(it.hasNext())
				{
					receivedDataArray[i++] = (char) it.next().byteValue();
				}

				receivedDataString = new String(receivedDataArray);

				if(receivedDataString != null && receivedDataString.length() > 0 && receivedDataString.indexOf("OP ") > -1)
				{
					receivedDataCompleted = true;
				}
				else
				{
					readData = true;
					receivedDataString = null;
				}

				receivedData = null;
			}
		}

		getLogger().debug("found data [" + receivedDataString + "]");
		
		if(receivedDataString == null)
		{
			getLogger().error("RLMW:readCmd() -> read timed out");
			connector.setLastCommandTimedOut(true); 
			throw new ReadTimeoutException("RLMW reached read time out");
		}

		// get rid of the carriage returns etc
		receivedDataString = receivedDataString.replaceAll("\n", "");
		receivedDataString = receivedDataString.replaceAll("\t", "");
		receivedDataString = receivedDataString.replaceAll("\r", "");

		// A frame that contains "OP " but does not start with OP is rejected with an unchecked
		// exception.
		if(!receivedDataString.startsWith("OP"))
		{
			getLogger().error("Received data does not comply to RLMW protocol. Received data = [" + receivedDataString + "])");
			throw new IllegalStateException("Received data does not comply to RLMW protocol");
		}

		// read the command, it runs up to the next space
		int index;
		// The command name starts after "OP " and runs to the next space or to the end; for "OP
		// abc = 5" it is "abc".
		if((index = receivedDataString.indexOf(" ", 3)) == -1)
		{
			index = receivedDataString.length();
		}

		String parsedCommand = receivedDataString.substring(3, index);
		rlmwCommand.setReceivedCommand(parsedCommand);

		// see if there is data on the received string
		if((index = receivedDataString.indexOf("=")) > 0)
		{
			// The value starts two characters after '=', which skips "= ". In "OP abc = 5" the '='
			// is at index 7 and the value is "5". A value of NA is stored as "0".
			String parsedData = receivedDataString.substring(index + 2, receivedDataString.length());

			// check if this is a NA
			if(parsedData.equals("NA"))
			{
				getLogger().warning("Command not applicable, switching to default 0 for [" + parsedCommand + "]");
				parsedData = "0";
			}

			rlmwCommand.setReceivedData(parsedData);
		}

		connector.setLastCommandTimedOut(false);
		return rlmwCommand;
	}
}
