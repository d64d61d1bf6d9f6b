/*
 * Shows one optical dimming slider for a CLM projector and keeps it in step with the alignment
 * data object. When the user moves the slider, onDimmingChanged applies the value through that
 * object. refreshFromHardware loads "optical.dimmer" into the data object, and refreshUI copies
 * the result into the slider while refreshingUI stops it from being applied again. refreshUI only
 * shows what the data object holds, so hardware values appear only after refreshFromHardware has
 * run.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMAlignmentDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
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
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class OpticalDimmingPanel extends JPanel implements RefreshablePanel {

    private static final long serialVersionUID = -732998551929035899L;
    private static final int MAX_DIMMING_VALUE = 255;
    private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
    private CLMProjectorDataObject projector;
    private CLMAlignmentDataObject alignDao;
    private JValueSpinnerSlider sliderDimming;
    /**
     * True only inside refreshUI, so setting the slider value there is not written back to the
     * hardware.
     */
    private boolean refreshingUI;

    public OpticalDimmingPanel(final CLMProjectorDataObject dao) {
	this.projector = dao;
	// Throws IllegalArgumentException when the projector has no alignment data object, so the rest
	// of the class can rely on alignDao.
	this.alignDao = (CLMAlignmentDataObject) this.projector.getAlignmentDAO();
	if (this.alignDao == null) {
	    throw new IllegalArgumentException("Projector does not have an alignment DAO!");
	}

	this.initUI();
    }

    private void initUI() {
	this.setLayout(new BorderLayout());

	this.setBorder(new TitledBorder(this.translator.translate("Intensity title")));

	final Box dimmerBox = Box.createHorizontalBox();
	dimmerBox.add(Box.createHorizontalStrut(10));
	this.sliderDimming = new JValueSpinnerSlider(0, 0, MAX_DIMMING_VALUE, 0);

	this.sliderDimming.setMaximumSize(new Dimension(300, 52));
	final JLabel lbl = new JLabel(this.translator.translate("intensity label"));
	lbl.setVerticalAlignment(SwingConstants.TOP);
	dimmerBox.add(lbl);
	dimmerBox.add(Box.createHorizontalStrut(10));
	dimmerBox.add(this.sliderDimming);
	dimmerBox.add(Box.createHorizontalStrut(10));
	dimmerBox.add(Box.createHorizontalGlue());
	final JPanel p = new JPanel();
	p.add(dimmerBox, Float.valueOf(0.0f));
	this.add(p, BorderLayout.NORTH);

	this.sliderDimming.addAdjustmentListener(new SliderAdjustmentListener() {

	    @Override
	    public void sliderAdjusted(final BaseValueSlider slider, final int value) {
		OpticalDimmingPanel.this.onDimmingChanged();
	    }

	});
    }

    public void cleanUp() {
	this.sliderDimming.cleanUp();
    }

    /**
     * Reads the value from the slider rather than from the callback argument. Apply errors are
     * ignored, so the slider can differ from the hardware until the next refresh.
     */
    private void onDimmingChanged() {
	if (this.refreshingUI) {
	    // no event handling if we were called from refreshUI
	    return;
	}

	final int val = this.sliderDimming.getValue();

	try {
	    this.alignDao.applyOpticalDimming(val);
	} catch (final Exception e) {
	    // ignored
	}
    }

    /**
     * Replaces the projector and data object without touching the slider; call refreshFromHardware
     * and refreshUI afterwards to show the new values.
     */
    public void setProjector(final CLMProjectorDataObject clm) {
	this.projector = clm;
	this.alignDao = (CLMAlignmentDataObject) this.projector.getAlignmentDAO();
    }

    public void refreshFromHardware() {

	try {
	    ApplyFactory.getInstance().retrieve(this.alignDao, "optical.dimmer");
	} catch (final Exception e) {
	    // ignored
	}
    }

    /**
     * A null dimming value shows 0 and disables the slider. A non-null value enables the slider
     * only when the device is connected and not in standby; otherwise its enabled state stays as
     * it was.
     */
    public void refreshUI() {
	this.refreshingUI = true;
	// disable listener while updating UI
	if (this.alignDao.getOpticalDimming() != null) {
	    final int val = this.alignDao.getOpticalDimming();
	    this.sliderDimming.setValue(val);
	    // check for standby before enabling
	    if (!this.projector.isDeviceInStandby() && this.projector.isDeviceConnected()) {
		this.sliderDimming.setEnabled(true);
	    }
	} else {
	    this.sliderDimming.setValue(0);
	    this.sliderDimming.setEnabled(false);
	}

	this.refreshingUI = false;
    }

    @Override
    public void setEnabled(final boolean enabled) {
	super.setEnabled(enabled);
	// Forwards the state to the slider, since disabling this container alone would leave the
	// slider usable.
	this.sliderDimming.setEnabled(enabled);
    }

}
