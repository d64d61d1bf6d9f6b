/*
 * Extension handler that, when a CLM projector's configuration component is activated, replaces
 * the properties panel content with a category chooser holding the single CLM service module,
 * preselected by its title. Selection, popup and secondary activation events are accepted and
 * ignored.
 */
package com.ralletor.plugin.projector.clm.service;

import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class ServiceGraphActionSupportExtensionHandler
        extends AbstractConfigComponentActionSupport_ExtensionHandler {

    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
    	AbstractDeviceDataObject device = getDataObject();
        if (device instanceof CLMProjectorDataObject) {
        	CLMProjectorDataObject clm = (CLMProjectorDataObject) device;

            CategoryChooserComponent serviceModule = new CLMServiceModuleCategoryChooser(clm);

            CategoryChooser cc = new CategoryChooser();
            cc.addItem(serviceModule);
            // Preselects the only item, looked up by its title.
            cc.setSelectedItem(serviceModule.getTitle());

            PropertiesPanel propsPanel = getPropertiesPanel();
            // Clearing first leaves the chooser as the panel's only centre component.
            propsPanel.reset();
            propsPanel.add(cc, BorderLayout.CENTER);
        } else {
            // Any other data object type is rejected; a null data object fails the instanceof test
            // and then throws NullPointerException at getClass.
            throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of "
                    + device.getClass().getName());
        }
    }

    @Override
	protected void handleComponentPopupRequest(JPopupMenu menu)
			throws ExtensionInvokeException {

	}

	@Override
    protected void handleComponentSelection() throws ExtensionInvokeException {

    }

    @Override
    protected void handleSecondaryComponentActivation()
            throws ExtensionInvokeException {

    }
}
