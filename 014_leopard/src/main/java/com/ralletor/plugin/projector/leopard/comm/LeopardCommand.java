/*
 * Builds Leopard command frames from strings and carries the parts of a parsed reply. setCommand
 * and setData turn each character into an int for the inherited setters, and toByteArray lays
 * those values out between fixed bytes. LeopardConnectorImpl fills receivedCommand and
 * receivedData on the object it returns.
 */
package com.ralletor.plugin.projector.leopard.comm;

import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

public class LeopardCommand extends Barco_LCDDLP_Command {

	private String receivedCommand;
	private String receivedData;

	public LeopardCommand() {
		super();		
	}

	public void setCommand(String commandToSet) {
		int[] tmpCommand = new int[commandToSet.length()];
		for (int i = 0; i < commandToSet.length(); i++) {
			tmpCommand[i] = (int) commandToSet.charAt(i);
		}
		setCommand(tmpCommand);
	}

	public void setData(String dataToSet) {
		int[] tmpData = new int[dataToSet.length()];
		for (int i = 0; i < dataToSet.length(); i++) {
			tmpData[i] = (int) dataToSet.charAt(i);
		}
		setData(tmpData);
	}

	/**
	 * The frame is three fixed bytes, the command, byte 32, the data and byte 13, hence 5 plus
	 * both lengths. For example, command "model" with data "?" gives 5 + 5 + 1 = 11 bytes.
	 */
	public byte[] toByteArray() throws Exception {
		if (command == null) {
			throw new Exception("No command set");
		}

		int size = 5;
		size += command.length;
		if (data != null)
			size += data.length;

		int pos = 0;

		byte[] originalData = new byte[size];

		originalData[pos++] = 111;
		originalData[pos++] = 112;
		originalData[pos++] = 32;

		for (int i = 0; i < command.length; i++)
			originalData[pos++] = (byte) command[i];

		originalData[pos++] = 32;

		// Null or empty data still leaves the separator byte 32 directly before the closing 13.
		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++)
				originalData[pos++] = (byte) data[i];
		}

		originalData[pos++] = 13;

		return originalData;
	}

	public String getReceivedCommand() {
		return receivedCommand;
	}

	public void setReceivedCommand(String receivedCommand) {
		this.receivedCommand = receivedCommand;
	}

	public String getReceivedData() {
		return receivedData;
	}

	public void setReceivedData(String receivedData) {
		this.receivedData = receivedData;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Leopard command: ");
		try {
			byte[] test = toByteArray();
			sb.append("[");
			for (int i = 0; i < test.length; i++) {
				sb.append(test[i]);
				sb.append(" ");
			}
			sb.append("] = [");
			// Uses the platform default charset to show the frame as text. When no command is set,
			// it only prints the stack trace and returns the "Leopard command: " prefix.
			sb.append(new String(test));
			sb.append("]");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
