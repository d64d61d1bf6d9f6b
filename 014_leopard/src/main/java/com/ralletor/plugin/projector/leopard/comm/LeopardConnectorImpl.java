/*
 * Carries out one request-and-reply exchange for any LeopardConnector. sendAndReadLeopardCmd locks
 * the connector's synchronize object, clears its byte queue, sends the command and, when asked,
 * calls readLeopardCmd. readLeopardCmd polls the queue until a line containing "OP " ends with 13
 * or the timeout passes, then splits that line into command and data. Both methods are static
 * synchronized, so exchanges on all connectors run one at a time.
 */
package com.ralletor.plugin.projector.leopard.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class LeopardConnectorImpl {

	   public static Logger logger = Logger.getInstanceFor(LeopardConnectorImpl.class);

	   public static Logger getLogger() {
	      return logger;
	   }

	public static synchronized LeopardCommand sendAndReadLeopardCmd(
			LeopardConnector connector, LeopardCommand command,
			boolean waitForAnswer) throws ConnectionException,
			ReadTimeoutException, CommandNACKException {
		if (!connector.isConnected())
			throw new ConnectionException("No connection");
		LeopardCommand returnCommand = null;
		synchronized (connector.getSendAndReadCmdSynchronizeObject()) {
			try {
				// Clearing first drops stale bytes, so the read cannot pick up an earlier reply.
				connector.getQueue().clear();
				connector.sendCmd(command);
				if (waitForAnswer) {
					returnCommand = readLeopardCmd(connector);
				}
				// Listeners are told of success only; a ConnectionException is logged and rethrown
				// without notifying them.
				connector.notifyReadWriteListeners(false, command.getAddress(),
						null);
			} catch (ConnectionException e) {
				getLogger()
						.error(
								connector.toString()
										+ ":sendAndReadCmd() *** FAILED to send command ***");
				getLogger().debug(
						connector.toString()
								+ ":sendAndReadCmd()     -> The command to send: "
								+ command.toString());
				getLogger().debug(
						connector.toString() + ":sendAndReadCmd()     -> Reason:"
								+ e.getMessage());
				throw e;
			}
		}
		return returnCommand;
	}

	private static synchronized LeopardCommand readLeopardCmd(
			LeopardConnector connector) throws ReadTimeoutException,
			ConnectionException {
		long timeout = connector.getTimeout();
		if (!connector.isConnected()) {
			throw new ConnectionException("No connection");
		}
		LeopardCommand command = new LeopardCommand();
		// A timeout of 0 or less gives toTime 0, which means the loop has no deadline.
		long toTime = (timeout > 0 ? System.currentTimeMillis() + timeout : 0);
		boolean readData = true;
		Integer inByte = null;
		ConcurrentLinkedQueue<Integer> receivedData = null;
		String receivedDataString = null;
		boolean receivedDataCompleted = false;

		ArrayBlockingQueue<Integer> inQueue = connector.getQueue();

		while ((receivedDataString == null || !receivedDataCompleted)
				&& (toTime == 0 || System.currentTimeMillis() < toTime)) {
			try {
				inByte = inQueue.poll(toTime - System.currentTimeMillis(),
						TimeUnit.MILLISECONDS);
			} catch (InterruptedException ex) {
			}
			if (inByte != null) {
				// A 13 arriving before any other byte is ignored, so a bare line end does not
				// produce an empty line.
				if (receivedData == null && inByte != 0x0D) {
					receivedData = new ConcurrentLinkedQueue<Integer>();
				}
				if (receivedData != null) {
					if (inByte == 0x0D) { // 13 (CR) is the end of data marker
						readData = false;
					} else if (inByte != 0x0A) { // 10 (LF) is skipped
						receivedData.add(inByte);
					}
				}
			}
			if (!readData) {
				char[] receivedDataArray = new char[receivedData.size()];
				Iterator<Integer> it = receivedData.iterator();
				int i = 0;
				while (it.hasNext()) {
					receivedDataArray[i++] = (char) it.next().byteValue();
				}
				receivedDataString = new String(receivedDataArray);
				// A line without "OP " is dropped and reading continues, so other lines before the
				// reply are skipped until the deadline.
				if (receivedDataString != null
						&& receivedDataString.length() > 0
						&& receivedDataString.indexOf("OP ") > -1) {
					receivedDataCompleted = true;
				} else {
					readData = true;
					receivedDataString = null;
				}
				receivedData = null;
			}
		}
		getLogger().debug("found data [" + receivedDataString + "]");

		if (receivedDataString == null) {
			getLogger().error("Leopard:readCmd() -> read timed out");
			connector.setLastCommandTimedOut(true);
			throw new ReadTimeoutException("Leopard reached read time out");
		}

		getLogger().debug("received [" + receivedDataString + "]");
		receivedDataString = receivedDataString.replaceAll("\n", "");
		receivedDataString = receivedDataString.replaceAll("\t", "");
		receivedDataString = receivedDataString.replaceAll("\r", "");

		// A line that holds "OP " somewhere other than at its start still ends the loop, but it
		// fails here with an unchecked IllegalStateException.
		if (!receivedDataString.startsWith("OP"))
		{
			getLogger().error("Received data does not comply to Leopard protocol. Received data = ["+receivedDataString+"])");
			throw new IllegalStateException("Received data does not comply to Leopard protocol");
		}
		
		


		// command
		int index = -1;
		// For "OP model = PFWX-51B", the first space at or after position 3 is at 8, so the
		// received command is "model".
		if ((index = receivedDataString.indexOf(" ", 3)) == -1) {
			index = receivedDataString.length();
		}
		String parsedCommand = receivedDataString.substring(3, index);
		command.setReceivedCommand(parsedCommand);
		

		// parse data
		if ((index = receivedDataString.indexOf("=")) > 0) {
			String parsedData = receivedDataString.substring(index + 2,
					receivedDataString.length());
			if(parsedData.equals("NA"))
				getLogger().warning("Command not applicable");
			else
				command.setReceivedData(parsedData);
		}

		
		// Reaching here clears the timed-out flag that the timeout path sets.
		connector.setLastCommandTimedOut(false);
		return command;

	}

}
