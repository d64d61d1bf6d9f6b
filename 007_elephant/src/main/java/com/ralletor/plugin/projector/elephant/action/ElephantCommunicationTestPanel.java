/*
 * A Swing panel, shown inside its parent dialog, that sends commands to one device over ethernet
 * and reports what comes back. The user picks a target address, a reply timeout and one of two
 * modes: a single typed command, optionally repeated with a pause, or groups of setting reads run
 * through the read-writer classes while a counter tracks each read. The Start button leads to
 * doStart, which dispatches to doSingleCommand or doMultiCommands. Both wrap their work in
 * doSetup, which builds and connects a fresh data object from the current field values, and
 * doTearDown, which disconnects it. The controls are fields shared by the builders, the toggle
 * handlers and the test runners, so the UI must be fully built before any handler runs.
 */
package com.ralletor.plugin.projector.elephant.action;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantAlignmentReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantInputReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantLampReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantNetworkReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputSlotDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.util.ui.JIPPanel;
import com.ralletor.util.ui.decorator.BarcoBackgroundPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Holds every control as a field so that the toggle handlers, the Start and Enter handlers and the
 * test runners can read the current selections; the whole layout is built once, from the
 * constructor.
 */
public class ElephantCommunicationTestPanel extends BarcoBackgroundPanel {

	/**
	 * Debug lines trace which path ran; errors from connecting, sending or reading are only logged
	 * here and never shown to the user.
	 */
	private Logger logger = Logger.getInstanceFor(this);

	private JButton startButton;
	private JButton cancelButton;
	private Dimension buttonDimension;
	/**
	 * Assigned by getContentPanel, which is called once from initUI.
	 */
	private JPanel contentPanel;
	/**
	 * Both sub-panels are built lazily by their getters and reused afterwards; the radio buttons,
	 * text fields and checkboxes inside them exist only after those getters have run.
	 */
	private JPanel singleCommand;
	private JPanel multiCommands;

	/**
	 * Exactly one of these is selected at a time through a local button group; doToggleDevice maps
	 * the choice to the address shown in projectorIPInput, which doSetup reads on every
	 * connection.
	 */
	private JRadioButton deviceLocal;
	private JRadioButton deviceStatic;
	private JRadioButton deviceOther;
	private JIPPanel projectorIPInput;

	/**
	 * Shared by the two mode radio buttons even though they sit in different sub-panels, so
	 * selecting one mode deselects the other.
	 */
	private ButtonGroup group = new ButtonGroup();
	private JRadioButton singleCommandInput;
	private JRadioButton multiCommandsInput;

	/**
	 * Expects text of the form "op <command> [data]"; doSingleCommand splits it and writes the
	 * reply, or a placeholder when none came, into commandOutput.
	 */
	private JTextField commandInput;
	private JTextField commandOutput;

	/**
	 * Each checked box adds one group of reads to doMultiCommands, which runs the groups in the
	 * order the fields are declared here; colorAlignment is kept disabled in both modes.
	 */
	private JCheckBox commandsGeneral;
	private JCheckBox commandsGeneralAdvanced;
	private JCheckBox commandsAlignment;
	private JCheckBox colorAlignment;
	private JCheckBox commandsAdjustment;
	private JCheckBox commandsInstallation;
	private JCheckBox commandsCommunication;
	private JLabel triggeredCommands;
	private JTextField triggeredCommandsOutput;

	/**
	 * Only single-command mode uses these; the combo boxes hold numeric strings that are parsed to
	 * int when a test runs, so any new item must stay a plain integer.
	 */
	private JCheckBox iterationInput;
	private JComboBox iterationCountInput;
	/**
	 * Its items must also parse as integers: doSetup and the two-argument doSingleCommand pass the
	 * selection to setTimeOut as milliseconds.
	 */
	private JComboBox connectTimeOutInput;
	private JComboBox iterationSleepInput;
	/**
	 * Left indent in pixels for the rows under each mode radio button, so they appear nested below
	 * it.
	 */
	private int inset = 30;

	/**
	 * Replaced by a new object at the start of every doSetup and not cleared by doTearDown, so it
	 * refers to the most recent setup.
	 */
	private ElephantProjectorDataObject elephantDAO;
	/**
	 * The dialog that doCancel disposes.
	 */
	private ElephantCommunicationTestDialog parent;

	/**
	 * initUI must come first because doToggleSingleMulti reads the radio buttons and checkboxes it
	 * creates. setSelected does not fire the radio button's ActionListener, so the enabled state
	 * is synced by calling doToggleSingleMulti directly.
	 */
	public ElephantCommunicationTestPanel(ElephantCommunicationTestDialog parent) {
		this.parent = parent;
		initUI();
		singleCommandInput.setSelected(true);
		doToggleSingleMulti();
	}

