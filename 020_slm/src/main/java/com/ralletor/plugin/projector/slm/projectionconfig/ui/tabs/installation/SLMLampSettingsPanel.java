package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.ToolsetEntryPanel;
import com.ralletor.util.ui.ToolsetSpinner;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel showing and setting the lamp settings of an SLM projector.
 * 
 */
public class SLMLampSettingsPanel extends JPanel implements RefreshablePanel, CleanablePanel {

	/**
	 * Serial version id
	 */
	private static final long serialVersionUID = -5958277550004564765L;
	/**
	 * Translator
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/**
	 * Name of eco mode
	 */
	private String powerModeECO;
	/**
	 * Name of normal mode
	 */
	private String powerModeNormal;

	/**
	 * Logger
	 */
	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Configuration of the lamp
	 */
	protected LampConfigurationDataObject lampConfig;

	/**
	 * Label for the lamp symbol; currently not used
	 */
	protected JLabel iconLabel;
	/**
	 * Status of the lamp (on,off), right to the lamp icon
	 */
	protected JLabel lampStatus;
	/**
	 * Serial number of the lamp, right to the lampStatus
	 */
	protected JLabel lampSerialNr;

	/**
	 * Input to set the power mode of the lamp
	 */
	protected JComboBox lampPowerModeInput;
	/**
	 * Spinner to set the dimming for the power mode
	 */
	protected ToolsetSpinner dimmingInput = null;
	/**
	 * Panel to show the lamp-runtime and lamp-strikes
	 */
	protected LampRunTimePanel lampRuntimePanel = null;

	/**
	 * Set while the UI is being updated, so the input listeners ignore the changes.
	 */
	private boolean refreshingUI = false;

	/**
	 * Dimming value after the last applied change
	 */
	private int currentDimmingValue;

	/**
	 * Ctor
	 * 
	 * @param aLampConfig
	 */
	public SLMLampSettingsPanel(LampConfigurationDataObject aLampConfig) {
		super();
		this.lampConfig = aLampConfig;
		powerModeECO = translator.translate("power mode eco");
		powerModeNormal = translator.translate("power mode normal");
		this.initUI();
	}

	/**
	 * Init the GUI.
	 */
	protected void initUI() {
		this.setLayout(new BorderLayout());

		// make titled border
		this.setBorder(new TitledBorder(translator.translate("lamp settings title border")));

		final Box upperPanel = Box.createVerticalBox();

		upperPanel.add(this.getSettingsPanel());
		upperPanel.add(Box.createVerticalStrut(10));

		// Only if supported power modes are given
		// the powermodepanel is shown.
		final LampPowerMode[] powerModes = this.lampConfig.getSupportedLampPowerModes();
		if (powerModes != null) {
			upperPanel.add(this.getPowerModePanel(powerModes));
			upperPanel.add(Box.createVerticalStrut(10));
		}

		upperPanel.add(this.getLampRunTimePanel());
		upperPanel.add(Box.createVerticalStrut(10));

		// Upper panel added at north position
		this.add(upperPanel, BorderLayout.NORTH);
		this.updateParameters();
	}

	/**
	 * @return the LampRunTimePanel to show the lamp-strikes and the lamp-runtime
	 */
	private LampRunTimePanel getLampRunTimePanel() {
		if (lampRuntimePanel == null) {
			lampRuntimePanel = new LampRunTimePanel();
		}
		return lampRuntimePanel;
	}

	/**
	 * @return the JPanel to get the status of the lamp (on,off) and the serial number of the lamp
	 */
	private JPanel getSettingsPanel() {
		final JPanel subPanel = new JPanel(new BorderLayout());
		final JLabel lampStatuslabel = new JLabel(translator.translate("lamp status"));
		final JLabel lampSerialNbrLabel = new JLabel(translator.translate("serial number"));
		lampStatus = new JLabel();
		lampSerialNr = new JLabel();
		final ToolsetEntryPanel settingPanel = new ToolsetEntryPanel();
		settingPanel.add(lampStatuslabel);
		settingPanel.add(lampStatus);
		settingPanel.add(lampSerialNbrLabel);
		settingPanel.add(lampSerialNr);
		subPanel.add(new JLabel(ImageLoader.getImageIcon("/images/projection/lightbulb.png")), BorderLayout.WEST);
		subPanel.add(settingPanel, BorderLayout.CENTER);
		return subPanel;
	}

