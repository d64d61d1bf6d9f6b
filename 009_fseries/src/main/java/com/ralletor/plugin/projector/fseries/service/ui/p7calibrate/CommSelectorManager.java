/*
 * Keeps one shared selected communication port string, reached through a lazily created single
 * instance so all callers share it.
 */
package com.ralletor.plugin.projector.fseries.service.ui.p7calibrate;

public class CommSelectorManager {

	private static CommSelectorManager instance;
	
	private String commPort;
		
	private CommSelectorManager() {
	}

	public static CommSelectorManager getInstance() {
		if (instance == null) {
			instance = new CommSelectorManager();
		}
		return instance;
	}
	
	public void setCommPort(String pPort) {
		commPort = pPort;
	}
	
	public String getCommPort() {
		// Returns null until setCommPort has been called.
		return commPort;
	}
}
