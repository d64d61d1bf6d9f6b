/*
 * On activation of a configuration-graph component, fills the properties panel with a category
 * chooser. The chooser holds one lens calculator page for the RHINO projector. Selection, popup
 * and secondary-activation events do nothing here.
 */
package com.ralletor.plugin.projector.rhino.lenscalculator;

import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class LensCalculatorGraphActionSupportExtensionHandler extends
		AbstractConfigComponentActionSupport_ExtensionHandler 
{
    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException 
    {
        AbstractDeviceDataObject device = getDataObject();
		// Other device types raise ExtensionInvokeException naming the actual class.
		if (device instanceof RHINOProjectorDataObject)
		{
			RHINOProjectorDataObject rhino = (RHINOProjectorDataObject)device;
			PropertiesPanel propsPanel = getPropertiesPanel();
			// Clears what the previously activated component showed before the chooser is added.
			propsPanel.reset();
			
			// layout the panel
			CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(rhino);
			CategoryChooser cc = new CategoryChooser();
			// Non-opaque, so the properties panel's background shows through.
			cc.setOpaque(false);
			cc.addItem(lensCalc);
			// Selecting by the page's own title opens the chooser's only page at once.
			cc.setSelectedItem(lensCalc.getTitle());
			propsPanel.add(cc, BorderLayout.CENTER);
		}
        else
        {
            throw new ExtensionInvokeException("Wrong dataobject: expecting RHINOProjectorDataObject instead of " + device.getClass().getName());
        }
    }

    /**
     * Empty: selecting the component leaves the panel as it is.
     */
    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException
    {
    }
        
    /**
     * Adds no items to the popup menu.
     */
    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu)
        throws ExtensionInvokeException
    {
    }

	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException 
	{		
	}
	
	
}
