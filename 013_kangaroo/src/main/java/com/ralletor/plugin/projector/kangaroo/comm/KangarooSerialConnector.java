/*
 * Adapts the inherited serial connector to KangarooConnector. Each send goes through
 * KangarooConnectorImpl, and the inherited lock object, byte queue, timeout and timeout flag are
 * passed back to it through the interface methods. Two reads built on send query the projector
 * with ASCII commands "vMDL" and "vS/N", each retrying once when a ConnectionException occurs.
 */
package com.ralletor.plugin.projector.kangaroo.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.readwriter.ReadWriterUtil;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.concurrent.ArrayBlockingQueue;

public class KangarooSerialConnector extends Barco_LCDDLP_Serial_Connector implements KangarooConnector
{
	public static final String ID_CONN = "KangarooSerialConnector";
	
	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#send( com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand )
	 */
	public KangarooCommand send( KangarooCommand kangarooCommand ) throws ConnectionException
	{
		// The one-argument form always waits for and parses a reply.
		return send( kangarooCommand, true );
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#send( com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand, boolean )
	 */
	public KangarooCommand send( KangarooCommand kangarooCommand, boolean waitForAnswer ) throws ConnectionException
	{			
		// Runs the static shared routine with this connector as the source of lock, queue and
		// timeout.
		return KangarooConnectorImpl.sendAndReadKangarooCmd( this, kangarooCommand, waitForAnswer );
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#notifyReadWriteListeners( boolean, int, java.lang.String )
	 */
	public void notifyReadWriteListeners( boolean error, int address, String errorMessage )
	{
		super.notifyReadWriteListeners( error, address, errorMessage );
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#getSendAndReadCmdSynchronizeObject()
	 */
	public Object getSendAndReadCmdSynchronizeObject()
	{
		return super.getSendAndReadCmdSynchronizeObject();
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#getQueue()
	 */
	public ArrayBlockingQueue<Integer> getQueue()
	{
		// Returns the inherited inbound queue that sendAndReadKangarooCmd clears before each send
		// and readKangarooCmd polls byte by byte.
		return inQueue;
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#getLastCommandTimedOut()
	 */
	public boolean getLastCommandTimedOut()
	{
		return lastCommandTimedOut;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#setLastCommandTimedOut( boolean )
	 */
	public void setLastCommandTimedOut( boolean lastCommandTimedOut )
	{
		this.lastCommandTimedOut = lastCommandTimedOut;
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#getTimeout()
	 */
	public long getTimeout()
	{
		// Exposes the inherited getTimeOut value under the interface's name, and readKangarooCmd
		// treats it as milliseconds.
		return super.getTimeOut();
	}
	/**
	 * @see com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector#getID()
	 */
	public String getID()
	{
		return ID_CONN;
	}
	
	/**
	 * Tells if this connector supports multiple address on the same bus.
	 * @return <code>true</code> if this connector supports addressing and <code>false</code> otherwise.
	 */
	public static boolean supportsMultiDeviceAddress()
	{
		// A static method always returning false: one device per serial line.
		return false;
	}
	
	/**
	 * Sends "vMDL", framed on the wire as "00vMDL" plus CR by toByteArray. Only a
	 * ConnectionException triggers the single retry, and a failure on the retry propagates to the
	 * caller.
	 */
	public String readProjectorType( int address ) throws ConnectionException, ReadTimeoutException, CommandNACKException
	{
		String type = null;
		
		KangarooCommand kangarooCommand = new KangarooCommand();
		kangarooCommand.setCommand( "vMDL" );
		
		try
		{
			kangarooCommand = send( kangarooCommand );
			String tmp = kangarooCommand.getReceivedData();
			// The reply text, already stripped of its "00" prefix, is handed to
			// ReadWriterUtil.splitResponse together with the command name.
			type = ReadWriterUtil.splitResponse( "vMDL", tmp );
		}
		catch ( ConnectionException e )
		{
			getLogger().error( "Retrying to read proj. type..." );
			// Because send threw before the assignment, kangarooCommand is still the original
			// request and can be resent as is.
			kangarooCommand = send( kangarooCommand );
			// The retried answer goes through the same splitResponse step used on the first
			// attempt.
			type = ReadWriterUtil.splitResponse( "vMDL", kangarooCommand.getReceivedData() );
		}
		
		return type;
	}

	/**
	 * Reads the projector serial number, retrying once on a connection failure.
	 */
	public String readProjectorSerialNumber( int address, long timeout ) throws ConnectionException, ReadTimeoutException, CommandNACKException
	{
		String serNr = null;
		
		KangarooCommand command = new KangarooCommand();
		// Unlike readProjectorType, the reply to "vS/N" is returned as received, with only the
		// "00" prefix removed.
		command.setCommand( "vS/N" );
		
		try
		{
			command = send( command );
			serNr = command.getReceivedData();
		}
		catch ( ConnectionException e )
		{
			getLogger().error( "Retrying to read serial#..." );
			command = send( command );
			
			serNr = command.getReceivedData();
			// The first failure is logged only after the retry has succeeded, so if the retry also
			// throws, this line is never reached.
			getLogger().error( e.toString() );
		}
		
		return serNr;		
	}
}
