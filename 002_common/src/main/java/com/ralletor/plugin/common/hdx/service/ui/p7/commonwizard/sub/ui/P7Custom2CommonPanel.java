/*
 * Swing panel for editing one P7Object's red, green, blue and white chromaticity coordinates.
 * Eight spinners show each value as a fraction from 0 to 1, while the object stores it as an
 * integer scaled by 10000. Any spinner edit goes through doChangedRGBSpinners, which writes all
 * eight values back into the object, selects the colour-temperature preset matching the white
 * point and reports the object to the listener. Whenever the code itself sets a spinner or the
 * combo, the isRefreshingUI flag is raised so the change events that follow are ignored. The
 * Calculate button asks the listener for a new object, and Apply passes the current object to the
 * listener.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.P7ChangeListener;
import com.ralletor.toolset.core.ui.colordiagram.WhitePointCalculator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class P7Custom2CommonPanel extends JPanel {

	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Preferred size shared by every label that createLabel builds.
	 */
	private Dimension dimXY = new Dimension(50, 25);
	/**
	 * Object being edited, or null when none is set. Spinner edits write directly into it.
	 */
	private P7Object common;

	private P7ChangeListener listener;
	/**
	 * True while this class sets control values itself. Both doChangedRGBSpinners and
	 * doChangedColorTemp return early while it is set, so those updates do not write back into the
	 * object or select another preset.
	 */
	private boolean isRefreshingUI;

	private JPanel editPanel;

	private JSpinner commonRXInput;
	private JSpinner commonRYInput;

	private JSpinner commonGXInput;
	private JSpinner commonGYInput;

	private JSpinner commonBXInput;
	private JSpinner commonBYInput;

	private JSpinner commonWXInput;
	private JSpinner commonWYInput;

	private JButton calculateCommon;
	private JButton applyCommonToCustom;

	private JComboBox comboColorTemp;
	private static final String COLORTEMP_CUSTOM = "Custom";
	/**
	 * Presets in kelvin, parsed with Integer.parseInt in doChangedColorTemp. The last entry,
	 * "Custom", is never parsed; it marks a white point that matches no preset.
	 */
	private static final String[] COLORTEMP_VALUES = { "3200", "4900", "5400",
			"6500", "7500", "9300", COLORTEMP_CUSTOM };

	public P7Custom2CommonPanel(P7ChangeListener listener) {
		super();
		this.listener = listener;
		// initUI must run before setEnabled, because the overridden setEnabled touches every
		// spinner and button that initUI creates.
		initUI();
		setEnabled(false);
	}

	/**
	 * Loads an object into the controls and enables them only if it is not null. Null shows all
	 * eight coordinates as 0.0. Otherwise each stored integer is divided by 10000, so 3128 is
	 * shown as 0.3128.
	 */
	public void setCommon(P7Object common) {
		isRefreshingUI = true;
		this.common = common;
		setEnabled( common != null );
		if (common == null) {

			commonRXInput.setValue(0.0);
			commonRYInput.setValue(0.0);
			
			commonGXInput.setValue(0.0);
			commonGYInput.setValue(0.0);
			
			commonBXInput.setValue(0.0);
			commonBYInput.setValue(0.0);
			
			commonWXInput.setValue(0.0);
			commonWYInput.setValue(0.0);
			
			// Runs while isRefreshingUI is set, so selecting "6500" does not trigger
			// doChangedColorTemp. The preset is not matched to the loaded white point.
			getColorTemperaturesInput().setSelectedItem("6500");
		} else {
			commonRXInput.setValue(common.getRedX() / 10000.0);
			commonRYInput.setValue(common.getRedY() / 10000.0);
			
			commonGXInput.setValue(common.getGreenX() / 10000.0);
			commonGYInput.setValue(common.getGreenY() / 10000.0);
			
			commonBXInput.setValue(common.getBlueX() / 10000.0);
			commonBYInput.setValue(common.getBlueY() / 10000.0);
			
			commonWXInput.setValue(common.getWhiteX() / 10000.0);
			commonWYInput.setValue(common.getWhiteY() / 10000.0);
			
			getColorTemperaturesInput().setSelectedItem("6500");
		}
		isRefreshingUI = false;
	}

	private void initUI() {
		setLayout(new GridBagLayout());

		setOpaque(false);

		setBorder(BorderFactory.createTitledBorder("Common"));

		calculateCommon = new JButton("Calculate");
		calculateCommon.setToolTipText("Recalculate common coords");
		calculateCommon.setPreferredSize(new Dimension(100, 25));
		calculateCommon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doCalculateCommon();
			}
		});

		applyCommonToCustom = new JButton("Apply");
		applyCommonToCustom
				.setToolTipText("Apply common coords to CUSTOM2 color setting for all listed devices");
		applyCommonToCustom.setPreferredSize(new Dimension(100, 25));
		applyCommonToCustom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doApplyCommon();
			}
		});

		int row = 0;
		// Row 1 holds the coordinate grid across five columns. Row 2 holds the two buttons, and
		// Apply takes the spare width (weightx 1) so it sits at the right.
		add(getEditPanel(), new GridBagConstraints(0, ++row, 5, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		add(calculateCommon, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(3, 54, 0, 0), 0, 0));
		add(applyCommonToCustom, new GridBagConstraints(1, row, 1, 1, 1d, 0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(3,
						0, 0, 0), 0, 0));
	}

	/**
	 * Replaces the edited object with whatever the listener calculates and refreshes the spinners
	 * the same way setCommon does. The enabled state is left unchanged.
	 */
	private void doCalculateCommon() {
		isRefreshingUI = true;
		common = listener.calculateCommon();
		if (common == null) {

			commonRXInput.setValue(0.0);
			commonRYInput.setValue(0.0);
			
			commonGXInput.setValue(0.0);
			commonGYInput.setValue(0.0);
			
			commonBXInput.setValue(0.0);
			commonBYInput.setValue(0.0);
			
			commonWXInput.setValue(0.0);
			commonWYInput.setValue(0.0);
			
			getColorTemperaturesInput().setSelectedItem("6500");
		} else {
			commonRXInput.setValue(common.getRedX() / 10000.0);
			commonRYInput.setValue(common.getRedY() / 10000.0);
			
			commonGXInput.setValue(common.getGreenX() / 10000.0);
			commonGYInput.setValue(common.getGreenY() / 10000.0);
			
			commonBXInput.setValue(common.getBlueX() / 10000.0);
			commonBYInput.setValue(common.getBlueY() / 10000.0);
			
			commonWXInput.setValue(common.getWhiteX() / 10000.0);
			commonWYInput.setValue(common.getWhiteY() / 10000.0);
			
			getColorTemperaturesInput().setSelectedItem("6500");
		}
		isRefreshingUI = false;
	}

	/**
	 * Passes the current object unchanged, which is null if none was loaded or calculated.
	 */
	private void doApplyCommon() {
		listener.applyCommonToDevices(common);
	}

	/**
	 * Built lazily, but it is only called from initUI, so the spinner fields exist once the
	 * constructor returns. The grid has four rows of "label x, spinner x, label y, spinner y" in
	 * columns 1 to 4, starting at row 1. The combo row below them spans five columns.
	 */
	private JPanel getEditPanel() {
		if (editPanel == null) {
			editPanel = new JPanel(new GridBagLayout());
			editPanel.setOpaque(false);

			JLabel labelRx = createLabel("Rx",
					"Common Custom2 value Red x");
			JLabel labelRy = createLabel("Ry",
					"Common Custom2 value Red y");

			JLabel labelGx = createLabel("Gx",
					"Common Custom2 value Green x");
			JLabel labelGy = createLabel("Gy",
					"Common Custom2 value Green y");

			JLabel labelBx = createLabel("Bx",
					"Common Custom2 value Blue x");
			JLabel labelBy = createLabel("By",
					"Common Custom2 value Blue y");

			JLabel labelWx = createLabel("Wx",
					"Common Custom2 value White x");
			JLabel labelWy = createLabel("Wy",
					"Common Custom2 value White y");

			commonRXInput = createSpinnerInput();
			commonRYInput = createSpinnerInput();

			commonGXInput = createSpinnerInput();
			commonGYInput = createSpinnerInput();

			commonBXInput = createSpinnerInput();
			commonBYInput = createSpinnerInput();

			commonWXInput = createSpinnerInput();
			commonWYInput = createSpinnerInput();

			JLabel labelColorTemp = createLabel("CTemp");
			labelColorTemp.setToolTipText("ColorTemp");

			int row = 0;
			int col = 0;
			editPanel.add(labelRx, new GridBagConstraints(++col, ++row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			editPanel.add(commonRXInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));

			editPanel.add(labelRy, new GridBagConstraints(++col, row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			editPanel.add(commonRYInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));

			col = 0;
			editPanel.add(labelGx, new GridBagConstraints(++col, ++row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
			editPanel.add(commonGXInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

			editPanel.add(labelGy, new GridBagConstraints(++col, row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
			editPanel.add(commonGYInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

			col = 0;
			editPanel.add(labelBx, new GridBagConstraints(++col, ++row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
			editPanel.add(commonBXInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

			editPanel.add(labelBy, new GridBagConstraints(++col, row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
			editPanel.add(commonBYInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

			col = 0;
			editPanel.add(labelWx, new GridBagConstraints(++col, ++row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
			editPanel.add(commonWXInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

			editPanel.add(labelWy, new GridBagConstraints(++col, row, 1, 1, 0,
					0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));
			editPanel.add(commonWYInput, new GridBagConstraints(++col, row, 1,
					1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 3, 0, 0), 0, 0));

			col = 0;
			editPanel.add(labelColorTemp, new GridBagConstraints(++col, ++row,
					1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
			editPanel.add(getColorTemperaturesInput(),
					new GridBagConstraints(++col, row, 5, 1, 1.0, 1.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(3, 3, 0, 0),
							0, 0));

		}

		return editPanel;
	}

	private JComboBox getColorTemperaturesInput() {
		if (comboColorTemp == null) {
			comboColorTemp = new JComboBox(COLORTEMP_VALUES);
			// Starts on "Custom", the last entry. The action listener is added after this call, so
			// the initial selection does not reach doChangedColorTemp.
			comboColorTemp.setSelectedIndex(COLORTEMP_VALUES.length - 1);
			comboColorTemp.setPreferredSize(new Dimension(80, 25));
			comboColorTemp.setMaximumSize(new Dimension(80, 25));
			comboColorTemp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doChangedColorTemp();
				}
			});
		}
		return comboColorTemp;
	}

	/**
	 * Handles a user choice in the combo. "Custom" changes nothing. A preset such as "6500"
	 * becomes 6500, sets the white point from WhitePointCalculator, and then doChangedRGBSpinners
	 * commits all eight values and selects the preset again. If the computed point does not round
	 * to the pair listed there, the combo switches to "Custom".
	 */
	private void doChangedColorTemp() {
		if( !isRefreshingUI ) {
			logger.debug("NYI - doChangedColorTemp()");
			
			String selectedValue = (String)getColorTemperaturesInput().getSelectedItem();
			if( !selectedValue.equalsIgnoreCase(COLORTEMP_CUSTOM) ) {
				int temp = Integer.parseInt(selectedValue);
				setWhitePointValue(temp);
				doChangedRGBSpinners();
			}
		}
	}

	/**
	 * Writes element 0 as the x and element 1 as the y white coordinate, as unscaled fractions.
	 * The flag keeps each setValue from committing half an update; the caller commits once
	 * afterwards.
	 */
	private void setWhitePointValue(int colorTemp) {
		logger.debug("NYI - setWhitePointValue()");
		
		isRefreshingUI = true;
		
		double[] whitePoint = WhitePointCalculator.getWhitePointCoordinates(colorTemp);
		commonWXInput.setValue(new Double(whitePoint[0]));
		commonWYInput.setValue(new Double(whitePoint[1]));
		
		isRefreshingUI = false;
	}
	
	private JLabel createLabel(String text) {
		return createLabel(text, "");
	}

	/**
	 * Labels are right-aligned so each one sits against its spinner.
	 */
	private JLabel createLabel(String text, String tooltip) {
		JLabel tmp = new JLabel(text);
		tmp.setPreferredSize(dimXY);
		tmp.setToolTipText(tooltip);
		tmp.setHorizontalAlignment(JLabel.RIGHT);

		return tmp;
	}

	/**
	 * Range 0 to 1 with step 0.0001, matching the four-digit display and the 10000 scale. For
	 * example, one step is 0.0001, which is 1 stored unit.
	 */
	private JSpinner createSpinnerInput() {
		return createSpinner(0d, 1d, 0.0001d);
	}

	private JSpinner createSpinner(Double minVal, Double maxVal,
			Double incrementStep) {
		// The minimum also serves as the initial value, so each spinner starts at 0.0. Values stay
		// Double, which the casts in doChangedRGBSpinners rely on.
		SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal,
				maxVal, incrementStep);

		JSpinner spinner = new JSpinner(model);
		spinner.setBackground(new Color(128, 144, 177));
		Dimension dim = new Dimension(80, 25);
		spinner.setPreferredSize(dim);
		spinner.setMaximumSize(dim);
		spinner.setMinimumSize(dim);
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Every spinner, including the two white-point ones, goes through the same commit
				// path.
				doChangedRGBSpinners();
			}
		});
		spinner.setAlignmentX(0f);

		JSpinner.NumberEditor ftf = (JSpinner.NumberEditor) spinner.getEditor();
		DecimalFormat f = ftf.getFormat();
		// Exactly four decimals are shown, matching the 1/10000 precision of the stored integers.
		f.setMaximumFractionDigits(4);
		f.setMinimumFractionDigits(4);

		ftf.setBackground(new Color(128, 144, 177));
		ftf.setForeground(Color.white);
		ftf.setAlignmentX(0f);
		ftf.getTextField().setHorizontalAlignment(JTextField.CENTER);

		return spinner;
	}

	/**
	 * Reads all eight spinners, scales each by 10000 and rounds it to the nearest integer. For
	 * example, 0.31284 becomes 3128.4, which rounds to 3128. The results are stored in the object,
	 * the combo is matched against fixed white-point pairs, and the listener is notified. Any
	 * exception is logged and stops the update; that includes the case where no object is set,
	 * since common.setValues is then called on null. When that happens the combo and the listener
	 * are not updated.
	 */
	private void doChangedRGBSpinners() {
		if (!isRefreshingUI) {
			try {
				Double dRx = ((Double) commonRXInput.getValue()) * 10000d;
				Double dRy = ((Double) commonRYInput.getValue()) * 10000d;
				
				Double dGx = ((Double) commonGXInput.getValue()) * 10000d;
				Double dGy = ((Double) commonGYInput.getValue()) * 10000d;

				Double dBx = ((Double) commonBXInput.getValue()) * 10000d;
				Double dBy = ((Double) commonBYInput.getValue()) * 10000d;

				Double dWx = ((Double) commonWXInput.getValue()) * 10000d;
				Double dWy = ((Double) commonWYInput.getValue()) * 10000d;

				// Math.round returns a long. The values are cast to int below, which holds because
				// the spinner range limits them to 0..10000.
				long testRX = Math.round(dRx);
				long testRY = Math.round(dRy);
				long testGX = Math.round(dGx);
				long testGY = Math.round(dGy);
				long testBX = Math.round(dBx);
				long testBY = Math.round(dBy);
				long testWX = Math.round(dWx);
				long testWY = Math.round(dWy);

				common.setValues((int) testRX, (int) testRY, (int) testGX, (int) testGY, (int) testBX, (int) testBY);
				common.setWhiteX((int) testWX);
				common.setWhiteY((int) testWY);

				// Raised so that setSelectedItem does not re-enter doChangedColorTemp and
				// overwrite the white point just stored.
				isRefreshingUI = true;
				// Select the preset colour temperature matching the white point, if any
				if (testWX == 4243 && testWY == 4026) {
					getColorTemperaturesInput().setSelectedItem("3200");
				} else if (testWX == 3488 && testWY == 3610) {
					getColorTemperaturesInput().setSelectedItem("4900");
				} else if (testWX == 3350 && testWY == 3497) {
					getColorTemperaturesInput().setSelectedItem("5400");
				} else if (testWX == 3128 && testWY == 3292) {
					// For example, Wx 0.3128 and Wy 0.3292 round to 3128 and 3292, which selects
					// "6500".
					getColorTemperaturesInput().setSelectedItem("6500");
				} else if (testWX == 2991 && testWY == 3150) {
					getColorTemperaturesInput().setSelectedItem("7500");
				} else if (testWX == 2832 && testWY == 2971) {
					getColorTemperaturesInput().setSelectedItem("9300");
				} else {
					getColorTemperaturesInput()
							.setSelectedItem(COLORTEMP_CUSTOM);
				}
				isRefreshingUI = false;

				// Called only after the object holds all eight new values.
				listener.setP7CommonEdited( common ); 
			}catch(Exception e) {
				logger.error("Could not read common data.", e);
			}
		}
	}

	@Override
	public void setEnabled( boolean enabled) {
		super.setEnabled(enabled);

		commonRXInput.setEnabled(enabled);
		commonRYInput.setEnabled(enabled);
		
		commonGXInput.setEnabled(enabled);
		commonGYInput.setEnabled(enabled);
		
		commonBXInput.setEnabled(enabled);
		commonBYInput.setEnabled(enabled);
		
		commonWXInput.setEnabled(enabled);
		commonWYInput.setEnabled(enabled);

		getColorTemperaturesInput().setEnabled(enabled);

		calculateCommon.setEnabled(enabled);
		
		applyCommonToCustom.setEnabled(enabled);
	}
	
}
