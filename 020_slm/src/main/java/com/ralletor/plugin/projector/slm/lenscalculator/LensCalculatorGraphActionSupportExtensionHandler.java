/*
 * On activation of a graph component, this handler replaces the properties panel content with a
 * category chooser that holds a single lens calculator for the selected SLM projector. Any other
 * kind of data object ends the activation with an ExtensionInvokeException. Popup requests, plain
 * selection and secondary activation are accepted and do nothing.
 */
package com.ralletor.plugin.projector.slm.lenscalculator;

import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Handles the graph action support by showing the lens calculator for the selected SLM projector.
 * 
 */
public class LensCalculatorGraphActionSupportExtensionHandler extends
		AbstractConfigComponentActionSupport_ExtensionHandler {

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentActivation()
	 */
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		// The data object of the activated component decides both the branch taken and the
		// projector the calculator works on.
		AbstractDeviceDataObject device = getDataObject();
		if (device instanceof SLMProjectorDataObject) {
			SLMProjectorDataObject slm = (SLMProjectorDataObject) device;
			PropertiesPanel propsPanel = getPropertiesPanel();
			// Resetting first keeps earlier content from staying next to the new chooser.
			propsPanel.reset();

			// The chooser constructor accepts only an SLMProjectorDataObject and throws
			// IllegalArgumentException otherwise; the instanceof check above guarantees it passes
			// here.
			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(slm);

			CategoryChooser cc = new CategoryChooser();
			cc.addItem(lensCalc);
			// Selecting by title shows the lens calculator straight away, since it is the
			// chooser's only item.
			cc.setSelectedItem(lensCalc.getTitle());

			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			// Non-SLM data objects are rejected here rather than shown with a calculator that
			// cannot handle them.
			throw new ExtensionInvokeException("Wrong dataobject: expecting SLMProjectorDataObject instead of "
					+ device.getClass().getName());
		}
	}

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentPopupRequest(javax.swing.JPopupMenu)
	 */
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {

	}

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentSelection()
	 */
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {

	}

	/**
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleSecondaryComponentActivation()
	 */
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {

	}

}
