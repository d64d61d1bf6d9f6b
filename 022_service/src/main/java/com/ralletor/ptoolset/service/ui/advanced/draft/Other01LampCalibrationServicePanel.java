/*
 * Collects screen width, screen height and a measured lux value in three numeric fields, with an
 * Apply button below them. lazyInitUI creates the Apply action first, because the button is built
 * from it, and then lays out the label and field pairs row by row. Pressing Apply runs
 * doApplyCalibration, which marks each empty field red and each filled one white, then shows
 * message dialogs. The fields are created lazily and kept, so their text and colours persist
 * between presses.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class Other01LampCalibrationServicePanel extends AbstractServicePanel {

    /**
     * Created in initActions, which must run before lazyInitUI builds the button from this action.
     */
    private AbstractAction applyAction;

    private NumericValidatingTextField screenWidthInput;

    private NumericValidatingTextField screenHeightInput;

    private NumericValidatingTextField luxValueInput;

    /**
     * Labels are right-aligned in column 0 with a 4-pixel gap, and fields sit in column 1. The
     * Apply button alone has 1.0 weights and a NORTHWEST anchor, so extra space collects below and
     * to the right and the form stays in the top-left corner.
     */
    @Override
    public void lazyInitUI() {
        initActions();

        this.setLayout(new GridBagLayout());
        JLabel screenWidth = new JLabel("screen width:", SwingConstants.RIGHT);
        JLabel screenHeight = new JLabel("screen height:", SwingConstants.RIGHT);
        JLabel luxValue = new JLabel("measured lux value:", SwingConstants.RIGHT);

        JButton apply = new JButton(applyAction);
        apply.setToolTipText("Applies the lamp calibration values to the device");
        int row = 0;
        row++;
        this.add(screenWidth, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        this.add(getScreenWidthInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        row++;
        this.add(screenHeight, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        this.add(getScreenHeightInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        row++;
        this.add(luxValue, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));
        this.add(getLuxValueInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        row++;
        this.add(apply, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
    }

    private NumericValidatingTextField getScreenWidthInput() {
        if (screenWidthInput == null) {
            screenWidthInput = new NumericValidatingTextField();
            screenWidthInput.setMinValue(0);
            // The bounds 0 and 5000 are passed to the field, and screen height uses the same
            // bounds.
            screenWidthInput.setMaxValue(5 * 1000);
        }
        return screenWidthInput;
    }

    private NumericValidatingTextField getScreenHeightInput() {
        if (screenHeightInput == null) {
            screenHeightInput = new NumericValidatingTextField();
            screenHeightInput.setMinValue(0);
            screenHeightInput.setMaxValue(5 * 1000);
        }
        return screenHeightInput;
    }

    private NumericValidatingTextField getLuxValueInput() {
        if (luxValueInput == null) {
            luxValueInput = new NumericValidatingTextField();
            luxValueInput.setMinValue(0);
            // The lux field gets an upper bound of 10000, twice the screen-size limit.
            luxValueInput.setMaxValue(10 * 1000);
        }
        return luxValueInput;
    }

    private void initActions() {
        applyAction = new AbstractAction("Apply") {

            public void actionPerformed(ActionEvent e) {
                doApplyCalibration();
            }

        };
    }

    /**
     * Only emptiness is checked here; the min and max bounds set on each field are not re-checked
     * in this method.
     */
    private void doApplyCalibration() {
        boolean hasValidationError = false;
        // All three fields are checked even after one fails, so every empty field is highlighted
        // at once. For example, with width filled and height and lux empty, the colours become
        // white, red and red.
        if (getScreenWidthInput().getText().length() == 0) {
            getScreenWidthInput().setBackground(Color.RED);
            hasValidationError = true;
        } else {
            // Setting white clears any red left over from an earlier failed press.
            getScreenWidthInput().setBackground(Color.WHITE);
        }
        if (getScreenHeightInput().getText().length() == 0) {
            getScreenHeightInput().setBackground(Color.RED);
            hasValidationError = true;
        } else {
            getScreenHeightInput().setBackground(Color.WHITE);
        }
        if (getLuxValueInput().getText().length() == 0) {
            getLuxValueInput().setBackground(Color.RED);
            hasValidationError = true;
        } else {
            getLuxValueInput().setBackground(Color.WHITE);
        }

        // The missing-data dialog appears only when at least one of the three fields was empty.
        if (hasValidationError) {
            JOptionPane.showMessageDialog(this, "Missing or incorrect data.");
        }

        JOptionPane.showMessageDialog(this, "Not yet implemented.");
    }

    /**
     * There is nothing to reload, because the panel holds only user input.
     */
    public void refreshUI() {
    }

}
