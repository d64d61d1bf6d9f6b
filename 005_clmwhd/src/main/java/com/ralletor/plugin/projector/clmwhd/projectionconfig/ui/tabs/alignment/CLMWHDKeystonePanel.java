/*
 * Builds the keystone section of the alignment tab: a titled group per axis, each holding a slider
 * beside a DMD preview, all bound to one alignment data object. Moving a slider calls
 * doKeystoneHorizontalChanged or doKeystoneVerticalChanged, which checks the value against the
 * data object's min and max, applies it under a wait cursor, and then calls refreshUI to copy the
 * stored values back into both sliders and previews. The refreshingUI flag makes the slider
 * listeners ignore the values refreshUI itself sets, so a refresh does not re-apply them.
 * refreshFromHardware only pulls the two values into the data object, so refreshUI must follow it
 * for the screen to show them.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CLMWHDKeystonePanel extends AbstractToolsetPanel {

	private KeystoneSlider horizontalKeystoneSlider;

	private KeystoneSlider verticalKeystoneSlider;

	private CLMWHDKeystoneDMDPanel keystoneDMDPanelHorizontal;

	private CLMWHDKeystoneDMDPanel keystoneDMDPanelVertical;

	private JPanel keystonePanelHorizontal;

	private JPanel keystonePanelVertical;

	private CLMWHDAlignmentDataObject alignmentDAO;

	/**
	 * True only while refreshUI is setting slider values; the change handlers return at once while
	 * it is set.
	 */
	private boolean refreshingUI;

	public CLMWHDKeystonePanel(CLMWHDAlignmentDataObject alignmentDAO) {
		this.alignmentDAO = alignmentDAO;
		// initUI must come first, since refreshUI calls refreshUI on the preview panels that the
		// create methods build.
		initUI();
		refreshUI();
	}

	protected void initUI() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createHorizontalKeystonePanel());
		add(createVerticalKeystonePanel());
	}

	private JPanel createHorizontalKeystonePanel() {
		keystonePanelHorizontal = new JPanel();
		keystonePanelHorizontal.setOpaque(false);
		keystonePanelHorizontal.setLayout(new GridBagLayout());
		keystonePanelHorizontal.setBorder(new TitledBorder(
				Translator.tr_nc("Horizontal keystone correction")));

		keystoneDMDPanelHorizontal = new CLMWHDKeystoneDMDPanel(alignmentDAO, 0.04f,
				ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);

		// The pre-increment puts both components in row 1: slider in column 0, preview in column 1
		// with a 20-pixel left gap.
		int row = 0;
		keystonePanelHorizontal.add(getHorizontalKeystoneSlider(),
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		keystonePanelHorizontal.add(keystoneDMDPanelHorizontal, new GridBagConstraints(1, row, 1, 1,
				0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0,
				0));

		return keystonePanelHorizontal;
	}

	private JPanel createVerticalKeystonePanel() {
		keystonePanelVertical = new JPanel();
		keystonePanelVertical.setOpaque(false);
		keystonePanelVertical.setLayout(new GridBagLayout());
		keystonePanelVertical.setBorder(new TitledBorder(
				Translator.tr_nc("Vertical keystone correction")));

		keystoneDMDPanelVertical = new CLMWHDKeystoneDMDPanel(alignmentDAO, 0.04f,
				ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);

		int row = 0;
		keystonePanelVertical.add(getVerticalKeystoneSlider(),
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		keystonePanelVertical.add(keystoneDMDPanelVertical, new GridBagConstraints(1, row, 1, 1, 0,
				0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		return keystonePanelVertical;
	}

	/**
	 * Created lazily on first call, so setEnabled, refreshUI and layout all share one instance
	 * through this getter.
	 */
	private KeystoneSlider getHorizontalKeystoneSlider() {
		if (horizontalKeystoneSlider == null) {
			horizontalKeystoneSlider = new KeystoneSlider(alignmentDAO,
					ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
			horizontalKeystoneSlider.setSliderLabelsVisible(true);
			horizontalKeystoneSlider.setLabelVisible(false);
			// Double-click resets to 0 here; the vertical slider does not enable this.
			horizontalKeystoneSlider.setResetOnDoubleClickEnabled(true, 0);
			horizontalKeystoneSlider.setAdjustPolicy(1);
			// Major ticks every 60 units and minor ticks every 10.
			horizontalKeystoneSlider.getSlider().setMajorTickSpacing(60);
			horizontalKeystoneSlider.getSlider().setMinorTickSpacing(10);
			horizontalKeystoneSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					doKeystoneHorizontalChanged(value);
				}
			});
		}
		return horizontalKeystoneSlider;

	}

	private KeystoneSlider getVerticalKeystoneSlider() {
		if (verticalKeystoneSlider == null) {
			verticalKeystoneSlider = new KeystoneSlider(alignmentDAO, ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
			verticalKeystoneSlider.setSliderLabelsVisible(true);
			verticalKeystoneSlider.setLabelVisible(false);
			verticalKeystoneSlider.setAdjustPolicy(1);
			verticalKeystoneSlider.getSlider().setMajorTickSpacing(60);
			verticalKeystoneSlider.getSlider().setMinorTickSpacing(10);
			verticalKeystoneSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					doKeystoneVerticalChanged(value);
				}
			});
		}
		return verticalKeystoneSlider;

	}

	/**
	 * Out-of-range values are only logged, but refreshUI still runs at the end and moves the
	 * slider back to the stored value.
	 */
	private void doKeystoneHorizontalChanged(int newHorizontalValue) {
		if (refreshingUI)
			return;
		if (newHorizontalValue <= alignmentDAO
				.getKeystoneMaxValue(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal)
				&& newHorizontalValue >= alignmentDAO
						.getKeystoneMinValue(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal)) {
			Framework.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// finally restores the default cursor whether the apply succeeds or throws; an
			// ApplyException is logged without its cause, while other exceptions pass on after the
			// cursor reset.
			try {
				alignmentDAO
						.applyKeyStone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, newHorizontalValue);
			} catch (ApplyException e) {
				getLogger().error("Error while setting HOR keystone.");
			} finally {
				Framework.getParentFrame().setCursor(Cursor.getDefaultCursor());
			}
		} else {
			getLogger().debug("Keystone value '" + newHorizontalValue + "' is not supported.");
		}
		// Resyncs both sliders and previews from the data object, which also redraws the preview
		// after a successful apply.
		refreshUI();
	}

	private void doKeystoneVerticalChanged(int newVerticalValue) {
		if (refreshingUI)
			return;
		if (newVerticalValue <= alignmentDAO.getKeystoneMaxValue(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical)
				&& newVerticalValue >= alignmentDAO
						.getKeystoneMinValue(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical)) {
			Framework.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				alignmentDAO.applyKeyStone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, newVerticalValue);
			} catch (ApplyException e) {
				getLogger().error("Error while setting VER keystone.");
			} finally {
				Framework.getParentFrame().setCursor(Cursor.getDefaultCursor());
			}
		} else {
			getLogger().debug("Keystone value '" + newVerticalValue + "' is not supported.");
		}
		refreshUI();
	}

	/**
	 * Relies on the preview panels existing, which the constructor guarantees through initUI.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getVerticalKeystoneSlider().setEnabled(enabled);
		getHorizontalKeystoneSlider().setEnabled(enabled);
		keystoneDMDPanelVertical.setEnabled(enabled);
		keystoneDMDPanelHorizontal.setEnabled(enabled);
	}

	public void refreshUI() {
		// Set before any setValue so the listeners fired by these updates return early instead of
		// applying the value again.
		refreshingUI = true;
		int val = alignmentDAO.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
		getHorizontalKeystoneSlider().setValue(val);
		keystoneDMDPanelHorizontal.refreshUI();

		val = alignmentDAO.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
		getVerticalKeystoneSlider().setValue(val);
		keystoneDMDPanelVertical.refreshUI();
		refreshingUI = false;
	}

	/**
	 * Each axis is retrieved in its own try, so a failure on the horizontal value is logged and
	 * the vertical one is still read.
	 */
	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(alignmentDAO, "keystone.hor");
		} catch (Exception e) {
			getLogger().error("Error getting HOR keystone value.", e);
		}
		try {
			ApplyFactory.getInstance().retrieve(alignmentDAO, "keystone.ver");
		} catch (Exception e) {
			getLogger().error("Error getting VER keystone value.", e);
		}
	}

	/**
	 * Uses the fields directly; they are filled by the constructor, so this is meant for a fully
	 * built panel.
	 */
	public void cleanUp() {
		keystoneDMDPanelHorizontal.cleanUp();
		horizontalKeystoneSlider.cleanUp();
		keystoneDMDPanelVertical.cleanUp();
		verticalKeystoneSlider.cleanUp();
	}

	/**
	 * Not guarded by refreshingUI, so if setValue notifies the listeners each zero goes through
	 * the normal range check and apply path.
	 */
	public void resetValues() {
		horizontalKeystoneSlider.setValue(0);
		verticalKeystoneSlider.setValue(0);
	}


}
