/*
 * Fills the properties panel with a service module chooser when the component is activated for
 * this device type. handleComponentActivation wraps the device in a
 * CLMWHDServiceModuleCategoryChooser, adds it as the only entry of a CategoryChooser, selects it
 * by title and puts the chooser at the centre of the reset panel. Any other data object type ends
 * activation with an ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.clmwhd.service;

import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceDataObject device = getDataObject();
		if (device instanceof CLMWHDProjectorDataObject)
		{
			CLMWHDProjectorDataObject clm = (CLMWHDProjectorDataObject) device;
			
			final CategoryChooserComponent serviceModule = new CLMWHDServiceModuleCategoryChooser(clm);
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(serviceModule);
			// Selection goes by title, so the component has to be added to the chooser before it
			// can be selected.
			cc.setSelectedItem(serviceModule.getTitle());
						
			PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else
		{
			throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of " + device.getClass().getName());
		}
	}
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException { }
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException { }
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException { }
}
