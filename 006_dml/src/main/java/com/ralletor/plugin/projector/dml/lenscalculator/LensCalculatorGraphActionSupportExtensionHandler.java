/*
 * Shows the lens calculator in the properties panel when a graph component is activated, but only
 * for DML devices. Activation wraps a new calculator category in a CategoryChooser, preselects it
 * by title and puts the chooser into a reset panel. Popup requests, selection and secondary
 * activation do nothing.
 */
package com.ralletor.plugin.projector.dml.lenscalculator;

import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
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
	
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{
	}


	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceDataObject device = getDataObject();
		
		if (device instanceof DMLDataObject)
		{			
			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser();
			
			CategoryChooser cc = new CategoryChooser();
			cc.addItem(lensCalc);
			// Selection works by title, so the item has to be added first.
			cc.setSelectedItem(lensCalc.getTitle());
			
			PropertiesPanel propsPanel = this.getPropertiesPanel();
			propsPanel.reset();
			propsPanel.add(cc, BorderLayout.CENTER);
			return;
		}

		// Only non-DML objects reach this line; a null data object also fails instanceof, and
		// getClass then throws a NullPointerException instead.
		throw new ExtensionInvokeException("Wrong dataobject: expecting DCTouchPanelDataObject instead of " + device.getClass().getName());	
	}


	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
	}


	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	}
}
