package com.ralletor.ptoolset.core.ui.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Which infrared receivers of a projector listen to the remote control (setting
 * "infrared.receiver", an index into the choices shown).
 */
public class InfraredReceiverPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(InfraredReceiverPanel.class);

    private static final String SETTING = "infrared.receiver";

    private AbstractProjectorDataObject projector;
    private JLabel label;
    private JComboBox<String> receiverInput;
    /**
     * True while refreshUI sets the selection, so the change is not written back to the projector.
     */
    private boolean refreshingUI;

    public InfraredReceiverPanel(AbstractProjectorDataObject projector) {
        this.projector = projector;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Infrared receiver")));
        label = new JLabel(TR.translate("Receivers on"));
        // The position in this list is the value written for the setting. The order must match the
        // projector's values.
        receiverInput = new JComboBox<String>(new String[] {TR.translate("front and rear"), TR.translate("front"),
            TR.translate("rear"), TR.translate("none")});
        receiverInput.addActionListener(e -> doChanged());
        add(label);
        add(receiverInput);
    }

    private void doChanged() {
        // setSelectedIndex fires action events too. The flag tells those apart from a user choice.
        if (!refreshingUI && receiverInput.getSelectedIndex() >= 0) {
            try {
                projector.applySetting(SETTING, receiverInput.getSelectedIndex());
            } catch (Exception e) {
                getLogger().error("Could not set the infrared receivers.", e);
            }
        }
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        receiverInput.setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(projector, SETTING);
        } catch (Exception e) {
            getLogger().debug("Could not read the infrared receivers: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        refreshingUI = true;
        // A null, negative or too-large value leaves the selection unchanged.
        Integer index = projector.getSettingAsInt(SETTING);
        if (index != null && index >= 0 && index < receiverInput.getItemCount()) {
            receiverInput.setSelectedIndex(index);
        }
        refreshingUI = false;
    }

    @Override
    public void cleanUp() {
        // Removes every listener, so choices made afterwards are no longer written.
        for (java.awt.event.ActionListener l : receiverInput.getActionListeners()) {
            receiverInput.removeActionListener(l);
        }
    }
}