	/**
	 * @return the box to set the power mode and dimming for the lamp
	 */
	private Box getPowerModePanel(LampPowerMode[] powerModes) {
		Box powerModePanel = Box.createVerticalBox();
		powerModePanel.setBorder(new TitledBorder(translator.translate("lamp power mode title border")));
		Box row = Box.createHorizontalBox();
		row.add(Box.createHorizontalStrut(10));
		row.add(new JLabel(translator.translate("lamp power mode")));
		row.add(Box.createHorizontalStrut(10));
		// addItem on an empty combo box selects the first item and fires an action event; the flag
		// keeps actionModeChanged from applying that as a user choice.
		refreshingUI = true;
		for (int i = 0; i < powerModes.length; i++) {
			if (powerModes[i].equals(LampPowerMode.NORMAL_MODE)) {
				this.getLampPowerModeInput().addItem(powerModeNormal);
			} else if (powerModes[i].equals(LampPowerMode.ECONOMIC_MODE)) {
				this.getLampPowerModeInput().addItem(powerModeECO);
			} else {
				// Any mode other than normal or eco aborts construction of the panel; refreshingUI
				// is then left true.
				throw new IllegalStateException("Unknown powerMode '" + powerModes[i] + "'.");
			}
		}
		refreshingUI = false;

		row.add(this.getLampPowerModeInput());
		row.add(Box.createHorizontalStrut(10));
		// always add a glue to force the elements to be left aligned.
		row.add(Box.createHorizontalGlue());
		powerModePanel.add(row);

		// spacing
		powerModePanel.add(Box.createVerticalStrut(10));

		// Dimming
		row = Box.createHorizontalBox();
		row.add(Box.createHorizontalStrut(10));
		row.add(new JLabel(translator.translate("dimming")));
		row.add(Box.createHorizontalStrut(10));
		row.add(this.getDimmingInput());
		row.add(Box.createHorizontalStrut(10));
		// always add a glue to force the elements to be left aligned.
		row.add(Box.createHorizontalGlue());
		powerModePanel.add(row);

		return powerModePanel;
	}

