/*
 * Fills the properties panel with a single LION service-module entry when the config component is
 * activated. The entry is built for the current data object and placed in a category chooser, and
 * the chooser selects that entry by its title. Any data object that is not a
 * LIONProjectorDataObject raises ExtensionInvokeException. The popup, selection and
 * secondary-activation handlers do nothing.
 */
package com.ralletor.plugin.projector.lion.service;

import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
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
		AbstractDeviceDataObject device = getDataObject ();
		if (device instanceof LIONProjectorDataObject) {
			LIONProjectorDataObject lion = (LIONProjectorDataObject)device;

			CategoryChooserComponent serviceModule = new LIONServiceModuleCategoryChooser(lion);

			// Create panel with service header
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(serviceModule);
			// Selection is by title string, so this relies on the added entry reporting the same
			// title it was registered under.
			cc.setSelectedItem(serviceModule.getTitle());

			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset before the chooser is added to the centre of its BorderLayout.
			propsPanel.reset();

			propsPanel.add(cc,BorderLayout.CENTER);
		}
		else {
			// A null data object fails the instanceof test and lands here, where getClass() throws
			// NullPointerException instead.
			throw new ExtensionInvokeException ("Wrong dataobject: expecting LIONProjectorDataObject instead of " + device.getClass().getName());
		}

	}


	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu)throws ExtensionInvokeException {
		;
	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
		;

	}

	@Override
	protected void handleSecondaryComponentActivation()	throws ExtensionInvokeException {
		;

	}

}
