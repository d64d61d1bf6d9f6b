/*
 * Shows a device-built diagnostics view for a RHINOProjectorDataObject. The handler checks the
 * device type, asks the device for its UI with argument 1, and swaps that UI into the active
 * panel. It then starts a refresh that loads data into the view. The method returns null on every
 * path.
 */
package com.ralletor.plugin.projector.rhino.diagnostics;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.diagnostics.ui.RHINODiagnosticsActualView;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractDiagnosticsExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;

public class ShowActual_ExtensionHandler extends AbstractDiagnosticsExtensionHandler
{
	private static final Logger logger = Logger.getInstanceFor(ShowActual_ExtensionHandler.class);
	
	@Override
	protected Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel) throws ExtensionInvokeException, Exception
	{        
		// Any other device type is logged and ignored, and the active panel is left untouched.
		if (device instanceof RHINOProjectorDataObject == false)
		{
			logger.error("Invalid device dao: expecting RHINOProjectorDataObject, not " + device.getClass().getName());
			return null;
		}
		
		RHINOProjectorDataObject rhinoProjectorDAO = (RHINOProjectorDataObject)device;
				
		// When createUI returns null, nothing is replaced and no refresh starts.
		DataObjectPanel panel = rhinoProjectorDAO.createUI(1);
		
		if (panel != null)
		{
			// Clearing first keeps a single view in the panel when the request repeats.
			activePanel.removeAll();
			activePanel.add(panel);
			
			// The cast assumes createUI(1) builds this view type. launchRefresh then fills the
			// view with device data.
			RHINODiagnosticsActualView actualView = (RHINODiagnosticsActualView)panel;
			launchRefresh(device, actualView);
		}
        
        return null;
	}
}
