package com.ralletor.ptoolset.core.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Switches a projector on or to standby and shows its power state. The action listeners hear each
 * power action, after it was applied.
 */
public class ProjectorPowerControlPanel extends AbstractToolsetPanel {

    /**
     * Serialization ID of the Swing panel; the value is kept fixed.
     */
    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(ProjectorPowerControlPanel.class);

    private AbstractProjectorDataObject projector;
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    private JButton onButton;
    private JButton standbyButton;
    private JLabel stateOutput;

    public ProjectorPowerControlPanel(AbstractProjectorDataObject projector) {
        this.projector = projector;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Power")));
        onButton = new JButton(TR.translate("Power on"), ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png"));
        standbyButton = new JButton(TR.translate("Standby"), ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png"));
        stateOutput = new JLabel();
        // doPower takes whether to go to standby, so the on button passes false.
        onButton.addActionListener(e -> doPower(false));
        standbyButton.addActionListener(e -> doPower(true));
        add(onButton);
        add(standbyButton);
        add(stateOutput);
    }

    private void doPower(boolean standby) {
        try {
            projector.applyDeviceInStandby(standby);
        } catch (Exception e) {
            // A failed switch is only logged; the label and the listeners below are still updated,
            // so listeners hear the action even when it failed.
            getLogger().error("Could not switch the projector " + (standby ? "to standby." : "on."), e);
        }
        // Shows whatever isDeviceInStandby now reports, which after a failure is the unchanged
        // state.
        refreshUI();
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, standby ? "standby" : "on");
        // Iterates over a copy, so a listener may add listeners while it is being notified.
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(ev);
        }
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        onButton.setEnabled(enabled);
        standbyButton.setEnabled(enabled);
        stateOutput.setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware() {
        try {
            projector.checkDeviceInStandby();
        } catch (Exception e) {
            getLogger().debug("Could not read the standby state: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        boolean standby = projector.isDeviceInStandby();
        stateOutput.setText(TR.translate(standby ? "Projector is in standby" : "Projector is on"));
    }

    @Override
    public void cleanUp() {
        // Drops the listeners only; the buttons still switch the projector afterwards.
        listeners.clear();
    }
}
