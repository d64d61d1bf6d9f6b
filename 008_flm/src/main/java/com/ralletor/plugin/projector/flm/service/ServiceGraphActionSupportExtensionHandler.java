/*
 * Extension handler that fills the properties panel with a category chooser holding only the FLM
 * service module when a configuration component is activated for an FLM projector. Activation with
 * any other data object type fails with an ExtensionInvokeException. Popup, selection and
 * secondary activation events are accepted and do nothing.
 */
package com.ralletor.plugin.projector.flm.service;

import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class ServiceGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	protected void handleComponentActivation() throws ExtensionInvokeException {
		AbstractDeviceDataObject device = getDataObject();
		// Only FLM data objects can back the FLM service chooser, whose constructor needs the
		// projector.
		if (device instanceof FLMProjectorDataObject) {
			FLMProjectorDataObject flm = (FLMProjectorDataObject) device;
			CategoryChooserComponent serviceModule = new FLMServiceModuleCategoryChooser(flm);
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(serviceModule);
			// The only entry is selected by its own title straight after it is added.
			cc.setSelectedItem(serviceModule.getTitle());
			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset before the chooser is added at BorderLayout.CENTER.
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			// The message includes the actual class name of the data object that was received.
			throw new ExtensionInvokeException(
					"Wrong dataobject: expecting FLMProjectorDataObject instead of " + device.getClass().getName());
		}
	}

	/**
	 * Popup requests leave the menu unchanged.
	 */
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
	}

	protected void handleComponentSelection() throws ExtensionInvokeException {
	}

	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
	}
}
