/*
 * Graph action handler that fills the properties panel with a lens calculator when a CLM projector
 * component is activated. Selection, popup requests and secondary activation do nothing, so
 * activation is the only action that changes the UI. Any other data object type makes activation
 * fail with an ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.clm.lenscalculator;

import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class LensCalculatorGraphActionSupportExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{

	// TODO this whole graphactionsupport has some boilerplate code that can be
	// put into a common superclass

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{
	};

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceDataObject device = getDataObject();
		if (device instanceof CLMProjectorDataObject)
		{
			CLMProjectorDataObject clm = (CLMProjectorDataObject) device;
			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset first so the chooser replaces whatever the previous component
			// left there instead of being stacked under it.
			propsPanel.reset();
			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(clm);
			CategoryChooser cc = new CategoryChooser();
			cc.addItem(lensCalc);
			// The chooser selects its item by title, so the calculator's getTitle must match the
			// title it was added under.
			cc.setSelectedItem(lensCalc.getTitle());
			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else
		{
			throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of "
					+ device.getClass().getName());
		}
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	}
}
