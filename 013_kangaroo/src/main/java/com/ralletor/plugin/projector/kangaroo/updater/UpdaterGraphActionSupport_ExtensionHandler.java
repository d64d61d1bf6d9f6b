/*
 * Shows projector firmware update state in the properties panel when a Kangaroo projector
 * component is activated. It asks FLMBasedUpdater for an updater bound to this data object. If
 * that updater exists and is not stopped, its progress panel is shown. Otherwise the update
 * properties chooser is shown, and that chooser only displays a message that the device cannot be
 * updated. Other data object types raise ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.kangaroo.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Extensionhandler for updating a projectors' firmware.
 *
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		if (getDataObject() instanceof KangarooProjectorDataObject) {
			KangarooProjectorDataObject projectorDAO = (KangarooProjectorDataObject)getDataObject();
			
			PropertiesPanel propsPanel = getPropertiesPanel();
			// The panel is reset before the chooser is built, and the chooser is added to the
			// center only at the end.
			propsPanel.reset();
			
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
			CategoryChooserComponent firstComp = null;
			
			// Check if there is an updater for this particular projector.
			FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(projectorDAO);
			// A null updater and a stopped updater take the same path. Both lead to the properties
			// chooser rather than a progress view.
			if (updater != null && !updater.isStopped()) {
				// Updater available and not stopped.  Show the progress.
				firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
				cc.addItem(firstComp);				
			} else {
				// Show update panel
				firstComp = new UpdatePropertiesCategoryChooser(projectorDAO);
				cc.addItem(firstComp);
			}

			// Select the first entry
			if (firstComp != null) {
				cc.setSelectedItem(firstComp.getTitle());
			}
			
			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting KangarooProjectorDataObject instead of " + getDataObject().getClass().getName());
		}
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu arg0) throws ExtensionInvokeException {
	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
	}
}
