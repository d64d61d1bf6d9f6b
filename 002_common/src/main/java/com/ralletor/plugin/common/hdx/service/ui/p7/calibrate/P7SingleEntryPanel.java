/*
 * Builds a Swing panel for viewing, measuring and writing back the measured chromaticity
 * coordinates (x, y) of a projector's red, green, blue and white primaries. On construction, and
 * on Refresh, the values are read from the device through P7Util into a P7Object, whose integer
 * coordinates are shown divided by 10000 in eight spinners. The pattern buttons send full-screen
 * colour patterns or clear them. Two chromameter buttons start a background thread that shows red,
 * green and blue in turn, reads each off a meter and fills the matching spinners. Save packs the
 * spinner values back into integers and sends them to the projector in one private command.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.calibrate;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Util;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7UtilException;
import com.ralletor.plugin.common.hdx.service.ui.test.ChromaReaderUtil;
import com.ralletor.plugin.common.hdx.service.ui.test.ChromaValueDAO;
import com.ralletor.plugin.common.util.CL500Util;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Panel for one set of measured primaries. The spinners are the single source of what Save writes,
 * whether they were filled from the device, from a chromameter run or by hand.
 */
public class P7SingleEntryPanel extends JPanel {

	/**
	 * Shared by the UI handlers and the chromameter threads for debug and error output.
	 */
	private Logger logger = Logger.getInstanceFor(this);

	// Layout stuff
	private JPanel dataPanel;
	/**
	 * Preferred size of the wide header label in the data panel.
	 */
	private Dimension dimTextCol = new Dimension(120, 25);
	/**
	 * Preferred size of each coordinate label made by createLabel.
	 */
	private Dimension dimXY = new Dimension(50, 25);
	private Font headerFont = new Font("arial", Font.BOLD, 10);

	/**
	 * Spinners holding coordinates as doubles in 0.0 to 1.0; each value times 10000 gives the
	 * device's integer form.
	 */
	private JSpinner measuredRXInput;
	private JSpinner measuredRYInput;
	private JSpinner measuredGXInput;
	private JSpinner measuredGYInput;
	private JSpinner measuredBXInput;
	private JSpinner measuredBYInput;
	private JSpinner measuredWXInput;
	private JSpinner measuredWYInput;

	/**
	 * Last coordinate set read from the device, in integer units of 1/10000. It starts as all
	 * zeros so getDataPanel can fill the spinners before the first device read.
	 */
	private P7Object triangle;

	private JPanel buttonPanel;
	private JPanel chromaOutputPanel;

	private JButton startUsingChromameterCL200;
	private JButton startUsingChromameterCL500;
	/**
	 * Serial port list for the CL200 path; it is read only when that thread starts.
	 */
	private JComboBox chromameterPortInput;

	private JTextArea chromameterOutput;

	/**
	 * Device whose connector and address are used for every read, write and pattern command.
	 */
	private AbstractLCDProjectorDataObject projDevice;

	public P7SingleEntryPanel(AbstractLCDProjectorDataObject projDevice) {
		this.projDevice = projDevice;
		// All-zero placeholder, so the spinners built by initUI start at 0.0000.
		triangle = new P7Object(0, 0, 0, 0, 0, 0);
		initUI();
		// Must follow initUI, because readMeasuredColor writes into the spinner fields that initUI
		// creates.
		readMeasuredColor();
		// The chromameter buttons and the port box are created disabled and are only enabled here,
		// once the first device read has been tried.
		startUsingChromameterCL200.setEnabled(true);
		startUsingChromameterCL500.setEnabled(true);
		chromameterPortInput.setEnabled(true);
	}

	// init user interface
	private void initUI() {
		// Stacks three sub-panels in one column: buttons, data and chromameter output.
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);

		// Incremented before each add, so the panels land in rows 1, 2 and 3.
		int row = 0;

		// Button panel
		JPanel buttonPnl = getButtonPanel();

		row++;

