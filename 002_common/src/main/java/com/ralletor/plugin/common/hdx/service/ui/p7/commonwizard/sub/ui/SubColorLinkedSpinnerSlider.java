package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualCheckBox;
import com.ralletor.ptoolset.core.ui.ColorChangeListener;
import com.ralletor.ptoolset.core.ui.ColorIndividualChangeListener;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SubColorLinkedSpinnerSlider extends AbstractToolsetPanel implements SliderAdjustmentListener {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -3417697701779955376L;
	private int minimumValue = 0;
	private int maximumValue = 255;
	private JValueSpinnerSlider sliderRed = null;
	private JValueSpinnerSlider sliderGreen = null;
	private JValueSpinnerSlider sliderBlue = null;
	protected JLabel lblRed = null;
	protected JLabel lblGreen = null;
	protected JLabel lblBlue = null;
	protected JButton reset;
	protected MultiLingualCheckBox checkLink;
	private int previousRed = 0;
	private int previousGreen = 0;
	private int previousBlue = 0;
	private boolean isApplyingData = true;
	private boolean isRefreshing = false;
	private List<ColorChangeListener> listeners = new ArrayList<ColorChangeListener>();
	private List<ColorIndividualChangeListener> individualListeners = new ArrayList<ColorIndividualChangeListener>();
	private boolean showLinkDialog = true;
	private boolean showRed = true;
	private boolean showGreen = true;
	private boolean showBlue = true;
	private int orientation = SwingConstants.HORIZONTAL;

	/**
	 * Constructor
	 */
	public SubColorLinkedSpinnerSlider() {
		initUI();
	}

	public SubColorLinkedSpinnerSlider(boolean showLinkDialog, int orientation) {
		if (orientation != SwingConstants.HORIZONTAL && orientation != SwingConstants.VERTICAL) {
			throw new IllegalArgumentException("The orientation '" + orientation + "' is not supported.");
		}
		this.showLinkDialog = showLinkDialog;
		this.orientation = orientation;

		initUI();

	}

	/**
	 * Constructor
	 * 
	 * @param showLinkDialog
	 * @param orientation
	 * @param showRed
	 * @param showGreen
	 * @param showBlue
	 */
	public SubColorLinkedSpinnerSlider(boolean showLinkDialog, int orientation, boolean showRed, boolean showGreen,
			boolean showBlue) {
		if (orientation != SwingConstants.HORIZONTAL && orientation != SwingConstants.VERTICAL) {
			throw new IllegalArgumentException("The orientation '" + orientation + "' is not supported.");
		}
		this.showLinkDialog = showLinkDialog;
		this.orientation = orientation;
		this.showRed = showRed;
		this.showGreen = showGreen;
		this.showBlue = showBlue;

		initUI();
	}

	/**
	 * Set the adjust policy.
	 * 
	 * @param adjustmentPolicy
	 *            the adjustment policy, 0 or 1
	 */
	public void setAdjustPolicy(int adjustmentPolicy) {
		// Only policies 0 and 1 are accepted. The value is passed to all three sliders, hidden
		// ones included.
		if (adjustmentPolicy != 0
				&& adjustmentPolicy != 1) {
			throw new IllegalArgumentException("Given policy '" + adjustmentPolicy + "' is not supported.");
		}
		sliderRed.setAdjustPolicy(adjustmentPolicy);
		sliderGreen.setAdjustPolicy(adjustmentPolicy);
		sliderBlue.setAdjustPolicy(adjustmentPolicy);
	}

	/**
	 * Constructor
	 * 
	 * @param orientation
	 */
	public SubColorLinkedSpinnerSlider(int orientation) {
		// This constructor does not check orientation. Any value other than HORIZONTAL takes the
		// vertical layout branch in initUI.
		this.orientation = orientation;
		initUI();
	}

	/**
	 * Constructor
	 * 
	 * @param showLinkDialog
	 */
	public SubColorLinkedSpinnerSlider(boolean showLinkDialog) {
		this.showLinkDialog = showLinkDialog;
		initUI();
	}

	/**
	 * Gets the red slider.
	 * 
	 * @return the red slider
	 */
	private JValueSpinnerSlider getRedSlider() {
		// The sliders are built on demand and also for hidden channels, because setPaintTics,
		// setEnabled and the linking call these getters. A hidden channel still exists, still
		// moves with linked deltas, and still reports its value to total listeners.
		if (sliderRed == null) {
			sliderRed = createSlider();
		}
		return sliderRed;
	}

	/**
	 * Gets the green slider.
	 * 
	 * @return the green slider
	 */
	private JValueSpinnerSlider getGreenSlider() {
		if (sliderGreen == null) {
			sliderGreen = createSlider();
		}
		return sliderGreen;
	}

	/**
	 * Gets the blue slider.
	 * 
	 * @return the blue slider
	 */
	private JValueSpinnerSlider getBlueSlider() {
		if (sliderBlue == null) {
			sliderBlue = createSlider();
		}
		return sliderBlue;
	}

	/**
	 * Creates the slider.
	 * 
	 * @return the color slider
	 */
	private JValueSpinnerSlider createSlider() {
		// The range is fixed when the slider is built. Since initUI builds all sliders in the
		// constructor, they start at 0..255 until setMinMax changes them.
		JValueSpinnerSlider tmpSlider = new JValueSpinnerSlider(orientation, minimumValue, maximumValue, 0);
		tmpSlider.setSpinnerPreferredSize(new Dimension(50, 32));
		tmpSlider.addAdjustmentListener(this);
		tmpSlider.getSlider().setOpaque(false);
		tmpSlider.getSlider().setPreferredSize(new Dimension(100, 32));
		return tmpSlider;
	}

	/**
	 * Gets the link check box.
	 * 
	 * @return the check link
	 */
	private MultiLingualCheckBox getCheckLink() {
		if (checkLink == null) {
			checkLink = new MultiLingualCheckBox("link");
			checkLink.setOpaque(false);
		}
		return checkLink;
	}

	/**
	 * This function is used for initializing the GUI.
	 */
	protected void initUI() {
		reset = new JButton("Reset");
		reset.setPreferredSize(new Dimension(80, 25));
		reset.setToolTipText("Resets the RGB values.");
		reset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				getLogger().debug("Reset RGB");
				// These go through setValue like a user move, so if sliderAdjusted fires,
				// listeners are notified and linking may apply between the three resets. The link
				// box is re-selected only after the values are zeroed.
				getRedSlider().setValue(0);
				getGreenSlider().setValue(0);
				getBlueSlider().setValue(0);
				if (showLinkDialog) {
					getCheckLink().setSelected(true);
				}
			}
		});

		// In horizontal mode the labels and sliders are stacked in two columns side by side. The
		// 15-pixel struts between labels roughly match the height of a slider row.
		Box box;
		// Horizontal layout specific stuff
		if (orientation == SwingConstants.HORIZONTAL) {

			Box sliderBox = Box.createVerticalBox();
			sliderBox.add(Box.createVerticalStrut(5));
			if (showRed) {
				sliderBox.add(getRedSlider());
				sliderBox.add(Box.createVerticalStrut(5));
			}
			if (showGreen) {
				sliderBox.add(getGreenSlider());
				sliderBox.add(Box.createVerticalStrut(5));
			}
			if (showBlue) {
				sliderBox.add(getBlueSlider());
				sliderBox.add(Box.createVerticalStrut(5));
			}

			Box labelBox = Box.createVerticalBox();
			labelBox.add(Box.createVerticalStrut(5));
			if (showRed) {
				lblRed = new JLabel(Translator.tr_nc("Red"));
				lblRed.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
				labelBox.add(lblRed);
				labelBox.add(Box.createVerticalStrut(15));
			}
			if (showGreen) {
				lblGreen = new JLabel(Translator.tr_nc("Green"));
				lblGreen.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
				labelBox.add(lblGreen);
				labelBox.add(Box.createVerticalStrut(15));
			}
			if (showBlue) {
				lblBlue = new JLabel(Translator.tr_nc("Blue"));
				lblBlue.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
				labelBox.add(lblBlue);
				labelBox.add(Box.createVerticalStrut(5));

			}

			box = Box.createHorizontalBox();
			box.add(Box.createHorizontalStrut(5));
			box.add(getCheckLink());
			box.add(Box.createHorizontalStrut(5));
			box.add(labelBox);
			box.add(Box.createHorizontalStrut(5));
			box.add(sliderBox);
			box.add(Box.createHorizontalStrut(15));
			box.add(reset);
		} else {

			// Vertical layout specific stuff

			Box sliderBox = Box.createHorizontalBox();
			sliderBox.add(Box.createHorizontalStrut(5));
			if (showRed) {
				sliderBox.add(getRedSlider());
				sliderBox.add(Box.createHorizontalStrut(5));
			}
			if (showGreen) {
				sliderBox.add(getGreenSlider());
				sliderBox.add(Box.createHorizontalStrut(5));
			}
			if (showBlue) {
				sliderBox.add(getBlueSlider());
				sliderBox.add(Box.createHorizontalStrut(5));
			}

			Box labelBox = Box.createHorizontalBox();
			labelBox.add(Box.createHorizontalStrut(5));
			if (showRed) {
				lblRed = new JLabel(Translator.tr_nc("Red"));
				lblRed.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
				labelBox.add(lblRed);
				labelBox.add(Box.createHorizontalStrut(15));
			}
			if (showGreen) {
				lblGreen = new JLabel(Translator.tr_nc("Green"));
				lblGreen.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
				labelBox.add(lblGreen);
				labelBox.add(Box.createHorizontalStrut(15));
			}
			if (showBlue) {
				lblBlue = new JLabel(Translator.tr_nc("Blue"));
				lblBlue.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
				labelBox.add(lblBlue);
				labelBox.add(Box.createHorizontalStrut(5));

			}

			box = Box.createVerticalBox();
			box.add(Box.createVerticalStrut(5));
			box.add(getCheckLink());
			box.add(Box.createVerticalStrut(5));
			box.add(labelBox);
			box.add(Box.createVerticalStrut(5));
			box.add(sliderBox);
			box.add(Box.createVerticalStrut(5));
			box.add(reset);

		}

		// When no link dialog is shown, the box is also deselected, so linking is off for good.
		if (showLinkDialog) {
			getCheckLink().setSelected(true);
			getCheckLink().setVisible(true);
		} else {
			getCheckLink().setSelected(false);
			getCheckLink().setVisible(false);
		}

		// Common stuff
		setLayout(new BorderLayout());
		add(box, BorderLayout.NORTH);

		// This sets ticks on all three sliders, which also creates any hidden ones.
		setPaintTics(true, 2, 1);
	}

	/**
	 * 
	 * @param paintTicks
	 * @param majorTicks
	 * @param minorTicks
	 */
	public void setPaintTics(boolean paintTicks, int majorTicks, int minorTicks) {
		getRedSlider().setPaintTicks(paintTicks, majorTicks, minorTicks);
		getGreenSlider().setPaintTicks(paintTicks, majorTicks, minorTicks);
		getBlueSlider().setPaintTicks(paintTicks, majorTicks, minorTicks);
	}

	@Override
	public void refreshUI() {

	}

	/**
	 * Sets the minimum and the maximum for the sliders.
	 * 
	 * @param min
	 * @param max
	 */
	public void setMinMax(int min, int max) {
		minimumValue = min;
		maximumValue = max;
		// Only visible channels get the new range. A hidden slider keeps its old limits, but its
		// linked values are still clamped to the new ones.
		if (showRed) {
			getRedSlider().setMinimum(min);
			getRedSlider().setMaximum(max);
			getRedSlider().setToolTipText(Translator.tr_nc("Red") + ", min:" + min + " max:" + max);
		}
		if (showGreen) {
			getGreenSlider().setMinimum(min);
			getGreenSlider().setMaximum(max);
			getGreenSlider().setToolTipText(Translator.tr_nc("Green") + ", min:" + min + " max:" + max);
		}
		if (showBlue) {
			getBlueSlider().setMinimum(min);
			getBlueSlider().setMaximum(max);
			getBlueSlider().setToolTipText(Translator.tr_nc("Blue") + ", min:" + min + " max:" + max);
		}
	}

	@Override
	public void sliderAdjusted(BaseValueSlider sliderAdjusting, int valueToSet) {

		// ignore events if refresh is done
		if (isRefreshing) {
			return;
		}

		if (sliderAdjusting == getRedSlider()) {
			doRedChanged(valueToSet);
		} else if (sliderAdjusting == getGreenSlider()) {
			doGreenChanged(valueToSet);
		} else if (sliderAdjusting == getBlueSlider()) {
			doBlueChanged(valueToSet);
		}

	}

	/**
	 * Executes the applying of data, it sets the red value, sets the linking
	 * values, updates individual listeners and after updates total listeners.
	 * 
	 * @param redValue
	 */
	private void doRedChanged(int redValue) {
		// isApplyingData is cleared before the linked sliders are moved. If setValue on another
		// slider reports back through sliderAdjusted, that nested call is skipped here, so one
		// user move never cascades into further linked moves.
		if (isApplyingData) {
			isApplyingData = false;
			// set the red
			notifyRedListeners(redValue);

			// set the linking
			if (getCheckLink().isSelected()) {
				// The delta is measured from the last value this channel reached. For example, if
				// previousRed is 100 and red moves to 110, delta is 10: green goes from 50 to 60,
				// and blue goes from 250 to 260, clamped to 255. Clamping drops the excess, so
				// offsets between channels are not kept at the range ends.
				int delta = redValue - previousRed;
				setGreenDelta(delta);
				setBlueDelta(delta);
			}

			// This runs after linking, so total listeners get all three final values in one call.
			notifyListeners(getRedSlider().getValue(), getGreenSlider().getValue(), getBlueSlider().getValue());
			isApplyingData = true;
			// This is updated only after the change is applied. Until then previousRed still holds
			// the old value that the delta was based on.
			previousRed = redValue;
		}

	}

	/**
	 * Executes the applying of data, it sets the green value, sets the linking
	 * values, updates individual listeners and after updates total listeners.
	 * 
	 * @param greenValue
	 */
	private void doGreenChanged(int greenValue) {
		if (isApplyingData) {
			isApplyingData = false;

			// set the green
			notifyGreenListeners(greenValue);

			// set the linking
			if (getCheckLink().isSelected()) {
				// Same delta rule as for red, based on previousGreen.
				int delta = greenValue - previousGreen;
				setRedDelta(delta);
				setBlueDelta(delta);
			}

			notifyListeners(getRedSlider().getValue(), getGreenSlider().getValue(), getBlueSlider().getValue());
			isApplyingData = true;
			previousGreen = greenValue;
		}
	}

	/**
	 * Executes the applying of data, it sets the blue value, sets the linking
	 * values, updates individual listeners and after updates total listeners.
	 * 
	 * @param blueValue
	 */
	private void doBlueChanged(int blueValue) {
		if (isApplyingData) {
			isApplyingData = false;

			// set the blue
			notifyBlueListeners(blueValue);

			// set the linking
			if (getCheckLink().isSelected()) {
				// Same delta rule as for red, based on previousBlue.
				int delta = blueValue - previousBlue;
				setRedDelta(delta);
				setGreenDelta(delta);
			}

			notifyListeners(getRedSlider().getValue(), getGreenSlider().getValue(), getBlueSlider().getValue());
			isApplyingData = true;
			previousBlue = blueValue;
		}
	}

	/**
	 * Sets the red value incremented/decremented with the given delta.
	 * 
	 * @param delta
	 */
	private void setRedDelta(int delta) {
		int newRed = getRedSlider().getValue();
		newRed = newRed + delta;
		newRed = checkInterval(newRed);
		getRedSlider().setValue(newRed);
		// This stores the clamped value, not the raw sum, so this channel's own next delta is
		// measured from where it actually ended.
		previousRed = newRed;
	}

	/**
	 * Sets the green value incremented/decremented with the given delta.
	 * 
	 * @param delta
	 */
	private void setGreenDelta(int delta) {
		int newGreen = getGreenSlider().getValue();
		newGreen = newGreen + delta;
		newGreen = checkInterval(newGreen);
		getGreenSlider().setValue(newGreen);
		previousGreen = newGreen;
	}

	/**
	 * Sets the blue value incremented/decremented with the given delta.
	 * 
	 * @param delta
	 */
	private void setBlueDelta(int delta) {
		int newBlue = getBlueSlider().getValue();
		newBlue = newBlue + delta;
		newBlue = checkInterval(newBlue);
		getBlueSlider().setValue(newBlue);
		previousBlue = newBlue;
	}

	/**
	 * Check interval for the new value.
	 * 
	 * @param valueToCheck
	 * @return the new value (is max or min if new value is out of range)
	 */
	private int checkInterval(int valueToCheck) {
		// The bounds come from minimumValue and maximumValue, which setMinMax updates even for
		// channels that are not shown.
		if (valueToCheck > maximumValue) {
			valueToCheck = maximumValue;
		} else if (valueToCheck < minimumValue) {
			valueToCheck = minimumValue;
		}
		return valueToCheck;
	}

	/**
	 * Sets the values to the sliders.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	public void setValues(int red, int green, int blue) {
		// Slider events are ignored while this is set, so values pushed in from outside reach no
		// listener and move no linked channel.
		isRefreshing = true;

		getRedSlider().setValue(red);
		getBlueSlider().setValue(blue);
		getGreenSlider().setValue(green);
		// The previous values are reset so that the next user move computes its delta from these
		// values. The values are stored as given, without checkInterval.
		previousRed = red;
		previousGreen = green;
		previousBlue = blue;

		isRefreshing = false;
	}

	/**
	 * Adds the given color change listener to the listeners, which will
	 * receive(notify) the change events for the total red, green, blue values.
	 * 
	 * @param listener
	 */
	public void addListener(ColorChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds the given color individual change listener to the listeners, which
	 * will receive(notify) the change events for every individual red, green,
	 * blue values.
	 * 
	 * @param listener
	 */
	public void addListener(ColorIndividualChangeListener listener) {
		individualListeners.add(listener);
	}

	/**
	 * Notifies all the listeners.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	protected void notifyListeners(int red, int green, int blue) {
		for (ColorChangeListener l : listeners) {
			l.onColorChange(red, green, blue);
		}
	}

	/**
	 * Notifies all the individual listeners for the red change.
	 * 
	 * @param red
	 */
	protected void notifyRedListeners(int red) {
		for (ColorIndividualChangeListener l : individualListeners) {
			l.onRedChange(red);
		}
	}

	/**
	 * Notifies all the individual listeners for the green change.
	 * 
	 * @param green
	 */
	protected void notifyGreenListeners(int green) {
		for (ColorIndividualChangeListener l : individualListeners) {
			l.onGreenChange(green);
		}

	}

	/**
	 * Notifies all the individual listeners for the blue change.
	 * 
	 * @param blue
	 */
	protected void notifyBlueListeners(int blue) {
		for (ColorIndividualChangeListener l : individualListeners) {
			l.onBlueChange(blue);
		}

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// The labels are null for channels that are not shown, so they are guarded. The sliders
		// always exist and are not.
		if (lblRed != null) {
			lblRed.setEnabled(enabled);
		}

		if (lblGreen != null) {
			lblGreen.setEnabled(enabled);
		}

		if (lblBlue != null) {
			lblBlue.setEnabled(enabled);
		}

		getRedSlider().setEnabled(enabled);
		getGreenSlider().setEnabled(enabled);
		getBlueSlider().setEnabled(enabled);
		getCheckLink().setEnabled(enabled);
		reset.setEnabled(enabled);
	}

	public void refreshFromHardware() {

	}

	public void cleanUp() {
		getRedSlider().cleanUp();
		getGreenSlider().cleanUp();
		getBlueSlider().cleanUp();

		// After cleanUp no listener is notified, even if the panel is used again.
		listeners.clear();
		individualListeners.clear();
	}
}
