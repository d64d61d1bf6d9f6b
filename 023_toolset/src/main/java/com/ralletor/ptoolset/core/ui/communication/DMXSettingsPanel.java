package com.ralletor.ptoolset.core.ui.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * The DMX settings of a projector: its DMX start address, its DMX mode (when it has modes) and
 * whether it listens to Art-Net (when it can). The apply button writes them; the DMX apply
 * listener hears it.
 */
public class DMXSettingsPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(DMXSettingsPanel.class);

    protected AbstractProjectorDataObject projector;
    /** The DMX modes, in the order of their values. */
    protected JComboBox<String> dmxModeInput;

    private ToolsetSpinner addressInput;
    private JCheckBox artNetInput;
    private JButton applyButton;
    private DMXApplyListener applyListener;

    /**
     * The projector may be swapped later with setProjector; the inputs are built once, here.
     */
    public DMXSettingsPanel(AbstractProjectorDataObject projector) {
        this.projector = projector;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("DMX settings")));
        // DMX start addresses run from 1 to 512, one universe.
        addressInput = new ToolsetSpinner(1, 512, 1);
        artNetInput = new JCheckBox(TR.translate("Art-Net"));
        artNetInput.setOpaque(false);
        applyButton = new JButton(TR.translate("Apply"));
        applyButton.addActionListener(e -> doApply());
        // Rows are added only for the inputs the projector supports, so the apply button sits
        // below the last shown row. With neither mode nor Art-Net, it lands on row 1.
        int row = 0;
        row = addRow(row, new JLabel(TR.translate("DMX start address")), addressInput);
        // dmxModeInput is created only on this path, so it stays null when modes are not
        // supported; later code checks for that.
        if (supportsDMXMode()) {
            row = addRow(row, new JLabel(TR.translate("DMX mode")), getDMXModeSelectionComponent());
        }
        if (supportsArtnet()) {
            row = addRow(row, artNetInput, new JLabel());
        }
        add(applyButton, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Label in column 0 with no weight, input in column 1 taking the extra width. Returns the next
     * free row.
     */
    private int addRow(int row, java.awt.Component label, java.awt.Component input) {
        add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        add(input, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        return row + 1;
    }

    /** The input of the DMX mode; subclasses name the modes of their projector type. */
    protected JComboBox<String> getDMXModeSelectionComponent() {
        // Built once and reused, so a subclass override and initUI share the same combo box. The
        // selected index is the mode value written to the projector.
        if (dmxModeInput == null) {
            dmxModeInput = new JComboBox<String>(new String[] {TR.translate("Full DMX mode"), TR.translate("Basic DMX mode")});
        }
        return dmxModeInput;
    }

    protected boolean supportsArtnet() {
        return true;
    }

    protected boolean supportsDMXMode() {
        return true;
    }

    /** The base panel offers no DMX priority control. */
    protected boolean supportsDMXPriority() {
        return false;
    }

    public void setDMXApplyListener(DMXApplyListener listener) {
        this.applyListener = listener;
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    /**
     * Each setting is written in turn. If one fails, the ones after it are skipped and the error
     * is logged.
     */
    private void doApply() {
        try {
            projector.applySetting(AbstractProjectorDataObject.SETTING_DMX_ADDRESS, addressInput.getValueAsInt());
            // A selected index of -1 means no mode is chosen, and nothing is written.
            if (dmxModeInput != null && supportsDMXMode() && dmxModeInput.getSelectedIndex() >= 0) {
                projector.applySetting(AbstractProjectorDataObject.SETTING_DMX_MODE, dmxModeInput.getSelectedIndex());
            }
            NetworkSettingsDataObject net = projector.getNetworkDAO();
            // Art-Net is written only when the checkbox differs from the value the network object
            // holds, which avoids a needless write.
            if (supportsArtnet() && net != null && net.isArtNetEnabled() != artNetInput.isSelected()) {
                net.applyArtNetEnabled(artNetInput.isSelected());
            }
        } catch (Exception e) {
            getLogger().error("Could not apply the DMX settings.", e);
        }
        // The listener is told even when applying failed, since the exception is caught above.
        if (applyListener != null) {
            applyListener.appliedDMX();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        addressInput.setEnabled(enabled);
        artNetInput.setEnabled(enabled);
        applyButton.setEnabled(enabled);
        if (dmxModeInput != null) {
            dmxModeInput.setEnabled(enabled);
        }
    }

    @Override
    public void refreshFromHardware() {
        // Each setting is read separately, so a failure on one does not stop the other.
        String[] levels = {AbstractProjectorDataObject.SETTING_DMX_ADDRESS, AbstractProjectorDataObject.SETTING_DMX_MODE};
        for (String level : levels) {
            try {
                ApplyFactory.getInstance().retrieve(projector, level);
            } catch (Exception e) {
                getLogger().debug("Could not read " + level + ": " + e.getMessage());
            }
        }
        if (supportsArtnet() && projector.getNetworkDAO() != null) {
            try {
                ApplyFactory.getInstance().retrieve(projector.getNetworkDAO(), NetworkSettingsDataObject.SETTING_ARTNET_ENABLED);
            } catch (Exception e) {
                getLogger().debug("Could not read Art-Net: " + e.getMessage());
            }
        }
    }

    @Override
    public void refreshUI() {
        // Clamped into the spinner's range: 0 shows as 1 and 600 shows as 512.
        addressInput.setValue(Math.max(1, Math.min(512, projector.getDMXAddress())));
        if (dmxModeInput != null) {
            int mode = projector.getDMXMode();
            // A mode outside the listed choices leaves the selection as it was.
            if (mode >= 0 && mode < dmxModeInput.getItemCount()) {
                dmxModeInput.setSelectedIndex(mode);
            }
        }
        artNetInput.setSelected(projector.getNetworkDAO() != null && projector.getNetworkDAO().isArtNetEnabled());
    }

    @Override
    public void cleanUp() {
        // Drops the listener so it is no longer called after the panel is gone.
        applyListener = null;
    }
}