		// add to main panel
		this.add(buttonPnl, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// datapanel
		JPanel dataPnl = getDataPanel();

		row++;

		// add to main panel
		this.add(dataPnl, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

		// Chromadata panel
		JPanel chromaPnl = getChromaOutputPanel();

		// The output panel is the only one with weights 1,1, so it takes any extra space when the
		// panel is resized.
		row++;

		// add to main panel
		this.add(chromaPnl, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

	}

	/**
	 * get the panel with the buttons
	 * 
	 * @return contructed button panel
	 */
	private JPanel getButtonPanel() {
		// Lazily built once; later calls return the same panel, so the button fields are set only
		// on the first call.
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.setOpaque(false);

			startUsingChromameterCL200 = new JButton("Use Chromameter CL200");
			startUsingChromameterCL200.setPreferredSize(new java.awt.Dimension(180, 25));
			startUsingChromameterCL200.setToolTipText("Use Chromameter CL200 to read out color coords.");
			// Starts disabled; the constructor enables it after the first device read.
			startUsingChromameterCL200.setEnabled(false);
			startUsingChromameterCL200.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doStartUsingChromameterCL200();
				}
			});

			startUsingChromameterCL500 = new JButton("Use Chromameter CL500");
			startUsingChromameterCL500.setPreferredSize(new java.awt.Dimension(180, 25));
			startUsingChromameterCL500.setToolTipText("Use Chromameter CL500 to read out color coords.");
			startUsingChromameterCL500.setEnabled(false);
			startUsingChromameterCL500.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doStartUsingChromameterCL500();
				}
			});

			// Pre-incremented in the first add, so the CL200 row is row 1 with the port box beside
			// it, and the CL500 button sits alone on row 2.
			int row = 0;

			buttonPanel.add(startUsingChromameterCL200, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			buttonPanel.add(getChromameterPortInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			row++;

			buttonPanel.add(startUsingChromameterCL500, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		}
		return buttonPanel;
	}

	/**
	 * get the panel for chroma output
	 * 
	 * @return constructed chroma output panel
	 */
	private JPanel getChromaOutputPanel() {
		// Built once; chromameterOutput is created here and then appended to by showChromaData.
		if (chromaOutputPanel == null) {
			chromaOutputPanel = new JPanel(new GridBagLayout());
			chromaOutputPanel.setOpaque(false);

			chromameterOutput = new JTextArea();
			chromameterOutput.setEditable(false);

			// The fixed 450x200 size keeps the area from growing as readings are appended.
			JScrollPane scroller = new JScrollPane(chromameterOutput);
			scroller.setPreferredSize(new Dimension(450, 200));

			int row = 0;
			// Add it to the panel
			chromaOutputPanel.add(scroller, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		}
		return chromaOutputPanel;
	}

	private JPanel getDataPanel() {
		// Lays out a header row, then one row per primary: x label, x spinner, y label, y spinner,
		// pattern button in columns 1 to 5.
		if (dataPanel == null) {
			dataPanel = new JPanel();
			dataPanel.setLayout(new GridBagLayout());
			dataPanel.setOpaque(false);

			int row = 0;

			// header label
			JLabel tmpDesiredMeasured = new JLabel("Measured values");
			tmpDesiredMeasured.setHorizontalAlignment(SwingConstants.RIGHT);
			tmpDesiredMeasured.setPreferredSize(dimTextCol);

			JLabel labelRx = createLabel("Rx");
			JLabel labelRy = createLabel("Ry");

			JLabel labelGx = createLabel("Gx");
			JLabel labelGy = createLabel("Gy");

			JLabel labelBx = createLabel("Bx");
			JLabel labelBy = createLabel("By");

			JLabel labelWx = createLabel("Wx");
			JLabel labelWy = createLabel("Wy");

			labelRx.setHorizontalAlignment(SwingConstants.RIGHT);
			labelRy.setHorizontalAlignment(SwingConstants.RIGHT);
			labelGx.setHorizontalAlignment(SwingConstants.RIGHT);
			labelGy.setHorizontalAlignment(SwingConstants.RIGHT);
			labelBx.setHorizontalAlignment(SwingConstants.RIGHT);
			labelBy.setHorizontalAlignment(SwingConstants.RIGHT);
			labelWx.setHorizontalAlignment(SwingConstants.RIGHT);
			labelWy.setHorizontalAlignment(SwingConstants.RIGHT);

			measuredRXInput = createSpinnerInput();
			measuredRYInput = createSpinnerInput();
			measuredGXInput = createSpinnerInput();
			measuredGYInput = createSpinnerInput();
			measuredBXInput = createSpinnerInput();
			measuredBYInput = createSpinnerInput();
			measuredWXInput = createSpinnerInput();
			measuredWYInput = createSpinnerInput();

			// Converts the stored integers to spinner units; for example a stored 6400 becomes
			// 0.64. At construction these are all 0.0.
			measuredRXInput.setValue(triangle.getRedX() / 10000.0);
			measuredRYInput.setValue(triangle.getRedY() / 10000.0);
			measuredGXInput.setValue(triangle.getGreenX() / 10000.0);
			measuredGYInput.setValue(triangle.getGreenY() / 10000.0);
			measuredBXInput.setValue(triangle.getBlueX() / 10000.0);
			measuredBYInput.setValue(triangle.getBlueY() / 10000.0);
			measuredWXInput.setValue(triangle.getWhiteX() / 10000.0);
			measuredWYInput.setValue(triangle.getWhiteY() / 10000.0);

			JButton showRedPattern = createTestPatternButton(Color.RED, ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
			JButton showGreenPattern = createTestPatternButton(Color.GREEN, ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
			JButton showBluePattern = createTestPatternButton(Color.BLUE, ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
			JButton showWhitePattern = createTestPatternButton(Color.WHITE, ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
			// A null colour and icon make the clear-pattern button; createTestPatternButton and
			// doShowTestPattern both treat null as clear.
			JButton showClearPattern = createTestPatternButton(null, null);
			JButton readMeasuredValues = createReadButton();
			JButton saveMeasuredValues = createSaveButton();

			int col = 0;
			// add fields onto datapanel
			dataPanel.add(tmpDesiredMeasured, new GridBagConstraints(++col, ++row, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

			col = 0;
			dataPanel.add(labelRx, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			dataPanel.add(measuredRXInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			dataPanel.add(labelRy, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			dataPanel.add(measuredRYInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			dataPanel.add(showRedPattern, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));

			col = 0;
			dataPanel.add(labelGx, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(measuredGXInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(labelGy, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(measuredGYInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(showGreenPattern, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

			col = 0;
			dataPanel.add(labelBx, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(measuredBXInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(labelBy, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(measuredBYInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(showBluePattern, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

			col = 0;
			dataPanel.add(labelWx, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(measuredWXInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(labelWy, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(measuredWYInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(showWhitePattern, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

			// col is still 5 after the white row, so the clear button sits under the pattern
			// buttons on its own row.
			dataPanel.add(showClearPattern, new GridBagConstraints(col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

			// Refresh and Save share column 2, under the x spinners, on two rows below the clear
			// button.
			col = 2;
			dataPanel.add(readMeasuredValues, new GridBagConstraints(col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			dataPanel.add(saveMeasuredValues, new GridBagConstraints(col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
		return dataPanel;
	}

	/**
	 * create label with a text
	 * 
	 * @param text text of the label
	 * @return constructed label
	 */
	private JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(headerFont);
		label.setPreferredSize(dimXY);
		return label;
	}

	/**
	 * Refresh button; it re-reads the device values and overwrites any unsaved changes in the
	 * spinners.
	 */
	private JButton createReadButton() {
		JButton button = new JButton("Refresh");
		button.setToolTipText("Refresh the measured RGB color values from device");
		button.setPreferredSize(new Dimension(85, 25));
		button.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				readMeasuredColor();
			}
		});
		return button;
	}

	/**
	 * Save button; it asks for confirmation through doSaveMeasuredRGBColor before anything is
	 * written.
	 */
	private JButton createSaveButton() {
		JButton button = new JButton("Save");
		button.setToolTipText("Save the measured RGB color values to device");
		button.setPreferredSize(new Dimension(85, 25));
		button.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				doSaveMeasuredRGBColor();
			}
		});
		return button;
	}

	/**
	 * Reads the coordinate set from the device and shows it. If P7Util returns null, the field
	 * becomes null and the spinners keep their old values. If it throws P7UtilException, the
	 * assignment never happens and the old triangle stays. SpinnerNumberModel rejects any value
	 * outside 0.0 to 1.0, so a stored integer above 10000 would fail in setValue.
	 */
	private void readMeasuredColor() {
		logger.debug("Read measured color coords from device");
		try {
			P7Util util = new P7Util();
			triangle = util.readMeasuredColor(projDevice);
			if (triangle != null) {
				measuredRXInput.setValue(triangle.getRedX() / 10000.0);
				measuredRYInput.setValue(triangle.getRedY() / 10000.0);
				measuredGXInput.setValue(triangle.getGreenX() / 10000.0);
				measuredGYInput.setValue(triangle.getGreenY() / 10000.0);
				measuredBXInput.setValue(triangle.getBlueX() / 10000.0);
				measuredBYInput.setValue(triangle.getBlueY() / 10000.0);
				measuredWXInput.setValue(triangle.getWhiteX() / 10000.0);
				measuredWYInput.setValue(triangle.getWhiteY() / 10000.0);
			} else {
				MessageDialog.showInfoDialog("Could not read data from device.");
			}
		} catch (P7UtilException e) {
			MessageDialog.showErrorDialog("Error reading color point values from projector.", e);
		}
	}

	private void doSaveMeasuredRGBColor() {
		// The second argument 9 selects the dialog's button style; only a return value of 1 goes
		// on to write.
		int choice = MessageDialog.showConfirmDialog("Are you sure you want to adjust the values?" + "\nThis may make the color values corrupt!", 9);
		if (choice == 1) {
			writeAlteredValues();
		} else {
			logger.debug("Cancelled writing data");
		}
	}

	/**
	 * Writes all eight spinner values to the projector in one command, together with three
	 * trailing fields that are always sent as 0.
	 */
	private void writeAlteredValues() {
		try {
			// Black point x, y and contrast are not editable here and are always sent as zero.
			int valueBlackX = 0;
			int valueBlackY = 0;
			int contrast = 0;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(baos);

			// Scales to integer units, with the cast dropping any fraction; for example 0.3127
			// times 10000 gives 3127.
			int rx = (int) ((Double) measuredRXInput.getValue() * 10000);
			int ry = (int) ((Double) measuredRYInput.getValue() * 10000);
			int gx = (int) ((Double) measuredGXInput.getValue() * 10000);
			int gy = (int) ((Double) measuredGYInput.getValue() * 10000);
			int bx = (int) ((Double) measuredBXInput.getValue() * 10000);
			int by = (int) ((Double) measuredBYInput.getValue() * 10000);
			int wx = (int) ((Double) measuredWXInput.getValue() * 10000);
			int wy = (int) ((Double) measuredWYInput.getValue() * 10000);

			// DataOutputStream writes each short as two bytes, high byte first, so 3127 becomes
			// 0x0C, 0x37. The order is Rx, Ry, Gx, Gy, Bx, By, Wx, Wy, then black x, black y and
			// contrast: 11 shorts, 22 bytes.
			dataOut.writeShort(rx);
			dataOut.writeShort(ry);
			dataOut.writeShort(gx);
			dataOut.writeShort(gy);
			dataOut.writeShort(bx);
			dataOut.writeShort(by);
			dataOut.writeShort(wx);
			dataOut.writeShort(wy);
			dataOut.writeShort(valueBlackX);
			dataOut.writeShort(valueBlackY);
			dataOut.writeShort(contrast);

			byte[] bytes = baos.toByteArray();
			// The command API takes an int per byte, so each byte of the payload is copied into
			// its own int slot.
			int[] data = new int[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				data[i] = 0 | bytes[i];
			}

			Abstract_Barco_LCDDLP_Connector connector = projDevice.getLCDDLPConnector();
			int[] cmd = Barco_LCDDLP_Constants.PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED;
			// The command is addressed to this device, and the packed bytes are attached as its
			// data.
			Barco_LCDDLP_Command request = new Barco_LCDDLP_Command(projDevice.getAddress(), cmd);
			request.setData(data);
			Barco_LCDDLP_Command answer = connector.sendAndReadCmd(request, false);
			// Anything other than an ACK, including no answer at all, is turned into an exception
			// so the catch below reports it the same way as a connection failure.
			if (answer == null || !answer.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK)) {
				throw new Exception("Invalid answer from projector");
			}
			// Success only means the projector acknowledged; the message tells the user the values
			// take effect after a restart.
			MessageDialog.showInfoDialog("Adjustment done.\n\nPlease restart the projector so that the changes can take effect.");
		} catch (Exception e) {
			logger.error("Error writing color point values to projector: " + e.getMessage(), e);
			MessageDialog.showErrorDialog("Error writing color point values to projector.", e);
		}
	}

	/**
	 * create a test pattern button
	 * 
	 * @param color color of the pattern
	 * @param icon pattern icon
	 * @return the created button
	 */
	private JButton createTestPatternButton(final Color color, Icon icon) {
		// The icon carries the colour; for the clear button it is null, and setText gives it a
		// label instead.
		JButton button = new JButton(icon);
		button.setPreferredSize(new Dimension(50, 25));

		// A null colour marks the clear button, which gets text and a wider 120-pixel width to fit
		// it.
		if (color == null) {
			button.setText("Clear Pattern");
			button.setToolTipText("Clear pattern");
			button.setPreferredSize(new Dimension(120, 25));
		} else if (color.equals(Color.RED)) {
			button.setToolTipText("Show RED pattern");
		} else if (color.equals(Color.GREEN)) {
			button.setToolTipText("Show GREEN pattern");
		} else if (color.equals(Color.BLUE)) {
			button.setToolTipText("Show BLUE pattern");
		}

		// add an action listener on the button
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The colour is captured as final, so each button always sends its own pattern.
				doShowTestPattern(color);
			}
		});
		return button;
	}

	/**
	 * Show a test pattern
	 * 
	 * @param color color of the pattern to be shown
	 */
	private void doShowTestPattern(Color color) {
		// Non-null colours send a named pattern through the connector, and null clears the pattern
		// through the HDX read-writer. Connection failures are only logged, so the chromameter
		// threads carry on even if a pattern was not shown.
		logger.debug("Show TestPattern for color " + color);

		// The name is matched by equals against the four Color constants; it is sent as a C string
		// in a write-pattern command.
		String patternID = null;

		if (color != null) {
			if (color.equals(Color.RED)) {
				patternID = "full screen red";
			} else if (color.equals(Color.GREEN)) {
				patternID = "full screen green";
			} else if (color.equals(Color.BLUE)) {
				patternID = "full screen blue";
			} else if (color.equals(Color.WHITE)) {
				patternID = "full screen white";
			}
			try {
				Abstract_Barco_LCDDLP_Connector connector = projDevice.getLCDDLPConnector();
				connector.writeCString(projDevice.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, patternID);
			} catch (ConnectionException e) {
				logger.error("Error applying test pattern", e);
			}
		} else {

			try {
				HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
				// The cast requires projDevice to be an AbstractHDXSeriesProjectorDataObject, and
				// a ClassCastException is not caught by the ConnectionException handler.
				hdxReadWriter.clearTestPatternData((AbstractHDXSeriesProjectorDataObject) projDevice);
			} catch (ConnectionException e) {
				logger.error("Could not clear test pattern.", e);
			}

		}
	}

	/**
	 * create a spinner with a value range between 0 and 1, incrementing in steps of 0.0001
	 * 
	 * @return the created input spinner
	 */
	private JSpinner createSpinnerInput() {
		// Coordinate spinners cover 0.0 to 1.0 in steps of 0.0001, which matches the 1/10000
		// integer unit used on the device.
		return createSpinner(0.0, 1.0, 0.0001);
	}

	/**
	 * create a spinner with a given value range and increment, showing 4 decimals
	 * 
	 * @param minVal min value of the range
	 * @param maxVal max value of the range
	 * @param incrementStep increment value
	 * @return the created input spinner
	 */
	private JSpinner createSpinner(Double minVal, Double maxVal, Double incrementStep) {

		// The initial value is the minimum, so a new spinner shows 0.0000 until a value is set.
		SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, incrementStep);
		JSpinner spinner = new JSpinner(model);
		spinner.setBackground(new Color(128, 144, 177));

		// Minimum, preferred and maximum sizes are all set to 80x25, so GridBagLayout cannot
		// resize the spinner.
		Dimension dim = new Dimension(80, 25);
		spinner.setPreferredSize(dim);
		spinner.setMaximumSize(dim);
		spinner.setMinimumSize(dim);

		spinner.setAlignmentX(Component.LEFT_ALIGNMENT);

		// show it with only 4 decimals
		JSpinner.NumberEditor editor = (JSpinner.NumberEditor) spinner.getEditor();
		// This changes the editor's own format object, so both digit limits set to 4 always show
		// four decimals, for example 0.64 as 0.6400.
		DecimalFormat format = editor.getFormat();

		format.setMaximumFractionDigits(4);
		format.setMinimumFractionDigits(4);

		editor.setBackground(new Color(128, 144, 177));
		editor.setForeground(Color.white);
		editor.setAlignmentX(Component.LEFT_ALIGNMENT);
		editor.getTextField().setHorizontalAlignment(SwingConstants.CENTER);

		return spinner;
	}

	/**
	 * get the combobox input to select the port of the chromameter
	 * 
	 * @return the constructed chromameter input port combobox
	 */
	private JComboBox getChromameterPortInput() {
		// The port list is filled only once, when the box is created, so ports attached later do
		// not appear until a new panel is built.
		if (chromameterPortInput == null) {
			chromameterPortInput = new JComboBox();
			chromameterPortInput.setEnabled(false);
			chromameterPortInput.setPreferredSize(new Dimension(75, 23));
			chromameterPortInput.setToolTipText("The COM port that chromameter is connected to.");

			List<String> availablePorts = SerialConnector.GetAvailablePorts(true);

			for (String port : availablePorts) {
				chromameterPortInput.addItem(port);
			}
		}

		return chromameterPortInput;
	}

	/**
	 * Use a Chromameter CL500 to read out the color coords of the red, green and blue patterns.
	 */
	private void doStartUsingChromameterCL500() {
		logger.debug("doStartTestChromameterCL500");
		// Needs the same confirm result of 1 as Save; on any other answer nothing happens.
		int result = MessageDialog.showConfirmDialog("This will read out color coords from a Chromameter CL500.\n"
				+ "Please make sure everything is setup as described in manual.\n"
				+ "Using incorrect setup or interrupting the process could result in bad read out.\n\n"
				+ "Do you want to continue ? This will take some time.", 9);
		if (result == 1) {
			logger.debug("doStartUsingChromameterCL500");
			// The readings run on a separate thread because of the sleeps, which total 7 seconds
			// (3 × 2000 ms + 2 × 500 ms). The thread writes the spinners and the output area
			// directly.
			Thread test = new Thread() {
				@Override
				public void run() {
					ChromaReaderUtil util = new ChromaReaderUtil();
					// On systems where ChromaReaderUtil reports no support, the run only logs and
					// changes nothing. The CL500 readings themselves go through CL500Util, not
					// this util.
					if (util.isChromaReaderSupported()) {
						try {
							Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							showChromaData(chromameterOutput.getText() + "\n" + "Reading out data from Chromameter CL500");
							// Shows red, then waits 2 s before reading, so the meter sees the new
							// pattern.
							doShowTestPattern(Color.RED);

							Thread.sleep(2000);

							// result: [0] = lux * 1000, [1] = x, [2] = y
							float[] result = CL500Util.getInstance().getLumen();
							// A reading of all zeros counts as failed: it is logged in the output
							// area, and the red spinners keep their previous values.
							if (result[0] == 0 && result[1] == 0 && result[2] == 0) {
								showChromaData(chromameterOutput.getText() + "\n" + "R--> x:" + result[1] + " y:" + result[2] + " lux:"
										+ result[0] / 1000.0F + ", could not read out values");
							} else {
								showChromaData(chromameterOutput.getText() + "\n" + "R--> x:" + result[1] + " y:" + result[2] + " lux:"
										+ result[0] / 1000.0F);

								// getLumen returns floats, so they are widened to double to match
								// the spinner model. Out-of-range values throw and end the run in
								// the catch below.
								measuredRXInput.setValue((double) result[1]);
								measuredRYInput.setValue((double) result[2]);
							}

							// A short pause after each reading, before the next pattern is shown.
							Thread.sleep(500);
							doShowTestPattern(Color.GREEN);

							Thread.sleep(2000);

							result = CL500Util.getInstance().getLumen();

							if (result[0] == 0 && result[1] == 0 && result[2] == 0) {
								showChromaData(chromameterOutput.getText() + "\n" + "G--> x:" + result[1] + " y:" + result[2] + " lux:"
										+ result[0] / 1000.0F + ", could not read out values");
							} else {
								showChromaData(chromameterOutput.getText() + "\n" + "G--> x:" + result[1] + " y:" + result[2] + " lux:"
										+ result[0] / 1000.0F);

								measuredGXInput.setValue((double) result[1]);
								measuredGYInput.setValue((double) result[2]);
							}

							Thread.sleep(500);
							doShowTestPattern(Color.BLUE);

							Thread.sleep(2000);

							result = CL500Util.getInstance().getLumen();

							if (result[0] == 0 && result[1] == 0 && result[2] == 0) {
								showChromaData(chromameterOutput.getText() + "\n" + "B--> x:" + result[1] + " y:" + result[2] + " lux:"
										+ result[0] / 1000.0F + ", could not read out values");
							} else {
								showChromaData(chromameterOutput.getText() + "\n" + "B--> x:" + result[1] + " y:" + result[2] + " lux:"
										+ result[0] / 1000.0F);

								measuredBXInput.setValue((double) result[1]);
								measuredBYInput.setValue((double) result[2]);
							}

							// Only red, green and blue are measured; the white spinners are never
							// changed by this run. The pattern is cleared only if every step
							// succeeded.
							doShowTestPattern(null);

						} catch (Exception e) {
							// Any failure, including an interrupted sleep or a rejected spinner
							// value, stops the rest of the sequence and shows a modal error
							// dialog.
							MessageDialog errorDialog = MessageDialog.createErrorDialog(e.getMessage());
							errorDialog.setModal(true);
							errorDialog.setVisible(true);
						} finally {
							// Resets the wait cursor on both success and failure.
							Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					} else {
						logger.debug("Functionality is unsupported on this OS");
					}
				}
			};

			test.start();
		}
	}

	/**
	 * Use a Chromameter CL200 on the selected port to read out the color coords of the red, green and blue patterns.
	 */
	private void doStartUsingChromameterCL200() {
		// Same confirmation rule as the CL500 path: only a return value of 1 starts the run.
		int result = MessageDialog.showConfirmDialog("This will read out color coords from Chromameter CL200.\n"
				+ "Please make sure everything is setup as described in manual.\n"
				+ "Using incorrect setup or interrupting the process could result in bad read out.\n\n" + "Do you want to continue ? This will take some time.",
				9);
		if (result == 1) {
			logger.debug("doStartUsingChromameterCL200");
			Thread test = new Thread() {

				@Override
				public void run() {
					ChromaReaderUtil util = new ChromaReaderUtil();
					// The supported check comes before util.start, so on unsupported systems the
					// port is never opened and stop is not called.
					if (util.isChromaReaderSupported()) {
						try {
							Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							// Opens the meter on whichever port is selected in the combo box at
							// the time the thread runs.
							util.start((String) chromameterPortInput.getSelectedItem());
							showChromaData(chromameterOutput.getText() + "\n" + "Reading out data from Chromameter CL200");
							doShowTestPattern(Color.RED);

							Thread.sleep(2000);
							// Unlike the CL500 path there is no zero check; each value is used as
							// read. Its toString is what appears in the output area.
							ChromaValueDAO value = util.read();
							showChromaData(chromameterOutput.getText() + "\n" + "R--> " + value);

							// The getters' results go straight into the spinners, so they must be
							// doubles within 0.0 to 1.0 or setValue throws and the run ends.
							measuredRXInput.setValue(value.getXValue());
							measuredRYInput.setValue(value.getYValue());

							Thread.sleep(500);
							doShowTestPattern(Color.GREEN);

							Thread.sleep(2000);
							value = util.read();
							showChromaData(chromameterOutput.getText() + "\n" + "G--> " + value);

							measuredGXInput.setValue(value.getXValue());
							measuredGYInput.setValue(value.getYValue());

							Thread.sleep(500);
							doShowTestPattern(Color.BLUE);

							Thread.sleep(2000);
							value = util.read();
							showChromaData(chromameterOutput.getText() + "\n" + "B--> " + value);

							measuredBXInput.setValue(value.getXValue());
							measuredBYInput.setValue(value.getYValue());

							// Clears the pattern only after all three readings; on an exception
							// the last colour stays on screen.
							doShowTestPattern(null);

						} catch (Exception e) {
							MessageDialog errorDialog = MessageDialog.createErrorDialog(e.getMessage());
							errorDialog.setModal(true);
							errorDialog.setVisible(true);
						} finally {
							// stop is reached whether the reads succeed or fail.
							util.stop();
							Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					} else {
						logger.debug("Functionality is unsupported on this OS");
					}
				}
			};

			test.start();
		}
	}

	/**
	 * method which writes string data on the chromadata area
	 * 
	 * @param data string data to be written on the chromadata area
	 */
	private synchronized void showChromaData(String data) {
		chromameterOutput.setText(data);
		chromameterOutput.revalidate();
	}
}
