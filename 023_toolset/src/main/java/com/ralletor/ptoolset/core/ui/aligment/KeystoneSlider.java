package com.ralletor.ptoolset.core.ui.aligment;

import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection;
import com.ralletor.util.ui.JValueSlider;

import javax.swing.SwingConstants;

/**
 * A slider over the range of one keystone correction of a projector, starting at its center (no
 * correction). Its listeners apply the value.
 */
public class KeystoneSlider extends JValueSlider {

    private static final long serialVersionUID = 1L;

    private final KeystoneCorrection correction;

    public KeystoneSlider(ProjectorAlignmentDataObject dao, KeystoneCorrection correction) {
        // A vertical correction gets a vertical slider. The range comes from the data object, and
        // the slider starts at the center value.
        super(KeystoneCorrection.Vertical.equals(correction) ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL,
                dao.getKeystoneMinValue(correction), dao.getKeystoneMaxValue(correction), dao.getKeystoneCenterValue(correction));
        this.correction = correction;
        // A double-click returns the slider to the center, meaning no correction.
        setResetOnDoubleClickEnabled(true, dao.getKeystoneCenterValue(correction));
    }

    public KeystoneCorrection getCorrection() {
        return correction;
    }

    /** Shows (true) or hides the numbers under the tick marks of the slider. */
    public void setSliderLabelsVisible(boolean visible) {
        // Labels need a major tick spacing. Without one it becomes a quarter of the range, e.g. 50
        // for -100 to 100, and at least 1 for ranges under 4.
        if (visible && getSlider().getMajorTickSpacing() <= 0) {
            getSlider().setMajorTickSpacing(Math.max(1, (getSlider().getMaximum() - getSlider().getMinimum()) / 4));
        }
        getSlider().setPaintTicks(visible);
        getSlider().setPaintLabels(visible);
        // Hiding removes the label table.
        getSlider().setLabelTable(visible ? getSlider().createStandardLabels(Math.max(1, getSlider().getMajorTickSpacing())) : null);
    }
}
