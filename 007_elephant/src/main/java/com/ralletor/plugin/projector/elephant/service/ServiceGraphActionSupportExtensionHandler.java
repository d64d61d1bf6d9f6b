/*
 * Handles activation of the service component. For an Elephant projector it resets the properties
 * panel and fills it with a category chooser that holds only the Elephant service module, selected
 * by its title. Any other device type raises ExtensionInvokeException. The popup, selection and
 * secondary-activation hooks do nothing.
 */
package com.ralletor.plugin.projector.elephant.service;

import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	/**
	 * {@inheritDoc}
	 */
	protected void handleComponentActivation() throws ExtensionInvokeException {
		AbstractDeviceDataObject device = getDataObject();
		if (device instanceof ElephantProjectorDataObject) {
			ElephantProjectorDataObject elephant = (ElephantProjectorDataObject) device;
			
			// The module wraps this same projector, so its service screens and maintenance dialog
			// act on the device that was activated.
			CategoryChooserComponent serviceModule = new ElephantServiceModuleCategoryChooser(elephant);
	        CategoryChooser cc = new CategoryChooser();
	        cc.setOpaque(false);
	        cc.addItem(serviceModule);
	        // Selection is by title string, so the string must match the title of the item just
	        // added. With a single item this opens the service module directly.
	        cc.setSelectedItem(serviceModule.getTitle());
	        PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();
			// The chooser is placed in the center of the panel's BorderLayout after the reset, so
			// it fills the panel.
			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting ElephantProjectorDataObject instead of " + getDataObject().getClass().getName());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
		// no popup
	}
	
    /**
     * {@inheritDoc}
     */
    protected void handleComponentSelection() throws ExtensionInvokeException {
    	// no component selection
    }
    
    /**
     * {@inheritDoc}
     */
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    	// no secondary component
    }
}
