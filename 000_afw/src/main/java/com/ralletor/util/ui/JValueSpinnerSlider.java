package com.ralletor.util.ui;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An integer slider with a spinner beside it; slider and spinner always show the same value.
 */
public class JValueSpinnerSlider extends BaseValueSlider {

    private static final long serialVersionUID = 1L;

    private final SpinnerNumberModel spinnerModel;
    private final JSpinner spinner;
    /**
     * Spinner to slider only. The slider's change comes back through showValue, and setting the
     * spinner to the value it already holds fires no event, so there is no loop.
     */
    private final ChangeListener spinnerListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            slider.setValue(spinnerModel.getNumber().intValue());
        }
    };

    /** A horizontal slider over 0..100. */
    public JValueSpinnerSlider() {
        // Orientation 0 is horizontal.
        this(0, 0, 100, 0);
    }

    /**
     * @param orientation <code>SwingConstants.HORIZONTAL</code> (0) or <code>VERTICAL</code>
     */
    public JValueSpinnerSlider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
        // Takes the slider's value and range, which the slider may already have clamped.
        spinnerModel = new SpinnerNumberModel(slider.getValue(), slider.getMinimum(), slider.getMaximum(), 1);
        spinner = new JSpinner(spinnerModel);
        // "#" shows plain digits with no grouping.
        spinner.setEditor(new JSpinner.NumberEditor(spinner, "#"));
        layoutValueDisplay(spinner);
        slider.addChangeListener(this);
        slider.addMouseListener(this);
        spinner.addChangeListener(spinnerListener);
    }

    @Override
    protected void showValue() {
        spinnerModel.setValue(slider.getValue());
    }

    public int getValue() {
        return slider.getValue();
    }

    public void setValue(int value) {
        slider.setValue(value);
    }

    public void setMinimum(int min) {
        // SpinnerNumberModel does not clamp its value. The slider does, and its change event
        // brings the spinner back in step through showValue.
        spinnerModel.setMinimum(min);
        slider.setMinimum(min);
    }

    public void setMaximum(int max) {
        spinnerModel.setMaximum(max);
        slider.setMaximum(max);
    }

    public void setSpinnerPreferredSize(Dimension size) {
        spinner.setPreferredSize(size);
        revalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        spinner.setToolTipText(text);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        // Removes the spinner's listener as well as the superclass's clean-up.
        spinner.removeChangeListener(spinnerListener);
    }
}
