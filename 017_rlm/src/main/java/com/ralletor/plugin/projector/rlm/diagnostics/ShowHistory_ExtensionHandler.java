/*
 * Handles the error-history diagnostics request for RLM projectors by replacing the panel's
 * contents with a single centred, translated notice that the history is not available.
 */
package com.ralletor.plugin.projector.rlm.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Diagnostics handler for the error history; shows that it is not available for RLM projectors.
 * 
 * @see AbstractDiagnosticsExtensionHandler
 * 
 */
public class ShowHistory_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	private Logger logger = Logger.getInstanceFor(this);
	private Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception {
		// For any other device type the request is logged as an error and the panel is left as it
		// was.
		if (!(device instanceof RLMProjectorDataObject)) {
			logger.error("Invalid device dao: expecting RLMProjectorDataObject, not "
					+ device.getClass().getName());
			return null;
		}
		// Populate activePanel 
		activePanel.removeAll();
		JLabel warningMsg = new JLabel(translator.translate("History of error messages is not available for a RLM projector."));
		warningMsg.setHorizontalAlignment(SwingConstants.CENTER);

		activePanel.add(warningMsg);

		// Null is returned on both paths; the visible result is the panel change.
		return null;
	}
}
