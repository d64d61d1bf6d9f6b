/*
 * Serial link for the FSeries protocol. It hands each send to FSeriesConnectorImpl and exposes the
 * inherited byte queue, timeout and timed-out flag that the shared routine needs. It also reads
 * the projector type by sending the model-name query and returning the value from the reply.
 */
package com.ralletor.plugin.projector.fseries.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.FSeriesConstants;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import java.util.concurrent.ArrayBlockingQueue;

public class FSeriesSerialConnector extends Barco_LCDDLP_Serial_Connector implements FSeriesConnector{

    public static final String ID_CONN = "FSeriesSerialConnector";

    public FSeriesCommand send(FSeriesCommand command) throws ConnectionException {
        // The single-argument form always waits for the reply and returns it parsed.
        return send(command, true);
    }

    public FSeriesCommand send(FSeriesCommand command, boolean waitForAnswer) throws ConnectionException {
        return FSeriesConnectorImpl.sendAndReadRLMWCmd(this, command, waitForAnswer);
    }

    @Override
    public void notifyReadWriteListeners(boolean error, int address, String errorMessage) {
    	super.notifyReadWriteListeners(error, address, errorMessage);
    }

    @Override
    public Object getSendAndReadCmdSynchronizeObject() {
    	return super.getSendAndReadCmdSynchronizeObject();
    }
    
    /**
     * Hands out the inherited queue object, so the shared routine's clear and poll act on the
     * bytes this connector receives.
     */
    public ArrayBlockingQueue<Integer> getQueue(){
    	return this.inQueue;
    }

    public boolean getLastCommandTimedOut() {
        return lastCommandTimedOut;
    }

    public void setLastCommandTimedOut(boolean lastCommandTimedOut) {
        this.lastCommandTimedOut = lastCommandTimedOut;
    }

	public long getTimeout() {
		return super.getTimeOut();
	}

	@Override
	public String getID() {
		return ID_CONN;
	}
	
    /**
     * Reports that this link does not take several device addresses.
     */
    public static boolean supportsMultiDeviceAddress() {
        return false;
    }
    
    //Overwritten because of the way we need to get the projector type
    @Override
    public String readProjectorType(int address) throws ConnectionException, ReadTimeoutException, CommandNACKException {
    	 // -- command to read the device type
        String type = null;
        // Sent as ":model ?" followed by CR.
        FSeriesCommand command = new FSeriesCommand();
        command.setData(FSeriesConstants.CMD_GET);
        command.setCommand(FSeriesConstants.CMD_MODEL_NAME);
        // A ConnectionException leads to exactly one more send of the same command. A second
        // failure, or any ReadTimeoutException, reaches the caller.
        try {
            command = send(command);
            // The type is the value field of the reply, or null when the reply did not contain two
            // spaces.
            type = command.getReceivedData();
        } catch (ConnectionException e) {
            //command send failed the first time -> retry it once
            getLogger().error("Retrying to read proj. type...");
            command = send(command);
            type = command.getReceivedData();
        }
        
        return type;
    }
}
