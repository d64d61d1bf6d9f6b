/*
 * Drives the DML configuration view in the properties panel in response to graph component events.
 * Activation and selection both first refresh a category chooser panel. Only activation falls back
 * to building a ConfigurationPanel for the selected DML device, enabled only when its connection
 * is OK and the device is enabled. actionRemoveProjector deletes the selected device from the
 * active workspace configuration.
 */
package com.ralletor.plugin.projector.dml.projectionconfig;

import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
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
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{	
	}


	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		AbstractDeviceCategoryChooserPanel p = updateCatChooserPanel();

		// no category chooser panel was updated; build a configuration panel
		// for the selected device
		if (p==null)
		{
			// This type check runs only on the fallback path, so a non-DML device is rejected only
			// when no chooser panel was updated.
			if (!(getDataObject() instanceof DMLDataObject))
			{
				throw new ExtensionInvokeException("Wrong dataobject: expecting DMLDataObject instead of " + getDataObject().getClass().getName());
			}

			DMLDataObject device = (DMLDataObject)getDataObject();
			
			p = new ConfigurationPanel(device);
			// Clearing before the new layout and add means each activation leaves exactly one
			// configuration panel.
			getPropertiesPanel().removeAll();
			getPropertiesPanel().setLayout(new GridBagLayout());
			// Cell (0,0) with horizontal weight 1 and vertical weight 0: the panel stretches in
			// width, fills its cell and is anchored west.
			getPropertiesPanel().add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0,0));

			p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
		}
	}

	
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
		updateCatChooserPanel();
	}

	
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	}
	

	protected void actionRemoveProjector()
	{
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null)
		{
			// Unlike the hook-based remove handler, this reads the active workspace configuration
			// and skips removal when none is active.
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			if (config != null)
			{
				ToolsetConfigurationDataBean bean = config.getBean();
				bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
			}
		}
	}
}
