/*
 * Fills the properties panel of an activated DML component with a CategoryChooser. If no FLM-based
 * updater is running for the projector or its EMP, the chooser offers the update page plus
 * version-info pages; otherwise it shows a progress page for each running update. The panel is
 * reset first so that repeated activations do not stack pages. The popup, secondary-activation and
 * selection handlers do nothing.
 */
package com.ralletor.plugin.projector.dml.updater;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * This class is responsible for creating and showing the panels with version and update information
 * of a DML projector.
 *
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends
        AbstractConfigComponentActionSupport_ExtensionHandler {

    private Logger logger = Logger.getInstanceFor(this);

    /**
     * {@inheritDoc}
     */
    @Override
    protected void handleComponentActivation() throws ExtensionInvokeException {
        // A wrong data object is rejected before the properties panel is touched.
        if (!(getDataObject() instanceof DMLDataObject)) {
            throw new ExtensionInvokeException("Wrong dataobject: expecting DMLDataObject instead of "
                    + getDataObject().getClass().getName());
        }

        DMLDataObject dml = (DMLDataObject) getDataObject();
        PropertiesPanel propsPanel = getPropertiesPanel();
        propsPanel.reset(); // first remove any previous added panels
        CategoryChooser cc = new CategoryChooser();
        CategoryChooserComponent firstComp = null;

        boolean updatingEC = false;
        boolean updatingEMP = false;

        // getInstanceFor may return null; an update counts as running only if an updater exists
        // and is not stopped.
        FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(dml);
        if (updater != null) {
            updatingEC = !updater.isStopped();
        }
        if (dml.hasEMP()) {
            // The same variable is reused for the EMP updater, so it no longer refers to the EC
            // updater after this point.
            updater = FLMBasedUpdater.getInstanceFor(dml.getEMP());
            if (updater != null) {
                updatingEMP = !updater.isStopped();
            }
        }

        // Example: if the EC updater is stopped and the EMP updater is running, then updatingEC is
        // false and updatingEMP is true, so only the EMP progress page is shown.
        if (!updatingEC && !updatingEMP) {
            // Not yet updating
            CategoryChooserComponent comp = new UpdatePropertiesCategoryChooser(dml);
            cc.addItem(comp);
            firstComp = comp;

            // Add version info for EC
            cc.addItem(new ECVersionInfoCategoryChooser(dml));

            // Add version for EMP
            if (dml.hasEMP()) {
                AbstractDigitalGoboEMPDataObject emp = dml.getEMP();
                // The EMP version page is offered only for a Hippotizer EMP, which matches the
                // rule for the EMP update button.
                if (emp.isHippotizerEMP()) {
                    cc.addItem(new EMPVersionInfoCategoryChooser(emp));
                }
            }
        } else {
            // There's already an update busy on this DML ...
            if (updatingEC) {
                logger.debug("There's an updater running for this DML (EC)");
                // The EC updater is fetched again because the updater variable may now hold the
                // EMP updater.
                updater = FLMBasedUpdater.getInstanceFor(dml);

                CategoryChooserComponent comp =
                        new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
                firstComp = comp;
                cc.addItem(comp);
            }
            if (updatingEMP) {
                logger.debug("There's an updater running for this DML (EMP)");
                updater = FLMBasedUpdater.getInstanceFor(dml.getEMP());

                CategoryChooserComponent comp =
                        new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
                // When both updates are running, the EC progress page keeps priority for the
                // initial selection.
                if (firstComp == null) {
                    firstComp = comp;
                }
                cc.addItem(comp);
            }
        }

        if (firstComp != null) {
            // Selection is made by title, so the first page shown is the update page, or the EC
            // progress page when the EC update is running.
            cc.setSelectedItem(firstComp.getTitle());
        }
        propsPanel.add(cc, BorderLayout.CENTER);
    }

    @Override
    protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
        // Empty as no popup is needed.
    }

    @Override
    protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
        // Empty as no secondary components are needed.
    }

    @Override
    protected void handleComponentSelection() throws ExtensionInvokeException {
        // Empty as no component selection is needed.
    }
}
