/*
 * Fills the properties panel with the FLM update UI when the component is activated. For an FLM
 * projector it clears the panel and builds a category chooser: an updater that exists and has not
 * stopped gets a progress tab alone; otherwise the update properties tab is added, plus a version
 * info tab on Ethernet connections. The first tab added is selected, and any other data object
 * raises an ExtensionInvokeException.
 */
package com.ralletor.plugin.projector.flm.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Shows the update UI for an FLM projector in the properties panel.
 *
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

    protected void handleComponentActivation() throws ExtensionInvokeException {
        // get the properties panel so we can put the FLM update UI in it
        AbstractDeviceDataObject dao = getDataObject();

        if (dao instanceof FLMProjectorDataObject) {
        	FLMProjectorDataObject proj = (FLMProjectorDataObject) dao;
            PropertiesPanel propsPanel = getPropertiesPanel();
          
            propsPanel.reset();

            CategoryChooser cc = new CategoryChooser();
            cc.setOpaque(false);

            CategoryChooserComponent firstComp = null;
            // A null updater is handled like a stopped one, so a projector with no updater gets
            // the properties tab.
            FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(proj);

            // if there is a current update busy, go to the progress panel.
            if (updater != null && !updater.isStopped()) {

                // While an update runs, no update properties tab is added, so no second update can
                // be started from this panel.
                firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
                cc.addItem(firstComp);
            }
            else {

                // This constructor throws IllegalArgumentException for non-FLM objects; the
                // instanceof check above ensures it only receives an FLMProjectorDataObject.
                firstComp = new UpdatePropertiesCategoryChooser(proj);
                cc.addItem(firstComp);

                if (proj.getCommunicationDAO().isEthernetComm()) {
                    cc.addItem(new VersionInfoCategoryChooser(proj));
                }
            }

            if (firstComp != null) {
                // The chooser selects by title string, so the first added tab is chosen through
                // its translated title.
                cc.setSelectedItem(firstComp.getTitle());
            }

            propsPanel.add(cc, BorderLayout.CENTER);
        }
        else {
            throw new ExtensionInvokeException("Wrong dataobject: expecting FLMProjectorDataObject instead of "
                    + dao.getClass().getName());
        }
    }

    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
        // we don't display any popup.
    }

    protected void handleComponentSelection() throws ExtensionInvokeException {
    }

    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    }
}
