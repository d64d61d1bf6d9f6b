/*
 * Reads and writes lamp-house values on a projector through the connector taken from the data
 * object: each read sends a command array with readDataSecured and takes its payload from the
 * reply at offset 4 plus the command length. Integer payloads are four reply values narrowed to
 * bytes by convertToByteArray and read big-endian with DataInputStream, while string payloads run
 * up to the first zero value. Writes optionally append a 32-bit parameter in big-endian order,
 * assembled with the inner ByteBuffer, and check a status value in the reply. Connection and
 * stream failures are logged rather than thrown, so callers get defaults such as 0, null, an empty
 * string or a map lacking keys.
 */
package com.ralletor.plugin.projector.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Each method fetches its own connector from the data object, so the class holds no connection
 * state between calls.
 */
public class HDXLampReadWriter extends HDXSeriesLampReadWriter {

	/**
	 * Reads the lamp hours, lamp starts and nominal lamp power into a
	 * single map (keys "param0", "param1" and "param2").
	 */
	public Map<String, String> readLampHouseDataSecured01( AbstractProjectorDataObject projectorDAO ) throws ApplyException {
        // Keys are added only for reads that succeed, so a caller must check for each of param0,
        // param1 and param2 before using it.
        Map<String, String>                    data                 = new HashMap<String, String>();
        int[]                                  cmdToSend            = null;
        int[]                                  allDataRetrieved     = null;
        int[]                                  strippedDataRetrieved= null;
        int                                    index                = -1;
        int                                    returnValue          = 0;
        Abstract_Barco_LCDDLP_Connector lcddlpConnector      = null;

        try {
        	lcddlpConnector      = projectorDAO.getLCDDLPConnector();

        	// Hours
        	cmdToSend            = Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT;
            allDataRetrieved     = lcddlpConnector.readDataSecured( projectorDAO.getAddress(), cmdToSend );
            // The four-value payload starts after four leading values plus as many values as the
            // command has; for a command of length 2 this gives 6, so reply[6] to reply[9] are
            // read.
            index                = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT.length;
            strippedDataRetrieved= new int[4];
            
            
            if( allDataRetrieved != null && allDataRetrieved.length > 0 ) {
                // DataInputStream.readInt reads these bytes big-endian, so the values 0, 0, 1, 44
                // give 300.
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream   bis               = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream        dataAsStream      = new DataInputStream(bis);
                
                try {
                    returnValue = dataAsStream.readInt();
                    // Integer division by 3600 truncates to whole hours, so a raw 7250 becomes 2.
                    returnValue = returnValue/60/60;
                    data.put( "param0", "" + returnValue );
                } catch( IOException e ) {
                    getLogger().error( "Could not read data");
                }                    
            }
            else {
            	getLogger().error( "Could not read data !! Response is null or empty");
            }

            // Starts
            cmdToSend            = Barco_LCDDLP_Constants.CMD_READ_LAMP_STR;
            allDataRetrieved     = lcddlpConnector.readDataSecured( projectorDAO.getAddress(), cmdToSend );
            index                = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_STR.length;
            
            if( allDataRetrieved != null && allDataRetrieved.length > 0 ) {
                // The array from the hours read is reused; each arraycopy overwrites all four
                // slots, so no earlier value survives into this read.
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream   bis              = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream        dataAsStream     = new DataInputStream(bis);
                
                try {
                    returnValue = dataAsStream.readInt();
                    data.put( "param1", "" + returnValue );
                } catch( IOException e ) {
                    getLogger().error( "Could not read data");
                }                    
            }

            // Nominal power
            cmdToSend            = Barco_LCDDLP_Constants.CMD_READ_LAMP_NOMINAL_POWER;
            allDataRetrieved     = lcddlpConnector.readDataSecured( projectorDAO.getAddress(), cmdToSend );
            index                = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_NOMINAL_POWER.length;
            
            if( allDataRetrieved != null && allDataRetrieved.length > 0 ) {
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream   bis          = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream        dataAsStream = new DataInputStream(bis);
    
                try {
                    returnValue = dataAsStream.readInt();
                    data.put( "param2", "" + returnValue );
                } catch (IOException e) {
                    getLogger().error( "Could not read data");
                }
            }
        } catch( ConnectionException e ) {
            // A connection failure partway through keeps the keys already put, so the map may hold
            // hours but not starts or power.
            logErrorMsg( "Failed to read data.", e );
        }
    
        return data;
    }
	
