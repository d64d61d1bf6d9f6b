/*
 * Builds the pin/barrel section of the alignment tab: one titled group per axis, each with a
 * single slider limited to -127..127 and no preview. A slider change goes to
 * doPinBarrelHorizontalChanged or doPinBarrelVerticalChanged, which range-checks it, applies it
 * through the alignment data object under a wait cursor, and then calls refreshUI to reload both
 * sliders from the stored values. As in the keystone panel, the refreshingUI flag keeps
 * refreshUI's own setValue calls from re-entering the apply path. refreshFromHardware only reads
 * the two values into the data object and does not update the sliders.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CLMWHDPinBarrelPanel extends AbstractToolsetPanel {

	private JValueSpinnerSlider horizontalPinBarrelSlider;

	private JValueSpinnerSlider verticalPinBarrelSlider;

	private JPanel pinBarrelPanelHorizontal;

	private JPanel pinBarrelPanelVertical;

	private CLMWHDAlignmentDataObject alignmentDAO;

	/**
	 * Shared by every instance; it supplies the translated border titles from keys.
	 */
	private static Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

	/**
	 * True only while refreshUI sets slider values; the change handlers return early while it is
	 * set.
	 */
	private boolean refreshingUI;

	public CLMWHDPinBarrelPanel(CLMWHDAlignmentDataObject alignmentDAO) {
		this.alignmentDAO = alignmentDAO;
		initUI();
		refreshUI();
	}

	protected void initUI() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(createHorizontalPinBarrelPanel());
		add(createVerticalPinBarrelPanel());
	}

	private JPanel createHorizontalPinBarrelPanel() {
		pinBarrelPanelHorizontal = new JPanel();
		pinBarrelPanelHorizontal.setOpaque(false);
		pinBarrelPanelHorizontal.setLayout(new GridBagLayout());
		pinBarrelPanelHorizontal.setBorder(new TitledBorder(translator.translate("horizontal.pinbarrel.correction")));
		int row = 0;
		// The slider sits at the west edge of row 1 behind a fixed left inset; weightx 1.0 gives
		// this column the spare width.
		pinBarrelPanelHorizontal.add(getHorizontalPinBarrelSlider(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 217, 0, 0), 0, 0));
		return pinBarrelPanelHorizontal;
	}

	private JPanel createVerticalPinBarrelPanel() {
		pinBarrelPanelVertical = new JPanel();
		pinBarrelPanelVertical.setOpaque(false);
		pinBarrelPanelVertical.setLayout(new GridBagLayout());
		pinBarrelPanelVertical.setBorder(new TitledBorder(translator.translate("vertical.pinbarrel.correction")));

		int row = 0;
		pinBarrelPanelVertical.add(getVerticalPinBarrelSlider(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 217, 0, 0), 0, 0));
		return pinBarrelPanelVertical;
	}

	private JValueSpinnerSlider getHorizontalPinBarrelSlider() {
		if (horizontalPinBarrelSlider == null) {
			// Both axes use the same createSlider setup; only the listener attached afterwards
			// differs.
			horizontalPinBarrelSlider = createSlider();
			horizontalPinBarrelSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					doPinBarrelHorizontalChanged(value);
				}
			});
		}
		return horizontalPinBarrelSlider;
	}

	private JValueSpinnerSlider getVerticalPinBarrelSlider() {
		if (verticalPinBarrelSlider == null) {
			verticalPinBarrelSlider = createSlider();
			verticalPinBarrelSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					doPinBarrelVerticalChanged(value);
				}
			});
		}
		return verticalPinBarrelSlider;
	}

	/**
	 * Builds one slider with the fixed -127..127 range also checked in the change handlers, so the
	 * two places must be changed together.
	 */
	private JValueSpinnerSlider createSlider() {
		JValueSpinnerSlider tmpSlider = new JValueSpinnerSlider(0, -127, 127, 0);
		tmpSlider.setAlignmentY(Component.TOP_ALIGNMENT);
		// A spacing of 127 places ticks exactly at -127, 0 and 127, matching the three labels
		// below.
		tmpSlider.setPaintTicks(true, 127, 127);
		tmpSlider.setResetOnDoubleClickEnabled(true, 0);
		tmpSlider.setAdjustPolicy(1);
		// The label table maps slider values to components, so each entry appears at that position
		// on the track.
		Hashtable<Integer, JComponent> labels = null;
		labels = new Hashtable<Integer, JComponent>();
		labels.put(-127, new JLabel("-127"));
		labels.put(0, new JLabel("0"));
		labels.put(127, new JLabel("127"));

		tmpSlider.getSlider().setLabelTable(labels);
		tmpSlider.getSlider().setPaintLabels(true);
		return tmpSlider;
	}

	private void doPinBarrelHorizontalChanged(int newHorizontalValue) {
		if (refreshingUI)
			return;
		// Catches any Exception, not only ApplyException, and always resets the cursor in finally.
		if (newHorizontalValue <= 127 && newHorizontalValue >= -127) {
			Framework.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				alignmentDAO.applyPinBarrelHorizontal(newHorizontalValue);
			} catch (Exception e) {
				getLogger().error("Error while setting HOR PinBarrel.");
			} finally {
				Framework.getParentFrame().setCursor(Cursor.getDefaultCursor());
			}
		} else {
			getLogger().debug("PinBarrel value '" + newHorizontalValue + "' is not supported.");
		}
		// Runs even after a rejected or failed value, moving the slider back to what the data
		// object holds.
		refreshUI();
	}

	private void doPinBarrelVerticalChanged(int newVerticalValue) {
		if (refreshingUI)
			return;
		if (newVerticalValue <= 127 && newVerticalValue >= -127) {
			Framework.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				alignmentDAO.applyPinBarrelVertical(newVerticalValue);
			} catch (Exception e) {
				getLogger().error("Error while setting VER PinBarrel.");
			} finally {
				Framework.getParentFrame().setCursor(Cursor.getDefaultCursor());
			}
		} else {
			getLogger().debug("PinBarrel value '" + newVerticalValue + "' is not supported.");
		}
		// Same resync as the horizontal handler, so the slider always ends on the stored vertical
		// value.
		refreshUI();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the sliders are toggled along with the panel; there is no preview to update.
		super.setEnabled(enabled);
		getVerticalPinBarrelSlider().setEnabled(enabled);
		getHorizontalPinBarrelSlider().setEnabled(enabled);
	}

	public void refreshUI() {
		// Set before setValue so the listeners triggered here skip the apply path.
		refreshingUI = true;

		int val = alignmentDAO.getPinBarrelHorizontal();
		getHorizontalPinBarrelSlider().setValue(val);

		val = alignmentDAO.getPinBarrelVertical();
		getVerticalPinBarrelSlider().setValue(val);
		refreshingUI = false;
	}

	/**
	 * The two reads are independent; a failure on one axis is logged and the other is still
	 * attempted.
	 */
	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(alignmentDAO, "pinbarrel.horizontal");
		} catch (Exception e) {
			getLogger().error("Error getting HOR pinBarrel value.", e);
		}
		try {
			ApplyFactory.getInstance().retrieve(alignmentDAO, "pinbarrel.vertical");
		} catch (Exception e) {
			getLogger().error("Error getting VER pinBarrel value.", e);
		}
	}

	/**
	 * Uses the fields directly, which the constructor has already filled.
	 */
	public void cleanUp() {
		horizontalPinBarrelSlider.cleanUp();
		verticalPinBarrelSlider.cleanUp();
	}

	/**
	 * Not guarded by refreshingUI, so if setValue notifies the listeners each zero is applied like
	 * a user change.
	 */
	public void resetValues() {
		horizontalPinBarrelSlider.setValue(0);
		verticalPinBarrelSlider.setValue(0);
	}
}
