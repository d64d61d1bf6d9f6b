/*
 * Edits one shared set of red, green, blue and white chromaticity coordinates held in a P7Object
 * and reports edits back through a P7ChangeListener. The object keeps each coordinate as an
 * integer scaled by 10000, while eight spinners show it as a 0.0000 to 1.0000 value. setCommon and
 * doCalculateCommon copy the object into the spinners, and doChangedRGBSpinners copies the
 * spinners back and notifies the listener. A colour-temperature combo can fill the white point
 * from WhitePointCalculator, and it is re-synced to a preset when the white values match one. The
 * isRefreshingUI flag is raised around programmatic widget updates so the Swing events they fire
 * do not write back or recurse.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.common;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.toolset.core.ui.colordiagram.WhitePointCalculator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class P7CommonPanel extends JPanel {

	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Preferred size shared by every label made through createLabel.
	 */
	private Dimension dimXY = new Dimension(50, 25);

	/**
	 * Replaced by setCommon and doCalculateCommon and changed in place by doChangedRGBSpinners, so
	 * the listener receives the same instance that was set or returned.
	 */
	private P7Object common;
	private P7ChangeListener listener;
	/**
	 * True while the panel itself is writing into its widgets; the change handlers check it first
	 * and do nothing, so a programmatic setValue is not treated as a user edit.
	 */
	private boolean isRefreshingUI;

	private JPanel editPanel;
	/**
	 * Each spinner holds the stored coordinate divided by 10000. The fields are assigned in
	 * getEditPanel, not at declaration.
	 */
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



	/**
	 * Only non-numeric entry; doChangedColorTemp skips it, ignoring case, before parsing the
	 * others as integers.
	 */
	private static final String COLORTEMP_CUSTOM = "Custom";
	/**
	 * Every entry but the last must parse with Integer.parseInt; the combo starts on the last
	 * index, so Custom is the initial choice.
	 */
	private static final String[] COLORTEMP_VALUES = {"3200", "4900", "5400", "6500", "7500", "9300", COLORTEMP_CUSTOM};



	public P7CommonPanel(final P7ChangeListener listener) {
		this.listener = listener;
		initUI();

		// Must follow initUI, because the overridden setEnabled dereferences the spinners, buttons
		// and combo that initUI creates; the panel stays disabled until a non-null object arrives.
		setEnabled(false);
	}

	/**
	 * Shows a new object, or zeroes the fields when given null. The flag stays raised for the
	 * whole refresh, so the spinner and combo events it fires reach neither write-back handler and
	 * the listener hears of no edit.
	 */
	public void setCommon(final P7Object common) {
		isRefreshingUI = true;

		this.common = common;

		// Editing is only possible when there is an object to write into.
		setEnabled(common != null);

		if (common == null) {
			commonRXInput.setValue(0.0);
			commonRYInput.setValue(0.0);
			commonGXInput.setValue(0.0);
			commonGYInput.setValue(0.0);
			commonBXInput.setValue(0.0);
			commonBYInput.setValue(0.0);
			commonWXInput.setValue(0.0);
			commonWYInput.setValue(0.0);

			// The combo is forced to 6500 in both branches whatever white values are loaded; under
			// the raised flag this does not overwrite the white point.
			getColorTemperaturesInput().setSelectedItem("6500");

		} else {
			// Example: getRedX() of 6400 becomes 0.64, shown as 0.6400 by the four-digit editor
			// format.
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
		final GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		setOpaque(false);

		calculateCommon = new JButton("ReCalc");
		calculateCommon.setToolTipText("Recalculate common coords");
		calculateCommon.setPreferredSize(new Dimension(80, 25));
		calculateCommon.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				doCalculateCommon();
			}
		});

		applyCommonToCustom = new JButton("Apply");
		applyCommonToCustom.setToolTipText("Apply common coords to CUSTOM2 color setting for all listed devices");
		applyCommonToCustom.setPreferredSize(new Dimension(80, 25));
		applyCommonToCustom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				doApplyCommon();
			}
		});

		final JLabel labelCommon = new JLabel("The common color coords will be applied to the CUSTOM2 color file");
		labelCommon.setPreferredSize(new Dimension(400, 25));
		labelCommon.setFont(new Font("arial", Font.BOLD, 11));

		final JLabel labelNote01 = new JLabel("This panel is OLD");
		labelNote01.setPreferredSize(new Dimension(500, 50));
		labelNote01.setFont(new Font("arial", Font.BOLD, 40));

		final JLabel labelNote02 = new JLabel("Use NEW WIZARD !");
		labelNote02.setPreferredSize(new Dimension(500, 50));
		labelNote02.setFont(new Font("arial", Font.BOLD, 40));

		// row is pre-incremented, so the first GridBag row used is 1: the coordinate editor, then
		// the two buttons, then three text labels.
		int row = 0;
		// getEditPanel also creates the spinners and combo, so the fields used by setEnabled and
		// setCommon exist only after this call.
		add(getEditPanel(), new GridBagConstraints(0, ++row, 5, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		add(applyCommonToCustom, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(15, 58, 0, 0), 0, 0));
		// Weight 1.0 gives ReCalc's cell the spare width, keeping both buttons packed to the left.
		add(calculateCommon, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));

		add(labelCommon, new GridBagConstraints(0, ++row, 5, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(15, 58, 0, 0), 0, 0));

		add(labelNote01, new GridBagConstraints(0, ++row, 5, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(15, 58, 0, 0), 0, 0));

		add(labelNote02, new GridBagConstraints(0, ++row, 5, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(15, 58, 0, 0), 0, 0));
	}

	/**
	 * Swaps in whatever object the listener computes and refreshes the spinners as setCommon does,
	 * but leaves the enabled state as it is. The flag is raised throughout, so the result is not
	 * echoed back through setP7CommonEdited.
	 */
	private void doCalculateCommon() {
		isRefreshingUI = true;

		// A null result zeroes every spinner.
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
	 * Passes the object as last edited or computed; it is null if nothing was ever set.
	 */
	private void doApplyCommon() {
		listener.applyCommonToDevices(common);
	}

	/**
	 * Built once and cached, and the first call also assigns the eight spinner fields. Each colour
	 * takes one row: label, x spinner, label, y spinner in columns 1 to 4. The white row continues
	 * into columns 5 and 6 with the colour-temperature label and combo.
	 */
	private JPanel getEditPanel() {
		if (editPanel == null) {
			GridBagLayout panelLayout = new GridBagLayout();
			editPanel = new JPanel(panelLayout);
			editPanel.setOpaque(false);


			JLabel labelRx = createLabel("Rx", "Common value Red x");
			JLabel labelRy = createLabel("Ry", "Common value Red y");
			JLabel labelGx = createLabel("Gx", "Common value Green x");
			JLabel labelGy = createLabel("Gy", "Common value Green y");
			JLabel labelBx = createLabel("Bx", "Common value Blue x");
			JLabel labelBy = createLabel("By", "Common value Blue y");
			JLabel labelWx = createLabel("Wx", "Common value White x");
			JLabel labelWy = createLabel("Wy", "Common value White y");

			labelRx.setHorizontalAlignment(JLabel.RIGHT);
			labelRy.setHorizontalAlignment(JLabel.RIGHT);
			labelGx.setHorizontalAlignment(JLabel.RIGHT);
			labelGy.setHorizontalAlignment(JLabel.RIGHT);
			labelBx.setHorizontalAlignment(JLabel.RIGHT);
			labelBy.setHorizontalAlignment(JLabel.RIGHT);
			labelWx.setHorizontalAlignment(JLabel.RIGHT);
			labelWy.setHorizontalAlignment(JLabel.RIGHT);


			commonRXInput = createSpinnerInput();
			commonRYInput = createSpinnerInput();
			commonGXInput = createSpinnerInput();
			commonGYInput = createSpinnerInput();
			commonBXInput = createSpinnerInput();
			commonBYInput = createSpinnerInput();

			commonWXInput = createSpinnerInput();
			commonWYInput = createSpinnerInput();

			JLabel labelColorTemp = createLabel("ColorTemp");
			labelColorTemp.setHorizontalAlignment(JLabel.RIGHT);
			labelColorTemp.setPreferredSize(new Dimension(80, 25));



			int row = 0;
			int col = 0;
			editPanel.add(labelRx, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			editPanel.add(commonRXInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			editPanel.add(labelRy, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			editPanel.add(commonRYInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));


			// Resetting col makes the pre-increment put the next label back in column 1.
			col = 0;
			editPanel.add(labelGx, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(commonGXInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(labelGy, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(commonGYInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));


			col = 0;
			editPanel.add(labelBx, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(commonBXInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(labelBy, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(commonBYInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

			col = 0;
			editPanel.add(labelWx, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(commonWXInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(labelWy, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			editPanel.add(commonWYInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

			editPanel.add(labelColorTemp, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
			editPanel.add(getColorTemperaturesInput(), new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
		}

		return editPanel;
	}

	/**
	 * Created lazily because the edit panel, setCommon and setEnabled all reach it through this
	 * getter.
	 */
	private JComboBox getColorTemperaturesInput() {
		if (comboColorTemp == null) {
			comboColorTemp = new JComboBox(COLORTEMP_VALUES);
			// Custom is selected before the listener is attached, so this initial selection
			// triggers no white-point update.
			comboColorTemp.setSelectedIndex(COLORTEMP_VALUES.length - 1);
			comboColorTemp.setPreferredSize(new Dimension(100, 25));
			comboColorTemp.setMaximumSize(new Dimension(100, 25));

			comboColorTemp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					doChangedColorTemp();
				}
			});
		}

		return comboColorTemp;
	}

	/**
	 * For a numeric preset, overwrites the white spinners from WhitePointCalculator and then runs
	 * doChangedRGBSpinners to copy all eight values into the object and notify the listener.
	 * Choosing Custom changes nothing.
	 */
	private void doChangedColorTemp() {
		if (isRefreshingUI == false) {

			logger.debug("NYI - doChangedColorTemp()");

			String selectedValue = (String) getColorTemperaturesInput().getSelectedItem();
			if (!selectedValue.equalsIgnoreCase("custom")) {
				// Parses cleanly because every entry except Custom is a numeric string.
				final int temp = Integer.parseInt(selectedValue);

				setWhitePointValue(temp);
				// Needed because the white spinners were set under the raised flag, so their own
				// change events did nothing; this call performs the single write-back.
				doChangedRGBSpinners();
			}
		}
	}

	/**
	 * Puts index 0 of the returned array into the white x spinner and index 1 into the white y
	 * spinner, on the spinner's 0 to 1 scale. The flag mutes both change events so the caller
	 * chooses when to write back.
	 */
	private void setWhitePointValue(final int colorTemp) {
		logger.debug("NYI - setWhitePointValue()");

		isRefreshingUI = true;

		final double[] whitePoint = WhitePointCalculator.getWhitePointCoordinates(colorTemp);

		commonWXInput.setValue(new Double(whitePoint[0]));
		commonWYInput.setValue(new Double(whitePoint[1]));

		isRefreshingUI = false;
	}


	private JLabel createLabel(final String text) {
		return createLabel(text, "");
	}

	private JLabel createLabel(final String text, final String tooltip) {
		final JLabel tmp = new JLabel(text); //$NON-NLS-1$
		tmp.setPreferredSize(dimXY);
		tmp.setToolTipText(tooltip);
		return tmp;
	}

	/**
	 * Range 0 to 1 in steps of 0.0001, so one spinner step equals one unit of the stored integer
	 * scale.
	 */
	private JSpinner createSpinnerInput() {
		return createSpinner(0.0, 1.0, 0.0001);
	}

	/**
	 * The model starts at minVal. Change events from every spinner built here go to
	 * doChangedRGBSpinners, so a single edit rewrites all eight values of the object.
	 */
	private JSpinner createSpinner(final Double minVal, final Double maxVal, final Double incrementStep) {
		final SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, incrementStep);
		final JSpinner spinner = new JSpinner(model);
		spinner.setBackground(new Color(128, 144, 177));

		final Dimension dim = new Dimension(90, 25);
		spinner.setPreferredSize(dim);
		spinner.setMaximumSize(dim);
		spinner.setMinimumSize(dim);

		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				doChangedRGBSpinners();
			}
		});

		spinner.setAlignmentX(Component.LEFT_ALIGNMENT);
		final JSpinner.NumberEditor ftf = (JSpinner.NumberEditor) spinner.getEditor();
		final DecimalFormat f = ftf.getFormat();
		// Four fixed fraction digits match the 1/10000 resolution, so 0.5 shows as 0.5000.
		f.setMaximumFractionDigits(4);
		f.setMinimumFractionDigits(4);
		ftf.setBackground(new Color(128, 144, 177));
		ftf.setForeground(Color.white);
		ftf.setAlignmentX(Component.LEFT_ALIGNMENT);
		final JTextField editor = ftf.getTextField();
		editor.setHorizontalAlignment(JTextField.CENTER);

		return spinner;
	}

	/**
	 * Reads all eight spinners, scales each by 10000 and rounds it, writes them into the object,
	 * re-selects the matching combo entry and then notifies the listener. Example: a white x of
	 * 0.3128 may multiply to a double just below 3128; Math.round still gives 3128, where a plain
	 * int cast would give 3127.
	 */
	private void doChangedRGBSpinners() {
		if (!isRefreshingUI) {
			try {
				final Double dRx = ((Double) commonRXInput.getValue()) * 10000;
				final Double dRy = ((Double) commonRYInput.getValue()) * 10000;
				final Double dGx = ((Double) commonGXInput.getValue()) * 10000;
				final Double dGy = ((Double) commonGYInput.getValue()) * 10000;
				final Double dBx = ((Double) commonBXInput.getValue()) * 10000;
				final Double dBy = ((Double) commonBYInput.getValue()) * 10000;

				final Double dWx = ((Double) commonWXInput.getValue()) * 10000;
				final Double dWy = ((Double) commonWYInput.getValue()) * 10000;

				final long testRX = Math.round(dRx);
				final long testRY = Math.round(dRy);
				final long testGX = Math.round(dGx);
				final long testGY = Math.round(dGy);
				final long testBX = Math.round(dBx);
				final long testBY = Math.round(dBy);
				final long testWX = Math.round(dWx);
				final long testWY = Math.round(dWy);

				// setValues takes only the six primaries; the white point is set separately.
				common.setValues((int) testRX, (int) testRY, (int) testGX, (int) testGY, (int) testBX, (int) testBY);
				common.setWhiteX((int) testWX);
				common.setWhiteY((int) testWY);

				// Raised so the setSelectedItem calls below do not run doChangedColorTemp and
				// overwrite the white point just read.
				isRefreshingUI = true;

				// select the preset colour temperature whose white point matches, otherwise custom
				if ((testWX == 4243) && (testWY == 4026)) {
					getColorTemperaturesInput().setSelectedItem("3200");
				}
				else if ((testWX == 3488) && (testWY == 3610)) {
					getColorTemperaturesInput().setSelectedItem("4900");
				}
				else if ((testWX == 3350) && (testWY == 3497)) {
					getColorTemperaturesInput().setSelectedItem("5400");
				}
				else if ((testWX == 3128) && (testWY == 3292)) {
					getColorTemperaturesInput().setSelectedItem("6500");
				}
				else if ((testWX == 2991) && (testWY == 3150)) {
					getColorTemperaturesInput().setSelectedItem("7500");
				}
				else if ((testWX == 2832) && (testWY == 2971)) {
					getColorTemperaturesInput().setSelectedItem("9300");
				}
				else {
					getColorTemperaturesInput().setSelectedItem(COLORTEMP_CUSTOM);
				}

				isRefreshingUI = false;


				// Reached only after the flag is lowered and only when nothing above threw.
				listener.setP7CommonEdited(common);
			}
			catch (final Exception e) {
				logger.error("Could not read common data.", e);
			}
		}
	}

	/**
	 * Also enables or disables the child inputs and buttons, which the inherited setEnabled leaves
	 * alone. They must all exist, so this cannot run before initUI.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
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
