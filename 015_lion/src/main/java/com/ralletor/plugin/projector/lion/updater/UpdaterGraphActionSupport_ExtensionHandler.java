/*
 * On activation for a LION data object, resets the properties panel and shows a category chooser
 * holding one entry. If an FLM-based updater exists for the device and is not stopped, the entry
 * is that updater's progress panel. Otherwise the entry is the properties view saying the device
 * cannot be updated here. The entry is selected by title and added in the centre of the panel.
 * Other data objects raise ExtensionInvokeException, and the popup, selection and
 * secondary-activation handlers do nothing.
 */
package com.ralletor.plugin.projector.lion.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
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
	protected void handleComponentActivation() throws ExtensionInvokeException {
		if (getDataObject() instanceof LIONProjectorDataObject) {
			LIONProjectorDataObject lion = (LIONProjectorDataObject)getDataObject();

			PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();

			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			
			CategoryChooserComponent firstComp = null;
			
			// Show the progress panel while an update is still running
			FLMBasedUpdater updater =FLMBasedUpdater.getInstanceFor(lion);
			// The progress view needs both conditions. If no updater is registered (null) or the
			// updater reports stopped, the properties entry is shown instead.
			if (updater!=null && updater.isStopped()==false) {
				firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
				cc.addItem(firstComp);
			}
			else {
				firstComp = new UpdatePropertiesCategoryChooser(lion);
				cc.addItem(firstComp);

			}
			
			// Both branches assign a new entry, so this test always passes.
			if (firstComp!=null) {
				cc.setSelectedItem(firstComp.getTitle());
			}

			propsPanel.add(cc,BorderLayout.CENTER);
		}
		else {
			// A null data object fails instanceof and reaches this line, where getClass() throws
			// NullPointerException.
			throw new ExtensionInvokeException ("Wrong dataobject: expecting LIONProjectorDataObject instead of " + getDataObject().getClass().getName());
		}

	}


	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu)	throws ExtensionInvokeException {
		;
	}


	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
		;
	}


	@Override
	protected void handleSecondaryComponentActivation()	throws ExtensionInvokeException {
		;	
	}

}
