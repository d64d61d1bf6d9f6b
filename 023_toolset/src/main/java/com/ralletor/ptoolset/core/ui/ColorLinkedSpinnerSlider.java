package com.ralletor.ptoolset.core.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualCheckBox;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Three sliders for red, green and blue. While "link" is checked, moving one slider moves the
 * others by the same amount. Individual listeners hear each color the user changes, color
 * listeners the three values after each change.
 */
public class ColorLinkedSpinnerSlider extends AbstractToolsetPanel implements SliderAdjustmentListener {

    private static final long serialVersionUID = 1L;

    private static final String[] NAMES = {"Red", "Green", "Blue"};
    private static final String[] ICONS = {"pattern_red", "pattern_green", "pattern_blue"};

    private int minimumValue = 0;
    private int maximumValue = 255;
    private final JValueSpinnerSlider[] sliders = new JValueSpinnerSlider[3];
    private final JLabel[] labels = new JLabel[3];
    /**
     * The last value of each slider; a linked move uses it to find how far the moved slider went.
     */
    private final int[] previous = new int[3];
    /**
     * Hidden colors still get a slider, but it is not laid out and its label stays null.
     */
    private final boolean[] shown = {true, true, true};
    private boolean showLinkDialog = true;
    private int orientation = SwingConstants.HORIZONTAL;
    private JButton reset;
    private MultiLingualCheckBox checkLink;
    /**
     * Set while a user move is handled, so slider changes made here are not taken as new user
     * moves.
     */
    private boolean applying;
    /**
     * Set during setValues so that no listener hears values set from code.
     */
    private boolean refreshing;
    private final List<ColorChangeListener> listeners = new ArrayList<ColorChangeListener>();
    private final List<ColorIndividualChangeListener> individualListeners = new ArrayList<ColorIndividualChangeListener>();

    public ColorLinkedSpinnerSlider() {
        initUI();
    }

    /**
     * @param showLinkDialog whether the "link" check box shows (without it the colors move alone)
     * @param orientation {@link SwingConstants#HORIZONTAL} or {@link SwingConstants#VERTICAL}
     */
    public ColorLinkedSpinnerSlider(boolean showLinkDialog, int orientation, boolean showRed, boolean showGreen, boolean showBlue) {
        // Checked before any field is set or any component is built.
        if (orientation != SwingConstants.HORIZONTAL && orientation != SwingConstants.VERTICAL) {
            throw new IllegalArgumentException("The orientation '" + orientation + "' is not supported.");
        }
        this.showLinkDialog = showLinkDialog;
        this.orientation = orientation;
        shown[0] = showRed;
        shown[1] = showGreen;
        shown[2] = showBlue;
        initUI();
    }

    @Override
    protected void initUI() {
        boolean horizontal = orientation == SwingConstants.HORIZONTAL;
        checkLink = new MultiLingualCheckBox("link");
        checkLink.setOpaque(false);
        // When the check box is hidden it starts unselected, and reset keeps it so, so colors then
        // move alone.
        checkLink.setSelected(showLinkDialog);
        checkLink.setVisible(showLinkDialog);
        reset = new JButton(Translator.tr_nc("Reset"));
        reset.setPreferredSize(new Dimension(80, 25));
        reset.setToolTipText(Translator.tr_nc("Resets the RGB values."));
        reset.addActionListener(e -> {
            for (JValueSpinnerSlider s : sliders) {
                s.setValue(0);
            }
            checkLink.setSelected(showLinkDialog);
        });
        // For horizontal sliders the rows stack vertically, and the other way round for vertical
        // ones.
        Box sliderBox = horizontal ? Box.createVerticalBox() : Box.createHorizontalBox();
        Box labelBox = horizontal ? Box.createVerticalBox() : Box.createHorizontalBox();
        for (int i = 0; i < 3; i++) {
            // Created with the range 0 to 255; setMinMax changes the range later.
            sliders[i] = new JValueSpinnerSlider(orientation, minimumValue, maximumValue, 0);
            sliders[i].setSpinnerPreferredSize(new Dimension(50, 32));
            sliders[i].addAdjustmentListener(this);
            sliders[i].getSlider().setOpaque(false);
            sliders[i].getSlider().setPreferredSize(new Dimension(100, 32));
            sliders[i].setPaintTicks(true, 2, 1);
            if (shown[i]) {
                labels[i] = new JLabel(Translator.tr_nc(NAMES[i]), ImageLoader.getImageIcon("/images/projection/patterns/" + ICONS[i] + ".gif"), JLabel.LEFT);
                sliderBox.add(sliders[i]);
                sliderBox.add(horizontal ? Box.createVerticalStrut(5) : Box.createHorizontalStrut(5));
                labelBox.add(labels[i]);
                labelBox.add(horizontal ? Box.createVerticalStrut(15) : Box.createHorizontalStrut(15));
            }
        }
        Box box = horizontal ? Box.createHorizontalBox() : Box.createVerticalBox();
        box.add(checkLink);
        box.add(labelBox);
        box.add(sliderBox);
        box.add(reset);
        setLayout(new BorderLayout());
        add(box, BorderLayout.NORTH);
    }

