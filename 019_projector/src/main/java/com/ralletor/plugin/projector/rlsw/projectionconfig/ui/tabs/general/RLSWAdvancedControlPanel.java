/*
 * Shows a projector's advanced settings as a Swing panel of combo boxes and check boxes, and
 * writes each change back to the shared data object. The constructor builds the widgets, reads
 * every setting from the hardware into the data object, and then copies the data object's values
 * into the widgets. Each widget's listener sends its selected index or checked state to the data
 * object under a fixed setting key. While refreshUI sets widget values from code, the isRefreshing
 * flag stops those listeners from sending the values straight back. Most widgets are created
 * lazily by getters, so layout code, handlers and refreshUI all work on the same instance.
 */
package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.RLSWDataFactory;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.rlsw.readwriter.RLSWReadWriter;
import com.ralletor.toolset.core.ui.RefreshablePanel;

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
 * Left column: input locking, auto power, no signal, blue only and misc groups. Right column:
 * trigger and picture mode groups. The trigger combos are the only widgets created outside a lazy
 * getter, so createTriggerPanel must have run through initUI before refreshUI reads them.
 */
@SuppressWarnings("serial")
public class RLSWAdvancedControlPanel extends JPanel implements RefreshablePanel {

	/**
	 * Shared by every instance, since it only depends on the plugin class and supplies the
	 * translated titles, labels and item texts.
	 */
	private static Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Holds the setting values for this panel. refreshFromHardware fills it, refreshUI reads it,
	 * and the change handlers write to it through applySetting.
	 */
	private RLSWProjectorDataObject elephantProjectorDAO;

	/**
	 * For each combo box, the index of the selected item is the value stored for its setting, so
	 * the order in which items are added must match the device's value order.
	 */
	private JComboBox inputLockingInput;
	private JComboBox noSignalInput;
	private JComboBox menuPositionInput;
	private JComboBox languageInput;
	private JComboBox trigger01Input;
	private JComboBox trigger02Input;
	/**
	 * For each check box, the checked state is stored as a boolean setting.
	 */
	private JCheckBox autoPowerOffInput;
	private JCheckBox autoPowerOnInput;
	private JCheckBox blueOnlyInput;
	private JCheckBox startupLogoInput;
	private JCheckBox startupChimeInput;
	private JComboBox pictureModeInput;

	/**
	 * Set to true only while refreshUI runs. setSelectedIndex on a JComboBox fires its action
	 * listeners, and this flag makes those handlers skip applySetting for values that came from
	 * the data object.
	 */
	private boolean isRefreshing;
	/**
	 * Left margin, in pixels, given to the first cell of each group row so that labels and check
	 * boxes line up across the groups.
	 */
	private int LEFT_INSET = 20;

	public RLSWAdvancedControlPanel(RLSWProjectorDataObject elephantProjectorDAO) {
		super();
		this.elephantProjectorDAO = elephantProjectorDAO;
		// The trigger combos are filled from the data object here, which happens before
		// refreshFromHardware runs. Their items therefore reflect the data object as it was passed
		// in, not the values just read from the hardware.
		initUI();
		refreshFromHardware();
		// Runs after the hardware read so the widgets show the values that were just fetched. If
		// the read threw a ConnectionException, it was logged, and this shows whatever the data
		// object already held.
		refreshUI();
	}

