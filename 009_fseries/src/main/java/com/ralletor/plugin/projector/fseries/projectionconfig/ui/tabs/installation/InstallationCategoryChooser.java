/*
 * Builds the Swing page for a projector's installation settings, with five titled panels for
 * orientation, zoom/focus, scaling, test patterns and lens control, whose buttons each send a text
 * command through one read-writer to the current device data object. The panels are not built in
 * the constructor: onSelected sets the preferred size and schedules a lazy-loading runnable on the
 * event thread, and doLazyInitUI assembles the panels. Controls start disabled;
 * refreshFromHardware asks the device for its standby state, and refreshUI enables every control
 * only when the device is not in standby. A command that fails to send is only logged at debug
 * level and never shown to the user.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.fseries.FSeriesProjectorPlugin;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.PressButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Category for the installation settings
 * 
 */
public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	// Multilingual support
	private static Translator translator = Translator.getInstanceFor(FSeriesProjectorPlugin.class);

	/**
	 * Device that every command targets. Listeners read this field when clicked, not when created,
	 * so after setDevice swaps it, the existing buttons send to the new device.
	 */
	private FSeriesProjectorDataObject projectorDAO;

	/**
	 * Panel caches. Each getter builds its panel and that panel's buttons only while its field is
	 * null, and later calls return the same instance.
	 */
	private JPanel scalingPanel;
	private JPanel orientationPanel;
	private JPanel zoomFocusPanel;
	private JPanel lensShiftPanel;
	private JPanel testPatternPanel;

	// Orientation
	private JButton selectOrientation01;
	private JButton selectOrientation02;
	private JButton selectOrientation03;
	private JButton selectOrientation04;
	// Zoom/Focus
	private JButton zoomIn;
	private JButton zoomOut;
	private JButton focusIn;
	private JButton focusOut;
	// Scaling
	private JButton selectScaling01;
	private JButton selectScaling02;
	private JButton selectScaling03;
	private JButton selectScaling04;
	private JButton selectScaling05;
	// Test Pattern
	private JButton testPattern0;
	private JButton testPattern1;
	private JButton testPattern2;
	private JButton testPattern3;
	private JButton testPattern4;
	private JButton testPattern5;
	private JButton testPattern6;
	private JButton testPattern7;
	// Lens
	private JRadioButton speed01;
	/**
	 * The three speed radios are read by the lens and iris listeners on each action event to pick
	 * the suffix appended to the command.
	 */
	private JRadioButton speed02;
	private JRadioButton speed03;
	private JButton lensUp;
	private JButton lensDown;
	private JButton lensLeft;
	private JButton lensRight;
	private JButton irisOpen;
	private JButton irisClose;
	
	/**
	 * Shared preferred size (120 x 25) for the right-aligned row labels in the zoom/focus and lens
	 * panels, so those labels line up at equal width.
	 */
	private Dimension lblDim = new Dimension(120, 25);

	/**
	 * Created once per chooser in the constructor; every button sends through this instance.
	 */
	private FSeriesReadWriter readWriter;

	/**
	 * Constructor
	 * 
	 * @param dao device data object
	 */
	public InstallationCategoryChooser(FSeriesProjectorDataObject dao) {
		// Only the tab title goes through the translator; the panel and button labels below are
		// fixed English strings.
		super(translator.translate("installation tab"));
		readWriter = new FSeriesReadWriter();
		projectorDAO = dao;
	}

	/**
	 * Indicate that the UI should be lazy loaded
	 */
	protected boolean isLazyLoaded() {
		// Returning true makes the base class defer building the controls to doLazyInitUI instead
		// of building them at construction.
		return true;
	}

	/**
	 * Set the preferred size of this category
	 */
	@Override
	public void setLazyDimension() {
		// Every category uses the same fixed size from ConfigurationPanel, so switching tabs does
		// not resize the container.
		this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}
	
	/**
	 * Lazy initialisation, do all time consuming initialisation stuff here !
	 */
	public void doLazyInitUI() {
		// row starts at 0 and is pre-incremented, so the panels take gridy 1 to 5 in the order
		// added: orientation, zoom/focus, scaling, test pattern, lens.
		this.setLayout(new GridBagLayout());
		int row = 0;

		// Show the orientation panel
		JPanel orientationPanel = getOrientationPanel();
		this.add(orientationPanel,
						new GridBagConstraints(0, ++row, 1, 1, 0, 0,
								GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Show the zoom and focus panel
		JPanel zoomFocusPanel = getZoomFocusPanel();
		this.add(zoomFocusPanel,
						new GridBagConstraints(0, ++row, 1, 1, 0, 0,
								GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Show the scaling panel
		JPanel scalingPanel = getScalingPanel();
		this.add(scalingPanel,
						new GridBagConstraints(0, ++row, 1, 1, 0, 0,
								GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Show the test pattern panel
		JPanel testPatternPanel = getTestPatternPanel();
		this.add(testPatternPanel,
						new GridBagConstraints(0, ++row, 1, 1, 0, 0,
								GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Show the lens shift panel
		JPanel lensShiftPanel = getLensShiftPanel();
		// Only the lens panel has weights of 1, so it takes all leftover space. Its NORTH anchor
		// and HORIZONTAL fill keep it at the top of its cell, and the panels above stay at their
		// preferred heights.
		this.add(lensShiftPanel,
						new GridBagConstraints(0, ++row, 1, 1, 1, 1,
								GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Controls start disabled until refreshUI reports the device out of standby. This call
		// must come after the panel getters, because setUIPowered uses the button fields that they
		// create.
		setUIPowered(false);
	}

	/**
	 * Create a generic repeater JButton
	 * @param text the label of the button
	 * @param commandToSend the command to send when this button is pressed
	 * @param timeOut the repeat time out of the button
	 * @return the button
	 */
	private JButton createRepeaterButton(final String text, final String commandToSend, final int timeOut){
		// The repeat behaviour tied to timeOut belongs to PressButton. This method only sets a
		// fixed 50 x 25 size and a thin empty border and attaches the listener.
		JButton tmp = new PressButton(text, null, timeOut);
		tmp.setPreferredSize(new Dimension(50, 25));
		tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// The listener captures text and commandToSend, so each action event sends the same fixed
		// command, for example "ZOIN 1".
		tmp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getLogger().debug("Pressed repeater " + text);
				doPressed(commandToSend);
			}
		});
		return tmp;
	}

	/**
	 * Create a generic repeater JButton for the lens shift panel,
	 * the selected speed is appended to the command
	 * @param text the label of the button
	 * @param commandToSend the command to send when this button is pressed
	 * @param timeOut the repeat time out of the button
	 * @return the button
	 */
	private JButton createLensRepeaterButton(final String text, final String commandToSend, final int timeOut){
		JButton tmp = new PressButton(text, null, timeOut);
		tmp.setPreferredSize(new Dimension(50, 25));
		tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		tmp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The suffix defaults to " 1" and changes only when speed 2 or 3 is selected. For
				// example, Up with speed 3 selected sends "LSUP 3", and if no radio is selected it
				// still sends "LSUP 1".
				String speed = " 1";
				if (speed02.isSelected()) {
					speed = " 2";
				} else if (speed03.isSelected()) {
					speed = " 3";
				}
				getLogger().debug("Pressed repeater " + text);
				doPressed(commandToSend + speed);
			}
		});
		return tmp;
	}

	/**
	 * Send the command, log when it fails
	 * @param commandToSend command to send
	 */
	private void doPressed(String commandToSend) {
		// Send the command
		try {
			// Only ConnectionException is caught, and it is logged at debug level. Any other
			// exception from sendCommand propagates to the caller of the listener.
			readWriter.sendCommand(projectorDAO, commandToSend);
		} catch (ConnectionException e1) {
			getLogger().debug("Could not send command " + commandToSend);
		}		
	}

	/**
	 * Create the orientation panel
	 * @return the panel
	 */
	private JPanel getOrientationPanel() {
		// Build-once guard. Skipping it would create new buttons and overwrite the fields that
		// setUIPowered toggles.
		if (orientationPanel == null) {
			int row = 0;
			orientationPanel = new JPanel();
			orientationPanel.setLayout(new GridBagLayout());
			orientationPanel.setOpaque(false);
			orientationPanel.setBorder(BorderFactory.createTitledBorder("Orientation"));

			// The labels stay untranslated, as the trailing comments note. The four-letter strings
			// are the commands sent to the device.
			selectOrientation01 = createButton("Desktop Front", "DESK"); // in English only
			selectOrientation02 = createButton("Ceiling Front", "CEIL"); // in English only
			selectOrientation03 = createButton("Desktop Rear", "RDES"); // in English only
			selectOrientation04 = createButton("Ceiling Rear", "RCEI"); // in English only
			
			// Two-column grid. The 130-pixel left inset on the first button widens column 0 for
			// both rows, because a GridBag column takes its widest cell. The NORTHEAST anchor then
			// right-aligns the row-2 button under the first.
			orientationPanel.add(selectOrientation01,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			orientationPanel.add(selectOrientation02,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			orientationPanel.add(selectOrientation03,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			orientationPanel.add(selectOrientation04,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// An empty label spanning four columns with weights of 1 absorbs the extra space, so
			// the buttons stay packed at the top, and its 10-pixel bottom inset leaves a gap below
			// them. The other panels end with the same filler.
			orientationPanel.add(new  JLabel(""),
							new GridBagConstraints(0, ++row, 4, 1, 1, 1,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		}
		return orientationPanel;
	}

	/**
	 * Create the zoom and focus panel
	 * @return the panel
	 */
	private JPanel getZoomFocusPanel() {
		if (zoomFocusPanel == null) {
			int row = 0;
			// Repeat timeout handed to PressButton for the zoom and focus buttons. The lens panel
			// uses 150 instead.
			int timeOut = 20;
			zoomFocusPanel = new JPanel();
			zoomFocusPanel.setLayout(new GridBagLayout());
			zoomFocusPanel.setOpaque(false);
			zoomFocusPanel.setBorder(BorderFactory.createTitledBorder("Zoom/Focus"));

			JLabel lblFocus = new JLabel("Focus");
			JLabel lblZoom = new JLabel("Zoom");
			lblFocus.setHorizontalAlignment(SwingConstants.RIGHT);
			lblZoom.setHorizontalAlignment(SwingConstants.RIGHT);
			lblFocus.setPreferredSize(lblDim);
			lblZoom.setPreferredSize(lblDim);
			
			// The "-" button sends the IN command and the "+" button sends the OUT command. The
			// step " 1" is fixed in the string, unlike the lens commands, whose suffix follows the
			// speed radios.
			zoomIn = createRepeaterButton("-", "ZOIN 1", timeOut);
			zoomOut = createRepeaterButton("+", "ZOUT 1", timeOut);
			focusIn = createRepeaterButton("-", "FOIN 1", timeOut);
			focusOut = createRepeaterButton("+", "FOUT 1", timeOut);
			
			zoomFocusPanel.add(lblFocus,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			zoomFocusPanel.add(focusIn,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			zoomFocusPanel.add(focusOut,
								new GridBagConstraints(2, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			zoomFocusPanel.add(lblZoom,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			zoomFocusPanel.add(zoomIn,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// weightx 1 on the last zoom button gives the extra width to column 2, so the labels
			// and buttons stay packed to the left.
			zoomFocusPanel.add(zoomOut,
								new GridBagConstraints(2, row, 1, 1, 1, 0,
										GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			zoomFocusPanel.add(new  JLabel(""),
							new GridBagConstraints(0, ++row, 4, 1, 1, 1,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		}
		return zoomFocusPanel;
	}

	/**
	 * Create the scaling panel
	 * @return the panel
	 */
	private JPanel getScalingPanel() {
		if (scalingPanel == null) {
			int row = 0;
			scalingPanel = new JPanel();
			scalingPanel.setLayout(new GridBagLayout());
			scalingPanel.setOpaque(false);
			scalingPanel.setBorder(BorderFactory.createTitledBorder("Scaling"));

			// Five buttons, each sending one fixed four-character command, stacked one per row in
			// column 0 with the same 130-pixel indent.
			selectScaling01 = createButton("Scaling 1:1", "S1T1");
			selectScaling02 = createButton("Scaling 16:9", "S169");
			selectScaling03 = createButton("Scaling 4:3", "SS43");
			selectScaling04 = createButton("Fill All", "SFLA");
			selectScaling05 = createButton("Fill Aspect Ratio", "SFAR");
			
			scalingPanel.add(selectScaling01,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			scalingPanel.add(selectScaling02,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			scalingPanel.add(selectScaling03,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			scalingPanel.add(selectScaling04,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			scalingPanel.add(selectScaling05,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			scalingPanel.add(new  JLabel(""),
							new GridBagConstraints(0, ++row, 4, 1, 1, 1,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		}
		return scalingPanel;
	}

	/**
	 * Create the lens shift panel
	 * @return the panel
	 */
	private JPanel getLensShiftPanel() {
		if (lensShiftPanel == null) {
			int row = 0;
			// Repeat timeout for every lens and iris button created below.
			int timeOut = 150;
			lensShiftPanel = new JPanel();
			lensShiftPanel.setLayout(new GridBagLayout());
			lensShiftPanel.setOpaque(false);
			lensShiftPanel.setBorder(BorderFactory.createTitledBorder("Lens"));

			JLabel lblSpeed = new JLabel("Speed");
			JLabel lblLensHorizontal = new JLabel("Lens Horizontal");
			JLabel lblLensVertical = new JLabel("Lens Vertical");
			JLabel lblIris = new JLabel("Iris");
			lblSpeed.setHorizontalAlignment(SwingConstants.RIGHT);
			lblLensHorizontal.setHorizontalAlignment(SwingConstants.RIGHT);
			lblLensVertical.setHorizontalAlignment(SwingConstants.RIGHT);
			lblIris.setHorizontalAlignment(SwingConstants.RIGHT);
			lblSpeed.setPreferredSize(lblDim);
			lblLensHorizontal.setPreferredSize(lblDim);
			lblLensVertical.setPreferredSize(lblDim);
			lblIris.setPreferredSize(lblDim);

			speed01 = new JRadioButton("1");
			speed02 = new JRadioButton("2");
			speed03 = new JRadioButton("3");
			speed01.setOpaque(false);
			speed02.setOpaque(false);
			speed03.setOpaque(false);

			// The ButtonGroup lets only one speed be selected at a time. Preselecting speed01
			// makes the shown state match the listener's default " 1" suffix.
			ButtonGroup group = new ButtonGroup();
			group.add(speed01);
			group.add(speed02);
			group.add(speed03);
			speed01.setSelected(true);

			// All six buttons, including the iris pair, get the speed suffix. For example, "IROP"
			// goes out as "IROP 2" when speed 2 is selected.
			lensUp = createLensRepeaterButton("Up", "LSUP", timeOut);
			lensDown = createLensRepeaterButton("Down", "LSDW", timeOut);
			lensLeft = createLensRepeaterButton("Left", "LSLF", timeOut);
			lensRight = createLensRepeaterButton("Right", "LSRH", timeOut);
			irisOpen = createLensRepeaterButton("+", "IROP", timeOut);
			irisClose = createLensRepeaterButton("-", "IRCL", timeOut);
			
			lensShiftPanel.add(lblSpeed,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			// The speed radios stack in column 1 over three rows, with the Speed label only on the
			// first. Each later row starts at the next ++row.
			lensShiftPanel.add(speed01,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			lensShiftPanel.add(speed02,
								new GridBagConstraints(1, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			lensShiftPanel.add(speed03,
								new GridBagConstraints(1, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
			lensShiftPanel.add(lblLensVertical,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
			lensShiftPanel.add(lensUp,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			lensShiftPanel.add(lensDown,
								new GridBagConstraints(2, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			lensShiftPanel.add(lblLensHorizontal,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
			lensShiftPanel.add(lensLeft,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			lensShiftPanel.add(lensRight,
								new GridBagConstraints(2, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			lensShiftPanel.add(lblIris,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
			// Iris "-" is placed left of "+", the same order as the zoom and focus rows.
			lensShiftPanel.add(irisClose,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			lensShiftPanel.add(irisOpen,
								new GridBagConstraints(2, row, 1, 1, 0, 0,
										GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			lensShiftPanel.add(new  JLabel(""),
							new GridBagConstraints(0, ++row, 4, 1, 1, 1,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		}
		return lensShiftPanel;
	}

	/**
	 * Create the test pattern panel
	 * @return the panel
	 */
	private JPanel getTestPatternPanel() {
		if (testPatternPanel == null) {
			int row = 0;
			testPatternPanel = new JPanel();
			testPatternPanel.setLayout(new GridBagLayout());
			testPatternPanel.setOpaque(false);
			testPatternPanel.setBorder(BorderFactory.createTitledBorder("Test Pattern"));

			// Pattern N sends "TEST N", so "Clear" sends "TEST 0" and "All" sends "TEST 7".
			testPattern0 = createButton("Clear", "TEST 0");
			testPattern1 = createButton("4:3", "TEST 1");
			testPattern2 = createButton("16:9", "TEST 2");
			testPattern3 = createButton("16:10", "TEST 3");
			testPattern4 = createButton("1.85:1", "TEST 4");
			testPattern5 = createButton("2.35:1", "TEST 5");
			testPattern6 = createButton("5:4", "TEST 6");
			testPattern7 = createButton("All", "TEST 7");

			// The layout does not follow numbering. Row 1 holds patterns 0, 2, 4 and 6 in columns
			// 0 to 3, and row 2 holds 1, 3, 5 and 7. So "16:9" (2) sits right of "Clear" (0), and
			// "4:3" (1) sits below "Clear".
			testPatternPanel.add(testPattern0,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			testPatternPanel.add(testPattern2,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			testPatternPanel.add(testPattern4,
								new GridBagConstraints(2, row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			testPatternPanel.add(testPattern6,
								new GridBagConstraints(3, row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			testPatternPanel.add(testPattern1,
								new GridBagConstraints(0, ++row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			testPatternPanel.add(testPattern3,
								new GridBagConstraints(1, row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			testPatternPanel.add(testPattern5,
								new GridBagConstraints(2, row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			testPatternPanel.add(testPattern7,
								new GridBagConstraints(3, row, 1, 1, 0, 0,
										GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			// The filler spans five columns here because this panel uses four button columns.
			testPatternPanel.add(new  JLabel(""),
							new GridBagConstraints(0, ++row, 5, 1, 1, 1,
									GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		}
		return testPatternPanel;
	}
	
	/**
	 * Create a button
	 * @param text the label of the button
	 * @param commandId the command to send when the button is pressed
	 * @return the button
	 */
	private JButton createButton(final String text, final String commandId) {
		// Fixed 140 x 25 size. The listener repeats the send-and-log logic of doPressed inline, so
		// a ConnectionException is likewise only logged.
		JButton tmp = new JButton(text);
		tmp.setPreferredSize(new Dimension(140, 25));
		tmp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Send command
				try {
					readWriter.sendCommand(projectorDAO, commandId);
				} catch (ConnectionException e1) {
					getLogger().debug("Could not send command " + commandId);
				}
			}
		});
		return tmp;
	}
	
	/**
	 * The displayed page was selected
	 */
	@Override
	public void onSelected() {
		// The preferred size is set first, so the container can lay out this category before the
		// queued runnable runs. invokeLater defers that runnable to a later turn of the event
		// thread, so onSelected returns at once.
		this.setLazyDimension();
		// Load the UI lazily
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	/**
	 * The displayed page was unselected
	 */
	@Override
	public void onUnselected() {
		// Do nothing
	}

	/**
	 * Reports that this category can be used while several devices are selected. adaptUIEnabled
	 * below leaves the controls unchanged when that mode changes.
	 */
	@Override
	public boolean isMultiSelectModePossible() {
		return true;
	}

	/**
	 * Adapt the enabled state of this chooser when the multi select mode has changed
	 * @param isPowered device is powered
	 * @param isInMultiSelectMode state of the multi select mode
	 */
	@Override
	public void adaptUIEnabled(boolean isPowered, boolean isInMultiSelectMode) {
		// Do nothing
	}

	/**
	 * The cast throws ClassCastException for any data object that is not an
	 * FSeriesProjectorDataObject. The control states are not refreshed here; that waits for the
	 * next refreshUI.
	 */
	@Override
	public void setDevice(AbstractDeviceDataObject selectedDAO) {
		projectorDAO = (FSeriesProjectorDataObject) selectedDAO;
	}

    /**
     * Enable or disable all controls depending on the power state of the device
     */
	@Override
	public void setUIPowered(boolean powered) {
		// Orientation
		selectOrientation01.setEnabled(powered);
		// Every control built by the panel getters is toggled here, so a control added to a panel
		// must also be added here or it ignores the power state. The fields are null before
		// doLazyInitUI runs, so calling this earlier throws NullPointerException.
		selectOrientation02.setEnabled(powered);
		selectOrientation03.setEnabled(powered);
		selectOrientation04.setEnabled(powered);
		// Zoom/Focus
		focusIn.setEnabled(powered);
		focusOut.setEnabled(powered);
		zoomIn.setEnabled(powered);
		zoomOut.setEnabled(powered);
		// Scaling
		selectScaling01.setEnabled(powered);
		selectScaling02.setEnabled(powered);
		selectScaling03.setEnabled(powered);
		selectScaling04.setEnabled(powered);
		selectScaling05.setEnabled(powered);
		// Test Pattern
		testPattern0.setEnabled(powered);
		testPattern1.setEnabled(powered);
		testPattern2.setEnabled(powered);
		testPattern3.setEnabled(powered);
		testPattern4.setEnabled(powered);
		testPattern5.setEnabled(powered);
		testPattern6.setEnabled(powered);
		testPattern7.setEnabled(powered);
		// Lens
		speed01.setEnabled(powered);
		speed02.setEnabled(powered);
		speed03.setEnabled(powered);
		lensUp.setEnabled(powered);
		lensDown.setEnabled(powered);
		lensLeft.setEnabled(powered);
		lensRight.setEnabled(powered);
		irisOpen.setEnabled(powered);
		irisClose.setEnabled(powered);
	}

    /**
     * The enabled state is not used by this category
     */
    @Override
	public void setUIEnabled(boolean enabled) {
    	// Do nothing
	}

	/**
	 * Refresh the GUI components and states in this selection
	 */
	@Override
	public void refreshUI() {
		// Uses the standby flag cached in the data object, so the result reflects the last
		// refreshFromHardware call: in standby all controls are disabled, otherwise all are
		// enabled.
		setUIPowered(!projectorDAO.isDeviceInStandby());
	}

	/**
	 * Refresh the standby state of the device from the hardware
	 */
	@Override
	public void refreshFromHardware() {
		// The standby query runs only while the connection reports OK. Otherwise the cached
		// standby state stays as it is, and refreshUI keeps using it.
		if (projectorDAO.isDeviceConnectionOK()) {
			try {
				projectorDAO.checkDeviceInStandby();
			} catch (ConnectionException e) {
				// A failed query is only logged, and the standby state the data object held before
				// is kept.
				getLogger().debug("Could not get standby status");
			}
		}
	}

    /**
     * Nothing to clean up in this category
     */
    @Override
    public void cleanUp() {
    }

}
