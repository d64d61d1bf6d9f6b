/*
 * Communication tab chooser for FLM projectors that stacks network, serial, optional DMX and
 * infrared panels in one column and forwards device changes, enabling, refreshes and clean-up to
 * them. Whether DMX is shown is asked of the projector once, from its embedded software version,
 * and then cached, so every method gives the same answer. The constructor calls initUI, so this
 * version query runs during construction.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.InfraredReceiverPanel;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.ptoolset.core.ui.communication.SerialNetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class FLMCommunicationCategoryChooser extends CommunicationCategoryChooser {
    /**
     * Created lazily by getFlmDmxSettingsPanel, which is only reached when DMX is supported, so it
     * stays null otherwise.
     */
    private FLMDMXSettingsPanel dmxSettingsPanel;
    /**
     * Set once isDMXSupported has queried the projector; after that the cached answer is returned
     * without asking again.
     */
    private boolean isSettingCached;
    private boolean isSupportingDMX;

    public FLMCommunicationCategoryChooser(AbstractProjectorDataObject dao) {
        super(dao);
        initUI();
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

 
    public void initUI() {
        this.setLayout(new GridBagLayout());

        // Starts at 0 and is pre-incremented, so the first panel goes in grid row 1 and each later
        // one a row lower; the DMX panel takes a row only when supported.
        int row = 0;

        NetworkSettingsPanel networkSettingsPanel = getNetworkSettingsPanel();
        this.add(networkSettingsPanel, new GridBagConstraints(0, ++row, 1, 1,
                 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        SerialNetworkSettingsPanel serialNetworkSettingsPanel = getSerialNetworkSettingsPanel();
        this.add(serialNetworkSettingsPanel, new GridBagConstraints(0, ++row,
                1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        if (isDMXSupported()){
            FLMDMXSettingsPanel flmDmxSettingsPanel = getFlmDmxSettingsPanel();
            this.add(flmDmxSettingsPanel,
                    new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        InfraredReceiverPanel infraredReceiverPanel = getInfraredReceiverPanel();
        // Only this panel has vertical weight 1.0, so it absorbs extra height and keeps the rows
        // above packed at the top.
        this.add(infraredReceiverPanel, new GridBagConstraints(0, ++row, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    private boolean isDMXSupported() {
        if (!isSettingCached) {
            FLMReadWriter flmReadWriter = new FLMReadWriter();

            try {
                // Asks whether the projector runs embedded software version 1.7.1 or higher.
                isSupportingDMX = flmReadWriter.usesEmbeddedSoftwareOrHigher(getProjectorDataObject(), "1.7.1");
            } catch (ConnectionException e) {
                getLogger().error("Error while getting embedded software version.", e);
            }

            // Marked cached even when the query threw, in which case isSupportingDMX keeps its
            // default false and DMX stays hidden for this chooser's lifetime.
            isSettingCached = true;
        }
        return isSupportingDMX;
    }

    private FLMDMXSettingsPanel getFlmDmxSettingsPanel() {
        if (this.dmxSettingsPanel == null) {
            dmxSettingsPanel = new FLMDMXSettingsPanel(getProjectorDataObject());
        }
        return dmxSettingsPanel;
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {
        super.setDevice(device);
        // The instanceof check guards the cast, since the DMX panel takes a projector data object
        // rather than any device.
        if (isDMXSupported() && device instanceof AbstractProjectorDataObject) {
            getFlmDmxSettingsPanel().setProjector((AbstractProjectorDataObject) device);
        }
    }

    public void setUIEnabled(boolean enabled) {
        // Only the DMX panel is switched here; the other panels are left unchanged.
        if (isDMXSupported()) {
            getFlmDmxSettingsPanel().setEnabled(enabled);
        }
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        if (isDMXSupported()) {
            getFlmDmxSettingsPanel().refreshUI();
        }
    }

    public void refreshFromHardware() {
        if (isDMXSupported()) {
            getFlmDmxSettingsPanel().refreshFromHardware();
        }
        getNetworkSettingsPanel().refreshFromHardware();
        getSerialNetworkSettingsPanel().refreshFromHardware();
        getInfraredReceiverPanel().refreshFromHardware();
    }

    public void cleanUp() {
        if (isDMXSupported()) {
            getFlmDmxSettingsPanel().cleanUp();
        }
        getNetworkSettingsPanel().cleanUp();
        getSerialNetworkSettingsPanel().cleanUp();
        getInfraredReceiverPanel().cleanUp();
    }

   
}
