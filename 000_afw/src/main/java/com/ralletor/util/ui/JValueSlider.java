package com.ralletor.util.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * An integer slider with a text field that shows the value and takes a typed value, and an
 * optional label (see {@link #createLabel()}).
 */
public class JValueSlider extends BaseValueSlider {

    private static final long serialVersionUID = 1L;

    private JLabel label;

    /**
     * @param orientation <code>SwingConstants.HORIZONTAL</code> (0) or <code>VERTICAL</code>
     */
    public JValueSlider(int orientation, int min, int max, int value) {
        super(orientation, min, max, value);
        // redoUI reads the slider the superclass built. Its new components have no listeners, so
        // they are added only after it.
        redoUI();
        slider.addChangeListener(this);
        slider.addMouseListener(this);
        field.addTextChangeListener(this);
        field.addFocusListener(this);
        field.addActionListener(this);
    }

    /**
     * Builds the slider, the field and the label anew, keeping orientation, range and value. The
     * new components have no listeners: the caller adds them.
     */
    protected void redoUI() {
        JSlider old = slider;
        slider = new JSlider(old.getOrientation(), old.getMinimum(), old.getMaximum(), old.getValue());
        // The new components take the panel's enabled state.
        slider.setEnabled(isEnabled());
        field = new NumericValidatingTextField();
        field.setDecimalsAllowed(false);
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.setPreferredSize(new Dimension(50, field.getPreferredSize().height));
        field.setEnabled(isEnabled());
        // The field starts at the slider's value.
        field.setValue(slider.getValue());
        label = createLabel();
        layoutValueDisplay(field);
        if (label != null) {
            add(label, BorderLayout.NORTH);
        }
    }

    /**
     * Creates the label shown above the slider.
     *
     * @return the label, or <code>null</code> for none (the default)
     */
    protected JLabel createLabel() {
        // Subclasses override this to get a label; null means none.
        return null;
    }

    public void setLabelVisible(boolean visible) {
        if (label != null) {
            label.setVisible(visible);
        }
    }

    public boolean isLabelVisible() {
        return label != null && label.isVisible();
    }

    public int getValue() {
        return slider.getValue();
    }

    public void setValue(int value) {
        slider.setValue(value);
    }
}
