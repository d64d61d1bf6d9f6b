/*
 * Fills the properties panel with the Kangaroo service module when a projector component is
 * activated. The data object must be a KangarooProjectorDataObject; it is wrapped in a
 * KangarooServiceModuleCategoryChooser, which becomes the only entry of a new CategoryChooser. Any
 * other data object type raises ExtensionInvokeException. The popup, selection and secondary
 * activation hooks do nothing.
 */
package com.ralletor.plugin.projector.kangaroo.service;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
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
	 * Updates the view and creates a categorychooser for the ServiceModule
	 *
	 * @throws ExtensionInvokeException
	 */
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		AbstractDeviceDataObject device = getDataObject();
		// The service chooser is built from a KangarooProjectorDataObject, so this type check must
		// pass before any UI is created.
		if (device instanceof KangarooProjectorDataObject) {
			KangarooProjectorDataObject projectorDAO = (KangarooProjectorDataObject)device;
			CategoryChooserComponent serviceModule = new KangarooServiceModuleCategoryChooser(projectorDAO);
			CategoryChooser	cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(serviceModule);
			// The chooser is selected by the title it reports, so the service module is shown at
			// once without a user click.
			cc.setSelectedItem(serviceModule.getTitle());
			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset before the new chooser is added to its center, so each activation
			// starts from a reset panel.
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting RLMWProjectorDataObject instead of " + device.getClass().getName());
		}
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu arg0) throws ExtensionInvokeException {
	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
	}
}
