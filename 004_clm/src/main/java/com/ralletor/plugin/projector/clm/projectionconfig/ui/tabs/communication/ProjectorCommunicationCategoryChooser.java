/*
 * Builds a communication tab that lazily stacks network, serial, DMX and infrared panels in one
 * column. The DMX panel is the CLM-specific one, created on first use by its getter and kept for
 * later calls. Selecting the tab queues a lazy-load task on the Swing event thread. Refresh and
 * cleanup are forwarded to each panel in the same order as the layout. setDevice passes the new
 * projector to the base class and then to the DMX panel.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.communication;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * Category chooser for all settings concerned with communication settings of
 * the projector setup software.
 */
public class ProjectorCommunicationCategoryChooser extends CommunicationCategoryChooser {

    // ----- UI Components -----

    private CLMDMXSettingsPanel dmxPanel;

    /**
     * Constructor
     *
     * @param dao The data object
     */
    public ProjectorCommunicationCategoryChooser(AbstractProjectorDataObject dao) {
        super(dao);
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

        setLayout(new GridBagLayout());
        // Pre-incremented, so the four panels sit in grid rows 1 to 4, top to bottom.
        int row = 0;

        // The network panel has weightx 0, while the panels below have weightx 1 and all fill
        // horizontally.
        this.add(getNetworkSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(getSerialNetworkSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        this.add(getCLMDMXSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Only the infrared panel has weighty 1, so it takes all spare vertical space and the
        // panels above stay packed at the top.
        this.add(getInfraredReceiverPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Runs after all panels are added and takes the power state from the projector's standby
        // flag.
        setUIPowered(!getProjectorDataObject().isDeviceInStandby());
    }

    /**
     * Lazy getter shared by the layout, setDevice, refresh and cleanup; a call to setDevice before
     * lazy init therefore creates the DMX panel early.
     */
    private CLMDMXSettingsPanel getCLMDMXSettingsPanel() {
        if (this.dmxPanel == null) {
            this.dmxPanel = new CLMDMXSettingsPanel(getProjectorDataObject());
        }
        return this.dmxPanel;
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        final RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this,
                getProjectorDataObject(), false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
        // nothing to do
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {

        // The base class is updated first; the DMX panel gets the device only if it is a
        // projector.
        super.setDevice(device);
        if (device instanceof AbstractProjectorDataObject) {
            getCLMDMXSettingsPanel().setProjector((AbstractProjectorDataObject) device);
        }
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        getLogger().debug("xyz");
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // The base refresh is followed by the DMX panel, which this class creates and holds
        // itself.
        getCLMDMXSettingsPanel().refreshUI();
    }

    @Override
    public void refreshFromHardware() {
        // Hardware is read panel by panel in layout order: network, serial, DMX, infrared.
        getNetworkSettingsPanel().refreshFromHardware();
        getSerialNetworkSettingsPanel().refreshFromHardware();

        getCLMDMXSettingsPanel().refreshFromHardware();

        getInfraredReceiverPanel().refreshFromHardware();
    }

    @Override
    public void cleanUp() {
        // Cleanup runs only after lazy init, when the panels have been added to the tab.
        if (isUIInitialized()) {
            getNetworkSettingsPanel().cleanUp();
            getSerialNetworkSettingsPanel().cleanUp();
            getCLMDMXSettingsPanel().cleanUp();
            getInfraredReceiverPanel().cleanUp();
        }
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {

    }

    @Override
    public void setUIPowered(boolean b) {

    }
}
