/*
 * Carries out one request/reply exchange for any FSeriesConnector. sendAndReadRLMWCmd locks on the
 * connector's synchronize object, empties its incoming byte queue and sends the command. If an
 * answer is wanted it calls readRLMWCmd, which polls that queue byte by byte until a
 * carriage-return-terminated line containing '%' arrives or the connector's timeout passes, then
 * splits the line into acknowledgement, command and value. Both methods are static synchronized,
 * so exchanges through every connector in the process run one at a time.
 */
package com.ralletor.plugin.projector.fseries.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class FSeriesConnectorImpl {

    public static Logger logger = Logger.getInstanceFor(FSeriesConnectorImpl.class);

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Synchronized send command
     * 
     * @param connector
     * @param command
     * @param waitForAnswer
     * @return the received command, or null if no answer was awaited
     * @throws ConnectionException 
     * @throws ReadTimeoutException 
     * @throws CommandNACKException 
     */
    public static synchronized FSeriesCommand sendAndReadRLMWCmd(FSeriesConnector connector, FSeriesCommand command, boolean waitForAnswer) throws ConnectionException, ReadTimeoutException,
            CommandNACKException {
        // Returns null when waitForAnswer is false. ReadTimeoutException and CommandNACKException
        // pass out without logging or listener notification; only ConnectionException is logged
        // and rethrown.
        if (!connector.isConnected()){
            throw new ConnectionException("No connection");
        }
        FSeriesCommand returnCommand = null;
        synchronized (connector.getSendAndReadCmdSynchronizeObject()) {
            try {
                // Dropping bytes left over from earlier traffic keeps them from being read as the
                // answer to this command.
                connector.getQueue().clear();
                connector.sendCmd(command);
                if (waitForAnswer){
                    returnCommand = readRLMWCmd(connector);
                    // the answer keeps the data sent, so that a caller sending it again with
                    // another command sends the same query
                    returnCommand.setData(command.getData());
                }

                // Listeners are told of success only after the send, and the read if one was
                // awaited, have both finished.
                connector.notifyReadWriteListeners(false, command.getAddress(), null);
            } catch (ConnectionException e) {
                getLogger().error(connector.toString() + ":sendAndReadCmd() *** FAILED to send command ***");
                getLogger().debug(connector.toString() + ":sendAndReadCmd()     -> The command to send: " + command.toString());
                getLogger().debug(connector.toString() + ":sendAndReadCmd()     -> Reason:" + e.getMessage());
                throw (e);
            }
        }

        return returnCommand;
    }

    /**
     * Make sure sendAndReadRLMWCmd was called before calling this function
     * 
     * @param connector
     * @return the command holding the received command and value
     * @throws ReadTimeoutException 
     * @throws ConnectionException 
     */
    private static synchronized FSeriesCommand readRLMWCmd(FSeriesConnector connector) throws ReadTimeoutException, ConnectionException {
    	
    	long timeout = connector.getTimeout();
    	
        if (!connector.isConnected()){
            throw new ConnectionException("No connection");
        }

        FSeriesCommand command = new FSeriesCommand();

        
        // A timeout of zero or less leaves toTime at 0, which the loop condition treats as no
        // deadline.
        long toTime = (timeout > 0) ? System.currentTimeMillis() + timeout : 0;
        boolean readData = true;
        Integer inByte = null;
        ConcurrentLinkedQueue<Integer> receivedData = null;
        String receivedDataString = null;	
        boolean receivedDataCompleted = false;
        ArrayBlockingQueue<Integer> inQueue = connector.getQueue();
        // Keeps reading until a line containing '%' has been accepted or the deadline has passed.
        while ( ( ( receivedDataString == null) || !receivedDataCompleted) && ( (toTime == 0) || System.currentTimeMillis() < toTime)) {
           
            // Read 1 byte at a time; poll waits until a byte arrives or the time runs out
        	try{
            	// Waits at most the time left before toTime; on expiry poll gives null and the
            	// loop condition then ends the read.
            	inByte = inQueue.poll((toTime-System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex){
                // ignore
            }

            if (inByte != null) {
            	// A CR that arrives before any other byte starts no line, so leading and repeated
            	// CRs are skipped.
            	if (receivedData == null && inByte != 13){ //CR
            		receivedData = new ConcurrentLinkedQueue<Integer>();
                }
            	if (receivedData != null){
	                // CR ends the line; line feeds are dropped and every other byte is kept.
	                if (inByte == 13) { //CR
	                	readData = false;
	                	
	                } else if(inByte != 10){
	                	receivedData.add(inByte);
	                }
            	}
            }
        	
        	// A finished line is accepted only if it contains '%'; any other line is discarded and
        	// reading goes on with a fresh buffer.
        	if (!readData){
        		//create String
        		char[] receivedDataArray = new char[receivedData.size()];
        		Iterator<Integer> it = receivedData.iterator();
        		int i = 0;
        		while(it.hasNext()){
        			receivedDataArray[i++] = (char)it.next().byteValue();
        		}
        		receivedDataString = new String(receivedDataArray);
        		
        		//verify that it's the real package
        		if (receivedDataString != null && receivedDataString.length() > 0 && receivedDataString.indexOf("%") > -1){
        			receivedDataCompleted = true;
        			
        		} else {
        			receivedDataString = null;
        			readData = true;
        		}
        		receivedData = null;
        		
        	} 	
        	

        }
        getLogger().debug("found data ["+receivedDataString+"]");
        

        // Null here means the deadline passed before any line was accepted; the connector is
        // marked as timed out before the exception is thrown.
        if (receivedDataString == null) {
            getLogger().error("Fseries:readCmd() -> read timed out");
            connector.setLastCommandTimedOut(true);
            throw new ReadTimeoutException("Fseries reached read time out");

        }else{
            //Clean received string
        	receivedDataString = receivedDataString.replaceAll("\n", "");
        	receivedDataString = receivedDataString.replaceAll("\t", "");
        	receivedDataString = receivedDataString.replaceAll("\r", "");
        	
        	
        	// A line that contains '%' but does not begin with it passes the loop's check yet
        	// fails here.
        	if ( !receivedDataString.startsWith("%") ) {
                getLogger().error("Received data does not comply to FSeries protocol. Received data = [" + receivedDataString + "])");
                throw new IllegalStateException("Received data does not comply to FSeries protocol");
            }else{
            	String receivedAck;
            	String receivedCommand;
            	String receivedValue;
            	
            	int index = 0;
                if ((index = receivedDataString.indexOf(" ")) == -1){
                    index = receivedDataString.length();
                }
                
                //find first space to get received command
                int index01 = receivedDataString.indexOf(" ");
                if(index01 == -1){
            		getLogger().debug("Received data is not conform communication protocol");
            	}
                // Searching from index01 + 1 still works when index01 is -1, because the search
                // then starts at 0.
                int index02 = receivedDataString.indexOf(" ", index01 + 1);
                if(index02 == -1){
            		getLogger().debug("Received data is not conform communication protocol");
            	}
            	
                // Example: "%A B C D" splits into ack "%A", command "B" and value "C D", since the
                // value runs to the end of the line. With fewer than two spaces the fields stay
                // null, but the command is still returned.
                if(index01 > 0 && index02 > 0){
                	receivedAck = receivedDataString.substring(0, index01);
                	receivedCommand = receivedDataString.substring(index01+1, index02);
                	receivedValue = receivedDataString.substring(index02+1, receivedDataString.length());
                	
                	getLogger().debug("ack: "+receivedAck);
                	getLogger().debug("cmd: "+receivedCommand);
                	getLogger().debug("val: "+receivedValue);
                	
                	
                	command.setReceivedCommand(receivedCommand);
                	command.setReceivedData(receivedValue);
                }
                
            }
        }

        
        // Cleared on every successful read, including one whose fields could not be split.
        connector.setLastCommandTimedOut(false);
    	return command;
    }
}
