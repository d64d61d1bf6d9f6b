package com.ralletor.plugin.projector.kangaroo.comm;

import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

public class KangarooCommand extends Barco_LCDDLP_Command
{
	
	private String receivedCommand;
	private String receivedData;
	
	/**
	 * Sets the command in the form String and converts to the internal format.
	 * All characters of the String are stored as ASCII values.
	 * 
	 * @param commandToSet
	 * 			The command to be sent or received
	 * @access public
	 */
	public void setCommand( String commandToSet )
	{
		// An empty string yields an empty array, so the command is set but contributes no bytes to
		// the frame.
		int[] tmpCommand = new int[commandToSet.length()];
		for( int i = 0; i < commandToSet.length(); i++ )
		{
			tmpCommand[i] = (int)commandToSet.charAt( i );
		}
		setCommand( tmpCommand );
	}
	
	/**
	 * Sets the data in the form String and converts to the internal format.
	 * All characters of the String are stored as ASCII values.
	 * 
	 * @param dataToSet
	 * 			The data to be sent or received
	 * @access public
	 */
	public void setData( String dataToSet )
	{
		int[] tmpData = new int[dataToSet.length()];
		for( int i = 0; i < dataToSet.length(); i++ )
		{
			tmpData[i] = (int)dataToSet.charAt( i );
		}
		setData( tmpData );
	}

	/**
	 * Returns the command in form of a byte array
	 * 
	 * @return byte array
	 * 			Containing the command in byte format.
	 * @access public
	 * @throws Exception if no command is set.
	 */
	public byte[] toByteArray() throws Exception
	{
		if(	command == null )
		{
			throw new Exception("No command set");
		}
		// Frame is two 0x30 bytes, the command, the data, then 0x0D, so three bytes are added to
		// the payload length; for example, command "vMDL" with no data gives 4 + 3 = 7 bytes.
		int size = 3;
		size += command.length;
		if( data != null )
		{
			size += data.length;
		}
		
		int pos = 0;
		byte[] originalData = new byte[size];
		// Two 0x30 bytes ('0' in ASCII) prefix every frame; readKangarooCmd expects the same "00"
		// prefix on answers.
		originalData[pos++] = 0x30;
		originalData[pos++] = 0x30;
		
		for( int i = 0; i < command.length; i++ )
		{
			// Each value is narrowed to its low 8 bits, so characters above 0xFF set through
			// setCommand(String) do not survive the cast.
			originalData[pos++] = (byte) command[i];
		}
		if( data != null && data.length > 0 )
		{
			for( int i = 0; i < data.length; i++ )
			{
				originalData[pos++] = (byte) data[i];
			}
		}
		
		// Carriage return terminates the frame; the reader also treats 0x0D as end of message.
		originalData[pos++] = 0x0D;
		
		return originalData;
	}


	/**
	 * Returns a String containing the command to be sent, all bytes of the command are
	 * separated with a space. Also the String representation of the command is shown.
	 * @return the command
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append( "Kangaroo command: " );
		try
		{
			// If no command is set, the exception is printed and the returned text is just the
			// "Kangaroo command: " prefix.
			byte[] test = toByteArray();
			sb.append( "[" );
			for( int i = 0; i < test.length; i++ )
			{
				sb.append( test[i] );
				sb.append( " " );
			}
			sb.append( "] = [" );
			// Decodes with the platform default charset, which shows the ASCII frame as readable
			// text.
			sb.append( new String( test ) );
			sb.append ( "]" );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * @return the receivedCommand
	 */
	public String getReceivedCommand()
	{
		return receivedCommand;
	}

	/**
	 * @param receivedCommand the receivedCommand to set
	 */
	public void setReceivedCommand( String receivedCommand )
	{
		this.receivedCommand = receivedCommand;
	}

	/**
	 * @return the receivedData
	 */
	public String getReceivedData()
	{
		return receivedData;
	}

	/**
	 * @param receivedData the receivedData to set
	 */
	public void setReceivedData( String receivedData )
	{
		this.receivedData = receivedData;
	}
	
}
