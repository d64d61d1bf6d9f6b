/*
 * Shows the live ("actual") diagnostics view of an RLMW projector inside the given panel. Devices
 * of any other type are logged and ignored. For an RLMW projector it asks the projector data
 * object for UI 1, puts that view in place of the panel's contents, and starts a refresh on it.
 */
package com.ralletor.plugin.projector.rlmw.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.diagnostics.ui.RLMWDiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

/**
 * The ShowActual_ExtensionHandler .
 */
public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler {

	/**
     * The logger.
     */
    private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);
    
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception {
		
		// Any other device type leaves the active panel unchanged.
		if (!(device instanceof RLMWProjectorDataObject)) {
			logger.error("Invalid device dao: expecting RLMWProjectorDataObject, not " + device.getClass().getName());
            return null;
        }
		
		RLMWProjectorDataObject rlmwProjectorDAO = (RLMWProjectorDataObject) device;
		
		// 1 selects the actual diagnostics view
		DataObjectPanel panel = rlmwProjectorDAO.createUI(1);
		// If createUI returns null, the old contents stay and no refresh runs.
		if (panel != null) {
			// Clearing first ensures the new view is the panel's only child.
			activePanel.removeAll();
			activePanel.add(panel);
			// The cast relies on createUI(1) returning an RLMWDiagnosticsActualView.
			RLMWDiagnosticsActualView actualView = (RLMWDiagnosticsActualView) panel;
    		// call the refresh
			launchRefresh(device, actualView);
		}
		
		// Null is returned whether or not a view was shown.
		return null;
	}

}
