/*
 * Builds a Swing panel of advanced projector settings (input locking, auto power, no-signal
 * colour, blue only, menu position, startup logo and chime, language and two triggers) and keeps
 * it in step with an ElephantProjectorDataObject. The constructor lays out the controls, asks an
 * ElephantReadWriter to read each setting for that data object, then copies the stored values into
 * the controls. Each control's listener sends its new selection back through applySetting, as a
 * combo index or a checkbox boolean. The isRefreshing flag is set only while refreshUI runs, and
 * it stops those listeners from writing values that are only being displayed.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ElephantDataFactory;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantReadWriter;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.JValueSpinnerSlider;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Each control placed on the panel follows one pattern: a getter builds it once and attaches a
 * listener, a do...Changed handler writes it, and a line in refreshUI reads it. The two triggers
 * differ, since createTriggerPanel builds them directly and stores them in their fields.
 */
public class ElephantAdvancedControlPanel extends JPanel implements RefreshablePanel {

	/**
	 * Static, so all instances share one translator for the plugin's text keys.
	 */
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Every handler writes to this object and refreshUI reads from it; createTriggerInput and
	 * isSupportingExtraLanguages also query it while the controls are being built.
	 */
	private ElephantProjectorDataObject elephantProjectorDAO;

	private JComboBox inputLockingInput;
	private JComboBox noSignalInput;
	private JComboBox menuPositionInput;
	private JComboBox languageInput;

	private JComboBox remoteButton01Input;
	private JComboBox remoteButton02Input;
	private JComboBox remoteButton03Input;
	private JComboBox remoteButton04Input;
	private JComboBox remoteButton05Input;

	private JComboBox trigger01Input;
	private JComboBox trigger02Input;

	private JCheckBox autoPowerOffInput;
	private JCheckBox autoPowerOnInput;
	private JCheckBox blueOnlyInput;
	private JCheckBox startupLogoInput;
	private JCheckBox startupChimeInput;

	private JValueSpinnerSlider horShiftRedInput;
	private JValueSpinnerSlider horShiftGreenInput;
	private JValueSpinnerSlider horShiftBlueInput;
	private JValueSpinnerSlider vertShiftRedInput;
	private JValueSpinnerSlider vertShiftGreenInput;
	private JValueSpinnerSlider vertShiftBlueInput;

	/**
	 * True only during refreshUI, and each handler does nothing while it is set, because
	 * setSelectedIndex on a combo box notifies its action listeners and would otherwise write each
	 * displayed value straight back.
	 */
	private boolean isRefreshing;
	/**
	 * Left padding in pixels for the first column of each titled box.
	 */
	private int LEFT_INSET = 20;

	/**
	 * The data object is stored before initUI runs because createTriggerInput and
	 * isSupportingExtraLanguages read from it while the controls are built.
	 */
	public ElephantAdvancedControlPanel(ElephantProjectorDataObject elephantProjectorDAO) {
		this.elephantProjectorDAO = elephantProjectorDAO;

		// initUI must come first: it creates trigger01Input and trigger02Input, which refreshUI
		// uses through the fields rather than a getter, so reversing the order would leave them
		// null there.
		initUI();
		// Runs before refreshUI so the read pass is over before the data object's values are
		// copied into the controls.
		refreshFromHardware();
		refreshUI();
	}

