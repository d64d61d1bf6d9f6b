package com.ralletor.plugin.common.flm.lenscalculator;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lens calculator page: from the throw ratio range of a lens (distance / image width) and the
 * image width it computes the projection distance range, or from a distance the image width range,
 * with the image height and diagonal from the aspect ratio. Subclasses set {@link #projector}
 * (when they have one) and call {@link #initUI()}.
 */
public abstract class AbstractLensCalculatorCategoryChooser extends CategoryChooserComponent {

    private static final long serialVersionUID = 1L;

    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

    /** the projector whose native resolution gives the aspect ratio; may stay null */
    protected AbstractProjectorDataObject projector;

    /** whether the aspect ratio is taken from the projector's native resolution */
    private final boolean useProjectorResolution;

    /**
     * With these defaults, 3.0 m width and throw ratios 1.5 to 2.0 give a distance of 4.50 - 6.00
     * m.
     */
    private final JTextField throwMin = new JTextField("1.5", 6);
    private final JTextField throwMax = new JTextField("2.0", 6);
    private final JTextField aspectWidth = new JTextField("16", 4);
    private final JTextField aspectHeight = new JTextField("10", 4);
    private final JTextField imageWidth = new JTextField("3.0", 6);
    private final JTextField distance = new JTextField("5.0", 6);
    private final JButton distanceButton = new JButton(translationCore.translate("Calculate distance"));
    private final JButton widthButton = new JButton(translationCore.translate("Calculate image width"));
    private final JLabel result = new JLabel(" ");

    public AbstractLensCalculatorCategoryChooser() {
        this(true);
    }

    /**
     * @param useProjectorResolution true to take the aspect ratio from the projector's native
     *        resolution when a projector is set
     */
    public AbstractLensCalculatorCategoryChooser(boolean useProjectorResolution) {
        super(translationCore.translate("Lens calculator"));
        this.useProjectorResolution = useProjectorResolution;
    }

    /** Builds the page; call once the projector (if any) is set. */
    protected void initUI() {
        setLayout(new GridBagLayout());
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Lens calculator")));
        int row = 0;
        row = addRow(p, row, "Throw ratio minimum (distance / width)", throwMin);
        row = addRow(p, row, "Throw ratio maximum (distance / width)", throwMax);
        JPanel aspect = new JPanel();
        aspect.add(aspectWidth);
        aspect.add(new JLabel(":"));
        aspect.add(aspectHeight);
        row = addRow(p, row, "Aspect ratio (width : height)", aspect);
        row = addRow(p, row, "Image width (m)", imageWidth);
        row = addRow(p, row, "Projection distance (m)", distance);
        JPanel buttons = new JPanel();
        buttons.add(distanceButton);
        buttons.add(widthButton);
        p.add(buttons, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        p.add(result, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        distanceButton.addActionListener(e -> calculate(true));
        widthButton.addActionListener(e -> calculate(false));
        // Runs last, so a projector's native resolution replaces the 16:10 default.
        refreshUI();
    }

    private int addRow(JPanel p, int row, String label, Component field) {
        p.add(new JLabel(translationCore.translate(label)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        p.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        return row + 1;
    }

    /**
     * Computes the distance range for the image width (fromWidth true) or the image width range
     * for the distance, and shows it with the image height and diagonal.
     */
    private void calculate(boolean fromWidth) {
        try {
            double tMin = parse(throwMin);
            double tMax = parse(throwMax);
            // Height per unit width: 16:10 gives 0.625, so 3 m width is 1.88 m high, with a
            // diagonal of 3.54 m (139.28").
            double ratio = parse(aspectHeight) / parse(aspectWidth);
            String text;
            if (fromWidth) {
                double w = parse(imageWidth);
                text = translationCore.translate("Distance") + ": " + range(w * tMin, w * tMax) + " m, "
                        + describe(w, w, ratio);
            } else {
                double d = parse(distance);
                // The smaller throw ratio gives the wider image: 5.0 m with 1.5 to 2.0 gives 2.50
                // - 3.33 m.
                double wMax = d / tMin;
                double wMin = d / tMax;
                text = translationCore.translate("Image width") + ": " + range(wMin, wMax) + " m, "
                        + describe(wMin, wMax, ratio);
            }
            result.setText(text);
        } catch (IllegalArgumentException e) {
            result.setText(translationCore.translate("Enter positive numbers in every field"));
        }
    }

    private static String describe(double wMin, double wMax, double ratio) {
        double dMin = Math.hypot(wMin, wMin * ratio);
        double dMax = Math.hypot(wMax, wMax * ratio);
        // 0.0254 m per inch turns the diagonal into inches.
        return translationCore.translate("height") + ": " + range(wMin * ratio, wMax * ratio) + " m, "
                + translationCore.translate("diagonal") + ": " + range(dMin, dMax) + " m ("
                + range(dMin / 0.0254, dMax / 0.0254) + "\")";
    }

    private static String range(double min, double max) {
        // Equal bounds, as with the image width mode or equal throw ratios, show as one number.
        return min == max ? fmt(min) : fmt(min) + " - " + fmt(max);
    }

    private static double parse(JTextField f) {
        // A comma is taken as the decimal point: "2,5" gives 2.5. The check below rejects zero,
        // negatives, NaN and Infinity, which parseDouble accepts.
        double v = Double.parseDouble(f.getText().trim().replace(',', '.'));
        if (!(v > 0) || Double.isInfinite(v)) {
            throw new IllegalArgumentException("not a positive number: " + f.getText());
        }
        return v;
    }

    private static String fmt(double v) {
        // Locale.ROOT keeps the "." decimal point whatever the default locale is.
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Part of {@code RefreshablePanel} for the subclasses that implement it. */
    public void refreshFromHardware() {
        // the native resolution of a projector is fixed per model: nothing is read from the device
    }

    /** Fills the aspect ratio from the projector's native resolution, when one is used. */
    public void refreshUI() {
        if (useProjectorResolution && projector != null) {
            Dimension res = projector.getProjectorResolution();
            // A missing or non-positive resolution keeps the current entries.
            if (res != null && res.width > 0 && res.height > 0) {
                aspectWidth.setText(Integer.toString(res.width));
                aspectHeight.setText(Integer.toString(res.height));
            }
        }
    }

    @Override
    public void onSelected() {
        // Runs on every selection, so a projector set after initUI() still fills the aspect ratio.
        refreshUI();
    }

    @Override
    public void onUnselected() {
        // the page keeps its entries while another page is shown
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        // The result label stays enabled so the last result remains readable.
        for (JTextField f : new JTextField[] {throwMin, throwMax, aspectWidth, aspectHeight, imageWidth, distance}) {
            f.setEnabled(enabled);
        }
        distanceButton.setEnabled(enabled);
        widthButton.setEnabled(enabled);
    }

    @Override
    public void cleanUp() {
        // After this refreshUI() leaves the aspect ratio entries as they are.
        projector = null;
    }
}
