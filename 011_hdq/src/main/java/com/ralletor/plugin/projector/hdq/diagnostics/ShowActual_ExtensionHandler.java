/*
 * Fills the active diagnostics panel with the HDQ projector's "actual values" view and starts a
 * refresh of it. Nothing is drawn for devices that are not HDQ projectors, or when the diagnostics
 * object has no such view.
 */
package com.ralletor.plugin.projector.hdq.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.hdq.dao.HDQDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
	private Logger logger = Logger.getInstanceFor(this);

	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
			throws ExtensionInvokeException, Exception
	{
		// A wrong device type is logged and null is returned before the panel is cleared, so its
		// old contents stay.
		if(! (device instanceof HDQProjectorDataObject))
		{
			logger.error("Invalid device dao: expecting HDQProjectorDataObject, not " + device.getClass().getName());
			return null;
		}
		
		HDQProjectorDataObject hdqDAO = (HDQProjectorDataObject) device;
		HDQDiagnosticsDataObject hdqDiag = hdqDAO.getDiagnosticsDAO();
		
		// The panel is cleared before the view is looked up, so if the view is null the panel is
		// left empty.
		activePanel.removeAll();
		
		AbstractConfigComponentPanel diagPanel = hdqDiag.getActualViewPanel();
		if(diagPanel == null)
			return null;
		activePanel.add(diagPanel);
		
		activePanel.add(diagPanel, BorderLayout.NORTH);
		// The view can be edited only while the device is reachable and enabled, and is shown
		// read-only otherwise.
		diagPanel.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		// The device and the view are passed to the inherited refresh so the shown values get
		// loaded.
		launchRefresh(device, diagPanel);
		
		return diagPanel;
	}

}
