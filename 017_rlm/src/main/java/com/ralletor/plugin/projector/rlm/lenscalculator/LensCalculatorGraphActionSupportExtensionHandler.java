/*
 * Handles graph actions for RLM projectors. Activating a component replaces the properties panel
 * contents with a category chooser holding only the lens calculator. Popup, selection and
 * secondary activation do nothing.
 */
package com.ralletor.plugin.projector.rlm.lenscalculator;

import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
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
		if (device instanceof RLMProjectorDataObject) {
			RLMProjectorDataObject rlm = (RLMProjectorDataObject) device;
			PropertiesPanel propsPanel = getPropertiesPanel();
			// Clears the properties panel before the new chooser is added.
			propsPanel.reset();

			// The chooser holds one item, which is selected by its title so it shows at once.
			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(rlm);
			CategoryChooser cc = new CategoryChooser();
			cc.addItem(lensCalc);
			cc.setSelectedItem(lensCalc.getTitle());

			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			// Non-RLM devices are reported to the caller as an ExtensionInvokeException.
			throw new ExtensionInvokeException(
					"Wrong dataobject: expecting RLMProjectorDataObject instead of " + device.getClass().getName());
		}

	}

	/**
	 * No popup entries are added for this component.
	 */
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {

	}

	/**
	 * Selecting the component triggers no action.
	 */
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {

	}

	/**
	 * Secondary activation is ignored.
	 */
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
	}
}
