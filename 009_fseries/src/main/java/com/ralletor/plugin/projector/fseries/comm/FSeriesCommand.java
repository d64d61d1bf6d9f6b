/*
 * Builds one outgoing text command for the projector and holds the parsed reply. Strings given to
 * setCommand and setData are stored as arrays of character codes in the inherited fields.
 * toByteArray frames them as ':', command, space, data and a carriage return, and the read routine
 * fills the received command and value fields.
 */
package com.ralletor.plugin.projector.fseries.comm;

import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

public class FSeriesCommand extends Barco_LCDDLP_Command {
    private String receivedCommand;
    private String receivedData;


    /**
     * Sets the command to send from a String
     * 
     * @param commandToSet
     */
    public void setCommand(String commandToSet) {
        // Each char becomes one int code; toByteArray later casts each to a byte, so only codes up
        // to 255 go out unchanged.
        int[] tmpCommand = new int[commandToSet.length()];
        for (int i = 0; i < commandToSet.length(); i++) {
            tmpCommand[i] = commandToSet.charAt(i);
        }
        this.setCommand(tmpCommand);
    }
    

    /**
     * Sets the data to send from a String
     * 
     * @param dataToSet
     */
    public void setData(String dataToSet) {
        int[] tmpData = new int[dataToSet.length()];
        for (int i = 0; i < dataToSet.length(); i++) {
            tmpData[i] = dataToSet.charAt(i);
        }
        this.setData(tmpData);
    }

    

    /**
     * Returns the command and its associated data as a byte array to send out. <br>
     * Format: <br>
     * <code>:command data&lt;CR&gt;</code>
     * 
     *
     * @return the command and data as a byte array.
     */
    public byte[] toByteArray() throws Exception {

        // A command is required, but data may be null.
        if (command == null) {
            throw new Exception("No command set");
        }

        // Example: command "model" with data "?" gives 3 + 5 + 1 = 9 bytes, ":model ?" followed by
        // 0x0D.
        int size = 3; //Start, space and <CR>

        size += command.length;
        if (data != null) {
            size += data.length;
        }

        byte[] originalData = new byte[size];
        int pos = 0;

        originalData[pos++] = (byte) ':';

        for (int i = 0; i < command.length; i++) {
            originalData[pos++] = (byte) command[i];
        }

        // The space is written even when data is null or empty, so a bare ":status " plus CR is
        // still sent.
        originalData[pos++] = (byte) ' ';
        
        if (data != null && data.length > 0){
        	for (int i = 0; i < data.length; i++) {
                originalData[pos++] = (byte) data[i];
            }
        }
        
        originalData[pos++] = (byte) 0x0d;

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
    
    /**
     * A reply value of "0", a null value and non-numeric text such as "abc" all yield 0.
     */
    public int getReceivedDataAsInt() {
        int value = 0;
        try {
            value = Integer.parseInt(receivedData);
        } catch (NumberFormatException e) {
            // not a number: keep 0
        }
        return value;
    }

    public void setReceivedData(String receivedData) {
        this.receivedData = receivedData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FSeries command: ");
        byte[] test;
        try {
            test = toByteArray();
            sb.append("[");
            for (int i = 0; i < test.length; i++) {
                sb.append(test[i]);
                sb.append(" ");
            }
            sb.append("] = [");
            // Decodes with the platform default charset; if no command is set, only the "FSeries
            // command: " prefix is returned and the trace is printed.
            sb.append(new String(test));
            sb.append("]");
        
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
