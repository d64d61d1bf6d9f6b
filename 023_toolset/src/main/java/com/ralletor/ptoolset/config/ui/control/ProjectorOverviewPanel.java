package com.ralletor.ptoolset.config.ui.control;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A summary of the state of a projector: lamp, shutter, on-screen text, test pattern, and the file
 * active on each input slot. The general control panels keep it up to date through its setters.
 */
public class ProjectorOverviewPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(ProjectorOverviewPanel.class);
    private static final String LED_ON = "/images/general/bullet_ball_glass_green.png";
    private static final String LED_OFF = "/images/general/bullet_ball_glass_grey.png";

    private final int maxSlotCount;
    private final JLabel lamp = new JLabel();
    private final JLabel shutter = new JLabel();
    private final JLabel text = new JLabel();
    private final JLabel pattern = new JLabel();
    private final JPanel inputsPanel = new JPanel(new GridBagLayout());
    private boolean patternOn;
    private String patternString = "";

    /** @param maxSlotCount the number of input slots of the projector (0 when it has none) */
    public ProjectorOverviewPanel(int maxSlotCount) {
        this.maxSlotCount = maxSlotCount;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        setBorder(new TitledBorder(translator.translate("Overview")));
        // One state label per row, rows 0..3; the inputs panel takes row 4 with weighty 1, so it
        // gets the remaining height.
        JLabel[] states = { lamp, shutter, text, pattern };
        for (int i = 0; i < states.length; i++) {
            add(states[i], new GridBagConstraints(0, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 10, 2, 10), 0, 0));
        }
        inputsPanel.setOpaque(false);
        add(inputsPanel, new GridBagConstraints(0, states.length, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 2, 10), 0, 0));
        List<String> slots = new ArrayList<String>();
        // A placeholder line for each slot, numbered from 1 with "-" for no file; a count of 0
        // gives no lines.
        for (int i = 1; i <= maxSlotCount; i++) {
            slots.add(translator.translate("Slot %P%: %P%", "" + i, "-"));
        }
        showInputs(slots);
        // The panel starts with every state off until the owner calls the setters.
        setLampOn(false);
        setShutterOpen(false);
        setTextStatus(false);
        setPatternOn(false);
    }

    private static void setState(JLabel label, boolean on, String textOn, String textOff) {
        label.setIcon(ImageLoader.getImageIcon(on ? LED_ON : LED_OFF));
        label.setText(translator.translate(on ? textOn : textOff));
    }

    public void setLampOn(boolean on) {
        setState(lamp, on, "Lamp on", "Lamp off");
    }

    public void setShutterOpen(boolean open) {
        setState(shutter, open, "Shutter open", "Shutter closed");
    }

    public void setTextStatus(boolean on) {
        setState(text, on, "Text on", "Text off");
    }

    public void setPatternOn(boolean on) {
        // The pattern state and the pattern id are kept apart and combined in showPattern, so the
        // two setters can be called in either order.
        patternOn = on;
        showPattern();
    }

    /** @param id the id of the test pattern shown (empty for none) */
    public void setPatternString(String id) {
        // Null is stored as empty, so showPattern can read the length.
        patternString = id == null ? "" : id;
        showPattern();
    }

    private void showPattern() {
        pattern.setIcon(ImageLoader.getImageIcon(patternOn ? LED_ON : LED_OFF));
        // The id is shown only when the pattern is on and the id is not empty; on with an empty id
        // gives a green light with "No test pattern".
        pattern.setText(patternOn && patternString.length() > 0 ? translator.translate("Test pattern: %P%", patternString)
                : translator.translate("No test pattern"));
    }

    /** Shows the file active on each input of the projector. */
    public void updateInputData(AbstractProjectorDataObject projector) {
        List<String> lines = new ArrayList<String>();
        for (ProjectorInputDataObject input : projector.getAllInputs()) {
            String file = input.getActiveFile();
            // A null or empty file shows "-", like the placeholders. The slot number comes from
            // the input, not from its position in the list.
            lines.add(translator.translate("Slot %P%: %P%", "" + input.getSlotNumber(),
                    file == null || file.length() == 0 ? "-" : file));
        }
        showInputs(lines);
    }

    private void showInputs(List<String> lines) {
        // All lines are rebuilt. Each new label takes the panel's enabled state, so a disabled
        // panel stays greyed after an update.
        inputsPanel.removeAll();
        for (int i = 0; i < lines.size(); i++) {
            JLabel l = new JLabel(lines.get(i));
            l.setEnabled(isEnabled());
            inputsPanel.add(l, new GridBagConstraints(0, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(1, 0, 1, 0), 0, 0));
        }
        // The panel may already be shown, so it is laid out and painted again after its labels
        // change.
        inputsPanel.revalidate();
        inputsPanel.repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JLabel l : new JLabel[] { lamp, shutter, text, pattern }) {
            l.setEnabled(enabled);
        }
        // Only the input labels present now are reached; later ones get the state in showInputs.
        for (Component c : inputsPanel.getComponents()) {
            c.setEnabled(enabled);
        }
    }

    /** The panel only shows what the control panels give it: it reads nothing itself. */
    public void refreshFromHardware() {
        // the owner reads the projector and calls the setters
    }

    /** The panel only shows what the control panels give it. */
    public void refreshUI() {
        // the owner refreshes the setters' values
    }

    public void cleanUp() {
        inputsPanel.removeAll();
    }
}
