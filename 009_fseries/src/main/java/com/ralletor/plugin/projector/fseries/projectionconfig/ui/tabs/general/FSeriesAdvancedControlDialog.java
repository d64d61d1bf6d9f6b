/*
 * Presents a dialog of radio buttons and checkboxes for a projector's advanced settings, and sends
 * each user choice to the projector through applySetting as soon as it is clicked. Construction
 * runs in a fixed order: initUI builds every control disabled, refreshFromHardware asks
 * ApplyFactory to retrieve each setting key for the projector, and refreshUI reads those keys back
 * with getSetting, selects the matching controls and enables them only when the device connection
 * is OK. Every control's listener leads into doChanged, which maps the clicked control to a
 * setting key and a six-character value string. The isRefreshingUI flag is the state these methods
 * share: it stops doChanged from applying anything while refreshUI is setting selections.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Each option group uses one setting key, and the key strings in doChanged, refreshUI and
 * refreshFromHardware must stay identical for a choice to round-trip between the controls and the
 * projector.
 */
public class FSeriesAdvancedControlDialog extends CustomizableButtonDialog
{
	/**
	 * Names the option group that fired a change, and doChanged branches on it. Radio-button
	 * groups pass the clicked button along with the constant, while the checkbox constants pass
	 * null and doChanged reads the checkbox's own state instead.
	 */
	public enum TypeChanged
	{
		SPLASH,
		BACKGROUND_COLOR,
		MENU_TIMEOUT,
		AUTO_SHUTDOWN_TOGGLE,
		AUTO_SHUTDOWN_TIME,
		INFRARED_01,
		INFRARED_02,
		INFRARED_03,
		BAUD_RATE
	}

	/**
	 * Built lazily by getContentPanel; it holds the left and right panels side by side.
	 */
	private JPanel contentPanel;

	private JPanel leftPanel;
	private JPanel rightPanel;

	/**
	 * Kept as fields because doChanged identifies the choice by comparing the clicked button with
	 * these by reference, and refreshUI selects them from the stored setting strings.
	 */
	private JRadioButton splash01, splash02;
	private JRadioButton backgroundColor01, backgroundColor02, backgroundColor03;
	private JRadioButton menuTimeout01, menuTimeout02, menuTimeout03, menuTimeout04, menuTimeout05, menuTimeout06;
	private JCheckBox autoShutdown;
	private JRadioButton autoShutdownTime01, autoShutdownTime02, autoShutdownTime03, autoShutdownTime04, autoShutdownTime05;
	private JCheckBox ir01, ir02, ir03;
	private JRadioButton baud01, baud02, baud03, baud04, baud05, baud06;

	/**
	 * Target of every applySetting, getSetting and retrieve call. It must be non-null, because the
	 * constructor path dereferences it without a check.
	 */
	private FSeriesProjectorDataObject projector;

	/**
	 * True only while refreshUI runs. doChanged does nothing while it is set, so selections made
	 * by the code are not sent back to the projector.
	 */
	private boolean isRefreshingUI;

	public FSeriesAdvancedControlDialog(FSeriesProjectorDataObject projector)
	{
		super(Framework.getParentFrame());

		this.projector = projector;

		setMinimumSize(new Dimension(550, 450));

		// These three calls must stay in this order: refreshUI dereferences the controls that
		// initUI creates, and it reads the settings that refreshFromHardware has just requested.
		initUI();

		refreshFromHardware();
		refreshUI();
	}

	private void initUI()
	{
		setTitle("Advanced Settings");

		setLayout(new BorderLayout());

		// The content panel sits in a scroll pane so the long option lists stay reachable when the
		// dialog is shrunk toward its minimum size.
		JScrollPane scroll = new JScrollPane(getContentPanel());
		scroll.setMinimumSize(new Dimension(400, 350));
		add(scroll, BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);

		// 16 is also the value onButtonPressed treats as the close request, so the two must change
		// together.
		setButtons(16);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		pack();
	}

