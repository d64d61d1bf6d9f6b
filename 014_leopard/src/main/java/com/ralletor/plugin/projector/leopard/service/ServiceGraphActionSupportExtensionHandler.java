package com.ralletor.plugin.projector.leopard.service;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * This action support extension handler is responsible for activating the service view module.
 * 
 */
public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{
	/**
	 * Replaces whatever the properties panel shows with a chooser that holds only the Leopard
	 * service module, already selected.
	 */
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		// First step: Retrieve the selected DeviceDataObject instance
		AbstractDeviceDataObject device = getDataObject();
		// Any other data object type is rejected with an exception instead of being cast. A null
		// device throws NullPointerException when its class name is built.
		if (device instanceof LeopardProjectorDataObject)
		{
			// Create the CategoryChooserComponent using specific DAO
			LeopardProjectorDataObject projectorDAO = (LeopardProjectorDataObject) device;
			CategoryChooserComponent serviceModule = new LeopardServiceModuleCategoryChooser(projectorDAO);

			// Create Category Chooser and set opaque false
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);

			// Add and select service module
			cc.addItem(serviceModule);
			// Selection is by title, so the module must be added before it is selected.
			cc.setSelectedItem(serviceModule.getTitle());

			// Set UI
			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is cleared first so repeated activations do not stack choosers.
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);

		} else
		{
			throw new ExtensionInvokeException("Wrong dataobject: expecting LeopardProjectorDataObject instead of " + device.getClass().getName());
		}
	}

	/**
	 * Only the primary activation is handled; secondary activation, selection and popup requests
	 * do nothing.
	 */
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{}
}
