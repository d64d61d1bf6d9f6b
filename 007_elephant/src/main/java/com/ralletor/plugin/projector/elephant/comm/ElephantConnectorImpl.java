package com.ralletor.plugin.projector.elephant.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * ElephantConnectorImpl Class
 */
public class ElephantConnectorImpl {

	public static Logger logger = Logger.getInstanceFor(ElephantConnectorImpl.class);

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Class-wide lock serialises every connector, and the per-connector lock is also taken. Stale
	 * bytes are cleared before sending so an old reply is not read as this one.
	 */
	public static synchronized ElephantCommand sendAndReadElephantCmd(ElephantConnector connector, ElephantCommand elephantCommand, boolean waitForAnswer)
			throws ConnectionException, ReadTimeoutException, CommandNACKException {

		if (!connector.isConnected()) {
			throw new ConnectionException("No connection");
		}

		ElephantCommand returnCommand = null;
		synchronized (connector.getSendAndReadCmdSynchronizeObject()) {
			try {
				connector.getQueue().clear();

				connector.sendCmd(elephantCommand);

				if (waitForAnswer) {
					returnCommand = readElephantCmd(connector);
				}
				// Listeners hear success only when no ConnectionException occurred; timeouts and
				// protocol errors propagate without notification.
				connector.notifyReadWriteListeners(false, elephantCommand.getAddress(), null);
			} catch (ConnectionException e) {
				getLogger().error(connector.toString() + ":sendAndReadCmd() *** FAILED to send command ***");
				getLogger().debug(connector.toString() + ":sendAndReadCmd()     -> The command to send: " + elephantCommand.toString());
				getLogger().debug(connector.toString() + ":sendAndReadCmd()     -> Reason:" + e.getMessage());
				throw e;
			}
		}

		return returnCommand;
	}

	/**
	 * Read.
	 * @return the parsed response command
	 * @throws ReadTimeoutException
	 * @throws ConnectionException
	 */
	private static synchronized ElephantCommand readElephantCmd(ElephantConnector connector) throws ReadTimeoutException, ConnectionException {
		long timeout = connector.getTimeout();
		if (!connector.isConnected()) {
			throw new ConnectionException("No connection");
		}
		ElephantCommand elephantCommand = new ElephantCommand();
		// Timeout 0 or less means wait forever, toTime = 0.
		long toTime = timeout > 0 ? System.currentTimeMillis() + timeout : 0;
		boolean readData = true;
		Integer inByte = null;
		ConcurrentLinkedQueue<Integer> receivedData = null;
		String receivedDataString = null;
		boolean receivedDataCompleted = false;
		ArrayBlockingQueue<Integer> inQueue = connector.getQueue();
		while ((receivedDataString == null || !receivedDataCompleted) && (toTime == 0 || System.currentTimeMillis() < toTime)) {
			try {
				// A timeout of 0 gives poll a negative wait, so it returns immediately and the
				// loop busy-spins. Interrupts are ignored and the loop keeps polling.
				inByte = inQueue.poll(toTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			} catch (InterruptedException ex) {
			}

			if (inByte != null) { // we received a character
				// A leading CR is not allowed to open a buffer, so empty lines are skipped; LF is
				// dropped inside a line.
				if (receivedData == null && inByte != (Integer) 0x0D) {
					// If the data has not been requested and there is a
					// character then it's the data
					receivedData = new ConcurrentLinkedQueue<Integer>();
				}
				if (receivedData != null) {
					if (inByte == (Integer) 0x0D) {
						// End of the data
						readData = false;
					} else if (inByte != (Integer) 0x0A) {
						// It's data without 'end of line'
						receivedData.add(inByte);
					}
				}
			}
			// If we have reached the 'end of line' then convert the
			// buffered data into a string and check it
			if (!readData) {
				char[] receivedDataArray = new char[receivedData.size()];
				Iterator<Integer> it = receivedData.iterator();
				int i = 0;
				while (it.hasNext()) {
					receivedDataArray[i++] = (char) it.next().byteValue();
				}
				receivedDataString = new String(receivedDataArray);
				// If the received data is in the format expect then it's been
				// read.
				// Otherwise we assume that the last buffered data is an echo
				// of
				// the last written command.
				if (receivedDataString != null && receivedDataString.length() > 0) {
					// Lines without "OP " are taken as the projector echoing the sent "op ..."
					// command and are discarded; matching is case-sensitive.
					if (receivedDataString.indexOf("OP ") > -1) {
						receivedDataCompleted = true;
					} else {
						readData = true;
						receivedDataString = null;
					}
				} else {
					readData = true;
					receivedDataString = null;
				}

				receivedData = null;

			}
		}
		getLogger().debug("found data [" + receivedDataString + "]");

		// Reached only on timeout; flags the connector so callers can test getLastCommandTimedOut.
		if (receivedDataString == null) {
			getLogger().error("Elephant:readCmd() -> read timed out");
			connector.setLastCommandTimedOut(true);
			throw new ReadTimeoutException("Elephant reached read time out");
		}

		// Strip line breaks and tabs from the response
		receivedDataString = receivedDataString.replaceAll("\n", "");
		receivedDataString = receivedDataString.replaceAll("\t", "");
		receivedDataString = receivedDataString.replaceAll("\r", "");
		if (receivedDataString.startsWith("OP")) {
			int index;
			if ((index = receivedDataString.indexOf(" ", 3)) == -1) {
				index = receivedDataString.length();
			}
			// The command name starts after "OP ". Example: "OP bright = 50" yields command
			// "bright".
			String parsedCommand = receivedDataString.substring(3, index);
			elephantCommand.setReceivedCommand(parsedCommand);
			// Look if there are data in the response
			if ((index = receivedDataString.indexOf("=")) > 0) {
				// Skips "= " after the first '='; "OP bright = 50" gives data "50". A reply of
				// "NA" leaves data null.
				String parsedData = receivedDataString.substring(index + 2, receivedDataString.length());
				if (parsedData.equals("NA")) {
					getLogger().warning("Command not applicable");
				} else {
					elephantCommand.setReceivedData(parsedData);
				}
			}
		} else {
			getLogger().error("Received data does not comply to Elephant protocol. Received data = [" + receivedDataString + "])");
			// A line that contains "OP " but does not start with it ends up here as an unchecked
			// exception.
			throw new IllegalStateException("Received data does not comply to Elephant protocol");
		}

		connector.setLastCommandTimedOut(false);

		return elephantCommand;
	}
}