	private void initUI() {

		// Two columns on a single row, titled boxes on the left and the trigger box on the right;
		// both have zero weight, so neither stretches to take extra width.
		setLayout(new GridBagLayout());

		add(createLeftPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		add(createRightPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	}

	private JPanel createLeftPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// The row is incremented before each add, so the sections land in rows 1 to 5; the empty
		// row 0 takes no space in a GridBagLayout.
		int row = 0;

		JPanel panel1 = createInputLockPanel();
		row++;
		// The first section has no top inset and each later one has 10 pixels, which gives equal
		// gaps between the titled boxes.
		panel.add(panel1, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel panel2 = createAutoPowerPanel();
		row++;
		panel.add(panel2, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JPanel panel3 = createNoSignalPanel();
		row++;
		panel.add(panel3, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JPanel panel4 = createBlueOnlyPanel();
		row++;
		panel.add(panel4, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JPanel panel5 = createMiscPanel();
		row++;
		panel.add(panel5, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		return panel;
	}

	private JPanel createRightPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		int row = 0;

		// Unlike the left column's first box, this one has a 10-pixel top inset, so the trigger
		// box sits slightly lower than the input locking box.
		JPanel panel1 = createTriggerPanel();
		row++;
		panel.add(panel1, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * All labels go through here with the same width argument of 120, which keeps the label
	 * columns of the titled boxes alike.
	 */
	private JLabel createLabel(String text) {
		return UIFactory.createLabel(text, 120);
	}

	private JPanel createInputLockPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Border
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("input locking title")));

		// Labels
		JLabel label = createLabel(translator.translate("input locking"));
		int row = 0;

		row++;
		panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		// Weight 1.0 in the second column takes any extra width, so the label column stays at its
		// own size and the combo stays left-aligned beside it.
		panel.add(getInputLockingInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	private JPanel createAutoPowerPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Border
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto power title")));

		int row = 0;
		// The getter builds the checkbox and its listener on the first call; later calls return
		// the same instance.
		JCheckBox autoPowerOffInput = getAutoPowerOffInput();
		row++;
		// Weight 1.0 on the first row is enough for both rows, because GridBagLayout sizes a
		// column by the largest weight found in it.
		panel.add(autoPowerOffInput, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

		JCheckBox autoPowerOnInput = getAutoPowerOnInput();
		row++;
		panel.add(autoPowerOnInput, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));

		return panel;
	}

	private JPanel createNoSignalPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Border
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("no signal title")));

		// Labels
		JLabel label = createLabel(translator.translate("no signal"));
		int row = 0;

		row++;
		panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getNoSignalInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	private JPanel createBlueOnlyPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Border
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("blue only title")));

		int row = 0;
		JCheckBox blueOnlyInput = getBlueOnlyInput();
		row++;
		panel.add(blueOnlyInput, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));