    /**
     * Keeps only the low 8 bits of each value, so 255 and 511 both become the byte -1; the output
     * always has the input's length.
     */
    private byte[] convertToByteArray(int[] arrayOfInts) {
    	byte[] arrayOfBytes = new byte[arrayOfInts.length];
    	for (int i = 0; i < arrayOfInts.length; i++) {
    		arrayOfBytes[i] = (byte) (0xFF & arrayOfInts[i]);
    	}
    	return arrayOfBytes;
    }

    /**
     * Reads a String from the LampHouse section, up to the first zero byte.
     */
    public String readLampHouseString( AbstractProjectorDataObject projectorDAO, int[] cmdToSend ) throws ApplyException {
        int[]                           allDataRetrieved      = null;
        int[]                           strippedDataRetrieved = null;
        int                             index                 = -1;
        String                          returnedData          = "";
        Abstract_Barco_LCDDLP_Connector lcddlpConnector        = null;

        try {
            lcddlpConnector = projectorDAO.getLCDDLPConnector();
            allDataRetrieved = lcddlpConnector.readDataSecured( projectorDAO.getAddress(), cmdToSend );
            index = 4 + cmdToSend.length;
            
            // stopIndex starts at the payload offset, so if no zero value follows before the end
            // of the reply nothing is copied and readLine yields null rather than the text.
            int stopIndex = index;
            
            if( allDataRetrieved == null ) {
                getLogger().error( "Could not read data !! Response is null" );
                return returnedData;
            }
            for(int idx=index; idx< allDataRetrieved.length;idx++){
            	
            	if(allDataRetrieved[idx]!=0) continue;
            	else{
            		stopIndex = idx;
            		break;
            	}
            }
            
            strippedDataRetrieved = new int[ stopIndex - index];
            
            System.arraycopy( allDataRetrieved, index, strippedDataRetrieved, 0, stopIndex - index );
            ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
            // InputStreamReader decodes with the platform default charset, and readLine stops at
            // the first line break, so only the first line of the text is returned.
            BufferedReader reader = new BufferedReader( new InputStreamReader( bis ) );
            
            try {
                // readLine yields null when no bytes were copied, so an empty string result is
                // possible only on a connection failure or a null reply.
                returnedData = reader.readLine();
            } catch( IOException e ) {
                getLogger().error( "Could not read data" );
            }
        } catch( ConnectionException e ) {
            logErrorMsg( "Failed to read data.", e );
        }

        return returnedData;
    }
    
