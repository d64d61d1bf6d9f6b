/*
 * Shows update information in the properties panel when the component is activated for this device
 * type. If the FLM-based updater for the device exists and is not stopped, its progress panel is
 * shown; otherwise the update properties page is shown. The chosen page is the chooser's only
 * entry, is selected by title and is placed at the centre of the reset panel. Other data object
 * types raise an ExtensionInvokeException, while popup, selection and secondary activation do
 * nothing.
 */
package com.ralletor.plugin.projector.clmwhd.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		if (getDataObject() instanceof CLMWHDProjectorDataObject)
		{
			CLMWHDProjectorDataObject clm = (CLMWHDProjectorDataObject) getDataObject();
			final PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();
			
			final CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			
			CategoryChooserComponent firstComp = null;
			
			// Show the running update's progress, otherwise the update properties
			FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(clm);
			// The null check comes first, so isStopped is never called on a missing updater.
			if (updater != null && !updater.isStopped())
			{
				firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
				cc.addItem(firstComp);
			}
			else
			{
				firstComp = new UpdatePropertiesCategoryChooser(clm);
				cc.addItem(firstComp);
			}
			
			if (firstComp != null)
				cc.setSelectedItem(firstComp.getTitle());
			
			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else
		{
			throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of " + getDataObject().getClass().getName());
		}
	}
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException { }
	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException { }
	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException { }
}
