/*
 * Fills the device properties panel when an HDX projector component is activated. If an updater
 * exists for the device and isn't stopped, the chooser holds only a progress tab. Otherwise it
 * holds the update tab and, for Ethernet-connected devices, a version-info tab. The first tab
 * added is selected by its title. Popup, selection and secondary activation requests do nothing.
 */
package com.ralletor.plugin.projector.hdx.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException {
		AbstractDeviceDataObject device = getDataObject();

		if (device instanceof HDXProjectorDataObject) {
			HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject) device;

			PropertiesPanel propsPanel = getPropertiesPanel();
			propsPanel.reset();

			CategoryChooser cc = new CategoryChooser();
			cc.setOpaque(false);

			CategoryChooserComponent firstComp = null;

			// show progress panel if there is an update for this graph
			FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(hdxDAO);
			// A null updater means none exists for this device, and a stopped one counts the same,
			// so the normal tabs return once an update ends.
			if ( updater != null && !updater.isStopped()){
				firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
				cc.addItem(firstComp);
			}
			else {
				firstComp = new UpdatePropertiesCategoryChooser(hdxDAO);
				cc.addItem(firstComp);

				// Add version info tab category
				if (hdxDAO.getCommunicationDAO().isEthernetComm()) {
					cc.addItem(new HDXVersionInfoCategoryChooser(hdxDAO));
				}
			}

			if ( firstComp != null) {
				cc.setSelectedItem(firstComp.getTitle());
			}

			propsPanel.add(cc, BorderLayout.CENTER);
		}
		else {
			// Any data object that isn't an HDX projector is rejected, so nothing is added to the
			// panel.
			throw new ExtensionInvokeException("Wrong dataobject: expecting "
					+ "FLMProjectorDataObject" + " instead of " + device.getClass().getName());
		}
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {}

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException {}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {}

}
