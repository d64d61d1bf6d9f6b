/*
 * Fills the properties panel with a category chooser holding one DML service module when the
 * component is activated. Activation reads the current data object and wraps it in a
 * DMLServiceModuleCategoryChooser. It then selects that module by its title, resets the panel and
 * puts the chooser in its centre. Popup requests, secondary activation and selection are ignored.
 */
package com.ralletor.plugin.projector.dml.service;

import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Extension handler that takes care of creating the correct {@link CategoryChooser} with the service
 * screens for the selected DML projector.
 */
public class ServiceGraphActionSupportExtensionHandler
	extends AbstractConfigComponentActionSupport_ExtensionHandler
{

	protected void handleComponentActivation()
		throws ExtensionInvokeException
	{
		AbstractDeviceDataObject device = getDataObject();
		// Only DML data objects can be shown. Any other type makes activation fail with an
		// ExtensionInvokeException, and the panel is left unchanged.
		if (device instanceof DMLDataObject) {
			DMLDataObject dml = (DMLDataObject)device;
			CategoryChooserComponent serviceModule =
					new DMLServiceModuleCategoryChooser(dml);
			CategoryChooser cc = new CategoryChooser();
			cc.addItem(serviceModule);
			// Selection goes by title, so the module's title must match what the chooser
			// registered for it when it was added.
			cc.setSelectedItem(serviceModule.getTitle());
			PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of "
				+ device.getClass().getName());
		}

	}
	
	protected void handleComponentPopupRequest(JPopupMenu popup)
			throws ExtensionInvokeException
	{
		// Nothing to do here
	}

	protected void handleSecondaryComponentActivation()
			throws ExtensionInvokeException
	{
		// Nothing to do
	}

	protected void handleComponentSelection()
			throws ExtensionInvokeException
	{
		// Nothing to show here
	}
}
