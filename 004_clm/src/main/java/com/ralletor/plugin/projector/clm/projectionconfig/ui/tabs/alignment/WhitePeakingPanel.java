/*
 * Shows one white peaking slider that snaps to ticks, bound to the projector's alignment data
 * object. Slider moves go through onPeakingChanged to applyWhitePeaking. refreshFromHardware loads
 * "white.peaking" into the data object, and refreshUI copies it into the slider with refreshingUI
 * set so that the value is not sent back. Apply and retrieve errors are ignored.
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
import javax.swing.border.TitledBorder;

public class WhitePeakingPanel extends JPanel implements RefreshablePanel {

	/**
	 * Version UID for serialization.
	 */
	private static final long serialVersionUID = 8186911060803839028L;
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	private JValueSpinnerSlider slPeaking;
	private CLMAlignmentDataObject alignmentDAO;
	/**
	 * True only inside refreshUI, so setting the slider value there is not applied to the
	 * hardware.
	 */
	private boolean refreshingUI;

	public WhitePeakingPanel(final CLMProjectorDataObject clmDAO) {
		// The cast data object is stored without a null check; every later method uses it
		// directly.
		this.alignmentDAO = (CLMAlignmentDataObject) clmDAO.getAlignmentDAO();

		this.initUI();
	}

	private void initUI() {
		this.setLayout(new BorderLayout());

		this.setBorder(new TitledBorder(this.translator.translate("white peaking title")));

		final Box dimmerBox = Box.createHorizontalBox();
		dimmerBox.add(Box.createHorizontalStrut(10));
		this.slPeaking = new JValueSpinnerSlider(0, 0, 10, 0);
		this.slPeaking.setMaximumSize(new Dimension(200, 26));
		this.slPeaking.setPaintTicks(true, 5, 1);
		// Snapping keeps the slider on tick positions, so only those values reach
		// applyWhitePeaking.
		this.slPeaking.setSnapToTicks(true);
		dimmerBox.add(new JLabel(this.translator.translate("white peaking label")));
		dimmerBox.add(Box.createHorizontalStrut(10));
		dimmerBox.add(this.slPeaking);
		dimmerBox.add(Box.createHorizontalStrut(10));
		dimmerBox.add(Box.createHorizontalGlue());
		final JPanel p = new JPanel();
		p.add(dimmerBox, Float.valueOf(0.0f));
		this.add(p, BorderLayout.NORTH);

		this.slPeaking.addAdjustmentListener(new SliderAdjustmentListener() {

			@Override
			public void sliderAdjusted(final BaseValueSlider slider, final int value) {
				WhitePeakingPanel.this.onPeakingChanged();
			}
		});
	}

	public void cleanUp() {
		this.slPeaking.cleanUp();
	}

	/**
	 * Reads the value from the slider rather than the callback argument. An apply failure is
	 * ignored, so the slider can differ from the hardware until the next refresh.
	 */
	private void onPeakingChanged() {
		if (this.refreshingUI) {
			// no event handling if we were called from refreshUI
			return;
		}

		final int val = this.slPeaking.getValue();

		try {
			this.alignmentDAO.applyWhitePeaking(val);
		} catch (final Exception e) {
			// ignored
		}
	}

	/**
	 * Swaps only the data object; the slider keeps its old value until refreshFromHardware and
	 * refreshUI run.
	 */
	public void setProjector(final CLMProjectorDataObject clm) {
		this.alignmentDAO = (CLMAlignmentDataObject) clm.getAlignmentDAO();
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		this.slPeaking.setEnabled(enabled);
	}

	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(this.alignmentDAO, "white.peaking");
		} catch (final Exception e) {
			// ignored
		}
	}

	/**
	 * A null value shows 0 and disables the slider. A non-null value does not enable it again, so
	 * after that the slider stays disabled until setEnabled(true) is called.
	 */
	public void refreshUI() {
		this.refreshingUI = true;
		// disable listener while updating UI
		if (this.alignmentDAO.getWhitePeaking() != null) {
			// The data object's getter is called twice, once for the null check and once for the
			// value.
			this.slPeaking.setValue(this.alignmentDAO.getWhitePeaking());
		} else {
			this.slPeaking.setValue(0);
			this.slPeaking.setEnabled(false);
		}

		this.refreshingUI = false;
	}

}
