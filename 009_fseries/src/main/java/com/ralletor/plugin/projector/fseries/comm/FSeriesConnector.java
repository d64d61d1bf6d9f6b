/*
 * Defines the operations FSeriesConnectorImpl needs from a link: sending, connection state, a lock
 * object, the incoming byte queue, the read timeout and a timed-out flag. This lets one
 * send-and-read routine serve both the serial and socket connectors.
 */
package com.ralletor.plugin.projector.fseries.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

import java.util.concurrent.ArrayBlockingQueue;

public interface FSeriesConnector {

    public FSeriesCommand send(FSeriesCommand command) throws ConnectionException;

    public FSeriesCommand send(FSeriesCommand command, boolean waitForAnswer) throws ConnectionException;

    public boolean isConnected();

    public Object getSendAndReadCmdSynchronizeObject();

    public void sendCmd(Barco_LCDDLP_Command command) throws ConnectionException;

    public void notifyReadWriteListeners(boolean error, int address, String errorMessage);

    public long getTimeout();

    public String toString();

    /**
     * Bytes received from the device; the shared routine clears it before each send and polls it
     * one byte at a time.
     */
    public ArrayBlockingQueue<Integer> getQueue();

    public void setLastCommandTimedOut(boolean lastCommandTimedOut);

    public boolean getLastCommandTimedOut();

}