    /** @param adjustmentPolicy the adjust policy of the sliders, 0 or 1 */
    public void setAdjustPolicy(int adjustmentPolicy) {
        // Only the two policies of BaseValueSlider are accepted.
        if (adjustmentPolicy != BaseValueSlider.ADJUST_CONTINUOUS && adjustmentPolicy != BaseValueSlider.ADJUST_ON_RELEASE) {
            throw new IllegalArgumentException("Given policy '" + adjustmentPolicy + "' is not supported.");
        }
        for (JValueSpinnerSlider s : sliders) {
            s.setAdjustPolicy(adjustmentPolicy);
        }
    }

    /** Sets the range of the (shown) sliders; linked moves stay within it. */
    public void setMinMax(int min, int max) {
        // Stored even for hidden colors, since linked moves clamp to these bounds.
        minimumValue = min;
        maximumValue = max;
        for (int i = 0; i < 3; i++) {
            if (shown[i]) {
                sliders[i].setMinimum(min);
                sliders[i].setMaximum(max);
                sliders[i].setToolTipText(Translator.tr_nc(NAMES[i]) + ", min:" + min + " max:" + max);
            }
        }
    }

    @Override
    public void sliderAdjusted(BaseValueSlider slider, int value) {
        // Skips changes made by setValues and by this method's own linked moves.
        if (refreshing || applying) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            if (slider == sliders[i]) {
                applying = true;
                notifyIndividual(i, value);
                if (checkLink.isSelected()) {
                    // Example: red was 100 and is moved to 120, so delta is 20; green at 250
                    // clamps to 255 and blue at 10 goes to 30.
                    int delta = value - previous[i];
                    for (int j = 0; j < 3; j++) {
                        if (j != i) {
                            // Clamping at the edges changes the gaps between the colors; previous
                            // keeps the clamped value.
                            previous[j] = Math.max(minimumValue, Math.min(maximumValue, sliders[j].getValue() + delta));
                            sliders[j].setValue(previous[j]);
                        }
                    }
                }
                // The color listeners run after the linked sliders have moved, so they get the
                // final three values.
                for (ColorChangeListener l : listeners) {
                    l.onColorChange(sliders[0].getValue(), sliders[1].getValue(), sliders[2].getValue());
                }
                applying = false;
                // Updated after the listeners, so the next delta is measured from this value.
                previous[i] = value;
            }
        }
    }

    private void notifyIndividual(int color, int value) {
        for (ColorIndividualChangeListener l : individualListeners) {
            if (color == 0) {
                l.onRedChange(value);
            } else if (color == 1) {
                l.onGreenChange(value);
            } else {
                l.onBlueChange(value);
            }
        }
    }

    /** Shows the given values, telling no listener. */
    public void setValues(int red, int green, int blue) {
        refreshing = true;
        int[] v = {red, green, blue};
        for (int i = 0; i < 3; i++) {
            sliders[i].setValue(v[i]);
            // previous follows the values set here, so the next linked move is measured from them.
            previous[i] = v[i];
        }
        refreshing = false;
    }

    public void addListener(ColorChangeListener listener) {
        listeners.add(listener);
    }

    public void addListener(ColorIndividualChangeListener listener) {
        individualListeners.add(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < 3; i++) {
            sliders[i].setEnabled(enabled);
            // Labels exist only for shown colors.
            if (labels[i] != null) {
                labels[i].setEnabled(enabled);
            }
        }
        checkLink.setEnabled(enabled);
        reset.setEnabled(enabled);
    }

    /** The sliders show what the caller sets; nothing is read from a device here. */
    @Override
    public void refreshFromHardware() {
        // the values come from the panel that owns the sliders (setValues)
    }

    @Override
    public void refreshUI() {
        repaint();
    }

    @Override
    public void cleanUp() {
        for (JValueSpinnerSlider s : sliders) {
            s.cleanUp();
        }
        // After cleanUp no listener is told of any later change.
        listeners.clear();
        individualListeners.clear();
    }
}
