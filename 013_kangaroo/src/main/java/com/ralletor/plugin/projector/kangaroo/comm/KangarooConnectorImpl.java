/*
 * Holds the send-and-receive logic shared by the serial and socket connectors.
 * sendAndReadKangarooCmd checks the link, takes the connector's own lock object and empties its
 * inbound byte queue. It then sends the command and, if asked, hands off to readKangarooCmd, which
 * drains that queue until a CR ends a non-empty line. The reply must begin with "00", and the text
 * after that prefix becomes the received data. Both methods are static synchronized, so they also
 * queue up on this class's lock across all connectors, and each updates the connector's
 * last-command-timed-out flag.
 */
package com.ralletor.plugin.projector.kangaroo.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class KangarooConnectorImpl
{
	public static Logger logger = Logger.getInstanceFor( KangarooConnectorImpl.class ) ;


	public static Logger getLogger()
	{
		return KangarooConnectorImpl.logger;
	}

	
	/**
	 * Returns null when waitForAnswer is false. A ConnectionException from sending or reading is
	 * logged with the command's byte dump and rethrown unchanged. Listeners are told of success
	 * (error=false) only when neither step threw.
	 */
	public static synchronized KangarooCommand sendAndReadKangarooCmd( KangarooConnector connector, KangarooCommand command, boolean waitForAnswer ) throws ConnectionException, ReadTimeoutException, CommandNACKException
	{
		if (!connector.isConnected())
			throw new ConnectionException( "No connection" );

		KangarooCommand returnCommand = null;
		synchronized ( connector.getSendAndReadCmdSynchronizeObject() )
		{
			// send the command
			try
			{
				getLogger().debug( "========= invoking Kangaroo device" );

				// Stale bytes from earlier replies are dropped before sending, so the reader sees
				// only the answer to this command.
				connector.getQueue().clear();
				connector.sendCmd( command );

				if ( waitForAnswer )
				{
					// get the response
					returnCommand = readKangarooCmd( connector );
				}

				connector.notifyReadWriteListeners( false, command.getAddress(), null );
			}
			catch ( ConnectionException e )
			{
				getLogger().error( connector.toString() + ":sendAndReadCmd() *** FAILED to send command ***" );
				getLogger().debug( connector.toString() + ":sendAndReadCmd()     -> The command to send: " + command.toString() );
				getLogger().debug( connector.toString() + ":sendAndReadCmd()     -> Reason:" + e.getMessage() );

				throw e;
			}
		}
		return returnCommand;
	}

	
	/**
	 * The connector's timeout is read first and used in milliseconds. A value of zero or less
	 * means no deadline.
	 */
	private static synchronized KangarooCommand readKangarooCmd( KangarooConnector connector ) throws ReadTimeoutException, ConnectionException
	{
		long timeout = connector.getTimeout();
		getLogger().debug( "readCmd, using timeout: " + timeout );
		if (!connector.isConnected())
			throw new ConnectionException( "No connection" );

		KangarooCommand command = new KangarooCommand();
		// Example: a timeout of 2000 gives a deadline 2000 ms from now, while a timeout of 0 gives
		// 0, so the loop never breaks on time.
		long toTime = timeout > 0 ? (System.currentTimeMillis() + timeout) : 0;
		boolean readData = true;
		Integer inByte = null;
		ConcurrentLinkedQueue<Integer> receivedData = null;
		String receivedDataString = null;
		boolean receivedDataCompleted = false;
		ArrayBlockingQueue<Integer> inQueue = connector.getQueue();
		
		// The loop leaves only once a non-empty line has been assembled, or through the break once
		// the deadline has passed.
		while ( (receivedDataString == null) || ( !receivedDataCompleted ) )
		{	
			if ( ( toTime == 0 ) || (System.currentTimeMillis() < toTime) )
			{
				try
				{
					inByte = inQueue.poll( toTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS );
				}
				catch (InterruptedException ex)
				{
					// ignored, the loop re-checks the timeout
				}
				
				if ( inByte != null )
				{
					// Leading CRs are skipped. For the bytes CR '0' '0' '1' CR, the first CR is
					// ignored because no buffer exists yet, and the second CR ends the line "001".
					if ( (receivedData == null) && ( inByte != 0x0D ) )//only create a new one when we receive the first non-<cr>
					{
						receivedData = new ConcurrentLinkedQueue<Integer>();
					}
					
					if ( receivedData != null ) //only if we have already received the first non-<cr> we process what goes in
					{
						if ( inByte == 0x0D )
						{
							readData = false;
						}
						else if ( inByte != 0x0A )
						{
							receivedData.add( inByte );
						}
					}
				}
				
				if (!readData)
				{
					
					char[] receivedDataArray = new char[receivedData.size()];
					Iterator<Integer> it = receivedData.iterator();
					int i = 0;
					
					while ( it.hasNext() )
					{
						receivedDataArray[i++] = (char)it.next().byteValue();
					}
					
					receivedDataString = new String(receivedDataArray);
				
					// An empty line, for example LF followed by CR (the LF created the buffer but
					// was not stored), is thrown away and reading resumes.
					if ( receivedDataString != null && receivedDataString.length() > 0 )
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
			else
			{
				break;
			}
			
		}

		// The string can only still be null here after the timeout break.
		if ( receivedDataString == null )
		{
			getLogger().error( "Kangaroo:readCmd() -> read timed out" );
			connector.setLastCommandTimedOut( true );
			throw new ReadTimeoutException( "Kangaroo reached read time out" );
		}

		// handle the received data
		getLogger().debug( "received [" + receivedDataString + "]" );
				
		receivedDataString = receivedDataString.replaceAll( "\n", "" );
		receivedDataString = receivedDataString.replaceAll( "\t", "" );
		receivedDataString = receivedDataString.replaceAll( "\r", "" );
		
		// This matches the two 0x30 ('0') bytes that KangarooCommand.toByteArray puts before every
		// command. A reply of "001" yields received data "1", and any other prefix raises an
		// unchecked IllegalStateException.
		if (!receivedDataString.startsWith("00"))
		{
			getLogger().error("Received data does not comply to Kangaroo protocol. Received data = [" + receivedDataString +"])" );
			throw new IllegalStateException( "Received data does not comply to Kangaroo protocol" );
		}
		
		String tmp = receivedDataString.substring( 2, receivedDataString.length() );
		command.setReceivedData( tmp );
		// The flag is cleared only after a well-formed reply, so a protocol error leaves it as it
		// was.
		connector.setLastCommandTimedOut( false );
		
		return command;
	}
	
}
