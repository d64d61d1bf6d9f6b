/*
 * Socket link for the FSeries protocol, built like the serial connector. Sends go through
 * FSeriesConnectorImpl, and the inherited queue, timeout and timed-out flag are exposed for that
 * shared routine. Its own ID keeps it apart from the serial connector.
 */
package com.ralletor.plugin.projector.fseries.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;

import java.util.concurrent.ArrayBlockingQueue;

public class FSeriesSocketConnector extends Barco_LCDDLP_Socket_Connector implements FSeriesConnector{

    public static final String ID_CONN = "FSeriesSocketConnector";

    public FSeriesCommand send(FSeriesCommand command) throws ConnectionException {
        // Waits for the reply by default; the two-argument form with false sends without reading
        // and returns null.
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
     * Returns the inherited queue, which the shared routine clears before sending and then polls
     * for the reply.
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
	
    /**
     * Return the connector ID.
     * 
     * @return the connector ID.
     */
    @Override
    public String getID() {
        return ID_CONN;
    }

}
