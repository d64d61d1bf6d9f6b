/*
 * Callbacks through which both utilities report a run starting, being refused or stopped,
 * per-device progress, waiting ticks and status messages.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

public interface CommonListener {

	void processingCommand(int typeFunctionality);
	
	void alreadyProcessing();

	void stoppedProcessing();

	void processedAll();

	void processedStep(int typeFunctionality, int step, int total);

	void waitingRepeater(String waitingMessage);

	void sendMessage(MessageDataObject message);
	
}