	private void initUI() {
		// The left panel has zero weight and the right panel has weight 1 on both axes, so extra
		// space goes to the right cell. With fill NONE and a NORTHWEST anchor, both groups stay
		// packed in the top-left corner.
		setLayout(new GridBagLayout());

		// Left panel
		add(createLeftPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Right Panel
		add(createRightPanel(), new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	private JPanel createLeftPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// The row counter is pre-incremented, so the first group lands in grid row 1. Only
		// relative order matters to GridBagLayout, so the empty row 0 takes no space.
		int row = 0;

		// Input locking
		JPanel panel1 = createInputLockPanel();
		panel.add(panel1, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Auto power
		JPanel panel2 = createAutoPowerPanel();
		panel.add(panel2, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// No Signal
		JPanel panel3 = createNoSignalPanel();
		panel.add(panel3, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Blue only
		JPanel panel4 = createBlueOnlyPanel();
		panel.add(panel4, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Misc
		JPanel panel5 = createMiscPanel();
		panel.add(panel5, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}

	private JPanel createRightPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		int row = 0;

		// Trigger
		JPanel panel1 = createTriggerPanel();
		panel.add(panel1, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Picture mode
		JPanel panel2 = createPictureMode();
		panel.add(panel2, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * All group labels go through the shared factory with the same width argument, so their
	 * columns line up across the groups.
	 */
	private JLabel createLabel(String label) {
		return UIFactory.createLabel(label, 120);
	}

	private JPanel createInputLockPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("input locking title")));

		JLabel label = createLabel(translator.translate("input locking"));

		int row = 0;
		// Label in column 0 and combo in column 1. Only the combo has a horizontal weight, so it
		// takes the panel's spare width while keeping its preferred size, because fill is NONE.
		panel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getInputLockingInput(), new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	private JPanel createAutoPowerPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto power title")));

		int row = 0;
		// The two check boxes are stacked in one column. Only the lower one gets a bottom inset of
		// 10, which leaves padding above the group border.
		panel.add(getAutoPowerOffInput(), new GridBagConstraints(0, ++row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
		panel.add(getAutoPowerOnInput(), new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));

		return panel;
	}

	private JPanel createNoSignalPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("no signal title")));

		JLabel label = createLabel(translator.translate("no signal"));

		int row = 0;
		panel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getNoSignalInput(), new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	private JPanel createBlueOnlyPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("blue only title")));

		int row = 0;
		panel.add(getBlueOnlyInput(), new GridBagConstraints(0, ++row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));

		return panel;
	}

	/**
	 * The rows are menu position, then two full-width check boxes spanning both columns, then
	 * language. Only the last row has a bottom inset.
	 */
	private JPanel createMiscPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("misc title")));

		JLabel menuPosition = createLabel(translator.translate("menu position"));
		JLabel language = createLabel(translator.translate("language"));

