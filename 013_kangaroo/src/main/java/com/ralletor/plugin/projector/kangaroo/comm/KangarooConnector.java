package com.ralletor.plugin.projector.kangaroo.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Common contract for the serial and socket transports, letting KangarooConnectorImpl drive both
 * through one send/read routine.
 */
public interface KangarooConnector
{
	
	/**
	 * Just sends the given command to the projector and returns the answer.
	 *
	 * @param 	command 			The command to send
	 *
	 * @return	The answer on this command
	 *
	 * @throws 	ConnectionException
	 */ 	
	public abstract KangarooCommand send( KangarooCommand command ) throws ConnectionException; 

	
	/**
	 * Just sends the given command to the changer and returns the answer.
	 * 
	 * @param 	command 		The command to send
	 * @param 	waitForAnswer 	Flag indicating whether an answer should be read from the changer.
	 *                         	If set, the changers answer is retrieved from the buffer and returned.
	 * 
	 * @return	The answer on this command
	 * 
	 * @throws 	ConnectionException
	 */ 	
	public abstract KangarooCommand send( KangarooCommand command, boolean waitForAnswer ) throws ConnectionException;

	
	/**
	 * Method to check if a connection is established.
	 * 
	 * @return	boolean value <code>true</code> if connection available, otherwise <code>false</code>.
	 */	
	public abstract boolean isConnected();

	/**
	 * @access public
	 */
	public abstract Object getSendAndReadCmdSynchronizeObject();

	/**
	 * @throws ConnectionException
	 */
	public abstract void sendCmd( Barco_LCDDLP_Command command ) throws ConnectionException;

	/**
	 * Called with error false after every send that does not throw, whether or not an answer was
	 * read.
	 */
	public abstract void notifyReadWriteListeners( boolean error, int address, String errorMessage );

	/**
	 * Read timeout in milliseconds; 0 or less means readKangarooCmd waits without a deadline.
	 */
	public abstract long getTimeout();

	/**
	 * @access public
	 */
	public abstract String toString();

	/**
	 * Incoming bytes one per element; readKangarooCmd drains it, so only one reader should consume
	 * it at a time.
	 */
	public abstract ArrayBlockingQueue<Integer> getQueue();

	/**
	 * @param lastCommandTimedOut
	 * @access public
	 */
	public abstract void setLastCommandTimedOut( boolean lastCommandTimedOut );

	/**
	 * @access public
	 */
	public abstract boolean getLastCommandTimedOut();
	
	
}
