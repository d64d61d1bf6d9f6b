/*
 * Elephant request in ASCII form: command and data strings are stored as int code arrays, and
 * toByteArray frames them as "op <command> <data>\r". The reader fills receivedCommand and
 * receivedData from a parsed reply. A single object can thus carry both the request and the
 * answer.
 */
package com.ralletor.plugin.projector.elephant.comm;

import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

/**
 * Extension of Barco_LCDDLP_Command which adds Elephant specific information.
 */
public class ElephantCommand extends Barco_LCDDLP_Command {

	/**
	 * Filled only from a parsed reply; both stay null on a request object.
	 */
	private String receivedCommand;
	private String receivedData;

	/**
	 * Each char becomes its int code; toByteArray later casts to byte, so only the low 8 bits of
	 * each character reach the wire.
	 */
	public void setCommand(String commandToSet) {
		int[] tmpCommand = new int[commandToSet.length()];

		for (int i = 0; i < commandToSet.length(); i++) {
			tmpCommand[i] = (int) commandToSet.charAt(i);
		}
		this.setCommand(tmpCommand);
	}

	public void setData(String dataToSet) {
		int[] tmpData = new int[dataToSet.length()];

		for (int i = 0; i < dataToSet.length(); i++) {
			tmpData[i] = (int) dataToSet.charAt(i);
		}
		this.setData(tmpData);
	}

	/**
	 * Length is 5 fixed bytes (o, p, two spaces, CR) plus command and data lengths. For "model"
	 * with "?" that gives 5+5+1 = 11 bytes: "op model ?\r". With no data the second space is still
	 * written, so the frame ends " \r". A missing command throws rather than sending an empty
	 * frame.
	 */
	public byte[] toByteArray() throws Exception {
		// no message without command
		if (this.command == null) {
			throw new Exception("No command set");
		}

		// Calculate message size
		// 5 base message size
		int size = 5;

		// Build message
		// Add the command length
		size += this.command.length;

		// Add the data length
		if (this.data != null) {
			size += this.data.length;
		}

		// Set the standard properties
		int pos = 0;
		byte[] originalData = new byte[size];

		// Op
		originalData[pos++] = 'o';
		originalData[pos++] = 'p';
		// Pause
		originalData[pos++] = ' ';
		// Add command
		for (int i = 0; i < this.command.length; i++) {
			originalData[pos++] = (byte) this.command[i];
		}
		// Pause
		originalData[pos++] = ' ';
		// Add data
		if (this.data != null && this.data.length > 0) {
			for (int i = 0; i < this.data.length; i++) {
				originalData[pos++] = (byte) this.data[i];
			}
		}
		// Carriage return ends the message
		originalData[pos++] = '\r';

		return originalData;
	}

	public String getReceivedCommand() {
		return this.receivedCommand;
	}

	public void setReceivedCommand(String receivedCommand) {
		this.receivedCommand = receivedCommand;
	}

	public String getReceivedData() {
		return this.receivedData;
	}

	public void setReceivedData(String receivedData) {
		this.receivedData = receivedData;
	}

	/**
	 * Shows each byte as a signed decimal and then as text; with no command set, toByteArray
	 * throws, so only the prefix is returned.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Elephant command: ");
		byte[] test;
		try {
			test = this.toByteArray();
			sb.append("[");
			for (int i = 0; i < test.length; i++) {
				sb.append(test[i]).append(" ");
			}
			sb.append("] = [");
			sb.append(new String(test));
			sb.append("]");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
