/*
 * Handles configuration-graph events for a RHINO projector. Activation first updates any open
 * category chooser panel. Only when none exists does it build a ConfigurationPanel, place it alone
 * in the properties panel and enable it only for a connected, enabled device. Selection only
 * updates open panels. The popup offers a communication test. Secondary activation tells each
 * ConfigurationPanel whether any secondary components are selected. actionRemoveProjector removes
 * the selected projector from the active workspace configuration.
 */
package com.ralletor.plugin.projector.rhino.projectionconfig;

import com.ralletor.plugin.projector.rhino.action.RHINOCommunicationTestAction;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPopupMenu;

public class ConfigGraphActionSupport_ExtensionHandler extends
		AbstractConfigComponentActionSupport_ExtensionHandler {

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		//update data of any open tabs
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		
		if(panel == null) {
			if (getDataObject() instanceof RHINOProjectorDataObject) {
			    RHINOProjectorDataObject device = (RHINOProjectorDataObject) getDataObject();

				AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);
				
				// Clears the shared properties panel and gives it a new layout, replacing what the
				// previous component left there.
				getPropertiesPanel().removeAll();
				getPropertiesPanel().setLayout(new GridBagLayout());
				
				// The panel sits in cell 0,0 with horizontal weight 1 and vertical weight 0 under
				// BOTH fill, so it stretches across the width, anchored west.
				getPropertiesPanel().add(p, new GridBagConstraints(0,0,1,1,1d,0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

				p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
			} 
			else {
				// Other data object types raise ExtensionInvokeException naming the class.
				throw new ExtensionInvokeException("Wrong dataobject: expecting RHINOProjectorDataObject instead of " + getDataObject().getClass().getName());
			}
		}	    
	}
		
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
		//update data of any open tabs
		updateCatChooserPanel();
	}
	
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
		// A new communication test action is created for each popup request.
		menu.add(new RHINOCommunicationTestAction());
	}
	
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{	
		PropertiesPanel propsPanel = getPropertiesPanel();
		
		if (propsPanel != null)
		{
		 	// The secondary selection count is read once, before walking the panel's children.
		 	int componentsSelected = CoreDesktop.getInstance().getConfigGraph().getSecondarySelectedComponents().size();
			
		 	for(Component component : propsPanel.getComponents())
			{
		 		if (component instanceof ConfigurationPanel)
		 		{
		 			// forward the event, more than one tab could be showing a panel of this kind               
		 			ConfigurationPanel cp = (ConfigurationPanel)component;
		 			// Passes true when at least one secondary component is selected: 2 selected
		 			// gives true, 0 gives false.
		 			cp.onSecondaryComponentSelect( (componentsSelected>0) ? true : false);
		 		}
			}
		}		
	}
	
	/**
	 * Remove the projector that is currently selected in the graph.
	 */
	protected void actionRemoveProjector()
	{
    	//Get the current selected projector
    	if ((CoreDesktop.getInstance().getSelectedGraphComponent()!=null) &&
			    (CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject()!=null))
    	{
			// Uses the workspace's active configuration; when none is active, nothing is removed.
			Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
			if (config!=null) {
				ToolsetConfigurationDataBean bean = config.getBean();
				bean.removeDevice((AbstractProjectorDataObject)CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
			}
    	}		
	}
}