    /**
     * Reads a 4-byte value from the LampHouse section.
     */
    public Integer readLampHouseValues( AbstractProjectorDataObject projectorDAO, int[] cmdToSend ) throws ApplyException {
        int[]                           allDataRetrieved      = null;
        int[]                           strippedDataRetrieved = null;
        int                             index                 = -1;
        // 0 is also what a null, short or failed reply returns, so callers cannot tell it apart
        // from a real zero value.
        Integer                         returnedData          = 0;
        Abstract_Barco_LCDDLP_Connector lcddlpConnector       = null;
        
        try {
            lcddlpConnector = projectorDAO.getLCDDLPConnector();
            allDataRetrieved = lcddlpConnector.readDataSecured( projectorDAO.getAddress(), cmdToSend );
            index = 4 + cmdToSend.length;
            strippedDataRetrieved = new int[4];
            // The reply needs the payload offset plus four values; with a two-value command that
            // is at least 10 values.
            if( allDataRetrieved == null || allDataRetrieved.length < index + 4 ) {
                getLogger().error( "Could not read data !! Response is null or too short" );
                return returnedData;
            }
            System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
            
            ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
            DataInputStream dataAsStream = new DataInputStream(bis);
            
            try {
                returnedData = dataAsStream.readInt();
            } catch( IOException e ) {
                getLogger().error( "Could not read data" );
            }
            try {
                dataAsStream.close();
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch( ConnectionException e ) {
            logErrorMsg( "Failed to read data.", e );
        }

        return returnedData;
    }
    
    /**
     * Sends the command unchanged and treats reply[6] equal to 1 as success; any other value is
     * only logged and nothing reaches the caller.
     */
    public void writeLampHouseDataSecured( AbstractProjectorDataObject projectorDAO, int[] cmdToSend ) {
        int[]                           allDataRetrieved      = null;
        int[]                           strippedDataRetrieved = null;
        int                             index                 = -1;
        Abstract_Barco_LCDDLP_Connector lcddlpConnector        = null;
        
        try {
            lcddlpConnector       = projectorDAO.getLCDDLPConnector();
            allDataRetrieved      = lcddlpConnector.readDataSecured( projectorDAO.getAddress(), cmdToSend );
            index                 = 4;
            strippedDataRetrieved = new int[3];
            // Copies reply[4] to reply[6]; only the third of these, the status value, is checked.
            System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 3);
            if( strippedDataRetrieved[2] != 1) {
                getLogger().error( "--- Could not write cmd " + Arrays.toString(cmdToSend));
            }
        } catch( ConnectionException e ) {
            logErrorMsg( "Failed to write data.", e );
        }
    }
    
    public void writeLampHouseDataSecured( AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int parameter  ) {
        int[]                           allDataRetrieved      = null;
        int[]                           strippedDataRetrieved = null;
        int                             index                 = -1;
        Abstract_Barco_LCDDLP_Connector lcddlpConnector       = null;
        
        try {
            lcddlpConnector       = projectorDAO.getLCDDLPConnector();
            
            //UINT32 into int array of 4 (big endian)
            int[] parameterBytesToSend = new int[4];
            ByteBuffer buf = new ByteBuffer();
            
            // Shifts of 24, 16, 8 and 0 emit the most significant byte first; 300 becomes 0, 0, 1,
            // 44 and -1 becomes 255, 255, 255, 255.
            for(int i = 0; i < 4; i++)
            {
            	int shift = 8 * (4 - ( i + 1 ) );
            	int byteValue = ( parameter >> shift ) & 0xff;
            	buf.append(byteValue);
            }
            
            parameterBytesToSend = buf.toIntArray();
            
          //Append the parameters to cmd to send
      		int[] allBytesToSend = new int[cmdToSend.length + parameterBytesToSend.length];
      		System.arraycopy(cmdToSend, 0, allBytesToSend, 0, cmdToSend.length);
            System.arraycopy(parameterBytesToSend, 0, allBytesToSend,cmdToSend.length, parameterBytesToSend.length);
            allDataRetrieved      = lcddlpConnector.readDataSecured( projectorDAO.getAddress(), allBytesToSend );
            index                 = 4;
            strippedDataRetrieved = new int[3];
            // The same status check as the overload without a parameter: reply[6] must be 1.
            System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 3);
            if( strippedDataRetrieved[2] != 1) {
                getLogger().error( "--->>>>>>>>>>>>>>>>>>>> Could not write cmd " + Arrays.toString(cmdToSend)+"\n\n");
            }
        } catch( ConnectionException e ) {
            logErrorMsg( "Failed to write data.", e );
        }
    }
    
    /**
     * Growable list of integers, used in this class only to assemble the four parameter bytes;
     * append(int) stores values as given, while the array-taking forms mask or sign-extend them.
     */
    class ByteBuffer
    {
    	private ArrayList<Integer> list;

