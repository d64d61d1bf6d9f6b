/*
 * Builds the properties view for a Leopard projector when its component is activated. The panel is
 * reset and filled with a category chooser holding one page: the live progress panel if an update
 * is running for that projector, otherwise a page stating the device can't be updated here. Any
 * other data object type raises ExtensionInvokeException. Popup, selection and secondary
 * activation requests do nothing.
 */
package com.ralletor.plugin.projector.leopard.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * The ExtensionHandler for updating the Leopard projectors
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		if (getDataObject() instanceof LeopardProjectorDataObject) {

			LeopardProjectorDataObject projectorDAO = (LeopardProjectorDataObject) getDataObject();

			PropertiesPanel propsPanel = getPropertiesPanel();
			// Reset happens before the new chooser is added at the centre below.
			propsPanel.reset();

			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);

			CategoryChooserComponent firstComp = null;
			FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(projectorDAO);
			// Having no updater and having a stopped one both mean no update is in progress, so
			// only a running updater leads to the progress page.
			if (updater == null || updater.isStopped()) {
				// projector isn't being updated -> show info of the selected projector
				// show projector properties
				// this is not the 'real' update panel..
				firstComp = new UpdatePropertiesCategoryChooser(projectorDAO);
				cc.addItem(firstComp);
			} else {
				// projector is being updated -> show the updateprogresspanel
				firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
				cc.addItem(firstComp);
			}

			// select the first one
			if (firstComp != null) {
				// select the first item
				cc.setSelectedItem(firstComp.getTitle());
			}

			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			// Reached for any data object that isn't a Leopard projector; the message names its
			// actual class.
			throw new ExtensionInvokeException("Wrong dataobject: expecting LeopardProjectorDataObject" //$NON-NLS-1$
					+ " instead of " + getDataObject().getClass().getName()); //$NON-NLS-1$
		}
	}

	/**
	 * No popup entries are added for this component.
	 */
	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
	}
}
