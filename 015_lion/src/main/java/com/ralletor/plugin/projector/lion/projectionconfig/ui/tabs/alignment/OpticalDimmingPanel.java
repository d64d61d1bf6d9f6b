/*
 * Shows one slider with a spinner for the projector's optical dimming, from 0 to
 * MAX_DIMMING_VALUE, and sends each user change to the projector's alignment DAO.
 * refreshFromHardware reads the "optical.dimmer" value into that DAO, and refreshUI copies it into
 * the slider under the refreshingUI flag, so the refresh is not sent back to the device. A null
 * dimming value from the DAO is treated as no support: the slider shows 0 and is disabled.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel to adjust the optical dimming using a {@link JValueSpinnerSlider}.
 */
public class OpticalDimmingPanel extends JPanel implements RefreshablePanel {

    private static final long serialVersionUID = -732998551929035899L;

    /**
     * Maximum value for the optical dimming
     */
    private static final int MAX_DIMMING_VALUE = 255;

    private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

    private LIONProjectorDataObject projector;
    /**
     * Always taken from projector.getAlignmentDAO(), both in the constructor and in setProjector,
     * so the two fields stay paired.
     */
    private LIONAlignmentDataObject alignDao;

    private JValueSpinnerSlider sliderDimming;

    /**
     * Set only for the span of refreshUI; onDimmingChanged checks it before applying anything.
     */
    private boolean refreshingUI; // true = do not send anything to the projector

    public OpticalDimmingPanel(LIONProjectorDataObject dao) {
        this.projector = dao;
        this.alignDao = (LIONAlignmentDataObject) projector.getAlignmentDAO();
        // Fails fast on construction, because every later read and write of the dimming value goes
        // through alignDao.
        if (alignDao == null) {
            throw new IllegalArgumentException("Projector does not have an alignment DAO!"); //$NON-NLS-1$
        }

        initUI();
    }

    private void initUI() {
        setLayout(new BorderLayout());
        setBorder(new TitledBorder(translator.translate("Intensity title")));

        Box dimmerBox = Box.createHorizontalBox();
        dimmerBox.add(Box.createHorizontalStrut(10));

        sliderDimming = new JValueSpinnerSlider(0, 0, MAX_DIMMING_VALUE, 0);
        // Limits the slider and spinner to 300 by 52 pixels, so the horizontal glue after them
        // takes up any extra width.
        sliderDimming.setMaximumSize(new Dimension(300, 52));

        JLabel lbl = new JLabel(translator.translate("intensity label"));
        lbl.setVerticalAlignment(JLabel.TOP);
        dimmerBox.add(lbl);
        dimmerBox.add(Box.createHorizontalStrut(10));
        dimmerBox.add(sliderDimming);
        dimmerBox.add(Box.createHorizontalStrut(10));
        dimmerBox.add(Box.createHorizontalGlue());

        JPanel p = new JPanel();
        p.add(dimmerBox, Float.valueOf(0f));
        add(p, BorderLayout.NORTH);

        sliderDimming.addAdjustmentListener(new SliderAdjustmentListener() {
            public void sliderAdjusted(BaseValueSlider slider, int value) {
                onDimmingChanged();
            }
        });
    }

    public void cleanUp() {
        sliderDimming.cleanUp();
    }

    private void onDimmingChanged() {

        if (refreshingUI) {
            return; // avoid side effects if the UI gets refreshed
        }

        // Reads the value from the slider itself rather than from the listener argument, for
        // example 128 when the user drags to the middle of 0 to 255.
        int val = sliderDimming.getValue();
        try {
            alignDao.applyOpticalDimming(val);
        } catch (Exception e) {
            // Do nothing
        }

    }

    public void setProjector(LIONProjectorDataObject lion) {
        projector = lion;
        // Does not check for a null alignment DAO the way the constructor does.
        alignDao = (LIONAlignmentDataObject) projector.getAlignmentDAO();
    }

    public void refreshFromHardware() {

        try {
            ApplyFactory.getInstance().retrieve(alignDao, "optical.dimmer"); //$NON-NLS-1$
        } catch (Exception e) {
            // do nothing
        }

    }

    public void refreshUI() {

        refreshingUI = true; // prevent useless apply to hardware

        if (alignDao.getOpticalDimming() != null) {
            // The Integer is unboxed only after the null check, so a projector without dimming
            // support never reaches this line.
            int val = alignDao.getOpticalDimming();
            sliderDimming.setValue(val);

            // The slider is enabled only when the device is connected and not in standby;
            // otherwise it keeps its current enabled state and is not disabled here.
            if (!projector.isDeviceInStandby() && projector.isDeviceConnected()) {
                sliderDimming.setEnabled(true);
            }
        } else { // no optical dimming support
            sliderDimming.setValue(0);
            sliderDimming.setEnabled(false);
        }

        refreshingUI = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        sliderDimming.setEnabled(enabled);
    }
}
