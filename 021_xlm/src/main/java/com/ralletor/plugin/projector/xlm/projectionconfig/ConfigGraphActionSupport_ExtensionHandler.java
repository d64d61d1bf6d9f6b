/*
 * Extension handler for XLM projector graph components. On activation it first calls the inherited
 * updateCatChooserPanel. Only when that returns null does it build a ConfigurationPanel for the
 * projector and make it the sole content of the properties panel. The new panel's UI is enabled
 * only when the device connection is OK and the device is enabled. Selection only calls
 * updateCatChooserPanel. actionRemoveProjector removes the selected component's device from the
 * active workspace configuration, while popup, secondary activation and edit do nothing.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig;

import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPopupMenu;

public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler 
{

	@Override
    protected void handleComponentActivation() throws ExtensionInvokeException
	{
    	AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
    	if (panel == null)
        {
	        // A non-XLM data object throws here, before the properties panel is touched.
	        if (!(getDataObject() instanceof XLMProjectorDataObject))
	        {	            throw new ExtensionInvokeException("Wrong dataobject: expecting XLMDataObject instead of " + getDataObject().getClass().getName());
	        }
	        XLMProjectorDataObject device = (XLMProjectorDataObject)getDataObject();
            AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);
	        // removeAll and a fresh GridBagLayout leave only the new panel, placed at cell (0,0)
	        // with full horizontal weight, no vertical weight, filling both ways, anchored west
	        // and without insets.
	        getPropertiesPanel().removeAll();
	        getPropertiesPanel().setLayout(new GridBagLayout());
	        getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	        // The enabled state is set once, when the panel is created; a connected but disabled
	        // device, for example, gets a panel whose UI is disabled.
	        p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
            
    	}
	}

	@Override
    protected void handleComponentSelection() throws ExtensionInvokeException
	{
    	updateCatChooserPanel();
	}

	@Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{	    
		
	}

	@Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	    
	}

	protected void actionEditProjector() 
	{
			
	}

	protected void actionRemoveProjector() 
	{
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null
				&& CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			// When there is no active configuration, nothing is removed.
			if (config != null)
			{
				ToolsetConfigurationDataBean bean = config.getBean();            
				bean.removeDevice((AbstractProjectorDataObject)(CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject())); 
			}
		}
	}
	
}
