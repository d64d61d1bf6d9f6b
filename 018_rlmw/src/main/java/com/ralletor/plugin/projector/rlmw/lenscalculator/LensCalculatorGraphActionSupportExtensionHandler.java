/*
 * Fills the properties panel with a category chooser that holds only the lens calculator when the
 * selected component is activated. Selection, popup and secondary activation events do nothing.
 * Activation requires an RLMWProjectorDataObject and otherwise fails with an
 * ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.rlmw.lenscalculator;

import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Handles all the RLM Web lens calculator related UI interactions
 * 
 */
public class LensCalculatorGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceDataObject device = getDataObject();
		if (device instanceof RLMWProjectorDataObject)
		{
			RLMWProjectorDataObject rlmw = (RLMWProjectorDataObject) device;

			PropertiesPanel propsPanel = getPropertiesPanel();
			// Clears what the panel held before, so the chooser added below is its only content.
			propsPanel.reset();

			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(rlmw);

			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);

			cc.addItem(lensCalc);

			// Selects the only item by its title, so the chooser opens on the lens calculator.
			cc.setSelectedItem(lensCalc.getTitle());

			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else
		{
			// A null data object fails the instanceof test and then throws NullPointerException
			// from getClass instead of this exception.
			throw new ExtensionInvokeException("Wrong dataobject: expecting RLMWProjectorDataObject instead of " + device.getClass().getName());
		}
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{
		// not needed
	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
		// not needed
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
		// not needed
	}

}
