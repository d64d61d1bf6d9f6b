package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The general properties of a device: its display name, its type, its icon and whether it is
 * enabled. Subclasses that build another content use the protected constructor and override the
 * accessors.
 */
public class DevicePropertyGeneralPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(DevicePropertyGeneralPanel.class);

    /**
     * These fields are made only by the public constructor. With the protected constructor they
     * stay null, so a subclass must override every accessor that reads them.
     */
    private JLabel lblDeviceIcon;
    private ToolsetValidatingTextField tfDeviceName;
    private JTextField tfDeviceType;
    private JRadioButton rbEnabled;
    private JRadioButton rbDisabled;

    /** For subclasses that build their own content. */
    protected DevicePropertyGeneralPanel() {
    }

    /** @param parent the dialog that shows the panel */
    public DevicePropertyGeneralPanel(Dialog parent) {
        super(new BorderLayout(10, 0));
        lblDeviceIcon = new JLabel();
        tfDeviceName = new ToolsetValidatingTextField();
        // GridLayout gives every cell the largest preferred size, so this width sets the width of
        // both columns.
        tfDeviceName.setPreferredSize(new Dimension(192, 24));
        tfDeviceType = new JTextField();
        tfDeviceType.setEditable(false);
        rbEnabled = new JRadioButton(TR.translate("Enabled"));
        rbDisabled = new JRadioButton(TR.translate("Disabled"));
        // The group keeps at most one of the two buttons selected.
        ButtonGroup group = new ButtonGroup();
        group.add(rbEnabled);
        group.add(rbDisabled);
        // Zero rows means as many rows as needed, two cells each: the two label and field pairs,
        // then both radio buttons on the last row.
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel(TR.translate("Display name:")));
        fields.add(tfDeviceName);
        fields.add(new JLabel(TR.translate("Device type:")));
        fields.add(tfDeviceType);
        fields.add(rbEnabled);
        fields.add(rbDisabled);
        setBorder(new TitledBorder(TR.translate("Device identification")));
        add(lblDeviceIcon, BorderLayout.WEST);
        add(fields, BorderLayout.CENTER);
    }

    public void setDeviceNameText(String name) {
        tfDeviceName.setText(name);
        // Moves the caret to the start, so a name longer than the field shows its beginning.
        tfDeviceName.setCaretPosition(0);
    }

    public String getDeviceNameText() {
        return tfDeviceName.getText();
    }

    public void setDeviceType(String type) {
        // A null type is shown as empty text.
        tfDeviceType.setText(type == null ? "" : type);
    }

    public String getDeviceType() {
        return tfDeviceType.getText();
    }

    /** @param iconPath path of the icon, null for none */
    public void setDeviceIcon(String iconPath) {
        // A null path removes the icon.
        lblDeviceIcon.setIcon(iconPath == null ? null : ImageLoader.getImageIcon(iconPath));
    }

    /** @return true when the device is to be enabled */
    public boolean isDeviceIsEnabled() {
        return rbEnabled.isSelected();
    }

    /** Shows the name and the enabled state of the device. */
    public void updateGUI(AbstractDeviceDataObject device, Dimension packDim) {
        setDeviceNameText(device.getName());
        // A device whose error count is exceeded is shown as enabled, whatever isEnabled returns.
        boolean enabled = device.isErrorCountExceeded() || device.isEnabled();
        rbEnabled.setSelected(enabled);
        rbDisabled.setSelected(!enabled);
    }
}
