/*
 * Builds a lazily created Swing tab that shows a projector's identification values and lets the
 * user toggle power, open or close the shutter, pick an input and open a maintenance dialog. Every
 * control sends a fixed command string through a new FSeriesReadWriter to the projector held in
 * projectorDAO, which setDevice can replace. Nothing is built until doLazyInitUI runs; onSelected
 * only sets the size and queues a lazy-loading runnable on the event thread. refreshFromHardware
 * pulls values into the data object, and refreshUI then copies those values into the read-only
 * fields and enables or disables the controls from the standby state.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.fseries.FSeriesProjectorPlugin;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.plugin.projector.fseries.service.FSeriesMaintenanceDialog;
import com.ralletor.plugin.projector.fseries.service.ui.p7.P7Util;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	/**
	 * Shared by all instances; it translates only the tab title and the maintenance button text,
	 * while the other captions are literal strings.
	 */
	private static Translator translator = Translator.getInstanceFor(FSeriesProjectorPlugin.class);

	/**
	 * The device every read and command goes to; the text fields take their first text from
	 * whichever device is set when they are first built.
	 */
	private FSeriesProjectorDataObject projectorDAO;

	/* projector panels */
	private JPanel idPanel;

	/**
	 * Each panel and button below stays null until its getter first runs, and each getter builds
	 * it once and then returns the cached instance.
	 */
	private JPanel onOffPanel;

	private JPanel shutterPanel;

	private JPanel inputSelectionPanel;

	/* identification information */
	private JTextField projectorNameOutput;

	private JTextField projectorModelOutput;

	private JTextField projectorPlatformOutput;

	private JTextField projectorSoftwareVersionOutput;

	private JTextField projectorPartNbrOutput;

	private JTextField projectorDescriptionOutput;

	private JTextField projectorIlluminationOutput;

	/* buttons and controls */
	private JLabel wakeUpLabel;

	/**
	 * Its enabled state follows the connection and powered flags in setUIPowered, not the
	 * lazy-init guard used for the other buttons.
	 */
	private JButton projectorToggleOnOff;

	/**
	 * Sent by doToggleProjectorOnOff only after the user confirms the power-down dialog.
	 */
	private final String CMD_PROJECTOR_OFF = "POWR 0";

	/**
	 * Sent from the background power-up thread in doToggleProjectorOnOff, before it starts
	 * polling.
	 */
	private final String CMD_PROJECTOR_ON = "POWR 1";

	/**
	 * Created in getShutterPanel, so it is null until lazy init; setUIPowered touches it only once
	 * the UI reports itself initialized.
	 */
	private JButton shutterOpen;

	private JButton shutterClosed;

	/**
	 * The input buttons are created together in getInputSelectionPanel, each bound to one command
	 * string by createButton.
	 */
	private JButton selectInput01a;

	private JButton selectInput01b;

	private JButton selectInput02a;

	private JButton selectInput02b;

	private JButton selectInput03;

	private JButton selectInput04a;

	private JButton selectInput04b;

	private JButton selectInput05;

	private JButton selectInput06;

	private JButton maintenanceTrigger;

	/* dimension */
	private Dimension lblDim = new Dimension(120, 25);

	private Dimension outputDimension = new Dimension(180, 24);

	private Dimension buttonDimension = new Dimension(140, 24);

	/**
	 * Stores only the title and the device; no components exist yet, as isLazyLoaded returns true.
	 */
	public GeneralPropertiesCategoryChooser(FSeriesProjectorDataObject projectorDAO) {
		super(translator.translate("General settings"));
		this.projectorDAO = projectorDAO;

	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}
	
	@Override
	public void setLazyDimension() {
		// Reserves the shared tab size before any content exists, so the tab does not resize when
		// the lazy content arrives.
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	/**
	 * Stacks the sections in one column: identification, power, shutter, inputs, maintenance
	 * button, then a filler. Row numbering starts at 1 because of ++row, which only matters
	 * relative to the other rows.
	 */
	public void doLazyInitUI() {
		this.setLayout(new GridBagLayout());
		int row = 0;
		JPanel idPanel = getIDPanel();
		this.add(idPanel,
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		JPanel onOffPanel = getOnOffPanel();
		this.add(onOffPanel,
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		JPanel shutterPanel = getShutterPanel();
		this.add(shutterPanel,
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		JPanel inputSelectionPanel = getInputSelectionPanel();
		this.add(inputSelectionPanel,
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		JButton maintenanceButton = getMaintenanceButton();
		this.add(maintenanceButton,
				new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
		// The empty label has weights 1,1, so it absorbs the extra height and keeps the sections
		// pinned to the top.
		JLabel label = new JLabel("");
		this.add(label,
				new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 0, 0));
		// Starts with the shutter, input and maintenance buttons disabled; the toggle stays
		// enabled if the connection is OK, so the projector can still be switched on.
		setUIPowered(false);
	}

	private JPanel getOnOffPanel() {
		if (this.onOffPanel == null) {
			this.onOffPanel = new JPanel();
			this.onOffPanel.setLayout(new GridBagLayout());
			this.onOffPanel.setOpaque(false);

			this.onOffPanel.setBorder(BorderFactory.createTitledBorder("Power"));
			int row = 0;
			// The wake-up label sits in column 0 with a 90-pixel left inset; the toggle button in
			// column 1 has weightx 1, so it takes the remaining width and stays left-aligned.
			this.onOffPanel.add(getWakeUpLabel(),
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(0, 90, 10, 0), 0, 0));
			this.onOffPanel.add(getProjectorToggleOnOffButton(),
					new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 10, 10, 0), 0, 0));
		}
		return this.onOffPanel;
	}

	/**
	 * An empty 30x25 label that reserves room for the wait animation shown during power-up, so the
	 * button does not shift when the icon appears or clears.
	 */
	private JLabel getWakeUpLabel() {
		if (wakeUpLabel == null) {
			wakeUpLabel = new JLabel();
			Dimension ledDimension = new Dimension(30, 25);

			wakeUpLabel.setPreferredSize(ledDimension);

		}
		return wakeUpLabel;
	}

	private JPanel getShutterPanel() {
		if (this.shutterPanel == null) {
			this.shutterPanel = new JPanel();
			this.shutterPanel.setLayout(new GridBagLayout());
			this.shutterPanel.setOpaque(false);

			this.shutterPanel.setBorder(BorderFactory.createTitledBorder("Shutter"));
			int row = 0;
			// Both shutter buttons send their command immediately on click, with no confirmation,
			// unlike the power toggle.
			shutterOpen = createButton("Open", "SHUT 0");
			shutterClosed = createButton("Close", "SHUT 1");
			this.shutterPanel.add(shutterOpen,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
							GridBagConstraints.NONE, new Insets(0, 130, 10, 0), 0, 0));
			this.shutterPanel.add(shutterClosed,
					new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
							new Insets(0, 10, 10, 0), 0, 0));
		}
		return this.shutterPanel;
	}

	private JPanel getInputSelectionPanel() {
		if (this.inputSelectionPanel == null) {
			this.inputSelectionPanel = new JPanel();
			this.inputSelectionPanel.setLayout(new GridBagLayout());
			this.inputSelectionPanel.setOpaque(false);
			this.inputSelectionPanel.setBorder(BorderFactory.createTitledBorder("Input selection"));

			// add a couple of buttons for the inputs
			int row = 0;
			// Each button caption is paired with the command string it sends; nine buttons are
			// stacked one per row with the same 130-pixel left inset so they line up under the
			// shutter buttons.
			selectInput01a = createButton("VGA 1", "IVGA 1");
			selectInput01b = createButton("VGA 2", "IVGA 2");
			selectInput02a = createButton("DVI 1", "IDVI 1");
			selectInput02b = createButton("DVI 2", "IDVI 2");
			selectInput03 = createButton("RGB", "IRGS");
			selectInput04a = createButton("HDMI 1", "IHDM 1");
			selectInput04b = createButton("HDMI 2", "IHDM 2");
			selectInput05 = createButton("BNC", "IBNC");
			selectInput06 = createButton("XP2", "IXP2");

			// stack the buttons in a single column
			this.inputSelectionPanel.add(selectInput01a,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
							new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput01b,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput02a,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput02b,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput03,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput04a,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput04b,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput05,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			this.inputSelectionPanel.add(selectInput06,
					new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
							GridBagConstraints.NONE, new Insets(0, 130, 0, 0), 0, 0));
			// The filler spans 4 columns with full weight so the single button column keeps its
			// preferred width instead of stretching.
			JLabel label = new JLabel("");
			this.inputSelectionPanel.add(label,
					new GridBagConstraints(0, ++row, 4, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 10, 0), 0, 0));

		}
		return inputSelectionPanel;
	}

	// listener on the projector On / Off button
	private JButton getProjectorToggleOnOffButton() {
		if (projectorToggleOnOff == null) {
			projectorToggleOnOff = new JButton("Toggle On/Off");
			projectorToggleOnOff.setPreferredSize(buttonDimension);
			projectorToggleOnOff.setToolTipText("Turn projector on/off");
			// The listener runs on the event thread, so doToggleProjectorOnOff starts there.
			projectorToggleOnOff.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doToggleProjectorOnOff();
				}
			});
		}
		return projectorToggleOnOff;
	}

	/**
	 * Decides from the stored "POST" setting what a click means. It first refreshes the standby
	 * state so that value is current; if that refresh fails, it only logs and goes on with
	 * whatever value was stored before.
	 */
	private void doToggleProjectorOnOff() {
		// check current state of the projector
		try {
			projectorDAO.checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}

		// The branches below classify this value using the meaning their messages give it:
		// "000004" powering down, "000002" powering up, "000005"/"000006" critical, "000003" on,
		// "000000"/"000001" off. Any other value falls through every branch and the click does
		// nothing.
		String status = projectorDAO.getSetting("POST");
		String msg;
		// check if projector is busy powering down
		if (status.equals("000004")) {
			msg = "Projector is powering down. Please wait a couple of seconds and try again.";
			JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Powering down", JOptionPane.ERROR_MESSAGE);
		}
		// check if projector is busy powering up
		else if (status.equals("000002")) {
			msg = "Projector is powering up. Please wait a couple of seconds and try again.";
			JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Powering up", JOptionPane.ERROR_MESSAGE);
		}
		// check if projector is in critical state
		else if (status.equals("000006") || status.equals("000005")) {
			msg = "Can not toggle on/off state. Projector has encountered critical issues.";
			JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Critical issues", JOptionPane.ERROR_MESSAGE);
		} else {
			// turn projector off
			if (status.equals("000003")) {
				msg = "This will power down the projector.\nAre you sure that you want to proceed with this action ?";
				int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Power down",
						JOptionPane.OK_CANCEL_OPTION);
				if (choice == JOptionPane.OK_OPTION) {
					try {
						// This send runs on the event thread, so the UI waits for it; a failure is
						// only logged.
						FSeriesReadWriter readWriter = new FSeriesReadWriter();
						// send the corresponding command
						readWriter.sendCommand(projectorDAO, CMD_PROJECTOR_OFF);
					} catch (ConnectionException e1) {
						getLogger().debug("Could not send command " + CMD_PROJECTOR_OFF);
					} finally {
						// The desktop refresh starts in finally, so the view is refreshed after a
						// power-down attempt whether or not the command reached the projector.
						CoreDesktopRefreshThread tt = new CoreDesktopRefreshThread(null);
						tt.start();
					}
				}
			}
			// turn projector on
			else if (status.equals("000001") || status.equals("000000")) {
				msg = "This will power up the projector.\nAre you sure that you want to proceed with this action ?";
				int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Power up",
						JOptionPane.OK_CANCEL_OPTION);
				if (choice == JOptionPane.OK_OPTION) {

					// Power-up can take close to a minute: 20 s initial wait plus up to 16 polls 2
					// s apart is about 52 s, not counting poll time, which would freeze the event
					// thread if run there.
					Thread test = new Thread() {

						public void run() {
							try {
								// The icon change is queued on the event thread because this code
								// runs on the worker thread.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										getWakeUpLabel().setIcon(ImageLoader.getImageIcon("/images/wait.gif"));
									}
								});
								getLogger().debug("Startup projector");
								FSeriesReadWriter readWriter = new FSeriesReadWriter();
								// send the corresponding command
								readWriter.sendCommand(projectorDAO, CMD_PROJECTOR_ON);

								// will break if power is up
								boolean isOK = false;

								int count = 0;
								final int MAX_COUNT = 15;
								final int INITIAL_SLEEPTIME = 20000;
								final int SLEEPTIME = 2000;

								try {
									// sleep 20 secs to give the projector some
									// time to start up
									getLogger().debug("Wait 20 sec");
									// The first poll happens only after this initial 20 s wait
									// plus one 2 s sleep, so the earliest success is detected at
									// about 22 s.
									Thread.sleep(INITIAL_SLEEPTIME);

									// and keep checking
									while (!isOK) {

										/* sleep x ms until we want to check again */
										Thread.sleep(SLEEPTIME);

										/* check if projector is up */
										try {
											getLogger().debug("Polling...");
											// Each poll refreshes standby and rereads "POST";
											// seeing "000003" ends the loop. A connection error is
											// logged and still counts as one poll.
											projectorDAO.checkDeviceInStandby();
											String status = projectorDAO.getSetting("POST");

											/*
											 * if we are powered up we want to
											 * leave now
											 */
											if (status.equals("000003")) {
												isOK = true;
											}
										} catch (ConnectionException e) {
											getLogger().error("Could not get current state of projector.");
										}

										/*
										 * give up after MAX_COUNT polls if
										 * power up proves unsuccessful
										 */
										count++;
										// count rises after every poll, so the loop gives up after
										// the 16th poll (count 16 > 15); isOK is reused here only
										// to end the loop, then the user is told to refresh by
										// hand.
										if (count > MAX_COUNT) {
											isOK = true;
											getLogger().debug("Polling Timed out");
											String msg = "Please refresh view when projector is powered up.";
											JOptionPane.showMessageDialog(Framework.getParentFrame(), msg,
													"Powering up", JOptionPane.ERROR_MESSAGE);
										}
									}
								} catch (InterruptedException e) {
									// An interrupt during a sleep ends the polling early; the
									// finally block below still clears the icon and refreshes.
									getLogger().error("Could not switch projector on.", e);
								}

							} catch (ConnectionException e1) {
								// If the power-on command itself fails, no polling happens and
								// control goes straight to the finally block.
								getLogger().debug("Could not send command " + CMD_PROJECTOR_ON);
							} finally {
								// Runs after success, timeout, interrupt or send failure, so the
								// wait icon is always cleared and the view refreshed once the
								// thread ends.
								getWakeUpLabel().setIcon(null);
								CoreDesktopRefreshThread tt = new CoreDesktopRefreshThread(null);
								tt.start();
							}
						}

					};
					test.start();

				}
			}
		}
	}

	// button that sends the given command to the projector
	private JButton createButton(String text, String commandId) {
		JButton tmp = new JButton(text);
		tmp.setPreferredSize(buttonDimension);
		tmp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				try {
					FSeriesReadWriter readWriter = new FSeriesReadWriter();
					readWriter.sendCommand(projectorDAO, commandId);
				} catch (ConnectionException e1) {
					getLogger().debug("Could not send command " + commandId);
				}
			}
		});
		return tmp;
	}

	/* projector id panel with all settings */
	private JPanel getIDPanel() {
		if (idPanel == null) {
			idPanel = new JPanel(new GridBagLayout());
			idPanel.setOpaque(false);

			JLabel projectorName = new JLabel("Projector name");
			JLabel projectorModel = new JLabel("Projector model");
			JLabel projectorPlatform = new JLabel("Platform");
			JLabel projectorSoftwareVersion = new JLabel("Software version");
			JLabel projectorPartNbr = new JLabel("Part number");
			JLabel projectorDescription = new JLabel("Description");
			JLabel projectorIllumination = new JLabel("Illumination");

			projectorName.setHorizontalAlignment(JLabel.RIGHT);
			projectorModel.setHorizontalAlignment(JLabel.RIGHT);
			projectorPlatform.setHorizontalAlignment(JLabel.RIGHT);
			projectorSoftwareVersion.setHorizontalAlignment(JLabel.RIGHT);
			projectorPartNbr.setHorizontalAlignment(JLabel.RIGHT);
			projectorDescription.setHorizontalAlignment(JLabel.RIGHT);
			projectorIllumination.setHorizontalAlignment(JLabel.RIGHT);

			projectorName.setPreferredSize(lblDim);
			projectorModel.setPreferredSize(lblDim);
			projectorPlatform.setPreferredSize(lblDim);
			projectorSoftwareVersion.setPreferredSize(lblDim);
			projectorPartNbr.setPreferredSize(lblDim);
			projectorDescription.setPreferredSize(lblDim);
			projectorIllumination.setPreferredSize(lblDim);

			int leftInset = 10;
			int row = 0;
			idPanel.add(projectorName, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(getProjectorNameOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(projectorModel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(getProjectorModelOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(projectorDescription, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(getProjectorDescriptionOutput(), new GridBagConstraints(1, row, 2, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(projectorPartNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(getProjectorPartNbrOutput(), new GridBagConstraints(1, row, 2, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(projectorSoftwareVersion, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(getProjectorSoftwareVersionOutput(), new GridBagConstraints(1, row, 2, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(projectorPlatform, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			idPanel.add(getProjectorPlatformOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
			// The last row gets a 10-pixel bottom inset to separate the block from the filler row
			// below.
			idPanel.add(projectorIllumination, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 10, 0), 0, 0));
			idPanel.add(getProjectorIlluminationOutput(), new GridBagConstraints(1, row, 2, 1, 1, 1,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, leftInset, 10, 0), 0, 0));
			JLabel label = new JLabel("");
			// The filler spans 4 columns with full weight so the rows above keep their preferred
			// widths and stay top-left.
			idPanel.add(label, new GridBagConstraints(0, ++row, 4, 1, 1, 1, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

		}
		return idPanel;
	}

	/**
	 * Each value field is created once with the device's current value, 30 columns wide, although
	 * the fixed preferred size decides its width. It is not editable, and refreshUI overwrites its
	 * text.
	 */
	private JTextField getProjectorNameOutput() {
		if (projectorNameOutput == null) {
			projectorNameOutput = new JTextField(projectorDAO.getName(), 30);
			projectorNameOutput.setPreferredSize(outputDimension);
			projectorNameOutput.setEditable(false);
		}
		return projectorNameOutput;
	}

	private JTextField getProjectorModelOutput() {
		if (projectorModelOutput == null) {
			// The first text comes from getRetrievedType; refreshUI later replaces it with
			// getModelNameSetting.
			projectorModelOutput = new JTextField(projectorDAO.getRetrievedType(), 30);
			projectorModelOutput.setPreferredSize(outputDimension);
			projectorModelOutput.setEditable(false);
		}
		return projectorModelOutput;
	}

	private JTextField getProjectorPlatformOutput() {
		if (projectorPlatformOutput == null) {
			// The first text comes from getSerial; refreshUI later replaces it with
			// getPlatformSetting.
			projectorPlatformOutput = new JTextField(projectorDAO.getSerial(), 30);
			projectorPlatformOutput.setPreferredSize(outputDimension);
			projectorPlatformOutput.setEditable(false);
		}
		return projectorPlatformOutput;
	}

	private JTextField getProjectorSoftwareVersionOutput() {
		if (projectorSoftwareVersionOutput == null) {
			projectorSoftwareVersionOutput = new JTextField(projectorDAO.getSoftwareVersionSetting(), 30);
			projectorSoftwareVersionOutput.setPreferredSize(outputDimension);
			projectorSoftwareVersionOutput.setEditable(false);
		}
		return projectorSoftwareVersionOutput;
	}

	private JTextField getProjectorPartNbrOutput() {
		if (projectorPartNbrOutput == null) {
			projectorPartNbrOutput = new JTextField(projectorDAO.getPartNbrSetting(), 30);
			projectorPartNbrOutput.setPreferredSize(outputDimension);
			projectorPartNbrOutput.setEditable(false);
		}
		return projectorPartNbrOutput;
	}

	private JTextField getProjectorDescriptionOutput() {
		if (projectorDescriptionOutput == null) {
			projectorDescriptionOutput = new JTextField(projectorDAO.getDescriptionSetting(), 30);
			projectorDescriptionOutput.setPreferredSize(outputDimension);
			projectorDescriptionOutput.setEditable(false);
		}
		return projectorDescriptionOutput;
	}

	private JTextField getProjectorIlluminationOutput() {
		if (projectorIlluminationOutput == null) {
			projectorIlluminationOutput = new JTextField(projectorDAO.getIlluminationSetting(), 30);
			projectorIlluminationOutput.setPreferredSize(outputDimension);
			projectorIlluminationOutput.setEditable(false);
		}
		return projectorIlluminationOutput;
	}

	/* maintenance button */
	private JButton getMaintenanceButton() {
		if (maintenanceTrigger == null) {
			maintenanceTrigger = new JButton(translator.translate("button maintenance"),
					ImageLoader.getImageIcon("/images/general/wrench.png", 15, 15));
			maintenanceTrigger.setPreferredSize(buttonDimension);
			maintenanceTrigger.setToolTipText(translator.translate("button maintenance"));
			maintenanceTrigger.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					FSeriesMaintenanceDialog dialog = new FSeriesMaintenanceDialog(projectorDAO);
					UIUtils.center(dialog);
					dialog.setVisible(true);
				}
			});
		}
		return maintenanceTrigger;
	}

	@Override
	public boolean isMultiSelectModePossible() {
		return true;
	}

	@Override
	public void onUnselected() {}

	@Override
	public void adaptUIEnabled(boolean busy, boolean multiSelect) {}

	@Override
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		this.projectorDAO = (FSeriesProjectorDataObject) dao;
	}

	@Override
	public void setUIPowered(boolean isPowered) {
		if (!isPowered && !projectorDAO.isDeviceConnectionOK()) {
			getProjectorToggleOnOffButton().setEnabled(false);
		} else {
			getProjectorToggleOnOffButton().setEnabled(true);
		}

		// The shutter and input buttons exist only after lazy init, so this guard keeps them from
		// being touched before they are created.
		if (isUIInitialized()) {
			shutterOpen.setEnabled(isPowered);
			shutterClosed.setEnabled(isPowered);
			selectInput01a.setEnabled(isPowered);
			selectInput01b.setEnabled(isPowered);
			selectInput02a.setEnabled(isPowered);
			selectInput02b.setEnabled(isPowered);
			selectInput03.setEnabled(isPowered);
			selectInput04a.setEnabled(isPowered);
			selectInput04b.setEnabled(isPowered);
			selectInput05.setEnabled(isPowered);
			selectInput06.setEnabled(isPowered);
		}
		// getMaintenanceButton creates the button if it is missing, so this call is safe before
		// lazy init, unlike the guarded buttons above.
		getMaintenanceButton().setEnabled(isPowered);
	}

	public void setUIEnabled(boolean isEnabled) {}

	/**
	 * Treats "not in standby" as powered, then loads XML data into the device via P7Util before
	 * copying its values into the fields, so the fields show the values after that load.
	 */
	@Override
	public void refreshUI() {

		setUIPowered(!projectorDAO.isDeviceInStandby());

		P7Util util = new P7Util();
		util.loadDataFromXML(projectorDAO);

		getProjectorNameOutput().setText(projectorDAO.getName());
		getProjectorModelOutput().setText(projectorDAO.getModelNameSetting());
		getProjectorDescriptionOutput().setText(projectorDAO.getDescriptionSetting());
		getProjectorPartNbrOutput().setText(projectorDAO.getPartNbrSetting());
		getProjectorSoftwareVersionOutput().setText(projectorDAO.getSoftwareVersionSetting());
		getProjectorPlatformOutput().setText(projectorDAO.getPlatformSetting());
		getProjectorIlluminationOutput().setText(projectorDAO.getIlluminationSetting());

	}

	@Override
	public void refreshFromHardware() {
		// Does nothing when the connection is down. Otherwise it refreshes standby, then asks for
		// four values, each in its own try so one failed retrieval does not stop the rest.
		if (projectorDAO.isDeviceConnectionOK()) {
			// check current state of the projector
			try {
				projectorDAO.checkDeviceInStandby();
			} catch (ConnectionException e) {
				getLogger().debug("Could not get standby status");
			}

			// retrieve current data.
			try {
				ApplyFactory.getInstance().retrieve(projectorDAO, "platform.type");
			} catch (Exception e) {
				getLogger().error("Failed to retrieve 'platform.type' data.", e);
			}
			try {
				ApplyFactory.getInstance().retrieve(projectorDAO, "model.name");
			} catch (Exception e) {
				getLogger().error("Failed to retrieve 'model.name' data.", e);
			}
			try {
				ApplyFactory.getInstance().retrieve(projectorDAO, "sw.version");
			} catch (Exception e) {
				getLogger().error("Failed to retrieve 'sw.version' data.", e);
			}
			try {
				ApplyFactory.getInstance().retrieve(projectorDAO, "part.nbr");
			} catch (Exception e) {
				getLogger().error("Failed to retrieve 'part.nbr' data.", e);
			}
		}

	}

	@Override
	public void cleanUp() {}

}
