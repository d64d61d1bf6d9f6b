/*
 * Handles activation of the updater component. For an Elephant projector it resets the properties
 * panel and adds a category chooser that holds one entry. If an FLM-based updater exists for the
 * projector and is not stopped, the entry shows that updater's progress panel; otherwise it shows
 * the properties entry with the cannot-update message. Other device types raise
 * ExtensionInvokeException, and the popup, selection and secondary-activation hooks do nothing.
 */
package com.ralletor.plugin.projector.elephant.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class UpdaterGraphActionSupport_ExtensionHandler 
		extends AbstractConfigComponentActionSupport_ExtensionHandler {

	protected void handleComponentActivation() throws ExtensionInvokeException {
		if (getDataObject() instanceof ElephantProjectorDataObject) {
			ElephantProjectorDataObject elephant = (ElephantProjectorDataObject) getDataObject();
			PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();
         
			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);
        
			CategoryChooserComponent firstComp = null;
			// A null updater is handled like a stopped one: both lead to the properties entry.
			FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(elephant);
			if (updater != null && !updater.isStopped()) {
				firstComp = new UpdateProgressPanelCategoryChooser( updater.getUpdateProgressPanel() );
				cc.addItem(firstComp);				
			} else {
				// This constructor rejects non-Elephant projectors, but the instanceof check above
				// already guarantees the type.
				firstComp = new UpdatePropertiesCategoryChooser(elephant);
				cc.addItem( firstComp );
			}
			if (firstComp != null) {
				// Selecting by the entry's own title opens the single entry the chooser holds.
				cc.setSelectedItem(firstComp.getTitle());
			}
			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting ElephantProjectorDataObject instead of " + getDataObject().getClass().getName());
		}
	}

	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
		// no popup in this panel
	}

	protected void handleComponentSelection() throws ExtensionInvokeException {
		// no component selection
	}

	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
		// no secondary component
	}
}// end public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
