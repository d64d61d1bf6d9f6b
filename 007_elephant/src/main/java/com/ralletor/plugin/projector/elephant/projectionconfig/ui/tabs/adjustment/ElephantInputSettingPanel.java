/*
 * Builds a Swing panel for a projector's input settings and keeps its controls in step with a
 * shared settings object keyed by string names such as "h.total" or "input.tint". On construction
 * it lays out the controls. A background thread then reads every key from the hardware through
 * ElephantInputReadWriter and queues refreshUI on the Swing event thread to copy those values into
 * the controls. User changes go through listeners that map the source control to its key and apply
 * the new value through the settings object. The isRefreshing flag blocks those listeners while
 * refreshUI writes values, and each control's enabled state combines a panel-wide flag with
 * whether its key had a value.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantInputReadWriter;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with the input settings.
 */
public class ElephantInputSettingPanel extends JPanel implements
		RefreshablePanel {
	/**
	 * Static, so every panel instance shares one translator; all captions and combo entries are
	 * looked up through it.
	 */
	private static Translator translator = Translator
			.getInstanceFor(ElephantProjectorPlugin.class);
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Holds a value for each setting key: refreshFromHardware fills it, refreshUI reads it, and
	 * every change handler writes to it.
	 */
	private ElephantInputDataObject elephantInputDAO;
	/**
	 * Used here only as the owner handed to the input balance dialog.
	 */
	private ElephantInputSettingsDialog parent;

	// *** UI elements *** //
	private ToolsetSpinner horTotalInput;
	private ToolsetSpinner horPhaseInput;
	private ToolsetSpinner horPosInput;
	private ToolsetSpinner verPosInput;
	private JCheckBox dynamicControlInput;
	/**
	 * Each of the six boxes wraps a slider; doSliderChanged finds the key by comparing the
	 * reporting slider with each box's getSpinnerSlider().
	 */
	private InputSettingPropertyBox contrastInput;
	private InputSettingPropertyBox brightnessInput;
	private InputSettingPropertyBox saturationInput;
	private InputSettingPropertyBox sharpnessInput;
	private InputSettingPropertyBox tintInput;
	private InputSettingPropertyBox noiseReductionInput;
	/**
	 * The selected index is the number stored under "color.2space".
	 */
	private JComboBox inputConfiguration;

	private JButton inputBalanceTrigger;
	private JPanel inputConfigurationPanel;

	/**
	 * True only while refreshUI copies settings into the controls; every change handler does
	 * nothing while it is set, so values just read from the device are not sent back to it.
	 */
	private boolean isRefreshing;

	/**
	 * Panel-wide flag from setEnabled; applyEnabled ANDs it with each per-control flag below.
	 */
	private boolean enabled = true;
	/**
	 * refreshUI sets each per-control flag to false when its key has no value and to true
	 * otherwise.
	 */
	private boolean enabledHorTotalInput = true;
	private boolean enabledHorPhaseInput = true;
	private boolean enabledHorPosInput = true;
	private boolean enabledVerPosInput = true;
	private boolean enableDynamicControlInput = true;
	private boolean enabledContrastInput = true;
	private boolean enabledBrightnessInput = true;
	private boolean enabledSaturationInput = true;
	private boolean enabledSharpnessInput = true;
	private boolean enabledTintInput = true;
	private boolean enabledNoiseReductionInput = true;
	/**
	 * Never reassigned, so the balance button follows only the panel-wide flag.
	 */
	private boolean enabledInputBalanceTrigger = true;
	private boolean enabledInputConfigurationPanel = true;

	public ElephantInputSettingPanel(ElephantInputDataObject elephantInputDAO,
			ElephantInputSettingsDialog parent) {
		this.elephantInputDAO = elephantInputDAO;
		this.parent = parent;
		// initUI must run before the refresh starts, since refreshUI and applyEnabled use the
		// controls it creates.
		initUI();

		// Get data from projector
		Runnable r = new Runnable() {
			public void run() {
				// Hardware reads run off the Swing event thread so the dialog stays responsive
				// while each key is read.
				refreshFromHardware();
				// The controls are updated only on the event thread, after every read has finished
				// or one has failed.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refreshUI();
					}
				});
			}
		};
		new Thread(r).start();
	}

	/**
	 * Initialize the UI
	 */
	private void initUI() {
		this.setLayout(new GridBagLayout());
		int row = 0;

		// *** Add viewport settings panel *** //
		JPanel panel = createViewportSettingsPanel();
		// row goes from 0 to 1, so both panels share grid row 1, with the viewport panel in column
		// 0 and image properties in column 1.
		row++;
		add(panel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 7, 0), 0, 0));

		// *** Add image properties panel *** //
		add(createImagePropertiesPanel(), new GridBagConstraints(1, row, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 0), 0, 0));
	}

	/**
	 * Create the viewport settings panel
	 */
	private JPanel createViewportSettingsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator
				.translate("viewport properties")));

		JLabel horTotal = UIFactory.createLabel(translator
				.translate("Hor, total"), 90);
		JLabel horPhase = UIFactory.createLabel(translator
				.translate("Hor, phase"), 90);
		JLabel horPos = UIFactory.createLabel(translator.translate("Hor, pos"),
				90);
		JLabel verPos = UIFactory.createLabel(translator.translate("Ver, pos"),
				90);

		// All four spinners share one listener method, which tells them apart by identity.
		horTotalInput = createViewPortSpinner();
		horPhaseInput = createViewPortSpinner();
		horPosInput = createViewPortSpinner();
		verPosInput = createViewPortSpinner();

		int row = 0;
		row++;
		panel.add(horTotal, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 0), 0, 0));
		panel.add(horTotalInput, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 10), 0, 0));

		row++;
		panel.add(horPhase, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 0), 0, 0));
		panel.add(horPhaseInput, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 10), 0, 0));

		row++;
		panel.add(horPos, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 0), 0, 0));
		panel.add(horPosInput, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 10), 0, 0));

		row++;
		panel.add(verPos, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 0), 0, 0));
		panel.add(verPosInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 10), 0, 0));

		// add the DynamicContrast checkbox to this panel
		JCheckBox dynamicContrastInput = getDynamicContrastInput();

		row++;
		// Spans both columns and carries weighty 1.0, so spare vertical space goes to this last
		// row and the rows above stay packed at the top.
		panel.add(dynamicContrastInput, new GridBagConstraints(0, row, 2, 1,
				1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));

		return panel;
	}

	private JCheckBox getDynamicContrastInput() {
		// Created once; the layout, refreshUI and applyEnabled all get this same instance.
		if (dynamicControlInput == null) {
			dynamicControlInput = new JCheckBox(translator
					.translate("dynamic contrast"));
			dynamicControlInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doDynamicControlChanged();
				}
			});
		}
		return dynamicControlInput;
	}

	private void doDynamicControlChanged() {
		if (!isRefreshing) {
			try {
				// Sends the checkbox state under "dyna.cont". Only ApplyException is caught here,
				// so any other exception from applySetting reaches the Swing event handler.
				elephantInputDAO.applySetting("dyna.cont",
						getDynamicContrastInput().isSelected());
			} catch (ApplyException e) {
				logger.error("Error while applying value for 'dyna.cont'.", e);
			}

		}
	}

	/**
	 * Create a spinner for the viewport settings
	 */
	private ToolsetSpinner createViewPortSpinner() {
		ToolsetSpinner tmpSpinnerInput = new ToolsetSpinner(0, 200);
		tmpSpinnerInput.setHorizontalAlignment(SwingConstants.CENTER);
		tmpSpinnerInput.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// Passes the source so the handler can tell which of the four spinners changed.
				doViewportChanged(event.getSource());
			}
		});
		return tmpSpinnerInput;
	}

	/**
	 * The viewport has changed.
	 */
	private void doViewportChanged(Object itemChanged) {
		if (!isRefreshing) {
			String settingToChange = null;
			// The cast holds because this method is registered only on the ToolsetSpinner
			// instances made in createViewPortSpinner; the value is read before the key is known.
			int valueToSet = ((ToolsetSpinner) itemChanged).getValueAsInt();

			// Identity comparison maps each spinner to its key; for example, moving horPhaseInput
			// to 42 applies "h.phase" = 42.
			if (itemChanged == horTotalInput) {
				settingToChange = "h.total";
			} else if (itemChanged == horPhaseInput) {
				settingToChange = "h.phase";
			} else if (itemChanged == horPosInput) {
				settingToChange = "h.pos";
			} else if (itemChanged == verPosInput) {
				settingToChange = "v.pos";
			}

			if (settingToChange == null) {
				// Reached only if a spinner not held in these four fields fires; nothing is
				// applied then.
				logger.error("Unknown trigger: " + itemChanged.getClass());
			} else {
				try {
					elephantInputDAO.applySetting(settingToChange, valueToSet);
				} catch (Exception e) {
					logger.error("Error setting value.", e);
				}
			}
		}
	}

	/**
	 * Create the "image properties" panel.
	 */
	private JPanel createImagePropertiesPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator
				.translate("image properties")));

		contrastInput = createInputSettingPropertyBox(translator
				.translate("contrast"));
		brightnessInput = createInputSettingPropertyBox(translator
				.translate("brightness"));
		saturationInput = createInputSettingPropertyBox(translator
				.translate("saturation"));
		sharpnessInput = createInputSettingPropertyBox(translator
				.translate("sharpness"));
		tintInput = createInputSettingPropertyBox(translator.translate("tint"));
		noiseReductionInput = createInputSettingPropertyBox(translator
				.translate("noise reduction"));

		// Starting at -1 lets the pre-increments put the first box at column 0, row 0; the next
		// five take columns 1 to 5 on that same row.
		int row = -1;
		int col = -1;

		panel.add(contrastInput, new GridBagConstraints(++col, ++row, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(brightnessInput, new GridBagConstraints(++col, row, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(saturationInput, new GridBagConstraints(++col, row, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		panel.add(sharpnessInput, new GridBagConstraints(++col, row, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 0), 0, 0));
		panel.add(tintInput, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 0, 10), 0, 0));
		panel.add(noiseReductionInput, new GridBagConstraints(++col, row, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));

		// Kept in a field because applyEnabled enables and disables it.
		inputConfigurationPanel = getInputConfigurationPanel();
		// The configuration panel and the button each get their own row below the six boxes, with
		// a gridwidth of 9 so they span all six columns.
		row++;
		panel.add(inputConfigurationPanel, new GridBagConstraints(0, row, 9, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));

		// this is 'input balance'
		JButton inputBalanceButton = getInputBalanceButton();
		row++;
		panel.add(inputBalanceButton, new GridBagConstraints(0, row, 9, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(10, 0, 10, 0), 0, 0));

		return panel;
	}

	private JPanel getInputConfigurationPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator
				.translate("input.configuration.border")));

		int labelWidth = 100;
		int row = 0;

		JLabel colorSpace2 = new JLabel(translator
				.translate("input.configuration"));
		colorSpace2.setPreferredSize(new Dimension(labelWidth, 24));
		row++;
		panel.add(colorSpace2, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 10, 0), 0, 0));
		panel.add(getColorSpace2Input(), new GridBagConstraints(1, row, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 0, 10, 0), 0, 0));

		return panel;
	}

	/**
	 * Lazy get method for the color space 2 input.
	 */
	private JComboBox getColorSpace2Input() {
		// Created once, so the layout, the handler and refreshUI all use the same combo.
		if (inputConfiguration == null) {
			inputConfiguration = new JComboBox();
			// Items are added in a fixed order, and the position in that order is the value stored
			// for "color.2space": the auto entry is 0 and the rgbvideo entry is 4.
			inputConfiguration.addItem(translator
					.translate("input.configuration.auto"));
			inputConfiguration.addItem(translator
					.translate("input.configuration.yuv.hd"));
			inputConfiguration.addItem(translator
					.translate("input.configuration.yuv.std"));
			inputConfiguration.addItem(translator
					.translate("input.configuration.rgbpc"));
			inputConfiguration.addItem(translator
					.translate("input.configuration.rgbvideo"));
			inputConfiguration.setPreferredSize(new Dimension(100, 24));
			// JComboBox also fires this when refreshUI calls setSelectedIndex, so the handler
			// relies on the isRefreshing check.
			inputConfiguration.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doInputConfigurationChanged();
				}
			});
		}
		return inputConfiguration;
	}

	/**
	 * The ColorSpace2 value has changed.
	 */
	private void doInputConfigurationChanged() {
		if (!isRefreshing) {
			// The index can be -1 when nothing is selected, and it is stored as is.
			int selectedIndex = getColorSpace2Input().getSelectedIndex();
			logger.debug("doInputConfigurationChanged: " + selectedIndex);

			// Unlike the other handlers, this one first stores the index and then applies that key
			// in a separate step through ApplyFactory.
			elephantInputDAO.setSetting("color.2space", selectedIndex);
			try {
				ApplyFactory.getInstance().apply(elephantInputDAO,
						"color.2space");
			} catch (Exception e) {
				logger.error("Error setting 'color.2space'.", e);
			}
		}
	}

	private InputSettingPropertyBox createInputSettingPropertyBox(String text) {
		InputSettingPropertyBox tmpInput = new InputSettingPropertyBox(text, 0,
				200, 0, 1);
		// The listener sits on the box's inner slider, so doSliderChanged receives that slider
		// rather than the box.
		tmpInput.getSpinnerSlider().addAdjustmentListener(
				new SliderAdjustmentListener() {
					public void sliderAdjusted(BaseValueSlider slider,
							int value) {
						doSliderChanged(slider, value);
					}
				});
		return tmpInput;
	}

	private void doSliderChanged(BaseValueSlider slider, int valueToSet) {
		if (!isRefreshing) {
			String settingToChange = null;
			// Compares against the slider each box returns; for example, moving the tint slider to
			// 120 applies "input.tint" = 120.
			if (slider == contrastInput.getSpinnerSlider()) {
				settingToChange = "input.contrast";
			} else if (slider == brightnessInput.getSpinnerSlider()) {
				settingToChange = "input.brightness";
			} else if (slider == saturationInput.getSpinnerSlider()) {
				settingToChange = "input.saturation";
			} else if (slider == sharpnessInput.getSpinnerSlider()) {
				settingToChange = "input.sharpness";
			} else if (slider == tintInput.getSpinnerSlider()) {
				settingToChange = "input.tint";
			} else if (slider == noiseReductionInput.getSpinnerSlider()) {
				settingToChange = "input.noisereduction";
			}

			if (settingToChange == null) {
				// Reached when the slider matches none of the six boxes; nothing is applied then.
				logger.error("The selected slider is not supported");
			} else {
				logger.debug("doSliderChanged: setting: " + settingToChange);
				try {
					// Failures are only logged, and the slider keeps the value the user set.
					elephantInputDAO.applySetting(settingToChange, valueToSet);
				} catch (Exception e) {
					logger.error("Error setting value.", e);
				}
			}
		}
	}

	/**
	 * Lazy initializer for the input balance button.
	 */
	private JButton getInputBalanceButton() {
		if (inputBalanceTrigger == null) {
			inputBalanceTrigger = new JButton(translator
					.translate("button input balance"));
			inputBalanceTrigger.setToolTipText(translator
					.translate("button input balance tooltip"));
			inputBalanceTrigger.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					doInputBalance();
				}
			});
		}
		return inputBalanceTrigger;
	}

	private void doInputBalance() {
		// The balance dialog gets the same settings object, with this panel's dialog as its owner.
		ElephantInputBalanceSettingsDialog dialog = new ElephantInputBalanceSettingsDialog(
				elephantInputDAO, parent);
		// The dialog is centered on its own first, then against the framework's parent frame,
		// before it is shown.
		UIUtils.center(dialog);
		UIUtils.center(dialog, Framework.getParentFrame());
		dialog.setVisible(true);
	}

	/**
	 * Fills the settings object by reading each key in turn. All reads share one try block, so a
	 * failure only gets logged and leaves every key after it unread.
	 */
	public void refreshFromHardware() {
		// Read input settings
		ElephantInputReadWriter inputReadWriter = new ElephantInputReadWriter();
		try {
			// These keys must match the ones refreshUI reads and the handlers apply.
			inputReadWriter.readInputSettings(elephantInputDAO, "h.total");
			inputReadWriter.readInputSettings(elephantInputDAO, "h.phase");
			inputReadWriter.readInputSettings(elephantInputDAO, "h.pos");
			inputReadWriter.readInputSettings(elephantInputDAO, "v.pos");

			inputReadWriter.readInputSettings(elephantInputDAO, "dyna.cont");

			inputReadWriter.readInputSettings(elephantInputDAO,
					"input.contrast");
			inputReadWriter.readInputSettings(elephantInputDAO,
					"input.brightness");
			inputReadWriter.readInputSettings(elephantInputDAO,
					"input.saturation");
			inputReadWriter.readInputSettings(elephantInputDAO,
					"input.sharpness");
			inputReadWriter.readInputSettings(elephantInputDAO, "input.tint");
			inputReadWriter.readInputSettings(elephantInputDAO,
					"input.noisereduction");
			inputReadWriter.readInputSettings(elephantInputDAO,
					"color.2space");
		} catch (Exception e) {
			logger.error("Error while getting input settings data.", e);
		}
	}

	/**
	 * Update the UI after a refresh.
	 */
	public synchronized void refreshUI() {
		// Set before any control is touched, so any listener fired by the setters below skips
		// applying.
		isRefreshing = true;

		// Viewport

		if (elephantInputDAO.getSetting("h.total") == null) {
			enabledHorTotalInput = false;
		} else {
			enabledHorTotalInput = true;
		}
		// The value is written even when the key is missing; in that case the control is only
		// disabled, not cleared.
		int data = elephantInputDAO.getSettingAsInt("h.total");
		horTotalInput.setValue(data);

		if (elephantInputDAO.getSetting("h.phase") == null) {
			enabledHorPhaseInput = false;
		} else {
			enabledHorPhaseInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("h.phase");
		horPhaseInput.setValue(data);

		if (elephantInputDAO.getSetting("h.pos") == null) {
			enabledHorPosInput = false;
		} else {
			enabledHorPosInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("h.pos");
		horPosInput.setValue(data);

		if (elephantInputDAO.getSetting("v.pos") == null) {
			enabledVerPosInput = false;
		} else {
			enabledVerPosInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("v.pos");
		verPosInput.setValue(data);

		if (elephantInputDAO.getSetting("dyna.cont") == null) {
			enableDynamicControlInput = false;
		} else {
			enableDynamicControlInput = true;
		}
		// The checkbox state comes from the boolean form of the stored value, and the checkbox is
		// disabled when the key is missing.
		boolean isSelected = elephantInputDAO
				.getSettingAsBoolean("dyna.cont");
		getDynamicContrastInput().setSelected(isSelected);

		// Image properties

		if (elephantInputDAO.getSetting("input.contrast") == null) {
			enabledContrastInput = false;
		} else {
			enabledContrastInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("input.contrast");
		// Image property values go to each box's inner slider, the same object the slider listener
		// reports.
		contrastInput.getSpinnerSlider().setValue(data);

		if (elephantInputDAO.getSetting("input.brightness") == null) {
			enabledBrightnessInput = false;
		} else {
			enabledBrightnessInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("input.brightness");
		brightnessInput.getSpinnerSlider().setValue(data);

		if (elephantInputDAO.getSetting("input.saturation") == null) {
			enabledSaturationInput = false;
		} else {
			enabledSaturationInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("input.saturation");
		saturationInput.getSpinnerSlider().setValue(data);

		if (elephantInputDAO.getSetting("input.sharpness") == null) {
			enabledSharpnessInput = false;
		} else {
			enabledSharpnessInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("input.sharpness");
		sharpnessInput.getSpinnerSlider().setValue(data);

		if (elephantInputDAO.getSetting("input.tint") == null) {
			enabledTintInput = false;
		} else {
			enabledTintInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("input.tint");
		tintInput.getSpinnerSlider().setValue(data);

		if (elephantInputDAO.getSetting("input.noisereduction") == null) {
			enabledNoiseReductionInput = false;
		} else {
			enabledNoiseReductionInput = true;
		}
		data = elephantInputDAO.getSettingAsInt("input.noisereduction");
		noiseReductionInput.getSpinnerSlider().setValue(data);

		if (elephantInputDAO.getSetting("color.2space") == null) {
			enabledInputConfigurationPanel = false;
		} else {
			enabledInputConfigurationPanel = true;
		}
		String data2 = elephantInputDAO.getSetting("color.2space");
		// "NA" and a missing value both leave the current combo selection unchanged. A value that
		// is no number or past the combo's entries shows no entry.
		if (!"NA".equals(data2) && data2 != null) {
			// With the five entries added in getColorSpace2Input, a stored "3" selects index 3,
			// while "5" falls outside and gives -1.
			int tmp = data2.trim().matches("\\d+") ? elephantInputDAO.getSettingAsInt("color.2space") : -1;
			getColorSpace2Input().setSelectedIndex(tmp < getColorSpace2Input().getItemCount() ? tmp : -1);
		}

		// Recomputes every control's enabled state from the per-control flags just set.
		applyEnabled();
		// Cleared last; from here on, every control change is applied to the device again.
		isRefreshing = false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Stores the flag instead of calling the superclass, then recomputes every control, so a
		// control whose key was missing stays disabled even when the panel is enabled.
		this.enabled = enabled;
		applyEnabled();
	}

	/**
	 * Set the enabled status of the UI elements.
	 */
	private void applyEnabled() {
		// Each control is enabled only when the panel is enabled and its own key had a value at
		// the last refresh.
		horTotalInput.setEnabled(enabled && enabledHorTotalInput);
		horPhaseInput.setEnabled(enabled && enabledHorPhaseInput);
		horPosInput.setEnabled(enabled && enabledHorPosInput);
		verPosInput.setEnabled(enabled && enabledVerPosInput);
		
		dynamicControlInput.setEnabled(enabled && enableDynamicControlInput);
		contrastInput.setEnabled(enabled && enabledContrastInput);
		brightnessInput.setEnabled(enabled && enabledBrightnessInput);
		saturationInput.setEnabled(enabled && enabledSaturationInput);
		sharpnessInput.setEnabled(enabled && enabledSharpnessInput);
		tintInput.setEnabled(enabled && enabledTintInput);
		noiseReductionInput.setEnabled(enabled && enabledNoiseReductionInput);
		// Because enabledInputBalanceTrigger is never cleared, the button depends only on the
		// panel-wide flag.
		inputBalanceTrigger.setEnabled(enabled && enabledInputBalanceTrigger);

		// Both the titled panel and its combo are toggled, because disabling a JPanel does not
		// disable the components inside it.
		inputConfigurationPanel.setEnabled(enabled && enabledInputConfigurationPanel);
		inputConfiguration.setEnabled(enabled && enabledInputConfigurationPanel);
		
	}
}
