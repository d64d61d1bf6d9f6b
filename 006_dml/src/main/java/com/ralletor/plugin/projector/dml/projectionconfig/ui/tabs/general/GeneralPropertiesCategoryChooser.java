/*
 * Provides the DML version of the general properties category, built lazily: when it is selected
 * it first takes a fixed preferred size and then queues a lazy-loading runnable on the event
 * dispatch thread, which leads to doLazyInitUI building the inherited UI with the customer id
 * disabled. It supplies a DML-specific control panel, created once and cached, and opens the
 * maintenance and advanced control dialogs centered on the main window.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import javax.swing.SwingUtilities;

public class GeneralPropertiesCategoryChooser extends AbstractGeneralPropertiesCategoryChooser {

    private static final long serialVersionUID = 7207560201598489052L;

    public GeneralPropertiesCategoryChooser(DMLDataObject dao, ConfigurationPanel panel) {
        super(dao, panel);
    }

    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        super.initUI();
        disableCustomerId();
    }

    /**
     * The size is set before the lazy load is queued, so the layout has a stable size while the
     * content is still being built.
     */
    @Override
    public void onSelected() {
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, getProjectorDAO(), false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    protected AbstractGeneralControlPanel getGeneralControlPanel() {
        // Created on first use and cached in the inherited field, so later calls return the same
        // panel.
        if (controlPanel == null) {
            controlPanel = new DMLGeneralControlPanel((DMLDataObject) getProjectorDAO());
        }
        return controlPanel;
    }


    @Override
    protected void doMaintenance() {
        MaintenanceDialog dialog = new MaintenanceDialog((DMLDataObject) getProjectorDAO());
        Framework.getMainWindow().center(dialog);
        dialog.setVisible(true);
    }

    @Override
    protected void doAdvancedMaintenance() {
        DMLAdvancedControlDialog dialog = new DMLAdvancedControlDialog((DMLDataObject) getProjectorDAO());
        Framework.getMainWindow().center(dialog);
        dialog.setVisible(true);
    }

    @Override
    public void refreshFromHardware() {
        // The base class refresh runs first, before the DML-specific EMP query below.
        super.refreshFromHardware();

        DMLDataObject dml = (DMLDataObject) getProjectorDAO();
        // retrieve whether an EMP is present in the DML
        dml.hasEMP();
    }
}
