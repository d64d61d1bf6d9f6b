/*
 * Fills the properties panel with the RHINO service module when a RHINO projector component is
 * activated. On activation it wraps a new RHINOServiceModuleCategoryChooser in a CategoryChooser,
 * selects it by its title, and replaces the panel's contents with it. The popup, selection and
 * secondary-activation hooks do nothing.
 */
package com.ralletor.plugin.projector.rhino.service;

import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * <h1>ServiceGraphActionSupportExtensionHandler</h1>
 * 
 */
public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException 
	{
		// Only act on the right dao type
		AbstractDeviceDataObject device = getDataObject();
		// Any other data object type is rejected with an ExtensionInvokeException naming its
		// class, and the panel is left untouched in that case.
		if(device instanceof RHINOProjectorDataObject)
		{
			RHINOProjectorDataObject rhino = (RHINOProjectorDataObject)device;
			CategoryChooserComponent serviceModule = null;
			serviceModule = new RHINOServiceModuleCategoryChooser(rhino);

			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(serviceModule);
			cc.setSelectedItem(serviceModule.getTitle());

			PropertiesPanel propsPanel = getPropertiesPanel();
			// Reset clears whatever an earlier activation placed in the panel, so each activation
			// shows a single chooser.
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else
		{
			throw new ExtensionInvokeException("Wrong dataobject: expecting RHINOProjectorDataObject instead of " + device.getClass().getName());
		}
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{

	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{

	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{

	}

}