	/**
	 * Builds the UI: the title, followed by the content panel and the button
	 * panel.
	 */
	private void initUI() {
		// Must be set before createButtonPanel, since the start and cancel buttons take their
		// preferred size from it.
		this.buttonDimension = new Dimension(100, 25);
		this.setLayout(new GridBagLayout());
		// Pre-incremented before each use, so the title, content and buttons land on grid rows 1,
		// 2 and 3.
		int widgetRow = 0;

		JLabel label = this.createTitle();
		this.add(label, new GridBagConstraints(0, ++widgetRow, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(25, 20, 0, 25), 0, 0));

		// This local refers to the same panel that getContentPanel stores in the field.
		JPanel contentPanel = this.getContentPanel();
		this.add(contentPanel, new GridBagConstraints(0, ++widgetRow, 3, 1, 0,
				0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(30, 10, 90, 10), 0, 0));

		JPanel panel = this.createButtonPanel();

		// Width 4 and horizontal weight 1 let the button row take any extra width, with a 150
		// pixel right inset.
		this.add(panel, new GridBagConstraints(0, ++widgetRow, 4, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 150), 0, 0));

	}

	/**
	 * Creating the title component
	 * 
	 * @return A Label containing the text of this page
	 */
	private JLabel createTitle() {
		JLabel pageDisplay = new JLabel("Elephant6 Communication test");
		pageDisplay.setOpaque(false);
		pageDisplay.setFont(new Font("arial", Font.BOLD, 18));
		pageDisplay.setForeground(Color.WHITE);
		return pageDisplay;
	}

	/**
	 * Builds the device selector, the timeout row and both mode sub-panels, in that order, and
	 * stores the panel in contentPanel. Each call creates new device buttons and a new address
	 * field, so it is meant to run once, from initUI.
	 */
	private JPanel getContentPanel() {
		this.contentPanel = new JPanel();
		this.contentPanel.setLayout(new GridBagLayout());
		this.contentPanel.setOpaque(false);

		this.projectorIPInput = new JIPPanel();
		projectorIPInput.setAlignment(0);
		projectorIPInput.setOpaque(false);
		// Starts read-only; doToggleDevice makes it editable only when Other is chosen.
		projectorIPInput.setEditable(false);

		this.deviceStatic = new JRadioButton("Elephant static");
		deviceStatic.setPreferredSize(new Dimension(100, 25));
		deviceStatic.setOpaque(false);

		this.deviceLocal = new JRadioButton("Local");
		deviceLocal.setPreferredSize(new Dimension(100, 25));
		deviceLocal.setOpaque(false);

		this.deviceOther = new JRadioButton("Other");
		deviceOther.setPreferredSize(new Dimension(100, 25));
		deviceOther.setOpaque(false);

		ButtonGroup deviceGroup = new ButtonGroup();
		deviceGroup.add(deviceLocal);
		deviceGroup.add(deviceStatic);
		deviceGroup.add(deviceOther);

		// All three device buttons share the same handler, which checks which button is selected
		// rather than which one fired.
		this.deviceLocal.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doToggleDevice();
			}
		});

		this.deviceStatic.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doToggleDevice();
			}
		});

		this.deviceOther.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doToggleDevice();
			}
		});

		// Sets the same address doToggleDevice uses for the static choice, without firing the
		// action listeners, so the field shows that address from the start.
		projectorIPInput.setIP("192.168.0.100");
		this.deviceStatic.setSelected(true);

		// Row 1 holds the label, the static button in column 1 and the address field in column 2;
		// that field has the only horizontal weight, so it absorbs extra width. Local and Other
		// stack below in column 1.
		int widgetRow = 0;

		this.contentPanel.add(new JLabel("Device to test: "),
				new GridBagConstraints(0, ++widgetRow, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 5, 0, 10), 0, 0));

		this.contentPanel.add(deviceStatic, new GridBagConstraints(1,
				widgetRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		this.contentPanel.add(projectorIPInput, new GridBagConstraints(2,
				widgetRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

		this.contentPanel.add(deviceLocal, new GridBagConstraints(1,
				++widgetRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		this.contentPanel.add(deviceOther, new GridBagConstraints(1,
				++widgetRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));

		// The timeout row and both mode sub-panels each span four columns on their own rows
		// beneath the device choices.
		this.contentPanel.add(this.getTimeOutPanel(), new GridBagConstraints(0,
				++widgetRow, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));

		this.contentPanel.add(this.getSingleCommandPanel(),
				new GridBagConstraints(0, ++widgetRow, 4, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 10, 10), 0, 0));

		this.contentPanel.add(this.getMultiCommandsPanel(),
				new GridBagConstraints(0, ++widgetRow, 4, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 10, 10), 0, 0));

		return this.contentPanel;
	}

	/**
	 * Builds the label, combo box and unit label in one row. The combo lists 16 values from 1000
	 * to 8500 in steps of 500, defaulting to 2000; the selected string is parsed and handed to the
	 * connector's setTimeOut by doSetup and by doSingleCommand.
	 */
	private JPanel getTimeOutPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setOpaque(false);
		
		JLabel connectTimeOut = new JLabel("Connect Timeout");
		JLabel connectTimeOutMillis = new JLabel("milliseconds");
		this.connectTimeOutInput = new JComboBox();
		connectTimeOutInput.setPreferredSize(new Dimension(60, 25));
		connectTimeOutInput.setOpaque(false);
		connectTimeOutInput.addItem("1000");
		connectTimeOutInput.addItem("1500");
		connectTimeOutInput.addItem("2000");
		connectTimeOutInput.addItem("2500");
		connectTimeOutInput.addItem("3000");
		connectTimeOutInput.addItem("3500");
		connectTimeOutInput.addItem("4000");
		connectTimeOutInput.addItem("4500");
		connectTimeOutInput.addItem("5000");
		connectTimeOutInput.addItem("5500");
		connectTimeOutInput.addItem("6000");
		connectTimeOutInput.addItem("6500");
		connectTimeOutInput.addItem("7000");
		connectTimeOutInput.addItem("7500");
		connectTimeOutInput.addItem("8000");
		connectTimeOutInput.addItem("8500");
		
		connectTimeOutInput.setToolTipText("The timeout to wait for answer on each command");
		
		// Works only because "2000" equals one of the items; an uneditable JComboBox ignores a
		// value that is not in its list.
		connectTimeOutInput.setSelectedItem("2000");
		
		panel.add(connectTimeOut, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 0), 0, 0));

		panel.add(connectTimeOutInput, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 17, 10, 0), 0, 0));

		panel.add(connectTimeOutMillis, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 0), 0, 0));
		
		return panel;
	}

	/**
	 * The device group keeps one button selected, so one branch runs per click. Local and static
	 * put a fixed address in the field and disable it; Other empties the field and enables
	 * editing, so the user must type an address, since doStart stops on an empty one.
	 */
	private void doToggleDevice() {
		if (this.deviceLocal.isSelected() == true) {
			this.projectorIPInput.setIP("127.0.0.1");
			this.projectorIPInput.setEnabled(false);
		} else if (this.deviceStatic.isSelected() == true) {
			this.projectorIPInput.setIP("192.168.0.100");
			this.projectorIPInput.setEnabled(false);
		} else if (this.deviceOther.isSelected() == true) {
			this.projectorIPInput.setIP("");
			this.projectorIPInput.setEnabled(true);
			this.projectorIPInput.setEditable(true);
		}

	}

	/**
	 * Builds the single-command controls only on the first call, but resets the iteration defaults
	 * and resyncs their enabled state on every call. It also creates singleCommandInput, which the
	 * constructor selects after initUI.
	 */
	private JPanel getSingleCommandPanel() {
		if (this.singleCommand == null) {
			this.singleCommand = new JPanel();
			this.singleCommand.setLayout(new GridBagLayout());
			this.singleCommand.setOpaque(false);

			this.singleCommandInput = new JRadioButton("Single command");
			singleCommandInput.setOpaque(false);
			// Recomputes the enabled state for both modes; adding the button to the shared group
			// makes it exclusive with the multi-commands button made in getMultiCommandsPanel.
			this.singleCommandInput.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doToggleSingleMulti();
				}
			});
			this.group.add(singleCommandInput);

			this.commandInput = new JTextField();
			commandInput.setToolTipText("The command to send");
			commandInput.setPreferredSize(new Dimension(150, 25));
			// Pressing Enter in the field calls doSingleCommand directly, so unlike the Start
			// button it skips doStart's address check and cursor change.
			commandInput.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						doSingleCommand();
					}
				}
			});

			this.commandOutput = new JTextField();
			commandOutput.setToolTipText("Shows the received data");
			commandOutput.setPreferredSize(new Dimension(250, 25));
			// Read-only; only doSingleCommand writes to it.
			commandOutput.setEditable(false);

			this.iterationInput = new JCheckBox("iterate");
			this.iterationInput.setOpaque(false);
			this.iterationInput.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Enables the count and sleep combos only while iterate is checked.
					doToggleIteration();
				}
			});

			JLabel iterationCount = new JLabel("Number of iterations");
			JLabel iterationSleep = new JLabel("Sleep between iteration");
			JLabel iterationSleepMillis = new JLabel("milliseconds");

			// The count combo offers 5 to 200 sends and the sleep combo 100 to 3000 milliseconds;
			// doSingleCommand parses both selections with Integer.
			this.iterationCountInput = new JComboBox();
			iterationCountInput.setPreferredSize(new Dimension(60, 25));
			iterationCountInput.setOpaque(false);

			iterationCountInput.addItem("5");
			iterationCountInput.addItem("10");
			iterationCountInput.addItem("20");
			iterationCountInput.addItem("50");
			iterationCountInput.addItem("100");
			iterationCountInput.addItem("150");
			iterationCountInput.addItem("200");
			
			iterationCountInput.setToolTipText("The number of times the command will be send");

			this.iterationSleepInput = new JComboBox();
			iterationSleepInput.setPreferredSize(new Dimension(60, 25));
			iterationSleepInput.setOpaque(false);

			iterationSleepInput.addItem("100");
			iterationSleepInput.addItem("200");
			iterationSleepInput.addItem("300");
			iterationSleepInput.addItem("400");
			iterationSleepInput.addItem("500");
			iterationSleepInput.addItem("600");
			iterationSleepInput.addItem("700");
			iterationSleepInput.addItem("800");
			iterationSleepInput.addItem("900");
			iterationSleepInput.addItem("1000");
			iterationSleepInput.addItem("1100");
			iterationSleepInput.addItem("1200");
			iterationSleepInput.addItem("1300");
			iterationSleepInput.addItem("1400");
			iterationSleepInput.addItem("1500");
			iterationSleepInput.addItem("2000");
			iterationSleepInput.addItem("3000");
			
			iterationSleepInput.setToolTipText("The number of milli seconds to wait between each command");

			// Rows: 1 holds the mode radio button across four columns; 2 the command field and
			// reply field; 3 the iterate box with the count; 4 the sleep combo and its unit.
			// Column 0 of rows 2 and 3 is indented by inset.
			int widgetRow = 0;
			// Single command
			

			this.singleCommand.add(this.singleCommandInput,
					new GridBagConstraints(0, ++widgetRow, 4, 1, 1.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0,
									10, 10), 0, 0));

			// Command input row
			
			this.singleCommand.add(this.commandInput,
					new GridBagConstraints(0, ++widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, inset,
									10, 10), 0, 0));

			// Starts at column 1 and spans four columns so it lines up with the iteration labels
			// beneath it.
			this.singleCommand.add(this.commandOutput,
					new GridBagConstraints(1, widgetRow, 4, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 0,
									10, 10), 0, 0));

			this.singleCommand.add(this.iterationInput,
					new GridBagConstraints(0, ++widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, inset,
									10, 0), 0, 0));

			this.singleCommand.add(iterationCount,
					new GridBagConstraints(1, widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 0,
									10, 0), 0, 0));

			this.singleCommand.add(this.iterationCountInput,
					new GridBagConstraints(2, widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 10,
									10, 0), 0, 0));

			this.singleCommand.add(iterationSleep,
					new GridBagConstraints(1, ++widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 0,
									10, 0), 0, 0));

			this.singleCommand.add(this.iterationSleepInput,
					new GridBagConstraints(2, widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 10,
									10, 0), 0, 0));

			this.singleCommand.add(iterationSleepMillis,
					new GridBagConstraints(3, widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 10,
									10, 0), 0, 0));
		}
		
		// Outside the lazy block, so each call restores 5 sends and a 1000 millisecond sleep;
		// doToggleIteration then disables both combos while iterate is unchecked.
		this.iterationCountInput.setSelectedItem("5");
		this.iterationSleepInput.setSelectedItem("1000");
		this.doToggleIteration();

		return this.singleCommand;
	}

	/**
	 * Mirrors the iterate checkbox onto the two combos; with iterate unchecked, doSingleCommand
	 * does not read them.
	 */
	private void doToggleIteration() {
		if (this.iterationInput.isSelected() == true) {
			this.iterationCountInput.setEnabled(true);
			this.iterationSleepInput.setEnabled(true);
		} else {
			this.iterationCountInput.setEnabled(false);
			this.iterationSleepInput.setEnabled(false);
		}

	}

	/**
	 * Derives two flags from the mode buttons and applies them. With single selected, the command
	 * field and iterate box are enabled, the iteration combos follow the iterate box and the multi
	 * checkboxes are disabled; with multi selected the reverse holds and the iteration combos are
	 * disabled. If neither is selected both flags stay false and all these controls are disabled.
	 */
	private void doToggleSingleMulti() {
		boolean single = false;
		boolean multi = false;

		if (this.singleCommandInput.isSelected() == true) {
			logger.debug("SINGLE");
			single = true;
			this.doToggleIteration();
		} else if (this.multiCommandsInput.isSelected() == true) {
			logger.debug("MULTI");
			multi = true;
			this.iterationCountInput.setEnabled(false);
			this.iterationSleepInput.setEnabled(false);
		}

		this.iterationInput.setEnabled(single);
		this.commandInput.setEnabled(single);
		
		this.commandsGeneral.setEnabled(multi);
		this.commandsGeneralAdvanced.setEnabled(multi);
		this.commandsAlignment.setEnabled(multi);
		// Disabled regardless of mode, so the user cannot check it; doMultiCommands throws if it
		// is ever checked.
		this.colorAlignment.setEnabled(false);
		this.commandsAdjustment.setEnabled(multi);
		this.commandsInstallation.setEnabled(multi);
		this.commandsCommunication.setEnabled(multi);
		this.triggeredCommands.setEnabled(multi);

	}

	/**
	 * Builds the multi-commands sub-panel only once: the mode radio button, seven group checkboxes
	 * and the triggered-commands counter, each row indented by inset. Later calls return the same
	 * panel.
	 */
	private JPanel getMultiCommandsPanel() {
		if (this.multiCommands == null) {
			this.multiCommands = new JPanel();
			this.multiCommands.setLayout(new GridBagLayout());
			this.multiCommands.setOpaque(false);

			this.multiCommandsInput = new JRadioButton("Multi commands");
			this.multiCommandsInput.setOpaque(false);
			this.multiCommandsInput.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doToggleSingleMulti();
				}
			});
			// Joins the same group as singleCommandInput, so the two modes exclude each other.
			this.group.add(multiCommandsInput);

			this.commandsGeneral = new JCheckBox("General commands");
			this.commandsGeneralAdvanced = new JCheckBox("General Advanced commands");
			this.commandsAlignment = new JCheckBox("Alignment commands");
			this.colorAlignment = new JCheckBox("Color alignment commands");
			this.commandsAdjustment = new JCheckBox("Adjustment commands");
			this.commandsInstallation = new JCheckBox("Installation commands");
			this.commandsCommunication = new JCheckBox("Communication commands");
			
			this.commandsGeneral.setOpaque(false);
			this.commandsGeneralAdvanced.setOpaque(false);
			this.commandsAlignment.setOpaque(false);
			this.colorAlignment.setOpaque(false);
			this.commandsAdjustment.setOpaque(false);
			this.commandsInstallation.setOpaque(false);
			this.commandsCommunication.setOpaque(false);
			
			// Disabled here and again by every doToggleSingleMulti call.
			this.colorAlignment.setEnabled(false);
			colorAlignment.setToolTipText("Color alignment is not yet supported by PTOOLSET");

			this.triggeredCommands = new JLabel("Triggered commands");
			this.triggeredCommands.setOpaque(false);

			// Shows triggeredCommandCounter; doMultiCommands writes 0 at the start and
			// increaseCounter updates it after each read.
			this.triggeredCommandsOutput = new JTextField();
			triggeredCommandsOutput.setToolTipText("The number of commands that were sent to the device");
			triggeredCommandsOutput.setHorizontalAlignment(JLabel.CENTER);
			triggeredCommandsOutput.setPreferredSize(new Dimension(50, 25));
			triggeredCommandsOutput.setOpaque(false);
			
			// Row 1 holds the mode button, rows 2 to 8 one checkbox each, and row 9 the counter
			// label with its field.
			int widgetRow = 0;

			this.multiCommands.add(multiCommandsInput,
					new GridBagConstraints(0, ++widgetRow, 2, 1, 1.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0,
									10, 10), 0, 0));

			this.multiCommands.add(commandsGeneral, new GridBagConstraints(0,
					++widgetRow, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, inset, 10, 10), 0, 0));

			this.multiCommands.add(commandsGeneralAdvanced,
					new GridBagConstraints(0, ++widgetRow, 2, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, inset, 10, 10), 0, 0));

			this.multiCommands.add(commandsAlignment,
					new GridBagConstraints(0, ++widgetRow, 2, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, inset, 10, 10), 0, 0));

			this.multiCommands.add(colorAlignment,
					new GridBagConstraints(0, ++widgetRow, 2, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, inset, 10, 10), 0, 0));

			this.multiCommands.add(commandsAdjustment,
					new GridBagConstraints(0, ++widgetRow, 2, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, inset, 10, 10), 0, 0));

			this.multiCommands.add(commandsInstallation,
					new GridBagConstraints(0, ++widgetRow, 2, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, inset, 10, 10), 0, 0));

			this.multiCommands.add(commandsCommunication,
					new GridBagConstraints(0, ++widgetRow, 2, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, inset, 10, 10), 0, 0));

			// The label sits 5 pixels further in than the checkboxes.
			this.multiCommands.add(this.triggeredCommands,
					new GridBagConstraints(0, ++widgetRow, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, inset + 5, 10, 0), 0, 0));
			
			this.multiCommands.add(this.triggeredCommandsOutput,
					new GridBagConstraints(1, widgetRow, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));

		}
		return this.multiCommands;
	}

	/**
	 * Create the panel with the buttons for this page.
	 * 
	 * @return The panel with the buttons to put on this page.
	 */
	private JPanel createButtonPanel() {
		// The buttons sit in columns 1 and 2; column 0 stays empty.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setOpaque(false);

		buttonPanel.add(this.getStartButton(), new GridBagConstraints(1, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));

		buttonPanel.add(this.getCancelButton(), new GridBagConstraints(2, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));

		return buttonPanel;
	}

	/**
	 * Retrieve the start button. If the button does not yet exist in the
	 * memory, it is created.
	 * 
	 * @return The button to start the test.
	 */
	private JButton getStartButton() {
		// Created once; its listener runs doStart on the event dispatch thread, where Swing
		// delivers action events.
		if (this.startButton == null) {
			this.startButton = new JButton("Start");
			this.startButton.setPreferredSize(buttonDimension);
			this.startButton.setToolTipText("Start the communication test");
			this.startButton.setMnemonic('s');

			this.startButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					doStart();
				}
			});
		}
		return this.startButton;
	}

	/**
	 * Fetch the cancel button. If the button does not yet exist in the memory,
	 * it is created.
	 * 
	 * @return The button to cancel the test.
	 */
	private JButton getCancelButton() {
		// Created once; its listener asks for confirmation through doCancel.
		if (this.cancelButton == null) {
			this.cancelButton = new JButton("Cancel");
			this.cancelButton.setPreferredSize(buttonDimension);
			this.cancelButton.setToolTipText("Cancel the test");
			this.cancelButton.setMnemonic('c');
			this.cancelButton.addActionListener(new ActionListener() {
				/**
				 * Cancels the dialog. Give the user the opportunity to answer
				 * this action.
				 * 
				 */
				public void actionPerformed(ActionEvent event) {
					doCancel();
				}
			});
		}
		return this.cancelButton;
	}

	/**
	 * Runs the chosen test synchronously between setting the wait cursor and restoring the default
	 * one. Nothing is sent when the address field is empty or when neither mode is selected; both
	 * cases only log a debug line.
	 */
	private void doStart() {
		logger.debug("Start the test.");
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		if (this.projectorIPInput.getIP() == null || this.projectorIPInput.getIP().length() == 0) {
			logger.debug("Incorrect IP. Check the IP: [" + this.projectorIPInput.getIP() + "]");
		} else {
			logger.debug("Testing on IP: [" + this.projectorIPInput.getIP() + "]");
			
			// The mode buttons, not the enabled checkboxes, decide which runner is called.
			if (this.singleCommandInput.isSelected() == true) {
				this.doSingleCommand();
			} else if (this.multiCommandsInput.isSelected() == true) {
				this.doMultiCommands();
			} else {
				logger.debug("Select what to test: single or multi commands");
			}
		}
		
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Validates and splits the typed text, then sends once or repeatedly. Example: "op gamma 2"
	 * loses its "op " prefix to give "gamma 2"; the first space is at index 5, so the command
	 * becomes "gamma" and the data " 2", trimmed to "2" when sent. "op standby" has no further
	 * space, so the data stays empty. The prefix check is case-sensitive, and "op " alone passes
	 * it with an empty command.
	 */
	private void doSingleCommand() {
		logger.debug("Testing single command: [" + this.commandInput.getText() + "]");

		String commandToSend = this.commandInput.getText();
		// Cleared before validation, so a rejected command also leaves the reply field empty.
		this.commandOutput.setText("");

		if (commandToSend == null || commandToSend.length() == 0) {
			JOptionPane.showMessageDialog(ElephantCommunicationTestPanel.this,
					"No command to test.", "Command",
					JOptionPane.ERROR_MESSAGE);
		} else if (commandToSend.startsWith("op ") == false) {
			JOptionPane.showMessageDialog(ElephantCommunicationTestPanel.this,
					"Command should start with 'op '.", "Command",
					JOptionPane.ERROR_MESSAGE);
		} else {
			commandToSend = commandToSend.substring(3, commandToSend.length());
			String commandData = "";
			int index = commandToSend.indexOf(" ");
			if (index > -1) {
				commandData = commandToSend.substring(index, commandToSend.length());
				commandToSend = commandToSend.substring(0, index);
			}
			
			// Iteration sends the same command count times, clearing the reply field before each
			// send and sleeping after each one, the last included. Example: 5 sends with 1000
			// milliseconds gives five connect, send and disconnect cycles and about 5 seconds of
			// sleep. An interrupt during the sleep is logged and the loop continues.
			if (this.iterationInput.isSelected() == true) {
				String iterateData = (String) this.iterationCountInput.getSelectedItem();
				String sleepData = (String) this.iterationSleepInput.getSelectedItem();
				int iterate = new Integer(iterateData);
				int sleep = new Integer(sleepData);
				
				for (int i = 0; i < iterate; i++) {
					this.commandOutput.setText("");
					this.doSingleCommand(commandToSend.trim(), commandData.trim());
					this.commandOutput.revalidate();
					// sleep
					try {
						Thread.sleep(sleep);
					} catch (InterruptedException e) {
						this.logger.error("Error while sleeping.");
					}
				}
			} else {
				this.doSingleCommand(commandToSend.trim(), commandData.trim());
			}
			
		}
	}

	/**
	 * Runs one complete cycle: doSetup connects a fresh data object, the connector gets the
	 * timeout from the combo, an ElephantCommand carries the command and data, and send returns a
	 * command whose received data goes to the reply field, or a placeholder text when it is null.
	 * Failures are logged only, and doTearDown runs in the finally block, with its own failures
	 * logged and swallowed.
	 */
	private void doSingleCommand(String commandToSend, String commandData) {
		logger.debug("Command:     [" + commandToSend+ "]");
		logger.debug("CommandData: [" + commandData + "]");
		
		try {
			this.doSetup();
			// If the connector is not an ElephantConnector, the ClassCastException is caught by
			// the generic catch below and only logged.
			ElephantConnector connector = (ElephantConnector) this.elephantDAO.getLCDDLPConnector();
			int timeOut = new Integer((String) connectTimeOutInput.getSelectedItem());
			connector.setTimeOut(timeOut);
			
			ElephantCommand elephantCommand = new ElephantCommand();
			elephantCommand.setData(commandData);
			elephantCommand.setCommand(commandToSend);

			// The reply is read from the command object that send returns, not from the one built
			// above.
			elephantCommand = (ElephantCommand) connector.send(elephantCommand);
			String receivedData = elephantCommand.getReceivedData();
			logger.debug("receivedData: [" + receivedData + "]");
			if(receivedData == null){
				this.commandOutput.setText("NULL: No response or error.");
			}
			else{
				this.commandOutput.setText(receivedData);
			}
		} catch (ConnectionException e) {
			this.logger.error("Error while running test.", e);
		} catch (Exception e) {
			this.logger.error("Error while running test.", e);
		}
		finally{
			try {
				this.doTearDown();
			} catch (Exception e) {
				this.logger.error("Error while tearing down test.");
			}
		}
	}

	/**
	 * Creates a new data object on each call, loads its offline values and reuses the
	 * communication object it already holds, creating one only when it has none. That object is
	 * set to ethernet with the address from the field and the fixed port 43680, device address 0
	 * and a maximum error count of 5, all before checkConnectionAccounts and connectDevice run.
	 * The timeout is applied to the connector after connectDevice.
	 */
	private void doSetup() throws Exception{
		this.elephantDAO = new ElephantProjectorDataObject();
		this.elephantDAO.setOfflineValues();
		CommunicationDataObject communicationDAO = null;
		if(this.elephantDAO.getCommunicationDAO() == null){
			communicationDAO = new CommunicationDataObject();
			this.elephantDAO.setCommunicationDAO(communicationDAO);
		}
		else{
			communicationDAO = this.elephantDAO.getCommunicationDAO();
		}
		communicationDAO.setType("ethernet");
		communicationDAO.setEthernetSettings(this.projectorIPInput.getIP(), 43680);
		communicationDAO.setAddress(0);
		communicationDAO.setMaximumErrorCount(5);
		this.elephantDAO.checkConnectionAccounts(communicationDAO);
		this.elephantDAO.connectDevice();
		// set time out from combo box
		int timeOut = new Integer((String) connectTimeOutInput.getSelectedItem());
		this.elephantDAO.getLCDDLPConnector().setTimeOut(timeOut);
	}
	
	/**
	 * Disconnects only the most recent data object; nothing happens when doSetup has never run.
	 * The field keeps its value afterwards.
	 */
	private void doTearDown() throws Exception{
		if(this.elephantDAO != null){
			this.elephantDAO.disconnectDevice();
		}
	}

	/**
	 * Counts reads in multi-command mode; doMultiCommands resets it and only the runnable queued
	 * by increaseCounter increments it, on the event dispatch thread.
	 */
	private int triggeredCommandCounter = 0;
	/**
	 * Opens one connection for all selected groups, unlike single mode, which reconnects for each
	 * send. Groups run in a fixed order, each counted in selectedCounter. The first exception,
	 * including the IllegalStateException for color alignment, skips every later group and is
	 * logged; doTearDown runs either way. Example: general and communication checked gives
	 * selectedCounter 2 and 7 plus 8, so 15 reads. With nothing checked, the device is still
	 * connected and disconnected before the error dialog appears.
	 */
	private void doMultiCommands() {
		logger.debug("Testing multi commands");
		this.triggeredCommandCounter = 0;
		int selectedCounter = 0;
		// Shows 0 straight away, before setup connects.
		this.triggeredCommandsOutput.setText("" + this.triggeredCommandCounter);
		try {
			this.doSetup();
			if(this.commandsGeneral.isSelected() == true){
				selectedCounter++;
				logger.debug("\n\n============== Testing multi commands: general");
				this.doGeneralSettings(this.elephantDAO);
			}
			
			if(this.commandsGeneralAdvanced.isSelected() == true){
				selectedCounter++;
				logger.debug("\n\n============== Testing multi commands: general advanced");
				this.doGeneralSettingsAdvanced(this.elephantDAO);
			}
			
			if(this.commandsAlignment.isSelected() == true){
				selectedCounter++;
				logger.debug("\n\n============== Testing multi commands: alignment");
				this.doAlignmentSettings(this.elephantDAO);
			}
			
			if(this.colorAlignment.isSelected() == true){
				selectedCounter++;
				logger.debug("\n\n============== Testing multi commands: color alignment");
				throw new IllegalStateException("The color alignment is not yet implemented.");
			}
			
			if(this.commandsAdjustment.isSelected() == true){
				selectedCounter++;
				logger.debug("\n\n============== Testing multi commands: adjustment");
				this.doAdjustmentSettings(this.elephantDAO);
			}
			
			if(this.commandsInstallation.isSelected() == true){
				selectedCounter++;
				logger.debug("\n\n============== Testing multi commands: installation");
				this.doInstallationSettings(this.elephantDAO);
			}
			
			if(this.commandsCommunication.isSelected() == true){
				selectedCounter++;
				logger.debug("\n\n============== Testing multi commands: communication");
				this.doCommunicationSettings(this.elephantDAO);
			}
			
		} catch (Exception e) {
			this.logger.error("Error while running tests.", e);
		}
		finally{
			try {
				this.doTearDown();
			} catch (Exception e) {
				this.logger.error("Error while tearing down test.");
			}
		}
		// Checked after teardown, so the nothing-selected dialog appears only once the connection
		// is closed.
		if(selectedCounter == 0){
			JOptionPane.showMessageDialog(ElephantCommunicationTestPanel.this,
					"No set of commands selected.", "Multi commands",
					JOptionPane.ERROR_MESSAGE);	
		}
		else{
			logger.debug("Triggered commands: [" + this.triggeredCommandCounter + "]");
		}
	}

	/**
	 * The Thread object is used only as a Runnable: invokeLater runs its run method on the event
	 * dispatch thread and no new thread is started. Each call queues one increment of
	 * triggeredCommandCounter together with the matching update of the counter field, so both
	 * change on the same thread.
	 */
	private void increaseCounter(){
		Thread thread = new Thread(){
			@Override
			public void run(){
				ElephantCommunicationTestPanel.this.triggeredCommandsOutput.setText("" + ++ElephantCommunicationTestPanel.this.triggeredCommandCounter);
			}
		};
		SwingUtilities.invokeLater(thread);
	}
	
	/**
	 * Reads seven settings through ElephantReadWriter into the data object one by one, logs the
	 * value the object then holds for each key and queues a counter increment after each. Any
	 * exception propagates to doMultiCommands and ends the run.
	 */
	private void doGeneralSettings(ElephantProjectorDataObject elephantDAO) throws Exception{
		ElephantReadWriter readWriter = new ElephantReadWriter();
		
		readWriter.readSettings(elephantDAO, "standby");
		this.logger.info("Test [standby] received: [" + elephantDAO.getSetting("standby") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "serial");
		this.logger.info("Test [serial] received: [" + elephantDAO.getSetting("serial") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "model.name");
		this.logger.info("Test [model.name] received: [" + elephantDAO.getSetting("model.name") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "sw.version");
		this.logger.info("Test [sw.version] received: [" + elephantDAO.getSetting("sw.version") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "test.pattern");
		this.logger.info("Test [test.pattern] received: [" + elephantDAO.getSetting("test.pattern") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "act.src");
		this.logger.info("Test [act.src] received: [" + elephantDAO.getSetting("act.src") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "pip.src");
		this.logger.info("Test [pip.src] received: [" + elephantDAO.getSetting("pip.src") + "]");
		this.increaseCounter();
		
		
	}
	
	/**
	 * Same pattern as doGeneralSettings for twelve settings, starting with the standby read that
	 * each group in this class begins with.
	 */
	private void doGeneralSettingsAdvanced(ElephantProjectorDataObject elephantDAO) throws Exception{
		ElephantReadWriter readWriter = new ElephantReadWriter();
		
		readWriter.readSettings(elephantDAO, "standby");
		this.logger.info("Test [standby] received: [" + elephantDAO.getSetting("standby") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "input.locking");
		this.logger.info("Test [input.locking] received: [" + elephantDAO.getSetting("input.locking") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "auto.powoff");
		this.logger.info("Test [auto.powoff] received: [" + elephantDAO.getSetting("auto.powoff") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "auto.powon");
		this.logger.info("Test [auto.powon] received: [" + elephantDAO.getSetting("auto.powon") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "no.signal.color");
		this.logger.info("Test [no.signal.color] received: [" + elephantDAO.getSetting("no.signal.color") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "blue.only");
		this.logger.info("Test [blue.only] received: [" + elephantDAO.getSetting("blue.only") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "menu.position");
		this.logger.info("Test [menu.position] received: [" + elephantDAO.getSetting("menu.position") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "startup.logo");
		this.logger.info("Test [startup.logo] received: [" + elephantDAO.getSetting("startup.logo") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "startup.chime");
		this.logger.info("Test [startup.chime] received: [" + elephantDAO.getSetting("startup.chime") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "language");
		this.logger.info("Test [language] received: [" + elephantDAO.getSetting("language") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "trigger.01");
		this.logger.info("Test [trigger.01] received: [" + elephantDAO.getSetting("trigger.01") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "trigger.02");
		this.logger.info("Test [trigger.02] received: [" + elephantDAO.getSetting("trigger.02") + "]");
		this.increaseCounter();
	}
	
	
	/**
	 * Reads standby and the test pattern from the main data object, then three settings through
	 * ElephantAlignmentReadWriter into the alignment data object, whose getSetting supplies the
	 * logged values; five reads in all.
	 */
	private void doAlignmentSettings(ElephantProjectorDataObject elephantDAO) throws Exception{
		ElephantReadWriter readWriter = new ElephantReadWriter();
		
		readWriter.readSettings(elephantDAO, "standby");
		this.logger.info("Test [standby] received: [" + elephantDAO.getSetting("standby") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "test.pattern");
		this.logger.info("Test [test.pattern] received: [" + elephantDAO.getSetting("test.pattern") + "]");
		this.increaseCounter();
		
		ElephantAlignmentReadWriter alignmentReadWriter = new ElephantAlignmentReadWriter();
		
		alignmentReadWriter.readSettings(elephantDAO.getAlignmentDAO(), "gamma.index");
		this.logger.info("Test [gamma.index] received: [" + elephantDAO.getAlignmentDAO().getSetting("gamma.index") + "]");
		this.increaseCounter();
		
		alignmentReadWriter.readSettings(elephantDAO.getAlignmentDAO(), "keystone.hor");
		this.logger.info("Test [keystone.hor] received: [" + elephantDAO.getAlignmentDAO().getSetting("keystone.hor") + "]");
		this.increaseCounter();
		
		alignmentReadWriter.readSettings(elephantDAO.getAlignmentDAO(), "keystone.ver");
		this.logger.info("Test [keystone.ver] received: [" + elephantDAO.getAlignmentDAO().getSetting("keystone.ver") + "]");
		this.increaseCounter();
		
	}
	
	
	/**
	 * Reads eight settings from the main data object, then eleven per-input settings for input
	 * slot 0 through ElephantInputReadWriter, for nineteen reads in all.
	 */
	private void doAdjustmentSettings(ElephantProjectorDataObject elephantDAO) throws Exception{
		ElephantReadWriter readWriter = new ElephantReadWriter();
		
		readWriter.readSettings(elephantDAO, "standby");
		this.logger.info("Test [standby] received: [" + elephantDAO.getSetting("standby") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "input.sel");
		this.logger.info("Test [input.sel] received: [" + elephantDAO.getSetting("input.sel") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "pip.enable");
		this.logger.info("Test [pip.enable] received: [" + elephantDAO.getSetting("pip.enable") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "pip.sel");
		this.logger.info("Test [pip.sel] received: [" + elephantDAO.getSetting("pip.sel") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "pip.pos");
		this.logger.info("Test [pip.pos] received: [" + elephantDAO.getSetting("pip.pos") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "auto.image.adjust");
		this.logger.info("Test [auto.image.adjust] received: [" + elephantDAO.getSetting("auto.image.adjust") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "aspect");
		this.logger.info("Test [aspect] received: [" + elephantDAO.getSetting("aspect") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "zoom");
		this.logger.info("Test [zoom] received: [" + elephantDAO.getSetting("zoom") + "]");
		this.increaseCounter();
		
		ElephantInputReadWriter inputReadWriter = new ElephantInputReadWriter();
		
		// When slot 0 holds no input, one is built and linked: a slot object for slot 0 whose
		// parent is the data object, an input object whose parent is that slot, and the input
		// registered on slot 0, so the input reads below have an object to write into.
		ElephantInputDataObject elephantInputDAO = 
			(ElephantInputDataObject) elephantDAO.getInput(0);
		if(elephantInputDAO == null){
			ProjectorInputSlotDataObject slotDAO = new ProjectorInputSlotDataObject(0);
			slotDAO.setParent(elephantDAO);
			elephantInputDAO = new ElephantInputDataObject();
			elephantInputDAO.setParent(slotDAO);
			elephantDAO.setInputOnSlot(elephantInputDAO, 0);
		}
		inputReadWriter.readInputSettings(elephantInputDAO, "h.total");
		this.logger.info("Test [h.total] received: [" + elephantInputDAO.getSetting("h.total") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "h.phase");
		this.logger.info("Test [h.phase] received: [" + elephantInputDAO.getSetting("h.phase") + "]");
		this.increaseCounter();

		inputReadWriter.readInputSettings(elephantInputDAO, "h.pos");
		this.logger.info("Test [h.pos] received: [" + elephantInputDAO.getSetting("h.pos") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "v.pos");
		this.logger.info("Test [v.pos] received: [" + elephantInputDAO.getSetting("v.pos") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "dyna.cont");
		this.logger.info("Test [dyna.cont] received: [" + elephantInputDAO.getSetting("dyna.cont") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "input.contrast");
		this.logger.info("Test [input.contrast] received: [" + elephantInputDAO.getSetting("input.contrast") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "input.brightness");
		this.logger.info("Test [input.brightness] received: [" + elephantInputDAO.getSetting("input.brightness") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "input.saturation");
		this.logger.info("Test [input.saturation] received: [" + elephantInputDAO.getSetting("input.saturation") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "input.sharpness");
		this.logger.info("Test [input.sharpness] received: [" + elephantInputDAO.getSetting("input.sharpness") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "input.tint");
		this.logger.info("Test [input.tint] received: [" + elephantInputDAO.getSetting("input.tint") + "]");
		this.increaseCounter();
		
		inputReadWriter.readInputSettings(elephantInputDAO, "input.noisereduction");
		this.logger.info("Test [input.noisereduction] received: [" + elephantInputDAO.getSetting("input.noisereduction") + "]");
		this.increaseCounter();
		
	}
	
	
	/**
	 * Reads standby and image orientation from the main data object, then four lamp-configuration
	 * settings and a status and hour count for lamp objects through ElephantLampReadWriter. Lamp
	 * objects are fetched from the lamp configuration data object by index.
	 */
	private void doInstallationSettings(ElephantProjectorDataObject elephantDAO) throws Exception{
		ElephantReadWriter readWriter = new ElephantReadWriter();
		
		readWriter.readSettings(elephantDAO, "standby");
		this.logger.info("Test [standby] received: [" + elephantDAO.getSetting("standby") + "]");
		this.increaseCounter();
		
		readWriter.readSettings(elephantDAO, "image.orientation");
		this.logger.info("Test [image.orientation] received: [" + elephantDAO.getSetting("image.orientation") + "]");
		this.increaseCounter();
		
		
		
		
		this.increaseCounter();

	
		ElephantLampReadWriter lampReadWriter = new ElephantLampReadWriter();
		
		// The lamp-configuration reads are handed the lamp configuration data object rather than
		// the main one.
		lampReadWriter.readLampConfigSettings(elephantDAO.getLampConfigurationDAO(), "lamp.power.mode");
		this.logger.info("Test [lamp.power.mode] received: [" + elephantDAO.getSetting("lamp.power.mode") + "]");
		this.increaseCounter();

		lampReadWriter.readLampConfigSettings(elephantDAO.getLampConfigurationDAO(), "lamps.mode");
		this.logger.info("Test [lamps.mode] received: [" + elephantDAO.getSetting("lamps.mode") + "]");
		this.increaseCounter();
		
		
		lampReadWriter.readLampConfigSettings(elephantDAO.getLampConfigurationDAO(), "high.altitude");
		this.logger.info("Test [high.altitude] received: [" + elephantDAO.getSetting("high.altitude") + "]");
		this.increaseCounter();

		lampReadWriter.readLampConfigSettings(elephantDAO.getLampConfigurationDAO(), "lamp.pwr");
		this.logger.info("Test [lamp.pwr] received: [" + elephantDAO.getSetting("lamp.pwr") + "]");
		this.increaseCounter();
		
		
		LampDataObject lamp01 = elephantDAO.getLampConfigurationDAO().getLamp(0);
		lampReadWriter.readLampSettings(lamp01, "lamp1.stat");
		this.logger.info("Test [lamp1.stat] received: [" + elephantDAO.getSetting("lamp1.stat") + "]");
		this.increaseCounter();

		lampReadWriter.readLampSettings(lamp01, "lamp1.hours");
		this.logger.info("Test [lamp1.hours] received: [" + elephantDAO.getSetting("lamp1.hours") + "]");
		this.increaseCounter();
		
		LampDataObject lamp02 = elephantDAO.getLampConfigurationDAO().getLamp(0);
		lampReadWriter.readLampSettings(lamp02, "lamp2.stat");
		this.logger.info("Test [lamp2.stat] received: [" + elephantDAO.getSetting("lamp2.stat") + "]");
		this.increaseCounter();

		lampReadWriter.readLampSettings(lamp02, "lamp2.hours");
		this.logger.info("Test [lamp2.hours] received: [" + elephantDAO.getSetting("lamp2.hours") + "]");
		this.increaseCounter();
	}
	
	
	/**
	 * Reads standby from the main data object, then seven network settings through
	 * ElephantNetworkReadWriter into the network data object, eight reads in all.
	 */
	private void doCommunicationSettings(ElephantProjectorDataObject elephantDAO) throws Exception{
		ElephantReadWriter readWriter = new ElephantReadWriter();
		
		readWriter.readSettings(elephantDAO, "standby");
		this.logger.info("Test [standby] received: [" + elephantDAO.getSetting("standby") + "]");
		this.increaseCounter();
		
		ElephantNetworkReadWriter networkReadWriter = new ElephantNetworkReadWriter();
		

		networkReadWriter.readSettings(elephantDAO.getNetworkDAO(), "net.ipaddr");
		this.logger.info("Test [net.ipaddr] received: [" + elephantDAO.getNetworkDAO().getSetting("net.ipaddr") + "]");
		this.increaseCounter();
		
		networkReadWriter.readSettings(elephantDAO.getNetworkDAO(), "net.subnet");
		this.logger.info("Test [net.subnet] received: [" + elephantDAO.getNetworkDAO().getSetting("net.subnet") + "]");
		this.increaseCounter();
		
		networkReadWriter.readSettings(elephantDAO.getNetworkDAO(), "net.gateway");
		this.logger.info("Test [net.gateway] received: [" + elephantDAO.getNetworkDAO().getSetting("net.gateway") + "]");
		this.increaseCounter();
		
		networkReadWriter.readSettings(elephantDAO.getNetworkDAO(), "net.dhcp");
		this.logger.info("Test [net.dhcp] received: [" + elephantDAO.getNetworkDAO().getSetting("net.dhcp") + "]");
		this.increaseCounter();
		
		networkReadWriter.readSettings(elephantDAO.getNetworkDAO(), "eco.net.pow");
		this.logger.info("Test [eco.net.pow] received: [" + elephantDAO.getNetworkDAO().getSetting("eco.net.pow") + "]");
		this.increaseCounter();
		
		networkReadWriter.readSettings(elephantDAO.getNetworkDAO(), "proj.ctrl");
		this.logger.info("Test [proj.ctrl] received: [" + elephantDAO.getNetworkDAO().getSetting("proj.ctrl") + "]");
		this.increaseCounter();
		
		networkReadWriter.readSettings(elephantDAO.getNetworkDAO(), "ir.addr");
		this.logger.info("Test [ir.addr] received: [" + elephantDAO.getNetworkDAO().getSetting("ir.addr") + "]");
		this.increaseCounter();
		
	}
	
	
	/**
	 * Asks for confirmation; only OK disposes the parent dialog, while Cancel or closing the
	 * confirmation leaves the panel as it was.
	 */
	private void doCancel() {
		int choice = JOptionPane.showConfirmDialog(
				ElephantCommunicationTestPanel.this,
				"Cancel the test procedure?", "Cancel",
				JOptionPane.OK_CANCEL_OPTION);
		if (choice == JOptionPane.OK_OPTION) {
			parent.dispose();
			// close screen
		}
	}

}
