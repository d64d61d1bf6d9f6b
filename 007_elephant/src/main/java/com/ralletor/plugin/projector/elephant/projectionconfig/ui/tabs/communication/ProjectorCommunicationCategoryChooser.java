/*
 * Puts the Elephant network settings panel into a communication category tab whose layout is built
 * lazily. The panel is created on first request from the projector data object's network data
 * object, and that same instance is reused after that. When the tab is selected, onSelected fixes
 * the preferred size and queues the lazy loading thread on the Swing event thread. doLazyInitUI
 * places the panel, and hardware reads, refreshes and cleanup are passed straight to it.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class ProjectorCommunicationCategoryChooser extends CommunicationCategoryChooser {

    // ----------------------------------------------------------
    // Members
    // ----------------------------------------------------------

    private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

    private Dimension comboDimension = new Dimension(150, 24);

    /**
     * True only while the network panel's refreshUI is running.
     */
    private boolean isRefreshing;

    // ----------------------------------------------------------
    // Construction
    // ----------------------------------------------------------

    /**
     * Instantiates a new communication category chooser.
     */
    public ProjectorCommunicationCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        super(projectorDAO);
        // Calling the getter here creates the panel at once, bound to the network data object the
        // projector holds now.
        getNetworkSettingsPanel().setEnabled(false);
    }

    protected boolean isLazyLoaded() {
        return true;
    }

    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * One-cell grid: the panel sits at row 1, anchored top-left, stretched horizontally and given
     * all spare weight.
     */
    public void doLazyInitUI() {
        this.setLayout(new GridBagLayout());
        int row = 0;

        // Network panel
        NetworkSettingsPanel networkSettingsPanel = getNetworkSettingsPanel();

        row++;
        add(networkSettingsPanel, new GridBagConstraints(0, /*gridx*/row/*gridy*/, 1/*gridwidth*/, 1/*gridheight*/,
                1.0/*weightx*/, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    protected NetworkSettingsPanel getNetworkSettingsPanel() {
        // Later changes to the projector's network data object are not picked up here; the panel's
        // setNetworkDataObject is what repoints it.
        if (networkPanel == null) {
            networkPanel = new ElephantNetworkSettingsPanel(getProjectorDataObject().getNetworkDAO());
        }
        return networkPanel;
    }

    public void onSelected() {
        // The size is set before the loader is queued; invokeLater runs it after pending events,
        // so this method returns before any lazy work.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this,
                getProjectorDataObject(), false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    public void onUnselected() {

    }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {
        super.setDevice(device);

    }

    public void setUIEnabled(boolean isEnabled) {
        setUIPowered(isEnabled);
    }

    public void refreshFromHardware() {
        getNetworkSettingsPanel().refreshFromHardware();
    }

    public void refreshUI() {
        isRefreshing = true;
        getNetworkSettingsPanel().refreshUI();
        isRefreshing = false;
    }

    public void cleanUp() {
        // Cleanup is skipped when the lazy UI was never built.
        if (isUIInitialized()) {
            getNetworkSettingsPanel().cleanUp();
        }
    }

    public boolean isMultiSelectModePossible() {
        return false;
    }

    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    }

    public void setUIPowered(boolean isPowered) {
    }
}
