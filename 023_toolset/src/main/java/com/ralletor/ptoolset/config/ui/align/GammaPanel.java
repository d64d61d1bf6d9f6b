package com.ralletor.ptoolset.config.ui.align;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Chooses the gamma curve of a projector whose alignment data object is a {@link GammaAlignment}:
 * a slider over the positions of its gamma list ("gamma.index"), with the name of the chosen curve.
 */
public class GammaPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(GammaPanel.class);

    private ProjectorAlignmentDataObject alignDAO;
    private final int orientation;
    private final boolean paintLabels;
    private JValueSpinnerSlider gammaSlider;
    private final JLabel gammaName = new JLabel(" ");
    /**
     * Set while the slider range or value is set from code, so the adjustment events this fires
     * are not applied to the projector.
     */
    private boolean refreshingUI;
    private final SliderAdjustmentListener listener = new SliderAdjustmentListener() {
        public void sliderAdjusted(BaseValueSlider slider, int value) {
            onGammaChanged(value);
        }
    };

    /**
     * @param alignDAO the alignment data object of the projector
     * @param orientation the orientation of the slider: <code>SwingConstants.HORIZONTAL</code> (0) or
     *        <code>VERTICAL</code>
     * @param paintLabels true to write the names of the gamma curves along the slider
     */
    public GammaPanel(ProjectorAlignmentDataObject alignDAO, int orientation, boolean paintLabels) {
        this.alignDAO = alignDAO;
        this.orientation = orientation;
        this.paintLabels = paintLabels;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new BorderLayout(10, 0));
        setOpaque(false);
        setBorder(new TitledBorder(translator.translate("Gamma")));
        // The range starts as 0..0; fillList sets the real range from the gamma list.
        gammaSlider = new JValueSpinnerSlider(orientation, 0, 0, 0);
        gammaSlider.setOpaque(false);
        gammaSlider.setSnapToTicks(true);
        gammaSlider.addAdjustmentListener(listener);
        gammaName.setPreferredSize(new Dimension(80, 20));
        add(gammaSlider, BorderLayout.CENTER);
        add(gammaName, BorderLayout.EAST);
        fillList();
    }

    private String[] getGammaList() {
        String[] list = alignDAO instanceof GammaAlignment ? ((GammaAlignment) alignDAO).getGammaList() : null;
        // Returns an empty array instead of null, so callers can always use the length.
        return list == null ? new String[0] : list;
    }

    /** Sets the slider to the positions of the gamma list. */
    private void fillList() {
        String[] list = getGammaList();
        // Changing the range can move the slider value and fire an adjustment; the flag keeps that
        // from being applied as a gamma.
        refreshingUI = true;
        gammaSlider.setMinimum(0);
        // An empty list keeps the maximum at 0, because -1 would be below the minimum. For
        // example, 5 curves give positions 0..4.
        gammaSlider.setMaximum(Math.max(0, list.length - 1));
        gammaSlider.setPaintTicks(true, 1, 1);
        // Labels are only set when there are curves; with an empty list the slider has ticks but
        // no names.
        if (paintLabels && list.length > 0) {
            Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();
            for (int i = 0; i < list.length; i++) {
                labels.put(i, new JLabel(list[i]));
            }
            gammaSlider.getSlider().setLabelTable(labels);
            gammaSlider.getSlider().setPaintLabels(true);
        }
        refreshingUI = false;
    }

    public void setSpinnerPreferredSize(Dimension size) {
        gammaSlider.setSpinnerPreferredSize(size);
    }

    /** Applies a gamma only when the slider is released, not while it is dragged. */
    public void setAdjustementPolicyOnRelease() {
        gammaSlider.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
    }

    /** Shows the gamma of another projector. */
    public void setProjectorAlignmentDataObject(ProjectorAlignmentDataObject alignDAO) {
        this.alignDAO = alignDAO;
        fillList();
    }

    private boolean isGammaAvailable() {
        return alignDAO instanceof GammaAlignment && ((GammaAlignment) alignDAO).checkGammaAvailability()
                && getGammaList().length > 0 && alignDAO.getSetting("gamma.index") != null;
    }

    private void onGammaChanged(int index) {
        String[] list = getGammaList();
        // The name is updated even while refreshing; an index past the end of the list shows a
        // blank.
        gammaName.setText(index < list.length ? list[index] : " ");
        // Values set from code are not sent back to the projector.
        if (refreshingUI || !(alignDAO instanceof GammaAlignment)) {
            return;
        }
        try {
            ((GammaAlignment) alignDAO).applyGammaIndex(index);
        } catch (Exception e) {
            // On failure the slider keeps the new position; only the log shows the error.
            getLogger().error("Could not apply gamma value: " + e.getMessage());
        }
    }

    public void refreshFromHardware() {
        if (alignDAO instanceof GammaAlignment) {
            try {
                ApplyFactory.getInstance().retrieve(alignDAO, "gamma.index");
            } catch (Exception e) {
                // A failed read is only logged at debug level; refreshUI then shows the value the
                // data object already held.
                getLogger().debug("Failed to retrieve gamma index: " + e.getMessage());
            }
        }
    }

    public void refreshUI() {
        refreshingUI = true;
        String[] list = getGammaList();
        if (isGammaAvailable()) {
            int index = ((GammaAlignment) alignDAO).getGammaIndex();
            gammaSlider.setValue(index);
            // The index from the data object may lie outside the list (e.g. -1), and then the name
            // stays blank.
            gammaName.setText(index >= 0 && index < list.length ? list[index] : " ");
        } else {
            gammaName.setText(" ");
        }
        // The slider is usable only while the panel is enabled and a gamma can be applied.
        gammaSlider.setEnabled(isEnabled() && isGammaAvailable());
        refreshingUI = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        gammaSlider.setEnabled(enabled && isGammaAvailable());
        gammaName.setEnabled(enabled);
    }

    public void cleanUp() {
        gammaSlider.removeAdjustmentListener(listener);
        gammaSlider.cleanUp();
    }
}
