package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.util.ui.UIUtils;

import javax.swing.SwingUtilities;

/**
 * General tab of an FLM projector: identity, general control panel, advanced control and
 * maintenance dialogs.
 */
public class GeneralPropertiesCategoryChooser extends AbstractGeneralPropertiesCategoryChooser {

    private static final long serialVersionUID = 1L;

    public GeneralPropertiesCategoryChooser(FLMProjectorDataObject dao, ConfigurationPanel panel) {
        super(dao, panel);
    }

    @Override
    protected boolean isLazyLoaded() {
        // The UI is built only when the tab is first selected, through doLazyInitUI.
        return true;
    }

    @Override
    public void setLazyDimension() {
        // Gives the tab the shared size before its contents exist.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        super.initUI();
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        // Loading is queued on the event thread instead of running inside the selection call.
        SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread(this, getProjectorDAO(), false));
    }

    @Override
    protected AbstractGeneralControlPanel getGeneralControlPanel() {
        // Created once. The cast holds because the constructor takes only an
        // FLMProjectorDataObject.
        if (controlPanel == null) {
            controlPanel = new FLMGeneralControlPanel((FLMProjectorDataObject) getProjectorDAO());
        }
        return controlPanel;
    }

    @Override
    protected void doMaintenance() {
        FLMMaintenanceDialog dialog = new FLMMaintenanceDialog(getProjectorDAO());
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    @Override
    protected void doAdvancedMaintenance() {
        FLMAdvancedControlDialog dialog = new FLMAdvancedControlDialog(getProjectorDAO());
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }
}
