package com.ralletor.plugin.projector.xlm.service;

import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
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
	 * Only an XLMProjectorDataObject is accepted. Any other data object raises
	 * ExtensionInvokeException naming its actual class.
	 */
	protected void handleComponentActivation() throws ExtensionInvokeException {
		AbstractDeviceDataObject device = getDataObject();
		// The component is built only for an XLM. Anything else fails below, before the panel is
		// touched.
		if (device instanceof XLMProjectorDataObject) {
			XLMProjectorDataObject xlm = (XLMProjectorDataObject) device;
			CategoryChooserComponent serviceModule = new XLMServiceModuleCategoryChooser(xlm);
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(serviceModule);
			// The chooser has a single item, and it is selected by its title so the service module
			// is the active one.
			cc.setSelectedItem(serviceModule.getTitle());
			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset before the chooser is put in its center.
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException(
					"Wrong dataobject: expecting XLMProjectorDataObject instead of " + device.getClass().getName());
		}
	}

	/**
	 * Popup requests, selection and secondary activation do nothing for this component.
	 */
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
	}

	protected void handleComponentSelection() throws ExtensionInvokeException {
	}

	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
	}
}
