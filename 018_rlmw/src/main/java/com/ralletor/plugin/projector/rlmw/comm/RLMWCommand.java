/*
 * RLMW text command built on the inherited int-array command and data fields. The string setters
 * copy character codes into those arrays, and toByteArray frames them for sending. The
 * received-command and received-data fields are filled in from a parsed reply.
 */
package com.ralletor.plugin.projector.rlmw.comm;

import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

public class RLMWCommand extends Barco_LCDDLP_Command
{
	private String receivedCommand;
	private String receivedData;
	
	/**
	 * Stores each char code as an int and passes the array to the inherited int[] setCommand
	 * overload; setData below works the same way.
	 */
	public void setCommand(String commandToSet)
	{
		int[] tmpCommand = new int[commandToSet.length()];

		for(int i=0; i<commandToSet.length(); i++)
		{
			tmpCommand[i] = commandToSet.charAt(i);
		}

		setCommand(tmpCommand);
	}
	
	public void setData(String dataToSet)
	{
		int[] tmpData = new int[dataToSet.length()];

		for(int i=0; i<dataToSet.length(); i++)
		{
			tmpData[i] = dataToSet.charAt(i);
		}

		setData(tmpData);
	}
	
	/**
	 * Builds "op " + command + " " + data + CR. For command "model" and data "?" the size is 5+5+1
	 * = 11 bytes. It throws when no command is set, and null data leaves only the space before the
	 * CR.
	 */
	public byte[] toByteArray() throws Exception
	{
		byte[] originalData;

		if(command == null)
		{
			throw new Exception("No command set");
		}

		// 3 characters for "op ", 1 is a space, 1 is <cr>
		int size = 5;

		// add the command length
		size += command.length;

		// add the data length
		if(data != null)
		{
			size += data.length;
		}

		int pos = 0;
		originalData = new byte[size];
		originalData[pos++] = 'o';
		originalData[pos++] = 'p';
		originalData[pos++] = ' ';

		for(int i=0; i<command.length; i++)
		{
			// The cast keeps only the low 8 bits of each character code.
			originalData[pos++] = (byte)command[i];
		}
		
		originalData[pos++] = ' ';
		
		if(data != null && data.length > 0)
		{
			for(int i=0; i<data.length; i++)
			{
				originalData[pos++] = (byte)(data[i]);
			}
		}

		originalData[pos++] = 13;

		return originalData;
	}
	
	public String getReceivedCommand()
	{
		return receivedCommand;
	}

	public void setReceivedCommand(String receivedCommand)
	{
		this.receivedCommand = receivedCommand;
	}

	public String getReceivedData()
	{
		return receivedData;
	}

	public void setReceivedData(String receivedData)
	{
		this.receivedData = receivedData;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("RLMW command: ");
		
		try
		{
			byte[] test = toByteArray();
			sb.append("[");
			for(int i=0; i<test.length; i++)
			{
				sb.append(test[i]);
				sb.append(" ");
			}
			sb.append("] = [");
			sb.append(new String(test));
			sb.append("]");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sb.toString();
	}
}
