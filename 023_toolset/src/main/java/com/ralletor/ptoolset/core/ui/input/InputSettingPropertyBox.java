package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A labelled slider with a spinner for one setting of an input (or any value in a range). With a
 * list of texts, the slider chooses one of them and the chosen text shows beside it.
 */
public class InputSettingPropertyBox extends JPanel implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    private final JLabel label;
    private final JValueSpinnerSlider spinnerSlider;
    private final String setting;
    /**
     * Set only by the constructor that takes texts. It stays null otherwise, so every use checks
     * it.
     */
    private JLabel dataOutput;

    public InputSettingPropertyBox(String text, int min, int max, int value) {
        this(text, min, max, value, SwingConstants.HORIZONTAL, null);
    }

    /** @param orientation {@link SwingConstants#HORIZONTAL} or {@link SwingConstants#VERTICAL} */
    public InputSettingPropertyBox(String text, int min, int max, int value, int orientation) {
        this(text, min, max, value, orientation, null);
    }

    /**
     * @param orientation {@link SwingConstants#HORIZONTAL} or {@link SwingConstants#VERTICAL}
     * @param setting the setting of the input the box stands for
     */
    public InputSettingPropertyBox(String text, int min, int max, int value, int orientation, String setting) {
        super(new BorderLayout(5, 0));
        setOpaque(false);
        this.setting = setting;
        // A null text gives no label. Every later use of the label checks for null.
        label = text == null ? null : new JLabel(text);
        // The start value is clamped into [min, max], e.g. min 0, max 100, value 130 starts at
        // 100.
        spinnerSlider = new JValueSpinnerSlider(orientation, min, max, Math.max(min, Math.min(max, value)));
        spinnerSlider.getSlider().setOpaque(false);
        // A vertical slider is narrow and tall, a horizontal one wide and low.
        spinnerSlider.getSlider().setPreferredSize(orientation == SwingConstants.VERTICAL ? new Dimension(32, 100) : new Dimension(150, 32));
        if (label != null) {
            add(label, orientation == SwingConstants.VERTICAL ? BorderLayout.NORTH : BorderLayout.WEST);
        }
        add(spinnerSlider, BorderLayout.CENTER);
    }

    /**
     * A box that chooses one of the texts.
     *
     * @param value the index of the text chosen first
     * @param orientation {@link SwingConstants#HORIZONTAL} or {@link SwingConstants#VERTICAL}
     */
    public InputSettingPropertyBox(String text, final String[] data, int value, int orientation) {
        // One slider step per text: three texts give the range 0..2, and the slider value is the
        // index of the text.
        this(text, 0, data.length - 1, value, orientation, null);
        // The first text is clamped the same way as the slider value. With no texts the label is
        // empty.
        dataOutput = new JLabel(data.length > 0 ? data[Math.max(0, Math.min(data.length - 1, value))] : "");
        dataOutput.setPreferredSize(new Dimension(50, 24));
        add(dataOutput, orientation == SwingConstants.VERTICAL ? BorderLayout.SOUTH : BorderLayout.EAST);
        spinnerSlider.getSlider().addChangeListener(e -> {
            int i = spinnerSlider.getSlider().getValue();
            // A value outside the texts leaves the label showing its last text instead of
            // throwing.
            if (i >= 0 && i < data.length) {
                dataOutput.setText(data[i]);
            }
        });
    }

    public JValueSpinnerSlider getSpinnerSlider() {
        return spinnerSlider;
    }

    /** @return the setting of the input the box stands for, or null */
    public String getSetting() {
        return setting;
    }

    public void setLabelPreferredSize(Dimension size) {
        if (label != null) {
            label.setPreferredSize(size);
        }
    }

    /** The listeners hear a value only when the user releases the slider. */
    public void setAdjustementPolicyOnRelease() {
        spinnerSlider.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinnerSlider.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
        if (dataOutput != null) {
            dataOutput.setEnabled(enabled);
        }
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        spinnerSlider.setToolTipText(text);
    }

    @Override
    public void cleanUp() {
        // Only the spinner slider holds anything to clean up.
        spinnerSlider.cleanUp();
    }
}