		int row = 0;
		panel.add(menuPosition, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
		panel.add(getMenuPositionInput(), new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

		// Startup logo
		panel.add(getStartupLogoInput(), new GridBagConstraints(0, ++row, 2, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

		// Startup chime
		panel.add(getStartupChimeInput(), new GridBagConstraints(0, ++row, 2, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));

		// Language
		panel.add(language, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getLanguageInput(), new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	private JPanel createTriggerPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("trigger title")));

		JLabel trigger01 = createLabel(translator.translate("trigger 1"));
		JLabel trigger02 = createLabel(translator.translate("trigger 2"));

		// Created directly rather than through a lazy getter. Calling createTriggerPanel a second
		// time would replace both fields with new combos, and their listeners would then read the
		// new ones.
		trigger01Input = createTriggerInput(1);
		trigger02Input = createTriggerInput(2);

		int row = 0;
		panel.add(trigger01, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 0, 0), 0, 0));
		panel.add(trigger01Input, new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
		panel.add(trigger02, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(trigger02Input, new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	/**
	 * The title and label here are fixed strings rather than translator keys, so they show the
	 * same text in every language.
	 */
	private JPanel createPictureMode() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Picture Settings"));

		JLabel pictMode = createLabel("Picture mode");

		int row = 0;
		panel.add(pictMode, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(10, LEFT_INSET, 10, 0), 0, 0));
		panel.add(getPictureModeInput(), new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 0, 0));

		return panel;
	}

	/**
	 * Each trigger combo holds the supported aspect ratios in list order, followed by the
	 * translated auto entry. The index sent to the device is a position in that list: with three
	 * supported ratios, indices 0 to 2 select those ratios and index 3 selects auto. triggerID is
	 * captured by the listener to tell the handler which combo fired.
	 */
	private JComboBox createTriggerInput(final int triggerID) {
		JComboBox tmpTriggerInput = new JComboBox();
		tmpTriggerInput.setPreferredSize(new Dimension(130, 24));

		// Add default elements: the supported aspect ratios followed by "auto"
		List<String> supportedAspectRatios = RLSWDataFactory.getSupportedAspectRatios(elephantProjectorDAO);
		// The items are added before the listener is registered. Adding the first item to an empty
		// combo selects it and fires an action event, and with no listener yet that selection
		// writes nothing.
		for (String ratio : supportedAspectRatios) {
			tmpTriggerInput.addItem(ratio);
		}
		tmpTriggerInput.addItem(translator.translate("aspect.auto"));

		// Add action listener
		tmpTriggerInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doTriggerChanged(triggerID);
			}
		});

		return tmpTriggerInput;
	}

	/**
	 * Do when the trigger is changed
	 * 
	 * @param triggerID 1 for trigger 1, 2 for trigger 2
	 */
	private void doTriggerChanged(int triggerID) {
		// Skipped during refreshUI so that setting the combos from the data object does not write
		// the same value back.
		if (!isRefreshing) {
			String setting = null;
			// Only IDs 1 and 2 are created in this class; these initial values are what is passed
			// on for any other ID.
			int value = -1;
			if (triggerID == 1) {
				setting = "trigger.01";
				value = trigger01Input.getSelectedIndex();
			} else if (triggerID == 2) {
				setting = "trigger.02";
				value = trigger02Input.getSelectedIndex();
			}
			// Any exception from the write is logged and swallowed. The combo keeps the user's
			// choice even if the device was not updated.
			try {
				elephantProjectorDAO.applySetting(setting, value);
			} catch (Exception e) {
				logger.error("Error setting trigger value.", e);
			}
		}
	}

	/**
	 * Created once on first call, and the same instance is returned after that. The item order
	 * gives the stored value: Bright 0, Presentation 1, Video 2, RGB Only 3.
	 */
	private JComboBox getPictureModeInput() {
		if (pictureModeInput == null) {
			pictureModeInput = new JComboBox();
			pictureModeInput.setPreferredSize(new Dimension(130, 24));

			pictureModeInput.addItem("Bright");
			pictureModeInput.addItem("Presentation");
			pictureModeInput.addItem("Video");
			pictureModeInput.addItem("RGB Only");

			pictureModeInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doPictureModeChanged();
				}
			});
		}
		return pictureModeInput;
	}

	/**
	 * Do when the picture mode changes
	 */
	private void doPictureModeChanged() {
		if (!isRefreshing) {
			try {
				// The picture mode is stored as an item index. For example, choosing Video sends 2
				// under the picture.mode key.
				elephantProjectorDAO.applySetting("picture.mode", getPictureModeInput().getSelectedIndex());
			} catch (Exception e) {
				logger.error("Error setting value.", e);
			}
		}
	}

	/**
	 * Stored index order: Auto 0, 48 Hz 1, 50 Hz 2, 60 Hz 3. refreshUI selects the item whose
	 * index equals the stored value, so this order must match the device's values.
	 */
	private JComboBox getInputLockingInput() {
		if (inputLockingInput == null) {
			inputLockingInput = new JComboBox();
			inputLockingInput.setPreferredSize(new Dimension(80, 24));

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

	/**
	 * The four colour entries map to indices 0 to 3 under the no.signal.color key. The items are
	 * translated, but the stored value depends only on their position.
	 */
	private JComboBox getNoSignalInput() {
		if (noSignalInput == null) {
			noSignalInput = new JComboBox();
			noSignalInput.setPreferredSize(new Dimension(80, 24));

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

	/**
	 * The five positions map to indices 0 to 4 under the menu.position key. Center is last, with
	 * index 4.
	 */
	private JComboBox getMenuPositionInput() {
		if (menuPositionInput == null) {
			menuPositionInput = new JComboBox();
			menuPositionInput.setPreferredSize(new Dimension(100, 24));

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

	/**
	 * Ten entries map to indices 0 to 9 under the language key. Some item texts are not passed
	 * through the translator, but the stored value still depends only on position.
	 */
	private JComboBox getLanguageInput() {
		if (languageInput == null) {
			languageInput = new JComboBox();
			languageInput.setPreferredSize(new Dimension(150, 24));

			languageInput.addItem(translator.translate("english"));
			languageInput.addItem(translator.translate("french"));
			languageInput.addItem(translator.translate("spanish"));
			languageInput.addItem(translator.translate("german"));
			languageInput.addItem("Portuese");
			languageInput.addItem(translator.translate("chinese simplified"));
			languageInput.addItem("Chinese Traditional");
			languageInput.addItem(translator.translate("japanese"));
			languageInput.addItem("Korean");
			languageInput.addItem("Russian");

			languageInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doLanguageInputChanged();
				}
			});
		}
		return languageInput;
	}

	/**
	 * Like the other check-box getters, this creates the box once and registers a listener that
	 * sends its checked state as a boolean setting. setSelected from refreshUI does not fire
	 * action listeners on a check box, but the handler still checks isRefreshing.
	 */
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

	private void doBlueOnlyChanged() {
		if (!isRefreshing) {
			try {
				// Reads the current checked state from the same lazily created box and sends it as
				// true or false under the blue.only key.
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

	/**
	 * Sends the selected index from getInputLockingInput under input.locking. refreshUI reads this
	 * setting back through getInputLocking rather than the generic int getter.
	 */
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
				// The keys here and in doAutoPowerOnChanged are abbreviated (auto.powoff and
				// auto.powon). They must match exactly the keys used in refreshFromHardware and
				// refreshUI.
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
	 * Reads each setting this panel shows into the data object, one key at a time, in a fixed
	 * order. All the reads share one try block, so a ConnectionException on any key skips every
	 * key after it.
	 */
	public void refreshFromHardware() {
		try {
			// A new reader is created on each refresh.
			RLSWReadWriter elephantReadWriter = new RLSWReadWriter();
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
			elephantReadWriter.readSettings(elephantProjectorDAO, "picture.mode");

		} catch (ConnectionException e) {
			// Connection failures are logged and not rethrown, so the constructor still goes on to
			// refreshUI.
			logger.error("Error while getting advanced control data.", e);
		}
	}

	/**
	 * Copies the data object's values into the widgets, with the isRefreshing flag raised so the
	 * change handlers do not write the same values back. The getters create any widget that does
	 * not exist yet, except the trigger combos, which must already have been built by initUI.
	 */
	public void refreshUI() {
		isRefreshing = true;
		try {
		// Input locking is read through its own getter, while the other int settings are read by
		// key through getSettingAsInt.
		int data = elephantProjectorDAO.getInputLocking();
		getInputLockingInput().setSelectedIndex(data);
		data = elephantProjectorDAO.getSettingAsInt("no.signal.color");
		getNoSignalInput().setSelectedIndex(data);
		data = elephantProjectorDAO.getSettingAsInt("menu.position");
		getMenuPositionInput().setSelectedIndex(data);
		// Language has its own try block, so a stored value that does not fit the ten items falls
		// back to the first item instead of ending the refresh. For example, a stored 12 makes
		// setSelectedIndex throw, and index 0 is selected instead.
		try {
			data = elephantProjectorDAO.getSettingAsInt("language");
			getLanguageInput().setSelectedIndex(data);
		} catch (Exception e) {
			logger.debug("Could not set language, selecting default.");
			getLanguageInput().setSelectedIndex(0);
		}
		// Both trigger combos hold the supported ratios plus one auto entry. With three ratios, a
		// stored value above 3 makes setSelectedIndex throw, which ends the refresh through the
		// outer catch.
		data = elephantProjectorDAO.getSettingAsInt("trigger.01");
		trigger01Input.setSelectedIndex(data);
		data = elephantProjectorDAO.getSettingAsInt("trigger.02");
		trigger02Input.setSelectedIndex(data);

		// For the check boxes, each boolean is applied as read. setSelected does not fire action
		// listeners, so these lines would not send writes even without the flag.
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
		// Picture mode is set last, so an out-of-range index in any earlier combo leaves it
		// showing its previous selection.
		data = elephantProjectorDAO.getSettingAsInt("picture.mode");
		getPictureModeInput().setSelectedIndex(data);
		} catch (IllegalArgumentException e) {
			// A setter throws when setSelectedIndex gets an index outside the combo box's item
			// range; the remaining values are then not shown, but the flag is still reset below.
			logger.error("Error while showing advanced control data.", e);
		} finally {
			// Reset in finally, so the change handlers are re-enabled after a normal finish and
			// after any exception, including ones the catch above does not handle.
			isRefreshing = false;
		}
	}

}