		return panel;
	}

	private JPanel createMiscPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Border
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("misc title")));

		// Labels
		JLabel menuPosition = createLabel(translator.translate("menu position"));
		JLabel language = createLabel(translator.translate("language"));
		int row = 0;

		row++;
		// The menu position and language rows each pair a label with a combo, while the two
		// startup checkboxes between them span both columns.
		panel.add(menuPosition, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
		panel.add(getMenuPositionInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

		// START UP LOGO
		JCheckBox startupLogoInput = getStartupLogoInput();
		row++;
		panel.add(startupLogoInput, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

		// START UP CHIME
		JCheckBox startupChimeInput = getStartupChimeInput();
		row++;
		panel.add(startupChimeInput, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

		// Only this last row has a 10-pixel bottom inset, which closes the box below the language
		// combo.
		row++;
		panel.add(language, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getLanguageInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	private JPanel createTriggerPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Border
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("trigger title")));

		JLabel trigger01 = createLabel(translator.translate("trigger 1"));
		JLabel trigger02 = createLabel(translator.translate("trigger 2"));
		// The triggers are created here rather than by lazy getters, so their fields stay null
		// until createTriggerPanel has run.
		trigger01Input = createTriggerInput(1);
		trigger02Input = createTriggerInput(2);

		int row = 0;

		row++;
		panel.add(trigger01, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
		panel.add(trigger01Input, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

		row++;
		panel.add(trigger02, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(trigger02Input, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	/**
	 * Builds a combo whose selected index is the value sent for the trigger; triggerID is final so
	 * the anonymous listener can capture it.
	 */
	private JComboBox createTriggerInput(final int triggerID) {

		JComboBox tmpTriggerInput = new JComboBox();
		tmpTriggerInput.setPreferredSize(new Dimension(130, 24));

		// The items are the supported aspect ratios in list order, followed by the translated auto
		// entry. With three ratios, indices 0 to 2 select them and index 3 selects auto. The list
		// is read from the data object once, when the combo is built.
		List<String> supportedAspectRatios = ElephantDataFactory.getSupportedAspectRatios(elephantProjectorDAO);
		for (String ratio : supportedAspectRatios) {
			tmpTriggerInput.addItem(ratio);
		}
		tmpTriggerInput.addItem(translator.translate("aspect.auto"));

		// Both triggers share this code; the captured triggerID decides which setting the handler
		// writes.
		tmpTriggerInput.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				doTriggerChanged(triggerID);
			}
		});

		return tmpTriggerInput;
	}

	/**
	 * Maps triggerID 1 to "trigger.01" and 2 to "trigger.02" and reads the matching combo's index;
	 * createTriggerInput is called only with these two values.
	 */
	private void doTriggerChanged(int triggerID) {

		if (!isRefreshing) {

			String setting = null;
			int value = -1;

			if (triggerID == 1) {
				setting = "trigger.01";
				value = trigger01Input.getSelectedIndex();
			} else if (triggerID == 2) {
				setting = "trigger.02";
				value = trigger02Input.getSelectedIndex();
			}

			// A failed write is only logged, and the combo keeps the user's selection.
			try {
				elephantProjectorDAO.applySetting(setting, value);
			} catch (Exception e) {
				logger.error("Error setting trigger value.", e);
			}
		}
	}

	private JComboBox getInputLockingInput() {

		if (inputLockingInput == null) {

			inputLockingInput = new JComboBox();
			inputLockingInput.setPreferredSize(new Dimension(80, 24));

			// The index of each entry is the value written, so Auto is 0, 48 Hz is 1, 50 Hz is 2
			// and 60 Hz is 3; reordering these lines changes the value passed to applySetting.
			// Unlike the other combos, these entries are not translated.
			inputLockingInput.addItem("Auto");
			inputLockingInput.addItem("48 Hz");
			inputLockingInput.addItem("50 Hz");
			inputLockingInput.addItem("60 Hz");

			inputLockingInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doInputLockingChanged();
				}
			});
		}

		return inputLockingInput;
	}

	private JComboBox getNoSignalInput() {

		if (noSignalInput == null) {

			noSignalInput = new JComboBox();
			noSignalInput.setPreferredSize(new Dimension(80, 24));

			// The order fixes the index written: Logo 0, Blue 1, Black 2, White 3.
			noSignalInput.addItem(translator.translate("Logo"));
			noSignalInput.addItem(translator.translate("Blue"));
			noSignalInput.addItem(translator.translate("Black"));
			noSignalInput.addItem(translator.translate("White"));

			noSignalInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doNoSignalChanged();
				}
			});
		}

		return noSignalInput;
	}

	private JComboBox getMenuPositionInput() {

		if (menuPositionInput == null) {

			menuPositionInput = new JComboBox();
			menuPositionInput.setPreferredSize(new Dimension(100, 24));

			// Indices run from 0 for top left to 4 for center, and the selected index is what
			// doMenuPositionChanged writes.
			menuPositionInput.addItem(translator.translate("top left"));
			menuPositionInput.addItem(translator.translate("top right"));
			menuPositionInput.addItem(translator.translate("bottom left"));
			menuPositionInput.addItem(translator.translate("bottom right"));
			menuPositionInput.addItem(translator.translate("center"));

			menuPositionInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doMenuPositionChanged();
				}
			});
		}

		return menuPositionInput;
	}

	private JComboBox getLanguageInput() {

		if (languageInput == null) {

			languageInput = new JComboBox();
			languageInput.setPreferredSize(new Dimension(130, 24));

			// The six translated languages take indices 0 to 5; the three extra names, added
			// untranslated, take 6 to 8 when they are present.
			languageInput.addItem(translator.translate("english"));
			languageInput.addItem(translator.translate("french"));
			languageInput.addItem(translator.translate("chinese simplified"));
			languageInput.addItem(translator.translate("japanese"));
			languageInput.addItem(translator.translate("german"));
			languageInput.addItem(translator.translate("spanish"));

			// This is decided once, when the combo is first built during initUI, which runs before
			// refreshFromHardware; the list is not rebuilt later.
			if (isSupportingExtraLanguages()) {
				languageInput.addItem("Korean");
				languageInput.addItem("Russian");
				languageInput.addItem("Turkish");
			}

			languageInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doLanguageInputChanged();
				}
			});
		}

		return languageInput;
	}

	/**
	 * Reads the third and fourth characters of the software version as a number and returns true
	 * when that number is above 2. For "0103" the slice is "03", parsed as 3, so the result is
	 * true; for "0102" it is 2, so the result is false. A null version or one shorter than four
	 * characters gives false.
	 */
	private boolean isSupportingExtraLanguages() {

		boolean supports = false;

		String softwareVersion = elephantProjectorDAO.getSoftwareVersionSetting();
		if (softwareVersion != null && softwareVersion.length() > 3) {
			softwareVersion = softwareVersion.substring(2, 4);

			// When those two characters are not digits, the extra languages are not offered.
			try {
				int value = Integer.valueOf(softwareVersion);
				if (value > 2) {
					supports = true;
				}
			} catch (NumberFormatException e) {
				logger.debug("Could not read software version, extra languages not offered.");
			}
		}

		return supports;
	}

	private JCheckBox getAutoPowerOffInput() {

		if (autoPowerOffInput == null) {

			autoPowerOffInput = new JCheckBox(translator.translate("auto power off"));
			autoPowerOffInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doAutoPowerOffChanged();
				}
			});
		}

		return autoPowerOffInput;
	}

	private JCheckBox getAutoPowerOnInput() {

		if (autoPowerOnInput == null) {

			autoPowerOnInput = new JCheckBox(translator.translate("auto power on"));
			autoPowerOnInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doAutoPowerOnChanged();
				}
			});
		}

		return autoPowerOnInput;
	}

	private JCheckBox getBlueOnlyInput() {

		if (blueOnlyInput == null) {

			blueOnlyInput = new JCheckBox(translator.translate("blue only"));
			blueOnlyInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doBlueOnlyChanged();
				}
			});
		}

		return blueOnlyInput;
	}

	private JCheckBox getStartupLogoInput() {

		if (startupLogoInput == null) {

			startupLogoInput = new JCheckBox(translator.translate("startup logo"));
			startupLogoInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doStartupLogoChanged();
				}
			});
		}

		return startupLogoInput;
	}

	private JCheckBox getStartupChimeInput() {

		if (startupChimeInput == null) {

			startupChimeInput = new JCheckBox(translator.translate("startup chime"));
			startupChimeInput.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doStartupChimeChanged();
				}
			});
		}

		return startupChimeInput;
	}

	/**
	 * The checkbox handlers send isSelected as a boolean, while the combo handlers send
	 * getSelectedIndex as an int.
	 */
	private void doBlueOnlyChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("blue.only", getBlueOnlyInput().isSelected());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doStartupLogoChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("startup.logo", getStartupLogoInput().isSelected());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doStartupChimeChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("startup.chime", getStartupChimeInput().isSelected());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doMenuPositionChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("menu.position", getMenuPositionInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doLanguageInputChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("language", getLanguageInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doInputLockingChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("input.locking", getInputLockingInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doAutoPowerOffChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("auto.powoff", getAutoPowerOffInput().isSelected());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doAutoPowerOnChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("auto.powon", getAutoPowerOnInput().isSelected());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	private void doNoSignalChanged() {

		if (!isRefreshing) {
			try {
				elephantProjectorDAO.applySetting("no.signal.color", getNoSignalInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	/**
	 * Reads each of the eleven settings that refreshUI shows, through one ElephantReadWriter and
	 * in a fixed order. The first ConnectionException skips the remaining reads and is only
	 * logged, so the constructor still goes on to refreshUI.
	 */
	public void refreshFromHardware() {

		try {
			ElephantReadWriter elephantReadWriter = new ElephantReadWriter();

			elephantReadWriter.readSettings(elephantProjectorDAO, "input.locking");
			elephantReadWriter.readSettings(elephantProjectorDAO, "auto.powoff");
			elephantReadWriter.readSettings(elephantProjectorDAO, "auto.powon");
			elephantReadWriter.readSettings(elephantProjectorDAO, "no.signal.color");
			elephantReadWriter.readSettings(elephantProjectorDAO, "blue.only");
			elephantReadWriter.readSettings(elephantProjectorDAO, "menu.position");
			elephantReadWriter.readSettings(elephantProjectorDAO, "startup.logo");
			elephantReadWriter.readSettings(elephantProjectorDAO, "startup.chime");
			elephantReadWriter.readSettings(elephantProjectorDAO, "language");
			elephantReadWriter.readSettings(elephantProjectorDAO, "trigger.01");
			elephantReadWriter.readSettings(elephantProjectorDAO, "trigger.02");

		} catch (ConnectionException e) {
			logger.error("Error while getting advanced control data.", e);
		}
	}

	/**
	 * Copies the data object's values into the controls under the isRefreshing guard, combos first
	 * and then checkboxes.
	 */
	public void refreshUI() {

		// Set before any setter runs and cleared in the finally block even when a setter throws,
		// so the handlers work again afterwards.
		isRefreshing = true;
		try {
		int data;

		// Input locking is read through its own getter rather than through getSettingAsInt.
		data = elephantProjectorDAO.getInputLocking();
		getInputLockingInput().setSelectedIndex(data);

		data = elephantProjectorDAO.getSettingAsInt("no.signal.color");
		getNoSignalInput().setSelectedIndex(data);

		data = elephantProjectorDAO.getSettingAsInt("menu.position");
		getMenuPositionInput().setSelectedIndex(data);

		// Language has its own catch. With six entries in the combo, a stored 7 makes
		// setSelectedIndex throw, so index 0 is shown instead and the rest of the refresh goes on.
		try {
			data = elephantProjectorDAO.getSettingAsInt("language");
			getLanguageInput().setSelectedIndex(data);
		} catch (Exception e) {
			logger.debug("Could not set language, selecting default.");
			// This selection also fires the listener, but isRefreshing is still true, so index 0
			// is shown and not written.
			getLanguageInput().setSelectedIndex(0);
		}

		// Uses the fields directly, which are non-null only after initUI has run
		// createTriggerPanel.
		data = elephantProjectorDAO.getSettingAsInt("trigger.01");
		trigger01Input.setSelectedIndex(data);

		data = elephantProjectorDAO.getSettingAsInt("trigger.02");
		trigger02Input.setSelectedIndex(data);

		// The result of getSettingAsBoolean feeds setSelected, matching the boolean that each
		// checkbox handler writes.
		boolean isSelected = elephantProjectorDAO.getSettingAsBoolean("auto.powoff");
		getAutoPowerOffInput().setSelected(isSelected);

		isSelected = elephantProjectorDAO.getSettingAsBoolean("auto.powon");
		getAutoPowerOnInput().setSelected(isSelected);

		isSelected = elephantProjectorDAO.getSettingAsBoolean("blue.only");
		getBlueOnlyInput().setSelected(isSelected);

		isSelected = elephantProjectorDAO.getSettingAsBoolean("startup.logo");
		getStartupLogoInput().setSelected(isSelected);

		isSelected = elephantProjectorDAO.getSettingAsBoolean("startup.chime");
		getStartupChimeInput().setSelected(isSelected);

		} catch (IllegalArgumentException e) {
			// A setter throws when setSelectedIndex gets an index outside the combo box's item
			// range; the remaining values are then not shown, but the flag is still reset below.
			logger.error("Error while showing advanced control data.", e);
		} finally {
			isRefreshing = false;
		}
	}
}
