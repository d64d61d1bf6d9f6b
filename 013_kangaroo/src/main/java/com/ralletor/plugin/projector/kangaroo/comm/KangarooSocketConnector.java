/*
 * Socket counterpart of the serial connector. It exposes the inherited socket connector's queue,
 * lock object, timeout and timeout flag through KangarooConnector, and it routes every send
 * through KangarooConnectorImpl, so both transports frame and parse messages identically.
 */
package com.ralletor.plugin.projector.kangaroo.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;

import java.util.concurrent.ArrayBlockingQueue;

public class KangarooSocketConnector extends Barco_LCDDLP_Socket_Connector implements KangarooConnector
{
	public static final String ID_CONN = "KangarooSocketConnector";
	
	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#send(com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand)
	 */
	public KangarooCommand send( KangarooCommand command ) throws ConnectionException
	{
		// Defaults to waiting for the reply, like the serial connector.
		return send( command, true );
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#send(com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand, boolean)
	 */ 	
	public KangarooCommand send( KangarooCommand command, boolean waitForAnswer ) throws ConnectionException
	{
		// Delegates to the shared static routine, which locks on this connector's synchronize
		// object and on the KangarooConnectorImpl class.
		return KangarooConnectorImpl.sendAndReadKangarooCmd( this, command, waitForAnswer );
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#notifyReadWriteListeners(boolean, int, java.lang.String)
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
		// The inherited inbound queue is what the shared read loop polls for reply bytes.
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
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#setLastCommandTimedOut(boolean)
	 */
	public void setLastCommandTimedOut( boolean lastCommandTimedOut )
	{
		// Set by readKangarooCmd to true on a read timeout and to false after a valid reply.
		this.lastCommandTimedOut = lastCommandTimedOut;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector#getTimeout()
	 */
	public long getTimeout()
	{
		return super.getTimeOut();
	}
	
	/**
	 * @see com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector#getID()
	 */
	public String getID()
	{
		// Fixed identifier, distinct from the serial connector's "KangarooSerialConnector".
		return ID_CONN;
	}	
}
