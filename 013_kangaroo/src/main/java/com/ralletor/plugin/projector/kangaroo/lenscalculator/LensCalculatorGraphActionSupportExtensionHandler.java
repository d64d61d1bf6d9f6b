/*
 * When a Kangaroo projector in the config graph is activated, this clears the properties panel and
 * fills it with a category chooser holding one lens calculator item, already selected. The popup,
 * selection and secondary activation hooks do nothing. A data object of any other type makes
 * activation fail with ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.kangaroo.lenscalculator;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Shows the lens calculator for a selected Kangaroo projector
 */
public class LensCalculatorGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		AbstractDeviceDataObject device = getDataObject();

		if (device instanceof KangarooProjectorDataObject) {

			KangarooProjectorDataObject projectorDAO = (KangarooProjectorDataObject) device;

			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset first, so the chooser goes onto a cleared panel instead of next
			// to what an earlier activation left there.
			propsPanel.reset();

			final CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(projectorDAO);

			final CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			cc.addItem(lensCalc);
			// The item is selected by its title, so this depends on getTitle() returning the same
			// title the item was added under.
			cc.setSelectedItem( lensCalc.getTitle() );
			// Adding with BorderLayout.CENTER expects the properties panel to use a BorderLayout.
			propsPanel.add(cc, BorderLayout.CENTER);

		}
		else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting RLMWProjectorDataObject instead of " + device.getClass().getName());
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
		// implementation not needed
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
		// implementation not needed
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
		// implementation not needed
	}
}
