/*
 * Builds a Swing panel for viewing, entering and writing back the chromaticity coordinates (x, y)
 * and luminance of red, green, blue, white and two extra primaries labelled BC1 and BC2, for a
 * projector data object that must be an FSeriesProjectorDataObject. The constructor loads data
 * through P7Util, builds the UI, then reads current values from the device. Spinners show device
 * integers divided by 1000, and saving multiplies by 1000 and rounds them back. On
 * LED-illumination devices, editing is gated by a calibration mode that Start Calibration enters
 * and Save or Cancel Calibration leave, with a power cycle on leaving; other devices get the
 * controls enabled at once. Values can be typed, filled from a chromameter by two worker-thread
 * routines that step through red, green and blue test patterns, or rescaled in place by the
 * normalize button.
 */
package com.ralletor.plugin.projector.fseries.service.ui.p7calibrate;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.service.ui.test.ChromaReaderUtil;
import com.ralletor.plugin.common.hdx.service.ui.test.ChromaValueDAO;
import com.ralletor.plugin.common.util.CL500Util;
import com.ralletor.plugin.projector.fseries.comm.FSeriesCommand;
import com.ralletor.plugin.projector.fseries.comm.FSeriesConnector;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.service.ui.p7.P7Object;
import com.ralletor.plugin.projector.fseries.service.ui.p7.P7Util;
import com.ralletor.plugin.projector.fseries.service.ui.p7.P7UtilException;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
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
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel whose constructor needs a data object castable to FSeriesProjectorDataObject; every
 * capability check casts projDevice, so any other subclass fails with a ClassCastException in the
 * constructor.
 */
public class P7SingleEntryPanel extends JPanel {

	/**
	 * Debug and error sink; most device failures in this panel are only logged here and not shown
	 * to the user.
	 */
	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * Built lazily by getButtonPanel; holds the calibration buttons, both chromameter buttons and
	 * the port selector.
	 */
	private JPanel buttonPanel;
	/**
	 * Built lazily by getDataPanel; holds the grid of labels, spinners, pattern buttons and the
	 * Refresh and Save buttons.
	 */
	private JPanel dataPanel;
	
	/**
	 * Preferred size of the "Measured values" heading label.
	 */
	private Dimension dimTextCol = new Dimension(120, 25);
	/**
	 * Preferred size given by createLabel to every coordinate and luminance label.
	 */
	private Dimension dimXY = new Dimension(50, 25);
	
	private Font headerFont = new Font("arial", Font.BOLD, 10);
	
	/**
	 * Start and Cancel are hidden by the constructor for non-LED devices, so only LED devices use
	 * the calibration mode.
	 */
	private JButton startCalibration;
	private JButton cancelCalibration;
	private JButton startUsingChromameterCL200;
	private JButton startUsingChromameterCL500;
	
	/**
	 * Serial port choice used only by the CL200 routine; the CL500 routine does not read it.
	 */
	private JComboBox chromameterPortInput;
	
	/**
	 * Read-only log of chromameter readings; showChromaData replaces its whole text, so callers
	 * append by concatenating getText() first.
	 */
	private JTextArea chromameterOutput;
	private JPanel chromaOutputPanel;
	
	/**
	 * Coordinate spinners hold values in the 0 to 1 range with 0.001 steps, mirroring device
	 * integers in thousandths (0.640 on screen is 640 on the device).
	 */
	private JSpinner measuredRXInput;
	private JSpinner measuredRYInput;
	private JSpinner measuredGXInput;
	private JSpinner measuredGYInput;
	private JSpinner measuredBXInput;
	private JSpinner measuredBYInput;
	private JSpinner measuredWXInput;
	private JSpinner measuredWYInput;
	private JSpinner measuredBC1XInput;
	private JSpinner measuredBC1YInput;
	private JSpinner measuredBC2XInput;
	private JSpinner measuredBC2YInput;
	
	/**
	 * Luminance spinners use the same 0 to 1 model and the same thousandths scaling as the
	 * coordinate spinners.
	 */
	private JSpinner measuredLuminanceRInput;
	private JSpinner measuredLuminanceGInput;
	private JSpinner measuredLuminanceBInput;
	private JSpinner measuredLuminanceWInput;
	private JSpinner measuredLuminanceBC1Input;
	private JSpinner measuredLuminanceBC2Input;
	
	/**
	 * One button per test pattern; the Color passed to createTestPatternButton picks both the
	 * tooltip and the pattern ID sent in doShowTestPattern.
	 */
	private JButton showRedPattern;
	private JButton showGreenPattern;
	private JButton showBluePattern;
	private JButton showWhitePattern;
	private JButton showBC1Pattern;
	private JButton showBC2Pattern;
	private JButton showClearPattern;
	
	/**
	 * Kept as fields, unlike the R, G and B labels, because setEnabledSpinnersAndPatterns hides
	 * them when the device lacks white or BC support.
	 */
	private JLabel labelWx;
	private JLabel labelWy;
	private JLabel labelBC1x;
	private JLabel labelBC1y;
	private JLabel labelBC2x;
	private JLabel labelBC2y;
	private JLabel labelLuminanceW;
	private JLabel labelLuminanceBC1;
	private JLabel labelLuminanceBC2;
	
	/**
	 * Left out of setEnabledSpinnersAndPatterns, so it stays enabled outside calibration mode too.
	 */
	private JButton normalizedLumValues;
	
	private JButton refreshMeasuredValues;
	private JButton saveMeasuredValues;
	
	/**
	 * Device whose settings and connector every read, write and pattern command goes through.
	 */
	private AbstractLCDProjectorDataObject projDevice; 
	
