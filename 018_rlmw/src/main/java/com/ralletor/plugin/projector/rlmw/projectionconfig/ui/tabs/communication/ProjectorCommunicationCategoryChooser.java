/*
 * Builds a lazily initialized communication tab for a projector, with a read-only network settings
 * panel above an infrared address combo box. Selecting the tab sets a preferred size and queues a
 * RefreshablePanel_LazyLoadingThread on the Swing event thread. refreshFromHardware pulls standby
 * state, network values and the "ir.addr" setting into the projector's network data object, and
 * refreshUI then copies those cached values into the widgets. The isRefreshing flag is shared by
 * refreshUI and the combo's listener, so that selection changes made by code are not written back
 * to the device.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Tab panel for all Communication Network Settings.
 */
public class ProjectorCommunicationCategoryChooser extends CommunicationCategoryChooser {
    /**
     * Resolves the keys used for the infrared border title, the label and both combo items.
     */
    private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
    /**
     * Created on the first call to getIRAddressInput; the position of the selected item is the
     * value stored under "ir.addr".
     */
    private JComboBox irAddressInput;
    private Dimension comboDimension = new Dimension(150, 24);
    /**
     * True only while refreshUI runs; doInfraredAddressInputChanged checks it, because
     * setSelectedIndex also fires the action listener and would otherwise store and apply the
     * value it just read.
     */
    private boolean isRefreshing;

    /**
     * Constructor.
     *
     * @param projector
     *            The selected projector data object.
     */
    public ProjectorCommunicationCategoryChooser(AbstractProjectorDataObject projector) {
        super(projector);
        // getNetworkSettingsPanel creates the panel on its first call, so this also instantiates
        // it with the projector's network data object, starting out disabled.
        this.getNetworkSettingsPanel().setEnabled(false);
    }

    // //////////////////////////////////////////////////////////////////////////
    // LAZY LOADING
    // //////////////////////////////////////////////////////////////////////////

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
        int row = 0;

        // The row counter is pre-incremented, so the network panel sits at gridy 1 and the
        // infrared panel at gridy 2. Only the second has weights 1,1, so it takes up the extra
        // space and keeps both panels at the top-left.
        add(getNetworkSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(createInfraredReceiverPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Uses the cached standby flag; it is only queried from the device in refreshFromHardware.
        setUIPowered(!this.getProjectorDataObject().isDeviceInStandby());
    }

    /**
     * Creates a {@link NetworkSettingsPanel}.
     *
     * @return The {@link NetworkSettingsPanel}
     */
    @Override
    protected NetworkSettingsPanel getNetworkSettingsPanel() {
        // Created once and reused, so the constructor, layout, refresh and cleanUp all act on the
        // same instance.
        if (networkPanel == null) {
            networkPanel = new RLMWNetworkSettingsPanel(this.getProjectorDataObject().getNetworkDAO());
        }
        return networkPanel;
    }

    private JPanel createInfraredReceiverPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("infrared settings title")));

        JLabel irAddress = UIFactory.createLabel(translator.translate("infrared address"));

        int row = 0;
        panel.add(irAddress,
                new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 20, 10, 0), 0, 0));
        panel.add(this.getIRAddressInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));

        return panel;
    }

    /**
     * The order of the two items defines the stored value: the first item gives 0 and the second
     * gives 1.
     */
    private JComboBox getIRAddressInput() {
        if (irAddressInput == null) {
            irAddressInput = new JComboBox();
            irAddressInput.setPreferredSize(comboDimension);
            irAddressInput.addItem(translator.translate("remote code 1"));
            irAddressInput.addItem(translator.translate("remote code 2"));
            // Fires for user selections and for setSelectedIndex calls alike, which is why the
            // handler checks isRefreshing.
            irAddressInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doInfraredAddressInputChanged();
                }
            });
        }
        return irAddressInput;
    }

    private void doInfraredAddressInputChanged() {
        if (!isRefreshing) {
            int index = this.getIRAddressInput().getSelectedIndex();
            // The index is stored first and then only the "ir.addr" key is applied. If the apply
            // fails, the error is only logged, and both the combo and the data object keep the new
            // value.
            this.getProjectorDataObject().getNetworkDAO().setSetting("ir.addr", index);
            try {
                ApplyFactory.getInstance().apply(this.getProjectorDataObject().getNetworkDAO(), "ir.addr");
            } catch (Exception ex) {
                getLogger().error("Error setting 'ir.addr'.", ex);
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    // REFRESHCOMPONENTS
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public void onSelected() {
        // The preferred size is set before loading is queued, so the tab has a size before its
        // contents exist.
        setLazyDimension();
        // invoke thread to lazy load and initialize the UI
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, this
                .getProjectorDataObject(), false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public void setDevice(AbstractDeviceDataObject deviceDAO) {
        super.setDevice(deviceDAO);
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        setUIPowered(enabled);
    }

    @Override
    public void refreshFromHardware() {
        try {
            // If the standby check throws ConnectionException, the network and infrared retrievals
            // are skipped and only a debug message is logged. A failure on "ir.addr" is logged on
            // its own and does not undo the network refresh already done.
            this.getProjectorDataObject().checkDeviceInStandby();
            this.getNetworkSettingsPanel().refreshFromHardware();

            try {
                ApplyFactory.getInstance().retrieve(this.getProjectorDataObject().getNetworkDAO(), "ir.addr");
            } catch (Exception ex) {
                getLogger().error("Error retrieving 'ir.addr' data.", ex);
            }
        } catch (ConnectionException ex) {
            getLogger().debug("Could not get standby status: " + ex.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        isRefreshing = true;

        // Read before the combo is updated, so the enabled state follows the standby flag that
        // refreshFromHardware last retrieved.
        setUIPowered(!this.getProjectorDataObject().isDeviceInStandby());
        this.getNetworkSettingsPanel().refreshUI();
        int value = this.getProjectorDataObject().getNetworkDAO().getSettingAsInt("ir.addr");
        // A stored value of 0 or 1 selects the matching combo item.
        this.getIRAddressInput().setSelectedIndex(value);

        isRefreshing = false;
    }

    @Override
    public void cleanUp() {
        // The panel may never have been built if the tab was never shown, so cleanup is limited to
        // an initialized UI.
        if (this.isUIInitialized()) {
            this.getNetworkSettingsPanel().cleanUp();
        }
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean enabled, boolean multiSelectMode) {
    }

    @Override
    public void setUIPowered(boolean powered) {
        // Only the combo follows the power state; the network panel stays disabled as set in the
        // constructor.
        this.getIRAddressInput().setEnabled(powered);
    }
}
