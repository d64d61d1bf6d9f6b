/*
 * When its component is activated, fills the properties panel with a category chooser for an RLMW
 * device. If an updater for that device is running, its progress panel is shown; otherwise the
 * page saying updates are unsupported is shown. The panel is reset first so earlier content is
 * removed, and the single page added is selected by title. Popup, secondary activation and
 * selection events are ignored.
 */
package com.ralletor.plugin.projector.rlmw.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Shows the upload/update page for the RLMW projector.
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
        // Any other data object type is rejected with ExtensionInvokeException, and no page is
        // built.
        if (getDataObject() instanceof RLMWProjectorDataObject) {
            
            RLMWProjectorDataObject rlmw = (RLMWProjectorDataObject) getDataObject();
            
            PropertiesPanel propsPanel = getPropertiesPanel();
            propsPanel.reset();
            
            CategoryChooser cc = new CategoryChooser();
            cc.setOpaque(false);           
                                    
            CategoryChooserComponent firstComp = null;
            
            // A null updater and a stopped one both fall back to the properties page, so progress
            // is shown only while an update for this device is running.
            FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(rlmw);
            if (updater != null && !updater.isStopped()) {
                firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
                cc.addItem(firstComp);
            } else {
                firstComp = new UpdatePropertiesCategoryChooser(rlmw);
                cc.addItem(firstComp);
            }            
           
            // firstComp is set on both branches, so this always selects the added page, looked up
            // by its title.
            if (firstComp != null) {
                cc.setSelectedItem(firstComp.getTitle());
            }

            propsPanel.add(cc, BorderLayout.CENTER);
            
        } else {
            throw new ExtensionInvokeException("Wrong dataobject: expecting RLMWProjectorDataObject instead of " + getDataObject().getClass().getName());
        }
    }
    
    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
        // No context menu needed
    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
        // No secondary properties available
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException {
        // Not needed here
    }
}
