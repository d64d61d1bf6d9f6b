/*
 * Fills the properties panel when a CLM projector component is activated. If an FLM updater exists
 * for the projector and has not stopped, only a progress entry is shown. Otherwise the update
 * properties entry is added, plus a version info entry when the projector communicates over
 * Ethernet. The first entry added is selected, and the chooser goes in the centre of the panel.
 * The selection, popup and secondary activation hooks do nothing.
 */
package com.ralletor.plugin.projector.clm.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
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
        if (getDataObject() instanceof CLMProjectorDataObject) {
            CLMProjectorDataObject clm = (CLMProjectorDataObject) getDataObject();
            PropertiesPanel propsPanel = getPropertiesPanel();
            propsPanel.reset();

            CategoryChooserComponent firstComp = null;

            CategoryChooser cc = new CategoryChooser();

            FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(clm);
            // A null or stopped updater leads to the properties page, where a new update can be
            // started. A running one shows its own progress panel instead.
            if (updater != null && !updater.isStopped()) {
                firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
                cc.addItem(firstComp);
            }
            else {

                firstComp = new UpdatePropertiesCategoryChooser(clm);
                cc.addItem(firstComp);
                // Version info is offered only over Ethernet communication. Other connections get
                // the update page alone.
                if (clm.getCommunicationDAO().isEthernetComm()) {
                    cc.addItem(new VersionInfoCategoryChooser(clm));
                }
            }
            // firstComp is assigned on both branches, so this check always passes. Selection is
            // made by the entry's title.
            if (firstComp != null) {
                cc.setSelectedItem(firstComp.getTitle());
            }
            propsPanel.add(cc, BorderLayout.CENTER);
        }
        else {
            // Non-CLM data objects raise ExtensionInvokeException naming the actual class, and
            // nothing is added to the panel.
            throw new ExtensionInvokeException("Wrong dataobject: expecting CLMProjectorDataObject instead of "
                    + getDataObject().getClass().getName());
        }
    }

    @Override
    protected void handleComponentPopupRequest(JPopupMenu popup) throws ExtensionInvokeException {
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException {
    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    }
}
