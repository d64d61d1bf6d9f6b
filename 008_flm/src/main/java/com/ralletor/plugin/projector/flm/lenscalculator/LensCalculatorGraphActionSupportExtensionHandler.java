/*
 * Fills the properties panel with a lens calculator view when a graph component backed by an
 * FLMProjectorDataObject is activated. Activation resets the panel, wraps one
 * LensCalculatorCategoryChooser in a transparent CategoryChooser and places it in the panel's
 * center. Other data object types raise ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.flm.lenscalculator;

import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class LensCalculatorGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
    	AbstractDeviceDataObject device = getDataObject();
		if (device instanceof FLMProjectorDataObject) {
			FLMProjectorDataObject flm = (FLMProjectorDataObject)device;
			PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			CategoryChooserComponent firstComp = null;
			firstComp = new LensCalculatorCategoryChooser(flm);
			cc.addItem(firstComp);
			// Selecting by the component's title shows the only item straight away, since the
			// chooser holds nothing else.
			cc.setSelectedItem(firstComp.getTitle());
			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of "+device.getClass().getName());
		}
    }

    /**
     * Secondary activation, selection and popup requests do nothing for this view.
     */
    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException {
    }

    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
    }
}
