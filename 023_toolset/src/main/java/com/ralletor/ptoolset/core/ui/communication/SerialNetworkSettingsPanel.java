package com.ralletor.ptoolset.core.ui.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * The address of a projector on its serial line (several projectors can share a line, each
 * answering to its own address). The apply button writes a new address; the projector is then
 * reached at it.
 */
public class SerialNetworkSettingsPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(SerialNetworkSettingsPanel.class);

    private AbstractProjectorDataObject projector;
    private JLabel label;
    private ToolsetSpinner addressInput;
    private JButton applyButton;

    /**
     * Takes an LCD projector data object because the apply uses its LCD/DLP connector.
     */
    public SerialNetworkSettingsPanel(AbstractLCDProjectorDataObject projector) {
        this.projector = projector;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Serial network settings")));
        label = new JLabel(TR.translate("Projector address"));
        addressInput = new ToolsetSpinner(0, 255, 1);
        applyButton = new JButton(TR.translate("Apply"));
        applyButton.addActionListener(e -> doApply());
        add(label);
        add(addressInput);
        add(applyButton);
    }

    private void doApply() {
        int address = addressInput.getValueAsInt();
        // An unchanged address sends nothing.
        if (address == projector.getAddress()) {
            return;
        }
        try {
            // the projector takes its new address from a command sent to its old one
            projector.getLCDDLPConnector().writeSettingValue(projector.getAddress(), AbstractProjectorDataObject.SETTING_PROTOCOL_ADDRESS, address);
            // Only after a successful write does the data object use the new address. If the write
            // fails, the old one stays.
            projector.setAddress(address);
        } catch (Exception e) {
            getLogger().error("Could not change the projector address.", e);
        }
    }

    public void setProjector(AbstractDeviceDataObject device) {
        // Other device types are ignored, and the current projector is kept.
        if (device instanceof AbstractProjectorDataObject) {
            this.projector = (AbstractProjectorDataObject) device;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        addressInput.setEnabled(enabled);
        applyButton.setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(projector, AbstractProjectorDataObject.SETTING_PROTOCOL_ADDRESS);
        } catch (Exception e) {
            getLogger().debug("Could not read the projector address: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        // Shows the address the data object holds, which may be the one just applied.
        addressInput.setValue(projector.getAddress());
    }

    @Override
    public void cleanUp() {
        addressInput.cleanUp();
    }
}
