package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The input balance of a CLMWHD input: the offset (black level) and the gain (white level) of
 * red, green and blue. Each slider is read from the projector when the dialog opens and applied
 * when it is released.
 */
public class CLMWHDInputBalanceSettingsDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

    /** The levels of the offsets and gains, in the order of {@link #boxes}. */
    private static final String[] LEVELS = {"red.offset", "green.offset", "blue.offset", "red.gain", "green.gain",
            "blue.gain"};

    private final CLMWHDInputDataObject inputDAO;
    /**
     * Each slot is filled by createPanel. Both panels must exist before refreshUI reads all six.
     */
    private final InputSettingPropertyBox[] boxes = new InputSettingPropertyBox[LEVELS.length];
    /**
     * True while refreshUI sets the sliders, so values taken from the data object are not sent
     * back to the projector.
     */
    private boolean refreshing;

    public CLMWHDInputBalanceSettingsDialog(CLMWHDInputDataObject inputDAO, CLMWHDInputSettingsDialog parent) {
        super(parent, translator.translate("input.balance.settings.title"), true);
        this.inputDAO = inputDAO;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setButtons(CLOSE);
        setLayout(new GridBagLayout());
        // Column 0 holds the offsets, boxes 0 to 2.
        add(createPanel("offset.properties.title", 0), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        // Column 1 holds the gains, boxes 3 to 5.
        add(createPanel("gain.properties.title", 3), new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        // The buttons span both columns in the second row.
        add(getButtonsPanel(), new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        // The device is read before the sliders are set, so they open on what the projector holds.
        // A failed read leaves the value the data object had before.
        refreshFromHardware();
        refreshUI();
        pack();
        setResizable(false);
    }

    /** A titled panel with the red, green and blue sliders from the index on. */
    private JPanel createPanel(String title, int first) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate(title)));
        // For example, first = 3 fills boxes 3, 4 and 5 (red, green and blue gain) into columns 0,
        // 1 and 2.
        for (int i = first; i < first + 3; i++) {
            // Copied into a final variable so the listener keeps the index of its own box.
            final int index = i;
            boxes[i] = new InputSettingPropertyBox(translator.translate(LEVELS[i]), -127, 127, 0, 1);
            boxes[i].setAdjustementPolicyOnRelease();
            boxes[i].getSpinnerSlider().addAdjustmentListener((slider, value) -> doSliderChanged(index, value));
            panel.add(boxes[i], new GridBagConstraints(i - first, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        }
        return panel;
    }

    private void doSliderChanged(int index, int value) {
        if (refreshing) {
            return;
        }
        // The data object keeps the new value even when applying it fails. The failure is only
        // logged.
        setValue(index, value);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // The level name is the same for a box as its label key in LEVELS.
            inputDAO.applySetting(LEVELS[index], value);
        } catch (Exception e) {
            getLogger().error("Error setting '" + LEVELS[index] + "'.", e);
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void setValue(int index, int value) {
        // The cases follow the order of LEVELS. Any index from 5 up sets the white blue value.
        switch (index) {
        case 0: inputDAO.setInputBalanceBlackRed(value); break;
        case 1: inputDAO.setInputBalanceBlackGreen(value); break;
        case 2: inputDAO.setInputBalanceBlackBlue(value); break;
        case 3: inputDAO.setInputBalanceWhiteRed(value); break;
        case 4: inputDAO.setInputBalanceWhiteGreen(value); break;
        default: inputDAO.setInputBalanceWhiteBlue(value); break;
        }
    }

    /** Reads each offset and gain; a failed read is logged and the others are still read. */
    private void refreshFromHardware() {
        for (String level : LEVELS) {
            try {
                ApplyFactory.getInstance().retrieve(inputDAO, level);
            } catch (Exception e) {
                getLogger().debug("Failed to retrieve '" + level + "' setting: " + e.getMessage());
            }
        }
    }

    private void refreshUI() {
        refreshing = true;
        try {
            // This array is in the same order as LEVELS and boxes.
            int[] values = {inputDAO.getInputBalanceBlackRed(), inputDAO.getInputBalanceBlackGreen(),
                    inputDAO.getInputBalanceBlackBlue(), inputDAO.getInputBalanceWhiteRed(),
                    inputDAO.getInputBalanceWhiteGreen(), inputDAO.getInputBalanceWhiteBlue()};
            for (int i = 0; i < boxes.length; i++) {
                boxes[i].getSpinnerSlider().setValue(values[i]);
            }
        } finally {
            // Cleared in finally so a failing setValue does not leave every later slider change
            // ignored.
            refreshing = false;
        }
    }

    @Override
    protected void onButtonPressed(int button) {
        if (button == CLOSE) {
            closeDialog();
        }
    }
}