    	public ByteBuffer()
    	{
    	    list = new ArrayList<Integer>();
    	}

    	public ByteBuffer(byte[] arr)
    	{
    	    list = new ArrayList<Integer>();
    	    appendByteArray(arr);
    	}

    	public ByteBuffer(int[] arr)
    	{
    	    list = new ArrayList<Integer>();
    	    appendByteArray(arr);
    	}

    	public void set(int ind, int val)
    	{
    	    list.set(ind, val);
    	}

    	public void append(int val)
    	{
    	    list.add(val);
    	}

    	public void append(byte val)
    	{
    	    // A byte is sign-extended, so (byte) 0xFF is stored as -1, whereas
    	    // appendByteArray(int[]) would store 255.
    	    list.add((int) val);
    	}

    	public void appendByteArray(byte[] arr)
    	{
    	    // A null array appends nothing.
    	    for (int i = 0; (arr != null && i < arr.length); i++)
    	        append(arr[i]);
    	}

    	public void appendByteArray(int[] arr)
    	{
    	    for (int i = 0; (arr != null && i < arr.length); i++)
    	        append(arr[i] & 0xff);
    	}

    	public int getSize()
    	{
    	    return list.size();
    	}

    	public byte[] toByteArray()
    	{
    	    int size = getSize();
    	    byte[] arr = new byte[size];

    	    for (int i = 0; i < size; i++)
    	        arr[i] = (byte) list.get(i).intValue();

    	    return arr;
    	}

    	public char[] toCharArray()
    	{
    	    int size = getSize();
    	    char[] arr = new char[size];

    	    for (int i = 0; i < size; i++)
    	        arr[i] = (char) list.get(i).intValue();

    	    return arr;
    	}

    	public int[] toIntArray()
    	{
    	    int size = getSize();
    	    int[] arr = new int[size];

    	    for (int i = 0; i < size; i++)
    	        arr[i] = list.get(i).intValue();

    	    return arr;
    	}

    	public void reset()
    	{
    	    list.clear();
    	}

    	/**
    	 * from and size act as a start and an exclusive end index; unsigned byte values are summed
    	 * and kept to 16 bits, so 0xFF and 0x01 give 256 and a total of 65600 gives 64.
    	 */
    	public int calcCheckSumWord(int from, int size)
    	{
    	    byte[] arr = toByteArray();
    	    int checksum = 0;

    	    if (arr != null)
    	    {
    	        for (int i = from; i < size; i++)
    	        {
    	            checksum += (arr[i] & 0xff);
    	        }
    	    }

    	    checksum &= 0xffff;

    	    return checksum;
    	}

    	public int calcCheckSumWord()
    	{
    	    // An empty buffer gives 0 without calling the ranged form.
    	    if (getSize() > 0)
    	        return calcCheckSumWord(0, getSize());
    	    else
    	        return 0;
    	}

    	public byte getByteValue(int ind)
    	{
    	    byte byValue = 0;

    	    // An index at or beyond the size yields 0 instead of reading the list.
    	    if (ind < getSize())
    	        byValue = (byte) list.get(ind).intValue();

    	    return byValue;
    	}

    	@Override
    	public String toString()
    	{
    	    // A len of 0 makes the ranged form format every value.
    	    return this.toString(0, 0);
    	}

    	public String toString(int offset, int len)
    	{
    	    String str = "";
    	    int[] arr = this.toIntArray();

    	    if (arr != null)
    	    {
    	        // When positive, len is an exclusive end index, not a count from offset; each
    	        // value prints as lowercase hex without padding, followed by a space, so 10
    	        // becomes "a ".
    	        for (int i = offset; i < (len > 0 ? len : arr.length); i++)
    	        {
    	            str += Integer.toHexString(arr[i] & 0xff)
    	                    + " ";
    	        }
    	    }

    	    return str;
    	}

    }
}