	@Override
	protected void onButtonPressed(int button)
	{
		// Any other button value is ignored. Closing applies nothing, because every change was
		// already applied when it was clicked.
		if (button == 16)
		{
			closeDialog();
		}
	}

	/**
	 * Key presses have no effect in this dialog.
	 */
	@Override
	protected void onKeyPressed(int key)
	{}

	private JPanel getContentPanel()
	{
		// Created once; later calls return the same panel with its children already added.
		if (contentPanel == null)
		{
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());

			int row = 0;
			// row is pre-incremented, so the grid starts at row 1. The equal weightx of 0.5 on
			// both columns splits any extra width evenly between the left and right panels.
			contentPanel.add(getLeftPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));
			contentPanel.add(getRightPanel(), new GridBagConstraints(1, row, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 50), 0, 0));
		}

		return contentPanel;
	}

	private JPanel getLeftPanel()
	{
		if (leftPanel == null)
		{
			leftPanel = new JPanel();
			leftPanel.setLayout(new GridBagLayout());

			JLabel splash = new JLabel("Splash");

			// Each setting gets its own ButtonGroup so only one option per setting can be selected
			// at a time. This group01 is a separate object from the group01 in getRightPanel.
			ButtonGroup group01 = new ButtonGroup();

			splash01 = createRadioButton(TypeChanged.SPLASH, group01, "Black");
			splash02 = createRadioButton(TypeChanged.SPLASH, group01, "Logo");

			JLabel backgroundColor = new JLabel("Background Color");

			ButtonGroup group02 = new ButtonGroup();

			backgroundColor01 = createRadioButton(TypeChanged.BACKGROUND_COLOR, group02, "White");
			backgroundColor02 = createRadioButton(TypeChanged.BACKGROUND_COLOR, group02, "Grey");
			backgroundColor03 = createRadioButton(TypeChanged.BACKGROUND_COLOR, group02, "Black");

			JLabel menuTimeout = new JLabel("Menu Timeout");

			ButtonGroup group03 = new ButtonGroup();

			menuTimeout01 = createRadioButton(TypeChanged.MENU_TIMEOUT, group03, "5 seconds");
			menuTimeout02 = createRadioButton(TypeChanged.MENU_TIMEOUT, group03, "10 seconds");
			menuTimeout03 = createRadioButton(TypeChanged.MENU_TIMEOUT, group03, "15 seconds");
			menuTimeout04 = createRadioButton(TypeChanged.MENU_TIMEOUT, group03, "30 seconds");
			menuTimeout05 = createRadioButton(TypeChanged.MENU_TIMEOUT, group03, "60 seconds");
			menuTimeout06 = createRadioButton(TypeChanged.MENU_TIMEOUT, group03, "Never");

			{
				// Starts disabled like every other input; refreshUI enables it only when the
				// device connection is OK.
				autoShutdown = new JCheckBox("Auto shutdown");
				autoShutdown.setEnabled(false);
				autoShutdown.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doChanged(TypeChanged.AUTO_SHUTDOWN_TOGGLE, null);
					}
				});
			}

			{
				// The shutdown times form their own group, separate from the autoShutdown
				// checkbox. Choosing a time applies it whether or not the checkbox is ticked.
				ButtonGroup group04 = new ButtonGroup();

				autoShutdownTime01 = createRadioButton(TypeChanged.AUTO_SHUTDOWN_TIME, group04, "1 minute");
				autoShutdownTime02 = createRadioButton(TypeChanged.AUTO_SHUTDOWN_TIME, group04, "5 minutes");
				autoShutdownTime03 = createRadioButton(TypeChanged.AUTO_SHUTDOWN_TIME, group04, "10 minutes");
				autoShutdownTime04 = createRadioButton(TypeChanged.AUTO_SHUTDOWN_TIME, group04, "30 minutes");
				autoShutdownTime05 = createRadioButton(TypeChanged.AUTO_SHUTDOWN_TIME, group04, "60 minutes");
			}

			{
				ir01 = new JCheckBox("Infrared 01");
				ir01.setEnabled(false);
				ir01.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doChanged(TypeChanged.INFRARED_01, null);
					}
				});

				ir02 = new JCheckBox("Infrared 02");
				ir02.setEnabled(false);
				ir02.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doChanged(TypeChanged.INFRARED_02, null);
					}
				});

				ir03 = new JCheckBox("Infrared 03");
				ir03.setEnabled(false);
				ir03.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doChanged(TypeChanged.INFRARED_03, null);
					}
				});
			}

			// Each group puts its label in column 0 on the same row as its first option, then
			// stacks the remaining options in column 1, one row lower each. For the splash group,
			// the label and Black share row 1 and Logo takes row 2. The 10-pixel top inset on a
			// group's first row separates it from the group above.
			int row = 0;
			leftPanel.add(splash, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
			leftPanel.add(splash01, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			leftPanel.add(splash02, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			leftPanel.add(backgroundColor, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
			leftPanel.add(backgroundColor01, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			leftPanel.add(backgroundColor02, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(backgroundColor03, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			leftPanel.add(menuTimeout, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
			leftPanel.add(menuTimeout01, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			leftPanel.add(menuTimeout02, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(menuTimeout03, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(menuTimeout04, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(menuTimeout05, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(menuTimeout06, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			leftPanel.add(autoShutdown, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
			leftPanel.add(autoShutdownTime01, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			leftPanel.add(autoShutdownTime02, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(autoShutdownTime03, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(autoShutdownTime04, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			leftPanel.add(autoShutdownTime05, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			// filler that takes up the remaining space
			leftPanel.add(new JLabel(""), new GridBagConstraints(0, ++row, 4, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		return leftPanel;
	}

	private JPanel getRightPanel()
	{
		if (rightPanel == null)
		{
			rightPanel = new JPanel();
			rightPanel.setLayout(new GridBagLayout());

			// Shared by both blocks below, so the baud group continues below the infrared rows
			// instead of restarting at row 1.
			int row = 0;

			{
				JLabel infraredSensors = new JLabel("Infrared sensors");

				ir01 = new JCheckBox("Infrared 01");
				ir01.setEnabled(false);
				ir01.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doChanged(TypeChanged.INFRARED_01, null);
					}
				});

				ir02 = new JCheckBox("Infrared 02");
				ir02.setEnabled(false);
				ir02.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doChanged(TypeChanged.INFRARED_02, null);
					}
				});

				ir03 = new JCheckBox("Infrared 03");
				ir03.setEnabled(false);
				ir03.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doChanged(TypeChanged.INFRARED_03, null);
					}
				});

				// The label shares row 1 with Infrared 01, and the other two sensors follow on
				// rows 2 and 3. The right inset of 5 keeps the longer label off the checkboxes.
				rightPanel.add(infraredSensors, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 5), 0, 0));
				rightPanel.add(ir01, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
				rightPanel.add(ir02, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				rightPanel.add(ir03, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}

			{
				JLabel baudSpeed = new JLabel("Baud");

				ButtonGroup group01 = new ButtonGroup();

				// The labels are the rates themselves. doChanged sends each one zero-padded to six
				// characters, so 4800 becomes 004800 and 115200 is sent unchanged.
				baud01 = createRadioButton(TypeChanged.BAUD_RATE, group01, "4800");
				baud02 = createRadioButton(TypeChanged.BAUD_RATE, group01, "9600");
				baud03 = createRadioButton(TypeChanged.BAUD_RATE, group01, "19200");
				baud04 = createRadioButton(TypeChanged.BAUD_RATE, group01, "38400");
				baud05 = createRadioButton(TypeChanged.BAUD_RATE, group01, "57600");
				baud06 = createRadioButton(TypeChanged.BAUD_RATE, group01, "115200");

				// row continues from the infrared block, so the Baud label lands on row 4 next to
				// 4800, 115200 ends on row 9, and the filler takes row 10.
				rightPanel.add(baudSpeed, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
				rightPanel.add(baud01, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
				rightPanel.add(baud02, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				rightPanel.add(baud03, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				rightPanel.add(baud04, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				rightPanel.add(baud05, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				rightPanel.add(baud06, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}

			// filler that takes up the remaining space
			rightPanel.add(new JLabel(""), new GridBagConstraints(0, ++row, 4, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}

		return rightPanel;
	}

	/**
	 * Builds one grouped radio button whose clicks report both the group type and the button
	 * itself to doChanged.
	 */
	private JRadioButton createRadioButton(TypeChanged typeChanged, ButtonGroup group, String text)
	{
		JRadioButton tmp = new JRadioButton(text);
		// Disabled until refreshUI finds a working connection, so nothing can be clicked before
		// the settings are loaded.
		tmp.setEnabled(false);
		group.add(tmp);

		// The listener captures the new button itself, so doChanged receives that exact instance
		// and can match it against the fields. typeChanged and tmp are effectively final, which
		// the anonymous class requires.
		tmp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doChanged(typeChanged, tmp);
			}
		});

		return tmp;
	}

	/**
	 * Applies one user change. Radio groups are resolved by comparing selected with the group's
	 * fields by reference, and checkboxes by reading their current isSelected state. A selected
	 * button that matches none of its group's fields applies nothing. An ApplyException from
	 * applySetting is logged and not rethrown, so the control keeps the user's choice even if the
	 * projector did not accept it.
	 */
	private void doChanged(TypeChanged typeChanged, JRadioButton selected)
	{
		if (isRefreshingUI == false)
		{
			// Set before the branch is chosen, so it is set even when no setting ends up being
			// applied.
			projector.setForceApply(true);

			try
			{
				if (typeChanged == TypeChanged.SPLASH)
				{
					if (selected == splash01)
					{
						projector.applySetting("splash", "000000");
					}
					else if (selected == splash02)
					{
						projector.applySetting("splash", "000001");
					}
				}
				else if (typeChanged == TypeChanged.BACKGROUND_COLOR)
				{
					// Background color values are the option's position in the group: White sends
					// 000000, Grey 000001 and Black 000002.
					if (selected == backgroundColor01)
					{
						projector.applySetting("background.color", "000000");
					}
					else if (selected == backgroundColor02)
					{
						projector.applySetting("background.color", "000001");
					}
					else if (selected == backgroundColor03)
					{
						projector.applySetting("background.color", "000002");
					}
				}
				else if (typeChanged == TypeChanged.MENU_TIMEOUT)
				{
					// Menu timeout values are also the option's position, not a time: 5 seconds
					// sends 000000, 30 seconds sends 000003 and Never sends 000005.
					if (selected == menuTimeout01)
					{
						projector.applySetting("menu.timeout", "000000");
					}
					else if (selected == menuTimeout02)
					{
						projector.applySetting("menu.timeout", "000001");
					}
					else if (selected == menuTimeout03)
					{
						projector.applySetting("menu.timeout", "000002");
					}
					else if (selected == menuTimeout04)
					{
						projector.applySetting("menu.timeout", "000003");
					}
					else if (selected == menuTimeout05)
					{
						projector.applySetting("menu.timeout", "000004");
					}
					else if (selected == menuTimeout06)
					{
						projector.applySetting("menu.timeout", "000005");
					}
				}
				else if (typeChanged == TypeChanged.AUTO_SHUTDOWN_TOGGLE)
				{
					// An action event on a checkbox fires after the click has toggled it, so a box
					// the user just ticked sends 000001.
					if (autoShutdown.isSelected())
					{
						projector.applySetting("auto.shutdown.toggle", "000001");
					}
					else
					{
						projector.applySetting("auto.shutdown.toggle", "000000");
					}
				}
				else if (typeChanged == TypeChanged.AUTO_SHUTDOWN_TIME)
				{
					// Here the value is the minute count padded to six digits, unlike the
					// position-based groups above. For example, the 30 minutes button sends
					// 000030.
					if (selected == autoShutdownTime01)
					{
						projector.applySetting("auto.shutdown.time", "000001");
					}
					else if (selected == autoShutdownTime02)
					{
						projector.applySetting("auto.shutdown.time", "000005");
					}
					else if (selected == autoShutdownTime03)
					{
						projector.applySetting("auto.shutdown.time", "000010");
					}
					else if (selected == autoShutdownTime04)
					{
						projector.applySetting("auto.shutdown.time", "000030");
					}
					else if (selected == autoShutdownTime05)
					{
						projector.applySetting("auto.shutdown.time", "000060");
					}
				}
				else if (typeChanged == TypeChanged.INFRARED_01)
				{
					if (ir01.isSelected())
					{
						projector.applySetting("infrared.01", "000001");
					}
					else
					{
						projector.applySetting("infrared.01", "000000");
					}
				}
				else if (typeChanged == TypeChanged.INFRARED_02)
				{
					if (ir02.isSelected())
					{
						projector.applySetting("infrared.02", "000001");
					}
					else
					{
						projector.applySetting("infrared.02", "000000");
					}
				}
				else if (typeChanged == TypeChanged.INFRARED_03)
				{
					if (ir03.isSelected())
					{
						projector.applySetting("infrared.03", "000001");
					}
					else
					{
						projector.applySetting("infrared.03", "000000");
					}
				}
				else if (typeChanged == TypeChanged.BAUD_RATE)
				{
					if (selected == baud01)
					{
						projector.applySetting("baud.rate", "004800");
					}
					else if (selected == baud02)
					{
						projector.applySetting("baud.rate", "009600");
					}
					else if (selected == baud03)
					{
						projector.applySetting("baud.rate", "019200");
					}
					else if (selected == baud04)
					{
						projector.applySetting("baud.rate", "038400");
					}
					else if (selected == baud05)
					{
						projector.applySetting("baud.rate", "057600");
					}
					else if (selected == baud06)
					{
						projector.applySetting("baud.rate", "115200");
					}
				}
				else
				{
					// Every current TypeChanged constant has its own branch. A newly added
					// constant would only reach this log until a branch is written for it.
					getLogger().debug("Type not supported.");
				}
			}
			catch (ApplyException e)
			{
				getLogger().error("Could not apply value.", e);
			}
		}
	}

	/**
	 * Copies the projector's stored settings into the controls, then enables the controls only
	 * when the connection is OK. A setting that is null, or matches none of the known strings,
	 * leaves its group as it was, so on the first call nothing in that group is selected. When the
	 * connection is not OK, no setting is read and every input is disabled.
	 */
	private void refreshUI()
	{
		// Raised before any setSelected call so that no selection made here is applied back
		// through doChanged.
		isRefreshingUI = true;

		boolean enabledInputs = false;

		if (projector.isDeviceConnectionOK())
		{
			enabledInputs = true;

			String tmp;

			tmp = projector.getSetting("splash");
			// Matching uses the same six-character strings that doChanged sends, so a value
			// written by a click selects the same button on the next refresh.
			if (tmp != null && tmp.equals("000000"))
			{
				splash01.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000001"))
			{
				splash02.setSelected(true);
			}

			tmp = projector.getSetting("background.color");
			if (tmp != null && tmp.equals("000000"))
			{
				backgroundColor01.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000001"))
			{
				backgroundColor02.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000002"))
			{
				backgroundColor03.setSelected(true);
			}

			tmp = projector.getSetting("menu.timeout");
			if (tmp != null && tmp.equals("000000"))
			{
				menuTimeout01.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000001"))
			{
				menuTimeout02.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000002"))
			{
				menuTimeout03.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000003"))
			{
				menuTimeout04.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000004"))
			{
				menuTimeout05.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000005"))
			{
				menuTimeout06.setSelected(true);
			}

			tmp = projector.getSetting("auto.shutdown.toggle");
			if (tmp != null && tmp.equals("000000"))
			{
				autoShutdown.setSelected(false);
			}
			else if (tmp != null && tmp.equals("000001"))
			{
				autoShutdown.setSelected(true);
			}

			tmp = projector.getSetting("auto.shutdown.time");
			if (tmp != null && tmp.equals("000001"))
			{
				autoShutdownTime01.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000005"))
			{
				autoShutdownTime02.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000010"))
			{
				autoShutdownTime03.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000030"))
			{
				autoShutdownTime04.setSelected(true);
			}
			else if (tmp != null && tmp.equals("000060"))
			{
				autoShutdownTime05.setSelected(true);
			}

			// The infrared boxes compare the integer form of the setting with 1. Any other result
			// clears the box, unlike the string groups, which leave their selection untouched when
			// nothing matches.
			ir01.setSelected(projector.getSettingAsInt("infrared.01") == 1);
			ir02.setSelected(projector.getSettingAsInt("infrared.02") == 1);
			ir03.setSelected(projector.getSettingAsInt("infrared.03") == 1);

			tmp = projector.getSetting("baud.rate");
			if (tmp != null && tmp.equals("004800"))
			{
				baud01.setSelected(true);
			}
			else if (tmp != null && tmp.equals("009600"))
			{
				baud02.setSelected(true);
			}
			else if (tmp != null && tmp.equals("019200"))
			{
				baud03.setSelected(true);
			}
			else if (tmp != null && tmp.equals("038400"))
			{
				baud04.setSelected(true);
			}
			else if (tmp != null && tmp.equals("057600"))
			{
				baud05.setSelected(true);
			}
			else if (tmp != null && tmp.equals("115200"))
			{
				baud06.setSelected(true);
			}
		}

		// Enablement is set for every control on each call, the disconnected case included, so the
		// controls always follow the current connection state rather than what an earlier call
		// left.
		splash01.setEnabled(enabledInputs);
		splash02.setEnabled(enabledInputs);
		backgroundColor01.setEnabled(enabledInputs);
		backgroundColor02.setEnabled(enabledInputs);
		backgroundColor03.setEnabled(enabledInputs);
		menuTimeout01.setEnabled(enabledInputs);
		menuTimeout02.setEnabled(enabledInputs);
		menuTimeout03.setEnabled(enabledInputs);
		menuTimeout04.setEnabled(enabledInputs);
		menuTimeout05.setEnabled(enabledInputs);
		menuTimeout06.setEnabled(enabledInputs);
		autoShutdown.setEnabled(enabledInputs);
		autoShutdownTime01.setEnabled(enabledInputs);
		autoShutdownTime02.setEnabled(enabledInputs);
		autoShutdownTime03.setEnabled(enabledInputs);
		autoShutdownTime04.setEnabled(enabledInputs);
		autoShutdownTime05.setEnabled(enabledInputs);
		ir01.setEnabled(enabledInputs);
		ir02.setEnabled(enabledInputs);
		ir03.setEnabled(enabledInputs);
		baud01.setEnabled(enabledInputs);
		baud02.setEnabled(enabledInputs);
		baud03.setEnabled(enabledInputs);
		baud04.setEnabled(enabledInputs);
		baud05.setEnabled(enabledInputs);
		baud06.setEnabled(enabledInputs);

		isRefreshingUI = false;
	}

	/**
	 * Requests each of the nine setting keys for the projector through ApplyFactory, but only when
	 * the connection is OK. Each key has its own try block, so a failure on one key is logged and
	 * the remaining keys are still requested. Because any Exception is caught, a failed retrieval
	 * never stops the constructor, and refreshUI then shows whatever the projector holds for that
	 * key.
	 */
	private void refreshFromHardware()
	{
		if (projector.isDeviceConnectionOK())
		{
			try
			{
				ApplyFactory.getInstance().retrieve(projector, "splash");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'splash' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "background.color");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'background.color' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "menu.timeout");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'menu.timeout' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "auto.shutdown.toggle");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'auto.shutdown.toggle' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "auto.shutdown.time");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'auto.shutdown.time' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "infrared.01");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'infrared.01' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "infrared.02");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'infrared.02' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "infrared.03");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'infrared.03' data.", e);
			}

			try
			{
				ApplyFactory.getInstance().retrieve(projector, "baud.rate");
			}
			catch (Exception e)
			{
				getLogger().error("Failed to retrieve 'baud.rate' data.", e);
			}
		}
	}
}
