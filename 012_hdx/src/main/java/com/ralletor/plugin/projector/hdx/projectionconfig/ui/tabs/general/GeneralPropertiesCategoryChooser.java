/*
 * Drives the HDX general/status tab and supplies the HDX control panel and the HDX maintenance and
 * advanced control dialogs to the shared base chooser. Its refresh and enable methods set the
 * customer ID, maintenance and advanced control buttons according to three conditions. Those
 * buttons stay off whenever secondary data objects are selected, and off when the device is in
 * standby or its connection has failed. The control panel created here is given this object as its
 * wake-up listener, so a wake-up from that panel re-runs onSelected.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralPropertiesCategoryChooser;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.WakeUpListener;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.UIUtils;

/**
 * Main panel for the general/status tab. Changed the standard version by replacing the maintenance dialogs.
 * 
 */
public class GeneralPropertiesCategoryChooser extends AbstractGeneralPropertiesCategoryChooser implements
        WakeUpListener {

    /** The default serial version UID. */
    private static final long serialVersionUID = 4559401786339814253L;

    /**
     * Constructor.
     * 
     * @param hdxProjectorDAO
     *            the {@link HDXProjectorDataObject}
     * @param panel
     *            link to ConfigurationPanel
     */
    public GeneralPropertiesCategoryChooser(HDXProjectorDataObject hdxProjectorDAO, ConfigurationPanel panel) {
        super(hdxProjectorDAO, panel);
    }

    /**
     * Runs the base selection handling first and then forces the common tab size defined by
     * ConfigurationPanel.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * Getter for the HDX general control panel, created on first use.
     * 
     * @return the general control panel
     */
    protected AbstractGeneralControlPanel getGeneralControlPanel() {
        // The inherited controlPanel field is created once, and the wake-up listener is wired only
        // at that point, so later calls return the same wired panel.
        if (controlPanel == null) {
            controlPanel = new HDXGeneralControlPanel((HDXProjectorDataObject) getProjectorDAO());
            ((HDXGeneralControlPanel) controlPanel).setWakeUpListener(this);
        }
        return controlPanel;

    }

    /**
     * Show the HDX maintenance dialog.
     */
    protected void doMaintenance() {
        getLogger().debug("Show maintenance dialog");
        // Each call builds a new dialog, which is fixed in size and centred before being shown.
        HDXMaintenanceDialog dialog = new HDXMaintenanceDialog(getProjectorDAO());
        dialog.setResizable(false);
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    /**
     * Show the HDX advanced control dialog.
     */
    protected void doAdvancedMaintenance() {
        getLogger().debug("Show advance maintenance dialog");
        // Unlike the maintenance dialog, this one is left resizable.
        HDXAdvancedControlDialog dialog = new HDXAdvancedControlDialog(getProjectorDAO());
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    @Override
    public void refreshUI() {
        // The base refresh runs first, then this class applies its own button rules on top of it.
        super.refreshUI();

        getGeneralControlPanel().refreshUI();
        // Any secondary selection disables all three buttons. With none, each button follows the
        // standby state and is enabled only when the device is awake.
        if (CoreDesktop.getInstance().getSecondarySelectedDataObjects().size() > 0) {
            getChangeCustomerIDButton().setEnabled(false);
            getMaintenanceButton().setEnabled(false);
            getAdvancedControlButton().setEnabled(false);
        } else {
            getChangeCustomerIDButton().setEnabled(!getProjectorDAO().isDeviceInStandby());
            getMaintenanceButton().setEnabled(!getProjectorDAO().isDeviceInStandby());
            getAdvancedControlButton().setEnabled(!getProjectorDAO().isDeviceInStandby());
        }
    }

    @Override
    public void refreshFromHardware() {
        // Nothing is read while the connection is not OK. The standby check runs first so that the
        // base refresh sees the current standby state, and each step's failure is only logged.
        if (getProjectorDAO().isDeviceConnectionOK()) {
            try {
                getProjectorDAO().checkDeviceInStandby();
            } catch (ConnectionException e) {
                getLogger().debug("Could not get standby status");
            }
            try {
                super.refreshFromHardware();
            } catch (Exception e) {
                getLogger().error("Error while getting data.", e);
            }

        }
    }

    /**
     * Reselect this panel on wake up.
     */
    public void wakeUp() {
        // Called by the basic control panel through the listener set in getGeneralControlPanel,
        // which re-applies the selection handling.
        onSelected();
    }

    /**
     * Enable or disable the UI.
     * 
     * @param enabled
     *            true to enable
     */
    public void setUIEnabled(boolean enabled) {

        // primary only for most elements
        if (enabled == true && CoreDesktop.getInstance().getSecondarySelectedDataObjects().size() > 0) {
            // The requested enable is overridden to false while secondary objects are selected,
            // because most elements may only be changed on the primary device.
            enabled = false;
        }

        // Without a connection the buttons and the control panel are disabled whatever was
        // requested, and the base config panel is left as it is.
        if (!getProjectorDAO().isDeviceConnectionOK()) {
            getAdvancedControlButton().setEnabled(false);
            getMaintenanceButton().setEnabled(false);
            getGeneralControlPanel().setEnabled(false);
        } else {
            getGeneralControlPanel().setUIEnabled(enabled);
            baseConfigPanel.setEnabled(enabled);
            // Standby is applied after the general enable so that it wins. The advanced control
            // button, the maintenance button and the HDX pattern selection panel stay off even
            // when enabling was requested.
            if (getProjectorDAO().isDeviceInStandby()) {
                getAdvancedControlButton().setEnabled(false);
                getMaintenanceButton().setEnabled(false);
                ((HDXGeneralControlPanel) getGeneralControlPanel()).getPatternSelectionPanel().setEnabled(false);
            }
        }

    }
}
