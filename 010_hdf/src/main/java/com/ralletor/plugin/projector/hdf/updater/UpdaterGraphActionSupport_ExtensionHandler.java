/*
 * Fills the properties panel of an activated HDF projector with a category chooser whose tabs
 * depend on the update state. A running updater gets only its progress panel. Otherwise the
 * update-properties panel is shown, plus version info when the device uses Ethernet. The other
 * three hooks do nothing.
 */
package com.ralletor.plugin.projector.hdf.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Extension handler for updating an HDF device.
 *
 * @see AbstractConfigComponentActionSupport_ExtensionHandler
 */
@SuppressWarnings("boxing")
public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {
	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		AbstractDeviceDataObject device = getDataObject();
		if (device instanceof HDFProjectorDataObject) {
			HDFProjectorDataObject hdfDAO = (HDFProjectorDataObject) device;
			PropertiesPanel propsPanel = getPropertiesPanel();

			// Only the HDF branch resets the panel, so a wrong data object leaves the panel as it
			// was.
			propsPanel.reset();

			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);

			CategoryChooserComponent firstComp = null;
			FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(hdfDAO);
			// A null updater and a stopped one both fall through to the properties branch, so
			// progress shows only while an updater exists and is still running.
			if ((updater != null) && !updater.isStopped()) {
				firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
				cc.addItem(firstComp);
			} else {
				firstComp = new UpdatePropertiesCategoryChooser(hdfDAO);
				cc.addItem(firstComp);
				// Version info is added only over Ethernet, because HDFVersionInfoCategoryChooser
				// throws for any other connection.
				if (hdfDAO.getCommunicationDAO().isEthernetComm()) {
					cc.addItem(new HDFVersionInfoCategoryChooser(hdfDAO));
				}
			}

			if (firstComp != null) {
				// Selection is by title, so the first component added is the one shown.
				cc.setSelectedItem(firstComp.getTitle());
			}

			propsPanel.add(cc, BorderLayout.CENTER);
		} else {
			throw new ExtensionInvokeException("Wrong dataobject: expecting FLMProjectorDataObject instead of " + device.getClass().getName());
		}
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
		// Nothing to do here
	}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {
		// Nothing to do here
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
		// Nothing to do here
	}
}