	/**
	 * @return the input to set the power mode
	 */
	private JComboBox getLampPowerModeInput() {
		if (lampPowerModeInput == null) {
			lampPowerModeInput = new JComboBox();
			// The maximum size keeps the Box layout from stretching the combo box across the row.
			lampPowerModeInput.setMaximumSize(new Dimension(50, 24));
			lampPowerModeInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					actionModeChanged();
				}
			});
		}
		return lampPowerModeInput;
	}

	/**
	 * @return the dimming input
	 */
	private ToolsetSpinner getDimmingInput() {
		if (dimmingInput == null) {
			// The spinner starts at 0..255; checkDimmingSliderEnabled narrows it to the range
			// allowed by the selected power mode.
			dimmingInput = new ToolsetSpinner(0, 255);
			JFormattedTextField tf = ((JSpinner.DefaultEditor) dimmingInput.getEditor()).getTextField();
			// Typing is blocked, so the value changes only through the spinner arrows and each
			// change fires one listener call.
			tf.setEditable(false);
			dimmingInput.setMaximumSize(new Dimension(300, 26));
			dimmingInput.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent arg0) {
					actionDimmingChanged();
				}
			});
		}
		return dimmingInput;
	}

	/**
	 * Set the lamp configuration
	 * 
	 * @param aLampConfig
	 */
	public void setLampConfiguration(LampConfigurationDataObject aLampConfig) {
		// Only swaps the data object; the panel shows the new values after the next refreshUI, and
		// the power mode entries built for the old configuration stay.
		this.lampConfig = aLampConfig;
	}

	/**
	 * Action fired as the power mode has changed
	 */
	private void actionModeChanged() {
		if (refreshingUI) {
			return;
		}

		this.updateParameters();
		// The selected item is a translated label, so modes are matched by comparing with the
		// translated names, not enum values.
		final String choosenMode = (String) this.getLampPowerModeInput().getSelectedItem();
		LampPowerMode mode = LampPowerMode.NORMAL_MODE;
		if (choosenMode.equals(powerModeNormal)) {
			mode = LampPowerMode.NORMAL_MODE;
		} else if (choosenMode.equals(powerModeECO)) {
			mode = LampPowerMode.ECONOMIC_MODE;
		} else {
			throw new IllegalStateException("Powermode '" + choosenMode + "' unknown");
		}
		// A failed apply is ignored, but the finally block still rereads the configuration, so the
		// combo box falls back to the mode the data object holds.
		try {
			lampConfig.applyLampPowerMode(mode);
			this.refreshPowersThatBe();
		} catch (Exception e) {
		} finally {
			this.checkDimmingSliderEnabled();
			this.refreshUI();
		}
	}

	/**
	 * Event fired as the value of the dimming spinner has changed
	 */
	private void actionDimmingChanged() {
		// Changes made by refreshUI or while filling the combo box are ignored, so only user edits
		// reach the device.
		if (!refreshingUI) {
			try {
				int newDimmingValue = this.getDimmingInput().getValueAsInt();
				logger.debug("dimming value: " + newDimmingValue);
				logger.debug("previous dimming value: " + this.currentDimmingValue);
				String typeOfOperation;
				// The direction is taken from the last applied value. Example: 120 -> 121 sends
				// "increment.lamp.power.dimming"; an equal value counts as a decrement.
				if (this.currentDimmingValue < newDimmingValue) {
					typeOfOperation = "increment.lamp.power.dimming";
				} else {
					typeOfOperation = "decrement.lamp.power.dimming";
				}
				((SLMLampConfigurationDataObject) lampConfig).applySLMLampDimmingValue(typeOfOperation, newDimmingValue);
				// The stored value is read back from the data object, not the spinner, so the next
				// direction compares against what the device accepted.
				this.currentDimmingValue = ((SLMLampConfigurationDataObject) lampConfig).getLampDimmingValue();
			} catch (Exception e) {
				logger.error("Error applying dimming value.", e);
			} finally {
				// The spinner is reset to the configuration's value even after a failure;
				// refreshingUI keeps that reset from firing another apply.
				this.refreshUI();
			}
		}
	}

	/**
	 * Repaints the panel.
	 */
	private void updateParameters() {
		this.repaint();
	}

	/**
	 * Check if the dimming slider needs to be enabled for the selected power mode.
	 */
	private void checkDimmingSliderEnabled() {
		// Skipped when no power mode panel was built, because the spinner then has no mode to
		// depend on.
		if (dimmingInput != null) {
			final String choosenPowerMode = (String) this.getLampPowerModeInput().getSelectedItem();
			LampPowerMode mode = null;
			if (choosenPowerMode.equals(powerModeNormal)) {
				mode = LampPowerMode.NORMAL_MODE;
			} else if (choosenPowerMode.equals(powerModeECO)) {
				mode = LampPowerMode.ECONOMIC_MODE;
			} else {
				throw new IllegalStateException("Unknown powerMode.");
			}
			if (mode != null) {
				boolean dimmingSupported = lampConfig.isDimmingSupportForPowerMode(mode);
				this.getDimmingInput().setEnabled(dimmingSupported);
				if (dimmingSupported) {
					// The range follows the mode; a value outside the new bounds is adjusted by
					// the spinner model, while refreshingUI is false, which can trigger an apply.
					this.getDimmingInput().setMinimum(lampConfig.getDimmingValueMin(mode));
					this.getDimmingInput().setMaximum(lampConfig.getDimmingValueMax(mode));
				}
			} else {
				this.getDimmingInput().setEnabled(false);
			}
			this.repaint();
		}
	}

	/**
	 * Refresh the powersthatbe of the lamp configuration object.
	 */
	private void refreshPowersThatBe() {
		try {
			ApplyFactory.getInstance().retrieve(lampConfig, "powers.that.be");
		} catch (Exception aE) {
		}
	}

	/**
	 * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshUI()
	 */
	@Override
	public void refreshUI() {
		if (lampConfig != null) {
			// Setters below fire the combo box and spinner listeners; the flag makes those
			// listeners return at once.
			refreshingUI = true;

			LampPowerMode mode = lampConfig.getLampPowerMode();
			if (mode.equals(LampPowerMode.NORMAL_MODE)) {
				this.getLampPowerModeInput().setSelectedItem(powerModeNormal);
			} else if (mode.equals(LampPowerMode.ECONOMIC_MODE)) {
				this.getLampPowerModeInput().setSelectedItem(powerModeECO);
			} else {
				logger.error("Unknown lamp power mode.");
			}

			// getDimmingInput creates the spinner here even when the power mode panel was not
			// built; it is then not shown.
			this.getDimmingInput().setValue(lampConfig.getLampDimmingValue());
			this.currentDimmingValue = lampConfig.getLampDimmingValue();
			this.updateParameters();

			// set status
			if (lampConfig.isStatusOn()) {
				this.lampStatus.setText(translator.translate("lamp on"));
			} else {
				this.lampStatus.setText(translator.translate("lamp off"));
			}

			// and set the defaultlamp data
			final LampDataObject defLamp = lampConfig.getDefaultLamp();
			this.lampSerialNr.setText(defLamp.getSerialNumber());
			this.getLampRunTimePanel().setLampStrikes(defLamp.getStrikes());
			int remaining = 0;
			// A maximum of 0 or less means no limit is known, so 0 remaining is shown instead of a
			// negative value.
			if (defLamp.getRuntimeMax() > 0) {
				// the remaining runtime is only known when a maximum runtime is set
				remaining = defLamp.getRuntimeMax() - defLamp.getRuntime();
			}
			this.getLampRunTimePanel().setLampRuntime(defLamp.getRuntime(), remaining);
			// The flag is only reset on normal completion; an exception above leaves it true and
			// the inputs then stop applying changes.
			refreshingUI = false;
		}
	}

	/**
	 * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshFromHardware()
	 */
	@Override
	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(this.lampConfig);
			// Only the first lamp gets its strike count read; an empty non-null list throws and is
			// logged like any other retrieve error.
			if (this.lampConfig.getLamps() != null) {
				final LampDataObject lamp = (LampDataObject) (this.lampConfig.getLamps().get(0));
				if (lamp != null) {
					ApplyFactory.getInstance().retrieve(lamp, "lamp.strikes");
				}
			}
		} catch (Exception e) {
			logger.error("Error refreshing.", e);
		}

		// Runs in its own try so the default lamp is reloaded even when the configuration retrieve
		// failed.
		try {
			// reload of the default lamp
			ApplyFactory.getInstance().retrieve(this.lampConfig.getDefaultLamp());
		} catch (Exception e) {
			logger.error("Error refreshing default lamp.", e);
		}
	}

	/**
	 * @see JPanel#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean aEnabled) {
		super.setEnabled(aEnabled);
		// Enabling turns the spinner on regardless of mode support; checkDimmingSliderEnabled only
		// runs after a power mode change.
		this.getDimmingInput().setEnabled(aEnabled);
		this.getLampPowerModeInput().setEnabled(aEnabled);
	}
	
	/** 
	 * @see CleanablePanel#cleanUp()
	 */
	@Override
	public void cleanUp() {
		// Uses the fields directly; dimmingInput is null if neither the power mode panel nor
		// refreshUI created it.
		dimmingInput.cleanUp();
		lampRuntimePanel.cleanUp();
	}
}