	/**
	 * Order matters here: the three settings are cleared before loadDataFromXML runs, initUI must
	 * create the spinners before the read methods set them, and the non-LED branch needs the
	 * buttons initUI made.
	 */
	public P7SingleEntryPanel(AbstractLCDProjectorDataObject projDevice) {		
		super();
		
		this.projDevice = projDevice;
		
		((FSeriesProjectorDataObject)projDevice).setDescriptionSetting(null);
		((FSeriesProjectorDataObject)projDevice).setIlluminationSetting(null);
		((FSeriesProjectorDataObject)projDevice).setPartNbrSetting(null);
		
		// Populates the data object; the capability checks used later (LED illumination, BC1, BC2)
		// are made against this object.
		P7Util util = new P7Util();
		util.loadDataFromXML((FSeriesProjectorDataObject)projDevice);
		
		initUI();
		
		// Fills the spinners from the device; a null result or P7UtilException shows a dialog but
		// construction still completes.
		readMeasuredColorCoords();
		readLuminanceValues();
		
		// Non-LED devices skip the calibration mode: the Start and Cancel buttons are hidden and
		// editing, saving and both chromameter routines are enabled straight away.
		if(!((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
			startCalibration.setVisible(false);
			cancelCalibration.setVisible(false);
			setEnabledSpinnersAndPatterns(true);
			getSaveMeasuredButton().setEnabled(true);
			startUsingChromameterCL200.setEnabled(true);
			startUsingChromameterCL500.setEnabled(true);
			chromameterPortInput.setEnabled(true);
		}
		
	}
	
	/**
	 * Stacks three sub-panels in one GridBagLayout column on rows 1, 2 and 3, all anchored west.
	 */
	private void initUI() {
		setLayout(new GridBagLayout());
		setOpaque(false);
		int row = 0;
		
		JPanel buttonPanel = getButtonPanel();
		row++;
		add(buttonPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		
		JPanel dataPanel = getDataPanel();
		row++;
		add(dataPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,
						0, 0, 0), 0, 0));

		// Only this row has weighty 1.0, so spare vertical space goes below the upper two panels
		// and keeps them at the top.
		JPanel chromaOutputPanel = getChromaOutputPanel();
		row++;
		add(chromaOutputPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,
						10, 10, 0), 0, 0));
	}

	/**
	 * Lazily creates the output panel and also chromameterOutput itself, which showChromaData and
	 * both chromameter routines need; initUI must therefore run before any reading starts.
	 */
	private JPanel getChromaOutputPanel() {
		if(chromaOutputPanel == null) {
			chromaOutputPanel = new JPanel(new GridBagLayout());
			chromaOutputPanel.setOpaque(false);
			
			chromameterOutput = new JTextArea();
			chromameterOutput.setEditable(false);
			chromameterOutput.setToolTipText("Shows data read out from chromameter");
			
			JScrollPane scroller = new JScrollPane(chromameterOutput); 
			// Fixed 450 by 200 preferred size; the scroll pane handles text beyond that.
			scroller.setPreferredSize(new Dimension(450,200));
			
			int row = 0;
			chromaOutputPanel.add(scroller, new GridBagConstraints(0, ++row, 2, 1, 0,
					0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
							10, 0, 0, 0), 0, 0));
		}
		return chromaOutputPanel;
	}
	
	/**
	 * Lazily builds the port combo, starting disabled; it is enabled by doStartCalibration on
	 * success or by the constructor for non-LED devices.
	 */
	private JComboBox getChromameterPortInput() {
		if(chromameterPortInput == null ) {
			chromameterPortInput = new JComboBox();
			chromameterPortInput.setEnabled(false);
			chromameterPortInput.setPreferredSize(new Dimension(75, 23));
			chromameterPortInput.setToolTipText("The COM port that chromameter is connected to.");
			
			// The combo shows the serial ports reported by SerialConnector at build time; the list
			// is not refreshed later.
			List<String> availablePorts = SerialConnector.GetAvailablePorts(true);
			for(final String port : availablePorts)
			{
				chromameterPortInput.addItem(port);
			}
			
			// Preselects the port stored by CommSelectorManager, which
			// doStartUsingChromameterCL200 records after a successful start, so a new panel reuses
			// the last working port.
			if(CommSelectorManager.getInstance().getCommPort() != null) {
				chromameterPortInput.setSelectedItem(CommSelectorManager.getInstance().getCommPort());
			}
		}
		return chromameterPortInput;
	}
	
	@SuppressWarnings("unused")
	private void doTestChroma() {
		Thread test = new Thread() {
			@Override
			public void run(){
				ChromaReaderUtil util = new ChromaReaderUtil();
				
				if(util.isChromaReaderSupported()) {
					try {
						Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
						util.start( (String) chromameterPortInput.getSelectedItem() );
						
						showChromaData(chromameterOutput.getText() + "\nOnly reads out data from Chromameter\nNothing more...");
						ChromaValueDAO value = util.read();
						showChromaData(chromameterOutput.getText() + "\nR--> " + value);
						Thread.sleep(500);						
						value = util.read();
						showChromaData(chromameterOutput.getText() + "\nG--> " + value);
						Thread.sleep(500);
						value = util.read();
						showChromaData(chromameterOutput.getText() + "\nB--> " + value);
						
						util.stop();
					} catch (Exception e) {
						MessageDialog md = MessageDialog.createErrorDialog(e.getMessage());
						md.setModal(true);
						md.setVisible(true);
					} finally {
						Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
					
				} else {
					logger.debug("Functionality is unsupported on this OS");
				}
			}
		};
		test.start();
	}

	/**
	 * Synchronized on the panel so the text reads and replacements from the chromameter worker
	 * threads go through one lock; revalidate asks the layout to account for the new text.
	 */
	private synchronized void showChromaData(String string) {
		chromameterOutput.setText(string);
		chromameterOutput.revalidate();
	}

	/**
	 * Lazily lays out the control buttons in three rows: Start and Cancel on row 1, CL200 and the
	 * port combo on row 2, CL500 alone on row 3.
	 */
	private JPanel getButtonPanel() {
		if(buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.setOpaque(false);
			
			int row = 0;
			
			startCalibration = new JButton("Start Calibration");
			startCalibration.setPreferredSize(new Dimension(140,25));
			startCalibration.setToolTipText("Calibrate device, do this first when values will be manipulated.");
			startCalibration.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
				   doStartCalibration();
				}
			});
			
			cancelCalibration = new JButton("Cancel Calibration");
			cancelCalibration.setPreferredSize(new Dimension(140,25));
			cancelCalibration.setToolTipText("Cancel calibration of device.");
			// Cancel begins disabled; only a successful doStartCalibration enables it, and cancel
			// or save disable it again.
			cancelCalibration.setEnabled(false);
			cancelCalibration.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
				   doCancelCalibration();
				}
			});
			
			startUsingChromameterCL200 = new JButton("Use Chromameter CL200");
			startUsingChromameterCL200.setPreferredSize(new Dimension(180,25));
			startUsingChromameterCL200.setToolTipText("Use Chromameter CL200 to read out color coords.");
			// Both chromameter buttons begin disabled and follow the same enable rules as the port
			// combo.
			startUsingChromameterCL200.setEnabled(false);
			startUsingChromameterCL200.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
				   doStartUsingChromameterCL200();
				}
			});
			
			startUsingChromameterCL500 = new JButton("Use Chromameter CL500");
			startUsingChromameterCL500.setPreferredSize(new Dimension(180,25));
			startUsingChromameterCL500.setToolTipText("Use Chromameter CL500 to read out color coords.");
			startUsingChromameterCL500.setEnabled(false);
			startUsingChromameterCL500.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
				   doStartUsingChromameterCL500();
				}
			});
			
			buttonPanel.add(startCalibration, new GridBagConstraints(0, ++row, 1, 1, 0,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							0, 5, 0, 0), 0, 0));
			
			buttonPanel.add(cancelCalibration, new GridBagConstraints(1, row, 1, 1, 0,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							0, 5, 0, 0), 0, 0));
			
			
			buttonPanel.add(startUsingChromameterCL200, new GridBagConstraints(0, ++row, 1, 1, 0,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							0, 5, 0, 0), 0, 0));
			
			buttonPanel.add(getChromameterPortInput(), new GridBagConstraints(1, row, 1, 1, 0,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							0, 5, 0, 0), 0, 0));
			
			buttonPanel.add(startUsingChromameterCL500, new GridBagConstraints(0, ++row, 1, 1, 0,
					0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							0, 5, 0, 0), 0, 0));
			
		}
		return buttonPanel;
	}

	/**
	 * Lazily builds the measurement grid: column 0 x label, 1 x spinner, 2 y label, 3 y spinner, 4
	 * luminance label, 5 luminance spinner, 6 pattern button. Row 1 holds the heading, rows 2 to 7
	 * hold R, G, B, W, BC1 and BC2, row 8 holds Norm Lum and Clear Pattern, and rows 9 and 10 hold
	 * Refresh and Save.
	 */
	private JPanel getDataPanel() {
		if(dataPanel == null) {
			dataPanel = new JPanel();
            dataPanel.setLayout(new GridBagLayout());
            dataPanel.setOpaque(false);
            
            int row = 0;
            JLabel measuredLabel = new JLabel("Measured values");
            measuredLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            measuredLabel.setPreferredSize(dimTextCol);
            JLabel labelRx = createLabel("Rx");
            JLabel labelRy = createLabel("Ry");

            JLabel labelGx = createLabel("Gx");
            JLabel labelGy = createLabel("Gy");

            JLabel labelBx = createLabel("Bx");
            JLabel labelBy = createLabel("By");

            labelWx = createLabel("Wx");
            labelWy = createLabel("Wy");

            labelBC1x = createLabel("BC1x");
            labelBC1y = createLabel("BC1y");
            
            labelBC2x = createLabel("BC2x");
            labelBC2y = createLabel("BC2y");
            
            
            JLabel labelLuminanceR = createLabel("LumR");
            JLabel labelLuminanceG = createLabel("LumG");
            JLabel labelLuminanceB = createLabel("LumB");
            labelLuminanceW = createLabel("LumW");
            labelLuminanceBC1 = createLabel("LumBC1");
            labelLuminanceBC2 = createLabel("LumBC2");
            
            labelRx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelRy.setHorizontalAlignment(SwingConstants.RIGHT);

            labelGx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelGy.setHorizontalAlignment(SwingConstants.RIGHT);

            labelBx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelBy.setHorizontalAlignment(SwingConstants.RIGHT);

            labelWx.setHorizontalAlignment(SwingConstants.RIGHT);
            labelWy.setHorizontalAlignment(SwingConstants.RIGHT);

            labelBC1x.setHorizontalAlignment(SwingConstants.RIGHT);
            labelBC1y.setHorizontalAlignment(SwingConstants.RIGHT);

            labelBC2x.setHorizontalAlignment(SwingConstants.RIGHT);
            labelBC2y.setHorizontalAlignment(SwingConstants.RIGHT);

            labelLuminanceR.setHorizontalAlignment(SwingConstants.RIGHT);
            labelLuminanceG.setHorizontalAlignment(SwingConstants.RIGHT);
            labelLuminanceB.setHorizontalAlignment(SwingConstants.RIGHT);
            labelLuminanceW.setHorizontalAlignment(SwingConstants.RIGHT);
            labelLuminanceBC1.setHorizontalAlignment(SwingConstants.RIGHT);
            labelLuminanceBC2.setHorizontalAlignment(SwingConstants.RIGHT);
            
            // Measured
            
            measuredRXInput = createSpinnerInput();
            measuredRYInput = createSpinnerInput();
            measuredGXInput = createSpinnerInput();
            measuredGYInput = createSpinnerInput();
            measuredBXInput = createSpinnerInput();
            measuredBYInput = createSpinnerInput();
            measuredWXInput = createSpinnerInput();
            measuredWYInput = createSpinnerInput();

            measuredBC1XInput = createSpinnerInput();
            measuredBC1YInput = createSpinnerInput();
            
            measuredBC2XInput = createSpinnerInput();
            measuredBC2YInput = createSpinnerInput();
          
            measuredRXInput.setValue(Double.valueOf(0));
            measuredRYInput.setValue(Double.valueOf(0));
            measuredGXInput.setValue(Double.valueOf(0));
            measuredGYInput.setValue(Double.valueOf(0));
            measuredBXInput.setValue(Double.valueOf(0));
            measuredBYInput.setValue(Double.valueOf(0));
            measuredWXInput.setValue(Double.valueOf(0));
            measuredWYInput.setValue(Double.valueOf(0));
            measuredBC1XInput.setValue(Double.valueOf(0));
            measuredBC1YInput.setValue(Double.valueOf(0));
            measuredBC2XInput.setValue(Double.valueOf(0));
            measuredBC2YInput.setValue(Double.valueOf(0));
            
            measuredLuminanceRInput = createSpinnerInput();
            measuredLuminanceGInput = createSpinnerInput();
            measuredLuminanceBInput = createSpinnerInput();
            measuredLuminanceWInput = createSpinnerInput();
            
            measuredLuminanceBC1Input = createSpinnerInput();
            measuredLuminanceBC2Input = createSpinnerInput();
            
            measuredLuminanceRInput.setValue(Double.valueOf(0));
            measuredLuminanceGInput.setValue(Double.valueOf(0));
            measuredLuminanceBInput.setValue(Double.valueOf(0));
            measuredLuminanceWInput.setValue(Double.valueOf(0));
            measuredLuminanceBC1Input.setValue(Double.valueOf(0));
            measuredLuminanceBC2Input.setValue(Double.valueOf(0));
			
            showRedPattern = createTestPatternButton(Color.RED, ImageLoader.getImageIcon( "/images/projection/patterns/pattern_red.gif"));
            showGreenPattern = createTestPatternButton(Color.GREEN, ImageLoader.getImageIcon( "/images/projection/patterns/pattern_green.gif"));
            showBluePattern = createTestPatternButton(Color.BLUE, ImageLoader.getImageIcon( "/images/projection/patterns/pattern_blue.gif"));
            showWhitePattern = createTestPatternButton(Color.WHITE, ImageLoader.getImageIcon( "/images/projection/patterns/pattern_white.gif"));
            // BC1 and BC2 reuse the white pattern image and are told apart by text overlay and by
            // the CYAN and MAGENTA keys that drive their tooltip and pattern ID.
            showBC1Pattern = createTestPatternButton(Color.CYAN, ImageLoader.getImageIcon( "/images/projection/patterns/pattern_white.gif"));
            showBC1Pattern.setText("BC1");
            showBC1Pattern.setHorizontalTextPosition(SwingConstants.CENTER);
            
            showBC2Pattern = createTestPatternButton(Color.MAGENTA, ImageLoader.getImageIcon( "/images/projection/patterns/pattern_white.gif"));
            showBC2Pattern.setText("BC2");
            showBC2Pattern.setHorizontalTextPosition(SwingConstants.CENTER);

            
            // A null colour and null icon give the Clear Pattern button, which doShowTestPattern
            // maps to pattern ID "0".
            showClearPattern = createTestPatternButton(null, null);
            
            normalizedLumValues = new JButton("Norm Lum");
            normalizedLumValues.setToolTipText("Normalizes the luminance values");
            normalizedLumValues.setOpaque(false);
            normalizedLumValues.setPreferredSize(new Dimension(100,25));
            normalizedLumValues.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) { 
					doNormalizeLuminanceValues();
				}
			});
            
    		// Disables all spinners and coloured pattern buttons and applies the capability-based
    		// hiding for the first time, so rows the device lacks are hidden before the panel is
    		// shown.
    		setEnabledSpinnersAndPatterns(false);
			
			//First row
			int col = 0;
            // The heading spans three columns so it sits above the x and y spinner pairs.
            dataPanel.add(measuredLabel, new GridBagConstraints(col,
                ++row, 3, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
           
            col = 0;
            dataPanel.add(labelRx, new GridBagConstraints(col,
                   ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                   GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(measuredRXInput, new GridBagConstraints(++col,
                       row, 1, 1, 0, 0, GridBagConstraints.WEST,
                       GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(labelRy, new GridBagConstraints(++col,
                       row, 1, 1, 0, 0, GridBagConstraints.WEST,
                       GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(measuredRYInput, new GridBagConstraints(++col,
                       row, 1, 1, 0, 0, GridBagConstraints.WEST,
                       GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(labelLuminanceR, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            dataPanel.add(measuredLuminanceRInput, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            // The 25-pixel left inset separates the pattern buttons from the data columns; rows
            // after the first use a 5-pixel top inset as row spacing.
            dataPanel.add(showRedPattern, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
            
            //Second row
            col = 0;
            dataPanel.add(labelGx, new GridBagConstraints(col,
                ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(measuredGXInput, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(labelGy, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(measuredGYInput, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(labelLuminanceG, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(measuredLuminanceGInput, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(showGreenPattern, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            
            //Third row
            col = 0;
            dataPanel.add(labelBx, new GridBagConstraints(col,
                ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(measuredBXInput, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(labelBy, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(measuredBYInput, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(labelLuminanceB, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(measuredLuminanceBInput, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            dataPanel.add(showBluePattern, new GridBagConstraints(++col,
                    row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
            
            //Fourth row
            col = 0;
            dataPanel.add(labelWx, new GridBagConstraints(col,
                    ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                dataPanel.add(measuredWXInput, new GridBagConstraints(++col,
                        row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                dataPanel.add(labelWy, new GridBagConstraints(++col,
                        row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                dataPanel.add(measuredWYInput, new GridBagConstraints(++col,
                        row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                dataPanel.add(labelLuminanceW, new GridBagConstraints(++col,
                        row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                dataPanel.add(measuredLuminanceWInput, new GridBagConstraints(++col,
                        row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                dataPanel.add(showWhitePattern, new GridBagConstraints(++col,
                        row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));

                //Fifth row
                col = 0;
                dataPanel.add(labelBC1x, new GridBagConstraints(col,
                        ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                    dataPanel.add(measuredBC1XInput, new GridBagConstraints(++col,
                            row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                    dataPanel.add(labelBC1y, new GridBagConstraints(++col,
                            row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                    dataPanel.add(measuredBC1YInput, new GridBagConstraints(++col,
                            row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                    dataPanel.add(labelLuminanceBC1, new GridBagConstraints(++col,
                            row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                    dataPanel.add(measuredLuminanceBC1Input, new GridBagConstraints(++col,
                            row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                    dataPanel.add(showBC1Pattern, new GridBagConstraints(++col,
                            row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
                    
                    //Sixth row
                    col = 0;
                    dataPanel.add(labelBC2x, new GridBagConstraints(col,
                            ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                        dataPanel.add(measuredBC2XInput, new GridBagConstraints(++col,
                                row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                        dataPanel.add(labelBC2y, new GridBagConstraints(++col,
                                row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                        dataPanel.add(measuredBC2YInput, new GridBagConstraints(++col,
                                row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                        dataPanel.add(labelLuminanceBC2, new GridBagConstraints(++col,
                                row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                        dataPanel.add(measuredLuminanceBC2Input, new GridBagConstraints(++col,
                                row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
                        dataPanel.add(showBC2Pattern, new GridBagConstraints(++col,
                                row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
                        
                        // Column 5 places Norm Lum under the luminance spinners it rewrites.
                        col = 5;
                        dataPanel.add(normalizedLumValues, new GridBagConstraints(col,
                                ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 0, 0));
				
                        // Clear Pattern sits under the coloured pattern column and spans three
                        // cells so its wider 120-pixel size fits.
                        col = 6;
                        dataPanel.add(showClearPattern, new GridBagConstraints(col,
                        row, 3, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
                        
                        // Refresh and Save stack in column 1, each on its own new row under the
                        // grid.
                        col = 1;
						dataPanel.add(getRefreshMeasuredButton(), new GridBagConstraints(col,
		                        ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
		                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
						
						dataPanel.add(getSaveMeasuredButton(), new GridBagConstraints(col,
		                        ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
		                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
						
						
		}
		return dataPanel;
	}

	/**
	 * Rescales the six luminance spinners in place without writing to the device; Save must be
	 * pressed afterwards to send the new values.
	 */
	private void doNormalizeLuminanceValues() {
		logger.debug("doNormalizeLuminanceValues() - NYI");
		
		// Scaling to thousandths and rounding is used only for the zero checks: a spinner below
		// 0.0005 rounds to 0 and counts as zero. The divisions below use the unrounded values.
		Double dLR = ( (Double)measuredLuminanceRInput.getValue() ) * 1000d; 
		Double dLG = ( (Double)measuredLuminanceGInput.getValue() ) * 1000d; 
		Double dLB = ( (Double)measuredLuminanceBInput.getValue() ) * 1000d; 
		Double dLW = ( (Double)measuredLuminanceWInput.getValue() ) * 1000d;
		Double dLBC1 = ( (Double)measuredLuminanceBC1Input.getValue() ) * 1000d;
		Double dLBC2 = ( (Double)measuredLuminanceBC2Input.getValue() ) * 1000d;
		
		
		long testR = Math.round(dLR.doubleValue());
		long testG = Math.round(dLG.doubleValue());
		long testB = Math.round(dLB.doubleValue());
		long testW = Math.round(dLW.doubleValue());
		@SuppressWarnings("unused")
		long testBC1 = Math.round(dLBC1.doubleValue());
		@SuppressWarnings("unused")
		long testBC2 = Math.round(dLBC2.doubleValue());
		
		boolean foundZeroValues = false;
		StringBuffer errorsZeroValues = new StringBuffer();
		
		if(testR == 0L) {
			errorsZeroValues.append("\nLuminance Red should be a non-zero value.");
			foundZeroValues = true;
		}
		if(testG == 0L) {
			errorsZeroValues.append("\nLuminance Green should be a non-zero value.");
			foundZeroValues = true;
		}
		if(testB == 0L) {
			errorsZeroValues.append("\nLuminance Blue should be a non-zero value.");
			foundZeroValues = true;
		}
		// White is checked only for non-LED devices, because only their branch divides by white;
		// the LED branch derives white from R, G and B.
		if(!((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
			if(testW == 0L) {
				errorsZeroValues.append("\nLuminance White should be a non-zero value.");
				foundZeroValues = true;
			}
		}

		
		// All zero findings are gathered into one message, and no spinner changes when any is
		// found.
		if(foundZeroValues) {
			errorsZeroValues.insert(0, "Could not calculate normalized Luminance values:");
			logger.debug(errorsZeroValues.toString());
			JOptionPane.showMessageDialog(Framework.getParentFrame(), errorsZeroValues.toString(), "Check Values",JOptionPane.ERROR_MESSAGE);
		} else {
			logger.debug("calculating normalized Luminance values");
			
			// LED: each color is divided by the R+G+B sum, and white receives that sum, scaled back
			// from thousandths. Example: R=0.2, G=0.6, B=0.2 gives 200, 600, 200 with a sum of
			// 1000. The fields become 0.2, 0.6 and 0.2, and white is set to 1.0.
			if(((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
				Double rLNormalized = dLR / (dLR + dLG + dLB);
				Double gLNormalized = dLG / (dLR + dLG + dLB);
				Double bLNormalized = dLB / (dLR + dLG + dLB);
				measuredLuminanceRInput.setValue(rLNormalized);
				measuredLuminanceGInput.setValue(gLNormalized);
				measuredLuminanceBInput.setValue(bLNormalized);
				Double newWhiteNormalized = (dLR + dLG + dLB) / 1000d;
				measuredLuminanceWInput.setValue(newWhiteNormalized);
			} else {
				// Non-LED: each primary and both BC values are divided by white, and white becomes
				// 1.0. Example: R=0.45, G=0.72, B=0.09, W=0.90 gives 450/900, 720/900 and 90/900,
				// so 0.5, 0.8 and 0.1. BC1 and BC2 are rescaled even when their rows are hidden.
				Double rLNormalized = dLR / dLW;
				Double gLNormalized = dLG / dLW;
				Double bLNormalized = dLB / dLW;
				Double bc1Normalized = dLBC1 / dLW;
				Double bc2Normalized = dLBC2 / dLW;
				measuredLuminanceRInput.setValue(rLNormalized);
				measuredLuminanceGInput.setValue(gLNormalized);
				measuredLuminanceBInput.setValue(bLNormalized);
				
				measuredLuminanceBC1Input.setValue(bc1Normalized);
				measuredLuminanceBC2Input.setValue(bc2Normalized);
				
				measuredLuminanceWInput.setValue(Double.valueOf(1d));
			}
		}
	}
	
	/**
	 * Enables or disables all eighteen spinners and the six coloured pattern buttons together.
	 * Clear Pattern, Norm Lum, Refresh and Save are left to their callers.
	 */
	private void setEnabledSpinnersAndPatterns(boolean toggle) {
		measuredRXInput.setEnabled(toggle);
		measuredRYInput.setEnabled(toggle);
		measuredGXInput.setEnabled(toggle);
		measuredGYInput.setEnabled(toggle);
		measuredBXInput.setEnabled(toggle);
		measuredBYInput.setEnabled(toggle);
		measuredWXInput.setEnabled(toggle);
		measuredWYInput.setEnabled(toggle);
		measuredBC1XInput.setEnabled(toggle);
		measuredBC1YInput.setEnabled(toggle);
		measuredBC2XInput.setEnabled(toggle);
		measuredBC2YInput.setEnabled(toggle);
		measuredLuminanceRInput.setEnabled(toggle);
		measuredLuminanceGInput.setEnabled(toggle);
		measuredLuminanceBInput.setEnabled(toggle);
		measuredLuminanceWInput.setEnabled(toggle);
		measuredLuminanceBC1Input.setEnabled(toggle);
		measuredLuminanceBC2Input.setEnabled(toggle);

		showRedPattern.setEnabled(toggle);
		showGreenPattern.setEnabled(toggle);
		showBluePattern.setEnabled(toggle);
		showWhitePattern.setEnabled(toggle);
		showBC1Pattern.setEnabled(toggle);
		showBC2Pattern.setEnabled(toggle);
		
		// Visibility is only ever set to false here and never restored, so the capability hiding
		// holds whatever toggle is passed, and calling this repeatedly has the same effect on
		// visibility.
		if(((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
			measuredWXInput.setVisible(false);
			measuredWYInput.setVisible(false);
			showWhitePattern.setVisible(false);
			measuredLuminanceWInput.setVisible(false);
			labelWx.setVisible(false);
			labelWy.setVisible(false);
			labelLuminanceW.setVisible(false);
		}
		
		if(!((FSeriesProjectorDataObject)projDevice).isBrilliantColor01Supported()) {
			measuredBC1XInput.setVisible(false);
			measuredBC1YInput.setVisible(false);
			measuredLuminanceBC1Input.setVisible(false);
			showBC1Pattern.setVisible(false);
			labelBC1x.setVisible(false);
			labelBC1y.setVisible(false);
			labelLuminanceBC1.setVisible(false);
		}
		
		if(!((FSeriesProjectorDataObject)projDevice).isBrilliantColor02Supported()) {
			measuredBC2XInput.setVisible(false);
			measuredBC2YInput.setVisible(false);
			measuredLuminanceBC2Input.setVisible(false);
			showBC2Pattern.setVisible(false);
			labelBC2x.setVisible(false);
			labelBC2y.setVisible(false);
			labelLuminanceBC2.setVisible(false);
		}
		
	}
	
	/**
	 * Leaves calibration mode after confirmation: it disables editing and the chromameter
	 * controls, re-enables Start, then cycles power on LED devices.
	 */
	private void doCancelCalibration() {
		String msg = "This will end the calibration mode for this device\n" +
				"This process will take a couple of seconds.\n" +
				"Device will be rebooted.\n\n" +
				"Are you sure that you want to proceed with this action?";
		int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg,
				"Calibrate", JOptionPane.OK_CANCEL_OPTION);
		if (choice == JOptionPane.OK_OPTION) 		{
			Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			setEnabledSpinnersAndPatterns(false);
			getSaveMeasuredButton().setEnabled(false);
			
			startCalibration.setEnabled(true);
    		cancelCalibration.setEnabled(false);
    		
    		startUsingChromameterCL200.setEnabled(false);
    		startUsingChromameterCL500.setEnabled(false);
    		getChromameterPortInput().setEnabled(false);
    		
			// The Thread is only used as a Runnable: invokeLater runs its run() later on the event
			// dispatch thread, not on a new thread, so doCyclePower executes after this event
			// handler returns.
			Thread t1 = new Thread(new Runnable() {
				public void run()
				{
					doCyclePower();
					Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					// Resets the panel's own cursor as well as the parent frame's, since either
					// may have been set to the wait cursor.
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			});
			SwingUtilities.invokeLater(t1);
		}
	}
	
	
	/**
	 * Enters calibration mode for LED devices, gated by three checks in order: the POST setting,
	 * the signal status and a user confirmation. Non-LED devices only get editing and Save
	 * enabled.
	 */
	private void doStartCalibration() {
		if(((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
			String status;
			try {
				// A ConnectionException here is only logged; the POST check below still runs.
				projDevice.checkDeviceInStandby();
			} catch (ConnectionException e) {
				logger.debug("Could not get standby status");
			}
			status = projDevice.getSetting("POST");
			// Proceeds only when the POST setting equals exactly "000003"; any other string shows
			// the turn-on message and leaves the controls unchanged.
			if( ! status.equals("000003") ) {
				 JOptionPane.showMessageDialog(Framework.getParentFrame(), 
						 "Please turn on the illumination source on the device.",
						 "Turn on", JOptionPane.ERROR_MESSAGE);
			} else {
				P7Util util = new P7Util();
				boolean signalStatus = false;
				try {
					// A P7UtilException leaves signalStatus false, so a failed read shows the same
					// "connect a source" message as a missing signal.
					signalStatus = util.checkSignalStatusOK(projDevice);
				} catch (P7UtilException e) {
					logger.error("Could not read data.", e);
				}
				if( ! signalStatus ) {
					 JOptionPane.showMessageDialog(Framework.getParentFrame(), 
							 "Please connect a source to the device first.",
							 "Signal", JOptionPane.ERROR_MESSAGE);
				} else {
					String msg = "This will set the device in a correct state needed to manipulate measured color values.\n" +
							"This process will take a couple of seconds.\n\n" +
							"The calibration process should be finalized to put the device back in a correct state,\n" +
							"do this either by saving values or by selecting 'Cancel Calibration'.\n\n" +
							"Are you sure that you want to proceed with this action?";
					int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg,
							"Calibrate", JOptionPane.OK_CANCEL_OPTION);
					if (choice == JOptionPane.OK_OPTION) 		{
						//Set device in SSI start state
						try {
						Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
						// The controls are enabled only if this call returns without a
						// P7UtilException; on failure the error is logged and the panel stays out
						// of calibration mode, while finally still restores the cursor.
						util.setSSIStartStateCalibrationValues(projDevice);
						setEnabledSpinnersAndPatterns(true);
						getSaveMeasuredButton().setEnabled(true);
						startCalibration.setEnabled(false);
						cancelCalibration.setEnabled(true);
		        		startUsingChromameterCL200.setEnabled(true);
		        		startUsingChromameterCL500.setEnabled(true);
		        		getChromameterPortInput().setEnabled(true);
						} catch(P7UtilException e) {
							logger.error("Could not set SSI Device in correct state");
						} finally {
							Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			}
		} else {
			setEnabledSpinnersAndPatterns(true);
			getSaveMeasuredButton().setEnabled(true);
		}
	}

	/**
	 * Creates a small bold label at the shared 50 by 25 size; callers set right alignment
	 * afterwards.
	 */
	private JLabel createLabel(String text) {
		JLabel tmp = new JLabel(text);
		tmp.setFont(headerFont);
		tmp.setPreferredSize(dimXY);
		return tmp;
	}

	/**
	 * Lazily creates Refresh, which is never disabled and rereads both value sets from the device.
	 */
	private JButton getRefreshMeasuredButton() {
		if(refreshMeasuredValues == null) {
			refreshMeasuredValues = new JButton("Refresh");
			refreshMeasuredValues.setToolTipText("Refresh the measured color values from device");
			refreshMeasuredValues.setPreferredSize(new Dimension(85,25));
			refreshMeasuredValues.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doRefreshData();
				}
			});
		}
		return refreshMeasuredValues;
	}

	/**
	 * Overwrites every spinner the reads cover with device values, discarding unsaved edits;
	 * coordinates go first, then luminance.
	 */
	private void doRefreshData() {
		readMeasuredColorCoords();
		readLuminanceValues();
	}
	
	/**
	 * Save begins disabled; doStartCalibration or the non-LED constructor path enables it, and
	 * writeAlteredValues disables it again on LED devices.
	 */
	private JButton getSaveMeasuredButton() {
		if(saveMeasuredValues == null ) {
			saveMeasuredValues = new JButton("Save");
			saveMeasuredValues.setToolTipText("Save the measured color values to device");
			saveMeasuredValues.setPreferredSize(new Dimension(85,25));
			saveMeasuredValues.setEnabled(false);
			saveMeasuredValues.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doSaveMeasuredRGBColor();
				}
			});
		}
		return saveMeasuredValues;
	}
	
	/**
	 * Device integers are thousandths: a red x of 640 shows as 0.640.
	 */
	private void readMeasuredColorCoords() {
		logger.debug("Read measured color coords from device");

		try {
			P7Util util = new P7Util();
			P7Object p7Object = util.readMeasuredColor(projDevice);
			
			if(p7Object != null) {
				measuredRXInput.setValue(Double.valueOf(p7Object.getRedX() / 1000d));
				measuredRYInput.setValue(Double.valueOf(p7Object.getRedY() / 1000d));
				
				measuredGXInput.setValue(Double.valueOf(p7Object.getGreenX() / 1000d));
				measuredGYInput.setValue(Double.valueOf(p7Object.getGreenY() / 1000d));
				
				measuredBXInput.setValue(Double.valueOf(p7Object.getBlueX() / 1000d));
				measuredBYInput.setValue(Double.valueOf(p7Object.getBlueY() / 1000d));
				
				measuredWXInput.setValue(Double.valueOf(p7Object.getWhiteX() / 1000d));
				measuredWYInput.setValue(Double.valueOf(p7Object.getWhiteY() / 1000d));
				
				// BC coordinates are set only when the device supports them; otherwise those
				// spinners keep their previous value, which is 0 after construction.
				if(((FSeriesProjectorDataObject)projDevice).isBrilliantColor01Supported()) {
					measuredBC1XInput.setValue(Double.valueOf(p7Object.getBc01X() / 1000d));
					measuredBC1YInput.setValue(Double.valueOf(p7Object.getBc01Y() / 1000d));
				}
				if(((FSeriesProjectorDataObject)projDevice).isBrilliantColor02Supported()) {
					measuredBC2XInput.setValue(Double.valueOf(p7Object.getBc02X() / 1000d));
					measuredBC2YInput.setValue(Double.valueOf(p7Object.getBc02Y() / 1000d));
				}
			} else {
				// A null result is shown as an info dialog rather than an error, and no spinner
				// changes.
				MessageDialog.showInfoDialog("Could not read data from device.");
			}
		} catch (P7UtilException e) {
			MessageDialog.showErrorDialog("Error reading color point values from projector.", e); 
		}
	}
	
	/**
	 * Unlike the coordinate read, all six luminance spinners are set here, including BC1 and BC2,
	 * whatever the device supports.
	 */
	private void readLuminanceValues() {
		logger.debug("Read luminance values from device");
		
		try {
			P7Util util = new P7Util();
			P7Object p7Object = util.readLuminanceValues(projDevice);
			
			if(p7Object != null) {
				measuredLuminanceRInput.setValue(Double.valueOf(p7Object.getLuminocityRed() / 1000d ));
				measuredLuminanceGInput.setValue(Double.valueOf(p7Object.getLuminocityGreen() / 1000d));
				measuredLuminanceBInput.setValue(Double.valueOf(p7Object.getLuminocityBlue() / 1000d));
				measuredLuminanceWInput.setValue(Double.valueOf(p7Object.getLuminocityWhite() / 1000d));
				
				measuredLuminanceBC1Input.setValue(Double.valueOf(p7Object.getLuminocityBC01() / 1000d));
				measuredLuminanceBC2Input.setValue(Double.valueOf(p7Object.getLuminocityBC02() / 1000d));
				
			} else {
				MessageDialog.showInfoDialog("Could not read data from device.");
			}
		} catch (P7UtilException e) {
			MessageDialog.showErrorDialog("Error reading luminance from projector.", e); 
		}	
	}

	/**
	 * Asks for confirmation, and the LED text warns of a reboot. writeAlteredValues runs only when
	 * showConfirmDialog returns 1; any other result just logs the cancel.
	 */
	private void doSaveMeasuredRGBColor() {
		String msg = "This process will take a couple of seconds.\n\nAre you sure that you want to proceed with this action?";
		
		if(((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
			msg = "This process will take a couple of seconds.\nDevice will be rebooted after applying values.\n\n" +
				  "Are you sure that you want to proceed with this action?";
		}
		
		int tmp = MessageDialog.showConfirmDialog(msg, 9);
		
		if(tmp == 1) {
			writeAlteredValues();
		} else {
			logger.debug("Cancelled writing data");
		}
	}

	/**
	 * Leaves calibration mode and writes the spinner values. Editing and Save are disabled only on
	 * LED devices, so non-LED devices keep their controls enabled except the chromameter ones.
	 */
	private void writeAlteredValues(){
		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if(((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
			setEnabledSpinnersAndPatterns(false);
			getSaveMeasuredButton().setEnabled(false);
		}
		// Start and Cancel are reset for both device kinds, though for non-LED devices they were
		// hidden in the constructor.
		startCalibration.setEnabled(true);
		cancelCalibration.setEnabled(false);
		
		startUsingChromameterCL200.setEnabled(false);
		startUsingChromameterCL500.setEnabled(false);
		getChromameterPortInput().setEnabled(false);
		
		// As in doCancelCalibration, run() executes later on the event dispatch thread via
		// invokeLater, not on a new thread.
		Thread t1 = new Thread(new Runnable() {
			public void run()
			{
				// Order: coordinates, then luminance, then the power cycle (LED only), then a
				// read-back, so the spinners end up showing what the device reports after the
				// restart. A failed write is only logged and the later steps still run.
				writeMeasuredColorValues();
				writeMeasuredLuminanceValues();
				
				doCyclePower();
				
				doRefreshData();
				
				Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		SwingUtilities.invokeLater(t1);
	}
	
	/**
	 * Power cycling applies only to LED devices; for others this does nothing, so the cancel and
	 * save paths need no check of their own.
	 */
	private void doCyclePower() {
		if(((FSeriesProjectorDataObject)projDevice).isLEDIllumination()) {
			try {
				P7Util util = new P7Util();
				util.cyclePower(projDevice);
			} catch (P7UtilException e) {
				logger.error("Could not cycle power.", e); 
			}
		} 
	}
	
	private void writeMeasuredColorValues() {
		logger.debug("Write measured color coords");
		
		// Each spinner value is multiplied by 1000 and rounded to the nearest long before the int
		// cast; for example 0.312 becomes 312.
		Double dRx =  ( (Double)measuredRXInput.getValue() ) * 1000d; 
		Double dRy = ( (Double)measuredRYInput.getValue() ) * 1000d; 
		Double dGx = ( (Double)measuredGXInput.getValue() ) * 1000d; 
		Double dGy = ( (Double)measuredGYInput.getValue() ) * 1000d; 
		Double dBx = ( (Double)measuredBXInput.getValue() ) * 1000d; 
		Double dBy = ( (Double)measuredBYInput.getValue() ) * 1000d; 
		Double dWx = ( (Double)measuredWXInput.getValue() ) * 1000d; 
		Double dWy = ( (Double)measuredWYInput.getValue() ) * 1000d; 
		
		long testRX = Math.round(dRx.doubleValue());
		long testRY = Math.round(dRy.doubleValue());
		long testGX = Math.round(dGx.doubleValue());
		long testGY = Math.round(dGy.doubleValue());
		long testBX = Math.round(dBx.doubleValue());
		long testBY = Math.round(dBy.doubleValue());
		long testWX = Math.round(dWx.doubleValue());
		long testWY = Math.round(dWy.doubleValue());
		
		// The six-argument P7Object constructor takes red x, red y, green x, green y, blue x and
		// blue y in that order; white is set separately below.
		P7Object desiredTmp = new P7Object((int)testRX, (int)testRY, (int)testGX, (int)testGY, (int)testBX, (int)testBY);
		
		desiredTmp.setWhiteX((int)testWX);
		desiredTmp.setWhiteY((int)testWY);
		
		// BC coordinates are added only for supported channels; for unsupported ones the P7Object
		// fields are not set by this method.
		if(((FSeriesProjectorDataObject)projDevice).isBrilliantColor01Supported()) {
			Double dBC01x = ( (Double)measuredBC1XInput.getValue() ) * 1000d; 
			Double dBC01y = ( (Double)measuredBC1YInput.getValue() ) * 1000d; 
			
			long testBC01X = Math.round(dBC01x.doubleValue());
			long testBC01Y = Math.round(dBC01y.doubleValue());
			
			desiredTmp.setBc01X((int)testBC01X);
			desiredTmp.setBc01Y((int)testBC01Y);
		}
		if(((FSeriesProjectorDataObject)projDevice).isBrilliantColor02Supported()) {
			Double dBC02x = ( (Double)measuredBC2XInput.getValue() ) * 1000d; 
			Double dBC02y = ( (Double)measuredBC2YInput.getValue() ) * 1000d; 
			
			long testBC02X = Math.round(dBC02x.doubleValue());
			long testBC02Y = Math.round(dBC02y.doubleValue());
			
			desiredTmp.setBc02X((int)testBC02X);
			desiredTmp.setBc02Y((int)testBC02Y);
		}
		
		try {
			P7Util util = new P7Util();
			util.writeMeasuredColorCoords(projDevice, desiredTmp);
		} catch (P7UtilException e) {
			logger.error("Could not set measured values.", e);
		}		
	}
	
	
	/**
	 * Same thousandths conversion as the coordinate write: 0.450 becomes 450.
	 */
	private void writeMeasuredLuminanceValues() {
		logger.debug("Write measured luminance values");
		
		Double dLR = ( (Double)measuredLuminanceRInput.getValue() ) * 1000d; 
		Double dLG = ( (Double)measuredLuminanceGInput.getValue() ) * 1000d; 
		Double dLB = ( (Double)measuredLuminanceBInput.getValue() ) * 1000d; 
		Double dLW = ( (Double)measuredLuminanceWInput.getValue() ) * 1000d;
		Double dLBC1 = ( (Double)measuredLuminanceBC1Input.getValue() ) * 1000d;
		Double dLBC2 = ( (Double)measuredLuminanceBC2Input.getValue() ) * 1000d;
		
		long testR = Math.round(dLR.doubleValue());
		long testG = Math.round(dLG.doubleValue());
		long testB = Math.round(dLB.doubleValue());
		long testW = Math.round(dLW.doubleValue());
		long testBC1 = Math.round(dLBC1.doubleValue());
		long testBC2 = Math.round(dLBC2.doubleValue());
				
		// The four-argument constructor takes red, green, blue and white luminance; both BC
		// luminances are then set regardless of device support, matching readLuminanceValues.
		P7Object desiredTmp = new P7Object((int)testR, (int)testG, (int)testB, (int)testW);
        desiredTmp.setLuminocityBC01((int)testBC1);
        desiredTmp.setLuminocityBC02((int)testBC2);
		
				
		try {
			P7Util util = new P7Util();
			util.writeLuminanceCoords(projDevice, desiredTmp);
		} catch (P7UtilException e) {
			logger.error("Could not set measured values.", e);
		}
	}
	
	/**
	 * The final color is captured by the listener, so each button later sends the pattern for the
	 * colour it was built with.
	 */
	private JButton createTestPatternButton(final Color color, Icon icon) {
		JButton tmp = new JButton(icon);
		tmp.setPreferredSize(new Dimension(60,25));
		// Null marks the clear button, which gets text instead of an icon image and double the
		// width.
		if(color == null) {
			tmp.setText("Clear Pattern");
			tmp.setToolTipText("Clear test pattern");
			tmp.setPreferredSize(new Dimension(120,25));
		} else {
			// Colours are matched with equals against the six Color constants; any other colour
			// gets no tooltip, and clicking it reaches the IllegalStateException in
			// doShowTestPattern.
			if(color.equals(Color.RED)) {
				tmp.setToolTipText("Show RED pattern");
			} else if(color.equals(Color.GREEN)) {
				tmp.setToolTipText("Show GREEN pattern");
			} else if(color.equals(Color.BLUE)) {
				tmp.setToolTipText("Show BLUE pattern");
			} else if(color.equals(Color.WHITE)) {
				tmp.setToolTipText("Show WHITE pattern");
			} else if(color.equals(Color.CYAN)) {
				tmp.setToolTipText("Show BC1 pattern");
			} else if(color.equals(Color.MAGENTA)) {
				tmp.setToolTipText("Show BC2 pattern");
			}
		}
		tmp.addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e)
			{
				doShowTestPattern(color);
			}
		});
		return tmp;
	}
	
	/**
	 * Maps a colour to a pattern ID and sends it with the CMTP command through the device
	 * connector. It is called from button clicks and from the chromameter worker threads.
	 */
	private void doShowTestPattern(Color color) {
		String patternID = null;
		if(color == null) {
			// Null selects ID "0", which the clear button and both chromameter routines send to
			// remove the pattern.
			patternID = "0";
		} else if(color.equals(Color.RED)) {
			patternID = "000001";
		} else if(color.equals(Color.GREEN)) {
			patternID = "000002";
		} else if(color.equals(Color.BLUE)) {
			patternID = "000003";
		} else if(color.equals(Color.WHITE)) {
			patternID = "000004";
		} else if(color.equals(Color.CYAN)) {
			patternID = "000005";
		} else if(color.equals(Color.MAGENTA)) {
			patternID = "000006";
		} else {
			throw new IllegalStateException("Color not supported");
		}
		
		logger.debug("Show TestPattern for color " + patternID);
		
		try {
			FSeriesConnector connector = (FSeriesConnector)projDevice.getLCDDLPConnector();

			FSeriesCommand command = new FSeriesCommand();
			command.setData("?");
			command.setCommand("CMTP");

			// The data sent is the pattern ID set here.
			command.setData(patternID);
			command = (FSeriesCommand)connector.send(command);
		} catch (ConnectionException e) {
			// A failed send is only logged, so a chromameter routine continues and takes its
			// reading even if the pattern did not change.
			logger.error("Could not show test pattern " + patternID);
		}
	}
	
	/**
	 * All measurement spinners share this 0 to 1 range with 0.001 steps, starting at 0.
	 */
	private JSpinner createSpinnerInput() {
		return createSpinner(Double.valueOf(0), Double.valueOf(1), Double.valueOf(.001));
	}
	
	 /**
	  * The model starts at minVal, so each spinner's initial value equals its minimum.
	  */
	 private JSpinner createSpinner(Double minVal, Double maxVal, Double incrementStep) {
		 SpinnerNumberModel model = new SpinnerNumberModel(minVal, 
				 													minVal, 
				 													maxVal, 
				 													incrementStep);
		 
		 JSpinner spinner = new JSpinner(model);
		 spinner.setBackground(new Color(128, 144, 177));
		 Dimension dim = new Dimension(80, 25);
		 spinner.setPreferredSize(dim);
		 spinner.setMaximumSize(dim);
		 spinner.setMinimumSize(dim);
		 spinner.setAlignmentX(Component.LEFT_ALIGNMENT);

		 // Fixing both minimum and maximum fraction digits at 3 makes every value show as
		 // thousandths, for example 0.5 as 0.500, matching the device's integer precision.
		 JSpinner.NumberEditor ftf = (JSpinner.NumberEditor)spinner.getEditor();
		 DecimalFormat f = ftf.getFormat();
		 f.setMaximumFractionDigits(3);
		 f.setMinimumFractionDigits(3);
		 ftf.setBackground(new Color(128, 144, 177));
		 ftf.setForeground(Color.white);
		 ftf.setAlignmentX(Component.LEFT_ALIGNMENT);

		 ftf.getTextField().setHorizontalAlignment(JTextField.CENTER);
		 return spinner;
	}

	/**
	 * Reads red, green and blue from the CL500 on a worker thread after confirmation; it proceeds
	 * only when showConfirmDialog returns 1. White and BC values are not measured.
	 */
	private void doStartUsingChromameterCL500() {
		int result = MessageDialog.showConfirmDialog("This will read out color coords from a Chromameter CL500.\n" +
				 "Please make sure everything is setup as described in manual.\n" +
				 "Using incorrect setup or interrupting the process could result in bad read out.\n\n" +
				 "Do you want to continue ? This will take some time.", 9);
		
		if(result == 1) {
			logger.debug("doStartUsingChromameterCL500");
			
			Thread test = new Thread() {
				@Override
				public void run(){
					
					ChromaReaderUtil util = new ChromaReaderUtil();
					
					// Even this path is gated by ChromaReaderUtil's support check, although the
					// readings come from CL500Util and no port is opened.
					if(util.isChromaReaderSupported()) {
						try {
							Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							
							showChromaData(chromameterOutput.getText() + "\nReading out data from Chromameter CL500");
							// Each colour follows the same sequence: show the pattern, wait 2000
							// ms for it to settle, read, then pause 500 ms before the next colour.
							doShowTestPattern(Color.RED);
							Thread.sleep(2000);
							float[] result = CL500Util.getInstance().getLumen();
							// An all-zero array counts as a failed read and is only reported in
							// the log area, leaving that colour's spinners unchanged. Otherwise
							// index 1 is x, index 2 is y and index 0 is divided by 1000 for
							// luminance, so {450, 0.64, 0.33} gives x 0.64, y 0.33 and luminance
							// 0.45.
							if(result[0] == 0f && result[1] == 0f && result[2] == 0f) {
								showChromaData(chromameterOutput.getText() + "\nR--> x:" + result[1] + " y:" + result[2] + " lux:" + (result[0] / 1000f) + ", could not read out values");
							} else {
								showChromaData(chromameterOutput.getText() + "\nR--> x:" + result[1] + " y:" + result[2] + " lux:" + (result[0] / 1000f));
								
								measuredRXInput.setValue(Double.valueOf(result[1]));
								measuredRYInput.setValue(Double.valueOf(result[2]));
								measuredLuminanceRInput.setValue(Double.valueOf(result[0]/1000f));
							}
							Thread.sleep(500);
							
							doShowTestPattern(Color.GREEN);
							Thread.sleep(2000);
							
							result = CL500Util.getInstance().getLumen();
							if(result[0] == 0f && result[1] == 0f && result[2] == 0f) {
								showChromaData(chromameterOutput.getText() + "\nG--> x:" + result[1] + " y:" + result[2] + " lux:" + (result[0] / 1000f) + ", could not read out values");
							} else {
								showChromaData(chromameterOutput.getText() + "\nG--> x:" + result[1] + " y:" + result[2] + " lux:" + (result[0] / 1000f));
								
								measuredGXInput.setValue(Double.valueOf(result[1]));
								measuredGYInput.setValue(Double.valueOf(result[2]));
								
								measuredLuminanceGInput.setValue(Double.valueOf(result[0]/1000f));
							}
							
							Thread.sleep(500);
							
							doShowTestPattern(Color.BLUE);
							Thread.sleep(2000);
							
							result = CL500Util.getInstance().getLumen();
							if(result[0] == 0f && result[1] == 0f && result[2] == 0f) {
								showChromaData(chromameterOutput.getText() + "\nB--> x:" + result[1] + " y:" + result[2] + " lux:" + (result[0] / 1000f) + ", could not read out values");
							} else {
								showChromaData(chromameterOutput.getText() + "\nB--> x:" + result[1] + " y:" + result[2] + " lux:" + (result[0] / 1000f));
								
								measuredBXInput.setValue(Double.valueOf(result[1]));
								measuredBYInput.setValue(Double.valueOf(result[2]));
								
								measuredLuminanceBInput.setValue(Double.valueOf(result[0]/1000f));

								// The pattern is cleared only after a successful blue reading; a
								// failed blue read leaves the blue pattern showing.
								doShowTestPattern(null);
							}
							
						} catch (Exception e) {
							// Any exception stops the remaining colours and shows a modal error
							// dialog; values already placed in the spinners stay.
							MessageDialog md = MessageDialog.createErrorDialog(e.getMessage());
							md.setModal(true);
							md.setVisible(true);
						} finally {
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
	 * Reads red, green and blue from the CL200 on the selected serial port, on a worker thread; it
	 * proceeds only when showConfirmDialog returns 1. Unlike the CL500 routine, there is no
	 * all-zero check, so each read is written straight into the spinners.
	 */
	private void doStartUsingChromameterCL200() {
		int result = MessageDialog.showConfirmDialog("This will read out color coords from a Chromameter CL200.\n" +
				 "Please make sure everything is setup as described in manual.\n" +
				 "Using incorrect setup or interrupting the process could result in bad read out.\n\n" +
				 "Do you want to continue ? This will take some time.", 9);
		
		if(result == 1) {
			logger.debug("doStartUsingChromameterCL200");
			
			Thread test = new Thread() {
				@Override
				public void run(){
					
					ChromaReaderUtil util = new ChromaReaderUtil();
					
					if(util.isChromaReaderSupported()) {
						try {
							Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							String selectedPort = (String) getChromameterPortInput().getSelectedItem();
							// The port is stored in CommSelectorManager only after start succeeds,
							// so a port that fails to open is not remembered for the next panel.
							util.start(selectedPort);
							CommSelectorManager.getInstance().setCommPort(selectedPort);
							
							showChromaData(chromameterOutput.getText() + "\nReading out data from Chromameter");
							doShowTestPattern(Color.RED);
							Thread.sleep(2000);
							ChromaValueDAO value = util.read();
							showChromaData(chromameterOutput.getText() + "\nR--> " + value);
							
							// x and y go into the spinners as read, while lux is divided by 1000
							// for the luminance spinner, for example a lux of 450 gives 0.450.
							measuredRXInput.setValue(value.getXValue());
							measuredRYInput.setValue(value.getYValue());
							measuredLuminanceRInput.setValue(value.getLuxValue() / 1000d);
							
							Thread.sleep(500);
							
							doShowTestPattern(Color.GREEN);
							Thread.sleep(2000);
							
							value = util.read();
							showChromaData(chromameterOutput.getText() + "\nG--> " + value);
							
							measuredGXInput.setValue(value.getXValue());
							measuredGYInput.setValue(value.getYValue());
							measuredLuminanceGInput.setValue(value.getLuxValue() / 1000d);
							
							Thread.sleep(500);
							
							doShowTestPattern(Color.BLUE);
							Thread.sleep(2000);
							
							value = util.read();
							showChromaData(chromameterOutput.getText() + "\nB--> " + value);
							
							measuredBXInput.setValue(value.getXValue());
							measuredBYInput.setValue(value.getYValue());
							measuredLuminanceBInput.setValue(value.getLuxValue() / 1000d);
							
							// Clears the pattern after the blue reading; if an earlier step
							// throws, the last pattern shown stays up.
							doShowTestPattern(null);
						} catch (Exception e) {
							MessageDialog md = MessageDialog.createErrorDialog(e.getMessage());
							md.setModal(true);
							md.setVisible(true);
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
	
}
