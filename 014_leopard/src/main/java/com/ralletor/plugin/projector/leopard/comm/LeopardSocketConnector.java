/*
 * Gives the base Barco socket connector the same Leopard request-and-reply handling as the serial
 * connector. Both send methods go through LeopardConnectorImpl, and the remaining methods expose
 * the inherited byte queue, lock object, timeout and timed-out flag that it relies on. It has no
 * projector type or serial number queries of its own.
 */
package com.ralletor.plugin.projector.leopard.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;

import java.util.concurrent.ArrayBlockingQueue;

public class LeopardSocketConnector extends Barco_LCDDLP_Socket_Connector implements LeopardConnector{
	
	public static final String ID_CONN = "LeopardSocketConnector";

	
	public LeopardCommand send(LeopardCommand command) throws ConnectionException {
		return this.send(command, true);
	}
	
	
	/**
	 * A null result means waitForAnswer was false; otherwise the parsed reply is returned or an
	 * exception is raised.
	 */
	public LeopardCommand send(LeopardCommand command, boolean waitForAnswer) throws ConnectionException {
		LeopardCommand retVal = null;
		retVal = LeopardConnectorImpl.sendAndReadLeopardCmd(this, command, waitForAnswer);
		return retVal;
	}
	
	
	public void notifyReadWriteListeners(boolean error, int address, String errorMessage)
	   {
	      super.notifyReadWriteListeners(error, address, errorMessage);
	   }
	
	
	
	   
	public Object getSendAndReadCmdSynchronizeObject()
	   {
	      return super.getSendAndReadCmdSynchronizeObject();
	   }
	
   public ArrayBlockingQueue<Integer> getQueue()
   {
      return inQueue;
   }
	
	
	   
	 public boolean getLastCommandTimedOut()
	   {
	      return this.lastCommandTimedOut;
	   }
	   
	   
	 public void setLastCommandTimedOut(boolean lastCommandTimedOut)
	   {
	      this.lastCommandTimedOut=lastCommandTimedOut;
	   }
	
	
	public long getTimeout()
	   {
	      return super.getTimeOut();
	   }
	
	
	
	public String getID() {
		return ID_CONN;
	}

}
