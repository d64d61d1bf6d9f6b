/*
 * Base for the lamp command and diagnose utilities: it holds a running flag and a stop flag, a
 * listener list, and forwards each CommonListener callback to every registered listener. A
 * subclass sets currentOperationRunning before starting its worker thread. The worker polls
 * stopCurrentOperation, which stopOperation sets, and reports progress through the forwarding
 * methods. doSleep turns a delay label into a pause, and createDevice builds a short-lived
 * projector object that is used for one connection. Listeners must be added before a run starts,
 * because the forwarding methods iterate the list directly.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCommonCommandUtil implements CommonListener {

	/**
	 * Created on first use by getLogger, always under the base class name, so subclasses log under
	 * it too.
	 */
	private Logger logger;
	
	/**
	 * Set true by a subclass when it starts a worker thread, and cleared by the worker when it
	 * stops or finishes; while true, new requests only get alreadyProcessing.
	 */
	protected boolean currentOperationRunning;
	/**
	 * Set by stopOperation and polled by the worker between devices, so a stop takes effect only
	 * at the next check.
	 */
	protected boolean stopCurrentOperation;
	
	/**
	 * Stays null until the first addListener call; resetListeners empties the list but keeps the
	 * object.
	 */
	protected List<CommonListener> listeners;
	
	protected Logger getLogger() {
		if (logger == null) {
			logger = Logger.getInstanceFor(AbstractCommonCommandUtil.class);
		}
		
		return logger;
	}
	
	public void resetListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}
	
	public void addListener(CommonListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<CommonListener>();
		}
		listeners.add(listener);
	}

	/**
	 * Only requests a stop; a device command or sleep already in progress completes first.
	 */
	public void stopOperation() {
		stopCurrentOperation = true;
	}
	
	/**
	 * Accepts only the seven CommonConstants delay labels, matched by exact text, e.g. "2 seconds
	 * delay" gives 2000 ms; any other label throws IllegalStateException, and a null label fails
	 * at the first equals call. An interruption is logged and ends the pause early.
	 */
	protected void doSleep(String delay) {
		
		getLogger().debug("DELAY: " + delay);
		int delayValue = 0;
		if (delay.equals(CommonConstants.DELAY_100_MILLISECONDS)) {
			delayValue = 100;
		}
		else if (delay.equals(CommonConstants.DELAY_500_MILLISECONDS)) {
			delayValue = 500;
		}
		else if (delay.equals(CommonConstants.DELAY_1_SECOND)) {
			delayValue = 1 * 1000;
		}
		else if (delay.equals(CommonConstants.DELAY_2_SECOND)) {
			delayValue = 2 * 1000;
		}
		else if (delay.equals(CommonConstants.DELAY_5_SECOND)) {
			delayValue = 5 * 1000;
		}
		else if (delay.equals(CommonConstants.DELAY_10_SECOND)) {
			delayValue = 10 * 1000;
		}
		else if (delay.equals(CommonConstants.DELAY_20_SECOND)) {
			delayValue = 20 * 1000;
		}
		else {
			throw new IllegalStateException("Unsupported delay '" + delay + "'");
		}
		
		if (delayValue > 0) {
			try {
				Thread.sleep(delayValue);
			} catch (InterruptedException e) {
				getLogger().error("Could not sleep.", e);
			}
		}
	}
	
	/**
	 * The anonymous subclass stubs every abstract hook with null or false; only the name and
	 * communication settings copied below are filled in. Synchronized on this utility instance.
	 */
	protected synchronized AbstractHDXSeriesProjectorDataObject createDevice(OverviewDataObject overviewDataObject) {
		AbstractHDXSeriesProjectorDataObject newDevice = new AbstractHDXSeriesProjectorDataObject() {
			
			
			
			public ProjectorInputDataObject doCreateInput() {
				return null;
			}
			
			@Override
			public Dimension getProjectorResolution() {
				return null;
			}

			public boolean isTypeSupported(String type) {
				return false;
			}

			@Override
			protected Object clone() throws CloneNotSupportedException {
				return super.clone();
			}
		};
		
		newDevice.setName(overviewDataObject.getName());
		
		CommunicationDataObject comm = new CommunicationDataObject();
		// The IP goes into the Ethernet settings with 0 as the second argument; the real port from
		// the entry is stored separately under "eth.port" on the next line.
		comm.setEthernetSettings(overviewDataObject.getIp(), 0);
		comm.setSetting("eth.port", overviewDataObject.getPort());
        newDevice.setCommunicationDAO(comm); 
        
        return newDevice;
	}
	
	/**
	 * Each forwarding method calls listeners in registration order; an exception from one listener
	 * skips the rest and propagates into the calling worker thread.
	 */
	@Override
	public void processingCommand(int typeFunctionality) {
		for (CommonListener tmp : listeners) {
			tmp.processingCommand(typeFunctionality);
		}
	}
	
	@Override
	public void alreadyProcessing() {
		for (CommonListener tmp : listeners) {
			tmp.alreadyProcessing();
		}
	}
	
	@Override
	public void stoppedProcessing() {
		for (CommonListener tmp : listeners) {
			tmp.stoppedProcessing();
		}
	}
	
	@Override
	public void processedAll() {
		for (CommonListener tmp : listeners) {
			tmp.processedAll();
		}
	}
	
	@Override
	public void processedStep(int typeFunctionality, int step, int total) {
		for (CommonListener tmp : listeners) {
			tmp.processedStep(typeFunctionality, step, total);
		}
	}
	
	@Override
	public void waitingRepeater(String waitingMessage) {
		for (CommonListener tmp : listeners) {
			tmp.waitingRepeater(waitingMessage);
		}	
	}
	
	@Override
	public void sendMessage(MessageDataObject message) {
		for (CommonListener tmp : listeners) {
			tmp.sendMessage(message);
		}
		
	}
}
