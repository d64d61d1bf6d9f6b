/*
 * Builds the RLM update view when the projector's graph component is activated. If an FLM-based
 * updater exists for the projector and is not stopped, its live progress panel is the only page.
 * Otherwise the update-properties page is shown, plus a version-info page when the projector
 * communicates over Ethernet. The first page added is preselected, and the chooser fills the reset
 * properties panel. Popup, selection and secondary-activation requests do nothing.
 */
package com.ralletor.plugin.projector.rlm.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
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
        if (getDataObject() instanceof RLMProjectorDataObject)
        {
            RLMProjectorDataObject rlmProjector = (RLMProjectorDataObject) getDataObject();

            PropertiesPanel propsPanel = getPropertiesPanel();
            propsPanel.reset();

            CategoryChooser categoryChooser = new CategoryChooser();

            CategoryChooserComponent firstComp = null;

            // A null updater and a stopped one are handled alike: both lead to the properties page
            // rather than the progress page.
            FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(rlmProjector);
            if (updater != null && !updater.isStopped())
            {
                firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
                categoryChooser.addItem(firstComp);
            }
            else
            {
                firstComp = new UpdatePropertiesCategoryChooser(rlmProjector);
                categoryChooser.addItem(firstComp);

                // Version info is offered only over Ethernet; with any other communication the
                // chooser holds the properties page alone.
                if (rlmProjector.getCommunicationDAO().isEthernetComm())
                {
                    // Show the version info screen.
                    categoryChooser.addItem(new VersionInfoCategoryChooser(rlmProjector));
                }
            }

            // firstComp is assigned in both branches above, so this check always passes here.
            if (firstComp != null)
            {
                categoryChooser.setSelectedItem(firstComp.getTitle());
            }

            propsPanel.add(categoryChooser, BorderLayout.CENTER);

        }
        else
        {
            // A null data object fails the instanceof test and throws NullPointerException here
            // instead of this exception.
            throw new ExtensionInvokeException("Wrong dataobject: expecting RLMProjectorDataObject instead of " + getDataObject().getClass().getName());
        }
    }

    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
    {

    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException
    {

    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
    {
        // Do nothing
    }
}
