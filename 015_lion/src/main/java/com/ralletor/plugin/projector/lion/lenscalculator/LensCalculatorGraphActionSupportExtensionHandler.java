/*
 * When the lens calculator component is activated, this handler fills the properties panel with a
 * category chooser that holds a single LION lens calculator. Selection, secondary activation and
 * popup requests do nothing.
 */
package com.ralletor.plugin.projector.lion.lenscalculator;

import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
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
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceDataObject device = getDataObject();
		
		if(device instanceof LIONProjectorDataObject)
		{
			LIONProjectorDataObject lion = (LIONProjectorDataObject)device;
			PropertiesPanel propsPanel = getPropertiesPanel();
			// Clears the previous content, so repeated activation does not stack choosers.
			propsPanel.reset();
			
			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(lion);
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			
			cc.addItem(lensCalc);
			// Selects the only item by its title, so its panel shows without a user click.
			cc.setSelectedItem(lensCalc.getTitle());
			
			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else
		{
			// Any device other than a LION projector fails activation with an
			// ExtensionInvokeException naming its class.
			throw new ExtensionInvokeException("Wrong dataobject: expecting LIONProjectorDataObject instead of " + device.getClass().getName());
		}
	}
	
	/**
	 * Selecting the component has no effect; only activation builds the chooser.
	 */
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
	}
	
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	}
	
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{
	}
	
}
