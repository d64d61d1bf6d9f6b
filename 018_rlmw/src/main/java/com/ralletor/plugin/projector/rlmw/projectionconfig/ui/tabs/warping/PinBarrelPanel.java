package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.plugin.projector.rlmw.dao.RLMWWarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Panel that contains the pin/barrel slider. <br>
 * The panel consists of two subpanels:
 * <ul>
 * <li>the slider: changes the warping settings
 * <li>the visualizer: changes value when slider changes
 * </ul>
 * 
 */
public class PinBarrelPanel extends AbstractToolsetPanel {

	/* Easy access to warping settings. */
	private RLMWWarpingDataObject warpingDAO;
	private JValueSpinnerSlider pinBarrelSlider;
	private PinBarrelVisualizerPanel pinBarrelVisualizer;

	/* Set while the UI is being refreshed from the warping settings. */
	private boolean isRefreshingData;
	/**
	 * Last value passed to doChangedBarrelSliderValue, whether or not the apply succeeded.
	 */
	private int tmpValue;

	public PinBarrelPanel(RLMWWarpingDataObject warpingDAO) {
		super();
		this.warpingDAO = warpingDAO;
		initUI();
	}

	@Override
	protected void initUI() {
		setBorder(BorderFactory.createTitledBorder("Barrel-PinCushion"));
		setLayout(new GridBagLayout());

		add(getPinBarrelSlider(),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		add(getPinBarrelVisualizerPanel(),
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
	}

	/**
	 * Creates Barco version of slider.
	 * 
	 * @param min
	 *            minimal value
	 * @param max
	 *            maximal value
	 * @param start
	 *            start value
	 * @param middle
	 *            middle value between min and max
	 * @param labelLeft
	 *            lowest value
	 * @param labelMiddle
	 *            middle value
	 * @param labelRight
	 *            highest value
	 * @return Barco version of slider
	 */
	private JValueSpinnerSlider createSlider(int min, int max, int start, int middle,
			String labelLeft, String labelMiddle, String labelRight) {
		// Create and customize the slider
		JValueSpinnerSlider slider = new JValueSpinnerSlider(JSlider.HORIZONTAL, min, max,
				start);
		slider.setAlignmentY(0.0f);
		slider.setPaintTicks(true, 16, 2);
		// Double-click returns the slider to 0, the neutral correction.
		slider.setResetOnDoubleClickEnabled(true, 0);
		slider.setAdjustPolicy(1);

		// Create labels for the min, middle and max values.
		if (labelLeft != null && labelRight != null && labelMiddle != null) {
			Hashtable<Integer, JComponent> labels = null;
			labels = new Hashtable<Integer, JComponent>();

			labels.put(min, new JLabel(labelLeft));
			labels.put(middle, new JLabel(labelMiddle));
			labels.put(max, new JLabel(labelRight));

			slider.getSlider().setLabelTable(labels);
			slider.getSlider().setPaintLabels(true);
		}

		return slider;
	}

	private PinBarrelVisualizerPanel getPinBarrelVisualizerPanel() {
		if (pinBarrelVisualizer == null) {
			pinBarrelVisualizer = new PinBarrelVisualizerPanel();
			// Negative coefficient used by the visualizer to scale the slider value; set once when
			// the panel is first created.
			pinBarrelVisualizer.setCorrectionCoefficient(-0.15);
		}
		return pinBarrelVisualizer;
	}

	private JValueSpinnerSlider getPinBarrelSlider() {
		if (pinBarrelSlider == null) {
			// Range -100..100 starting at 0, with labels at both ends and the middle.
			pinBarrelSlider = createSlider(-100,
					100, 0, 0, "-100", "0", "100");
			pinBarrelSlider.setPaintTicks(true, 10, 10);
			pinBarrelSlider.setToolTipText("Barrel-PinCushion");
			pinBarrelSlider.addAdjustmentListener(new SliderAdjustmentListener() {

				@Override
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					// Ignore events raised while refreshUI pushes the stored setting into the
					// slider; only user moves are applied.
					if (!isRefreshingData) {
						doChangedBarrelSliderValue(value);

						// Also refresh visualizer values
						getPinBarrelVisualizerPanel().setValue(value);
					}
				}
			});
		}
		return pinBarrelSlider;
	}

	/**
	 * Replaces the label table built in createSlider; the middle label is fixed at 0, so 0 should
	 * lie within minimum..maximum.
	 */
	public void setMinMaxValues(int minimum, int maximum) {
		getPinBarrelSlider().setMinimum(minimum);
		getPinBarrelSlider().setMaximum(maximum);

		// Create labels for the min, zero and max values.
		Hashtable<Integer, JComponent> labels = null;
		labels = new Hashtable<Integer, JComponent>();

		labels.put(minimum, new JLabel(minimum + ""));
		labels.put(0, new JLabel("0"));
		labels.put(maximum, new JLabel(maximum + ""));

		getPinBarrelSlider().getSlider().setLabelTable(labels);
		getPinBarrelSlider().getSlider().setPaintLabels(true);
	}

	public int getCurrentValue() {
		return getPinBarrelSlider().getValue();
	}

	public void setPinBarrelValue(int value) {
		// Goes through the same path as a slider move; it does nothing while a refresh is running.
		doChangedBarrelSliderValue(value);
	}

	public int getTmpPinBarrelValue() {
		return this.tmpValue;
	}

	/**
	 * On changing the barrel/pincushion correction, which is the slider value: value is applied
	 * to the warping object. Slider and visualizer are updated.
	 * 
	 * @param value
	 *            new value of slider
	 */
	private void doChangedBarrelSliderValue(int value) {
		if (!isRefreshingData) {
			getLogger().debug("doChangedBarrelSliderValue: " + value);
			// Kept even when applyBarrel fails, so getTmpPinBarrelValue returns the last requested
			// value, not the applied one.
			this.tmpValue = value;
			try {
				warpingDAO.applyBarrel(value);
			}
			catch (ApplyException e) {
				getLogger().error("Failed to apply warping barrel value, " + e.getMessage());
			}

			// Re-reads "warping.barrel" from the settings, so after a failed apply the slider
			// snaps back to the stored value.
			refreshUI();
		}
	}

	@Override
	public void cleanUp() {
		// nothing special to clean up.
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getPinBarrelSlider().setEnabled(enabled);
		getPinBarrelVisualizerPanel().setEnabled(enabled);
	}

	@Override
	public void refreshUI() {
		// The flag stops the slider listener and doChangedBarrelSliderValue from treating these
		// programmatic setValue calls as user input, which would otherwise re-apply the value and
		// recurse into refreshUI.
		isRefreshingData = true;
		int barrelData = warpingDAO.getSettingAsInt("warping.barrel");
		getPinBarrelSlider().setValue(barrelData);
		getPinBarrelVisualizerPanel().setValue(barrelData);
		isRefreshingData = false;
	}

	@Override
	public void refreshFromHardware() {
		try {
			// Only loads the value into warpingDAO; callers must call refreshUI to show it.
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.barrel");
		}
		catch (Exception e) {
			getLogger().error("Failed to retrieve warping values: " + e.getMessage());
		}
	}
}
