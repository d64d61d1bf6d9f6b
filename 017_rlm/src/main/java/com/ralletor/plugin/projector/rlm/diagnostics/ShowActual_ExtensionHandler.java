/*
 * Answers the actual-values diagnostics request for RLM projectors by logging a debug message and
 * returning null.
 */
package com.ralletor.plugin.projector.rlm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

/**
 * Diagnostics handler for actual values; not supported for RLM projectors.
 *
 */
public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	private Logger logger = Logger.getInstanceFor(this);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception {
		logger.debug("Not supported by RLM: handleDiagnosticsRequest");
		// Returns null whatever device is passed, and leaves activePanel unchanged.
		return null;
	}

}
