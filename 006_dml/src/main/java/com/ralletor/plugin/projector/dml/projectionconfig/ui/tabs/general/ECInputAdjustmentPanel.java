package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.input.DMLAspectRatioDialog;
import com.ralletor.plugin.projector.dml.readwriter.DMLInputReadWriter;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputBalanceDialog;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Module responsible for adjusting input settings.
 */
public class ECInputAdjustmentPanel extends AbstractToolsetPanel implements SliderAdjustmentListener, ActionListener {

	/** Serialization id. */
	private static final long serialVersionUID = -6398086857998316038L;

	/** Instance of the java translator. */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	/** The parent dialog. */
	private Dialog parent;

	/** DAO object for the input. */
	private ProjectorInputDataObject input;

	/** Border of the main panel. */
	private TitledBorder titledBorder;


	/** Contrast spinner-slider. */
	private InputSettingPropertyBox sbContrast;

	/** Brightness spinner-slider. */
	private InputSettingPropertyBox sbBrightness;

	/** Saturation spinner-slider. */
	private InputSettingPropertyBox sbSaturation;

	/** Sharpness spinner-slider. */
	private InputSettingPropertyBox sbSharpness;

	/** Phase spinner-slider. */
	private InputSettingPropertyBox sbPhase;

	/** Noise reduction spinner-slider. */
	private InputSettingPropertyBox sbNoiseReduct;


	/** Auto align button. */
	protected JButton btAutoAlign = null;

	/** Input balance button. */
	private JButton btInputBalance = null;

	/** Aspect ratio button. */
	private JButton btAspectRatio = null;


	/** Data refresh flag. */
	private boolean refreshingUI;

	/** Data access object for the DML. */
	private DMLDataObject dml;


	/**
	 * Creates a new instance of this class.
	 *
	 * @param parent Parent dialog of this panel.
	 * @param dml Data access object for the DML.
	 */
	public ECInputAdjustmentPanel(Dialog parent, DMLDataObject dml) {
		this.parent = parent;
		this.dml = dml;

		// init the ui
		initUI();

		// refresh the panel
		refreshEnabled();

	}

	/**
	 * Sets a the input data object for this module.
	 * If <code>input</code> is <code>null</code>, the module will not show the input settings.
	 *
	 * @param input Input to use.
	 */
	public void setInputDAO(ProjectorInputDataObject input) {

		// remember input
		this.input = input;

		// Settings are fetched from the projector before refreshUI so the sliders show current
		// hardware values, not stale cached ones.
		if (input != null) {
			// update view with data from hardware
			refreshFromHardware();
			// refreshUI ends by calling refreshEnabled, so the null branch below has to call it
			// explicitly instead.
			refreshUI();

			// update title
			titledBorder.setTitle(input.getName());
		} else {
			// update title
			titledBorder.setTitle(translator.translate("(no input)"));

			// refresh the panel
			refreshEnabled();
		}

		// repaint
		invalidate();
		repaint();
	}

	/**
	 * Initializes the gui.
	 */
	protected void initUI() {
		// set layout
		setLayout(new BorderLayout());

		// build adjustments panel
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		titledBorder = new TitledBorder(translator.translate("Input settings"));
		mainPanel.setBorder(titledBorder);

		// build adjustment
		Container settingAdjustmentPanel = buildSettingsAdjustmentPanel();
		mainPanel.add(settingAdjustmentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));

		// build seperator
		JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
		mainPanel.add(separator, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));

		// build advanced panel
		Container settingsAdvancedPanel = buildSettingsAdvancedPanel();
		mainPanel.add(settingsAdvancedPanel, new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));

		// finalize panel
		add(mainPanel, BorderLayout.NORTH);
	}

	/**
	 * Assembles the adjustment settings panel.
	 *
	 * @return Settings adjustment panel
	 */
	private Container buildSettingsAdjustmentPanel() {

		// build up container
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(new TitledBorder(translator.translate("Image properties")));

		// orientation of the single spinner-sliders
		int orientation = SwingConstants.VERTICAL;

		// build contrast spinner-slider
		sbContrast = new InputSettingPropertyBox(translator.translate("Contrast"), 0, 255, 127, orientation, "input.contrast");
		// The constructor range is 0..255 with default 127; the spinner maximum is then set again
		// here, and for later boxes this call narrows the range below the constructor value.
		sbContrast.getSpinnerSlider().setMaximum(255);
		// All sliders start disabled; refreshEnabled in the constructor and setInputDAO decide
		// whether they become usable.
		sbContrast.setEnabled(false);
		// This panel listens to every slider and tells them apart in sliderAdjusted by comparing
		// slider instances.
		sbContrast.getSpinnerSlider().addAdjustmentListener(this);
		panel.add(sbContrast);

		// build brightness spinner slider
		sbBrightness = new InputSettingPropertyBox(translator.translate("Brightness"), 0, 255, 127, orientation, "input.brightness");
		sbBrightness.getSpinnerSlider().setMaximum(255);
		sbBrightness.setEnabled(false);
		sbBrightness.getSpinnerSlider().addAdjustmentListener(this);
		panel.add(sbBrightness);

		// build saturation spinner-slider
		sbSaturation = new InputSettingPropertyBox(translator.translate("Saturation"), 0, 255, 127, orientation, "input.saturation");
		sbSaturation.getSpinnerSlider().setMaximum(255);
		sbSaturation.setEnabled(false);
		sbSaturation.getSpinnerSlider().addAdjustmentListener(this);
		panel.add(sbSaturation);

		// build sharpness spinner slider
		sbSharpness = new InputSettingPropertyBox(translator.translate("Sharpness"), 0, 255, 127, orientation, "input.sharpness");
		// Sharpness is built with a 0..255 range but capped at 15 here, so the default of 127 lies
		// above the slider maximum.
		sbSharpness.getSpinnerSlider().setMaximum(15);
		sbSharpness.setEnabled(false);
		sbSharpness.getSpinnerSlider().addAdjustmentListener(this);
		panel.add(sbSharpness);

		// build phase spinner-slider
		sbPhase = new InputSettingPropertyBox(translator.translate("Phase"), 0, 255, 127, orientation, "input.phase");
		// Phase is capped at 31 although the box is built with 0..255 and a default of 127.
		sbPhase.getSpinnerSlider().setMaximum(31);
		sbPhase.setEnabled(false);
		sbPhase.getSpinnerSlider().addAdjustmentListener(this);
		panel.add(sbPhase);

		// build noise reduction spinner slider
		sbNoiseReduct = new InputSettingPropertyBox(translator.translate("Noise reduction"), 0, 31, 3, orientation, "input.noisereduction");
		// Noise reduction is built as 0..31 with default 3, then capped at 7.
		sbNoiseReduct.getSpinnerSlider().setMaximum(7);
		sbNoiseReduct.setEnabled(false);
		sbNoiseReduct.getSpinnerSlider().addAdjustmentListener(this);
		panel.add(sbNoiseReduct);

		return panel;
	}

	/**
	 * Assembles the settings advanced panel.
	 *
	 * @return Settings advanced panel
	 */
	private Container buildSettingsAdvancedPanel() {

		// build up container
		JPanel inputSettingsAdvPanel = new JPanel();
		inputSettingsAdvPanel.setLayout(new BoxLayout(inputSettingsAdvPanel, BoxLayout.X_AXIS));

		// leading glue
		inputSettingsAdvPanel.add(Box.createHorizontalGlue());

		// auto-align button
		btAutoAlign = new JButton(translator.translate("Auto align"));

		inputSettingsAdvPanel.add(btAutoAlign);

		// 20px space
		inputSettingsAdvPanel.add(Box.createHorizontalStrut(20));

		// add button listener
		btAutoAlign.addActionListener(this);

		// build query window and button to access input balance settings
		btInputBalance = new JButton(translator.translate("Input balance"));
		btInputBalance.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				onInputBalanceControl();
			}
		});
		inputSettingsAdvPanel.add(btInputBalance);

		// 20px space
		inputSettingsAdvPanel.add(Box.createHorizontalStrut(20));

		// check if new input settings are supported
		if(supportsNewInputSettings()){

			// build query window and button to access aspect ratio settings
			btAspectRatio = new JButton(translator.translate("Aspect ratio"));
			btAspectRatio.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event){
					onAspectRatioControl();
				}
			});
			inputSettingsAdvPanel.add(btAspectRatio);

			// 20px space
			inputSettingsAdvPanel.add(Box.createHorizontalStrut(20));
		}

		// 10px space
		inputSettingsAdvPanel.add(Box.createHorizontalStrut(10));

		// trailing glue
		inputSettingsAdvPanel.add(Box.createHorizontalGlue());

		return inputSettingsAdvPanel;
	}

	/**
	 * Checks whether the new input settings is supported by the projector.
	 *
	 * @return true if new input settings is supported, false otherwise
	 */
	protected boolean supportsNewInputSettings(){

		// initialize return value
		boolean supported = false;

		// initialize reader/writer
		DMLReadWriter readWriter = new DMLReadWriter();

		// check firmware and set flag accoringly
		try {
			// Any ConnectionException leaves the result false, so an unreachable projector is
			// treated the same as older firmware.
			supported = readWriter.usesEmbeddedSoftwareOrHigher(this.dml, "1.2.0");
		} catch (ConnectionException e) {
			// ignore exception, flag stays disabled
		}

		return supported;
	}

	/**
	 * Updates the enabled/disabled state for the settings.
	 */
	private void refreshEnabled(){
		if (input != null) {

			// refresh single sliders
			this.refreshEnabled(sbContrast, input.getContrastAvailability());
			this.refreshEnabled(sbBrightness, input.getBrightnessAvailability());
			this.refreshEnabled(sbSaturation, input.getSaturationAvailability());
			this.refreshEnabled(sbSharpness, input.getSharpnessAvailability());
			this.refreshEnabled(sbPhase, input.getPhaseAvailability());
			this.refreshEnabled(sbNoiseReduct, input.getNoiseReductionAvailability());

			// refresh auto align and input balance (2 = RGBHV input)
			if (dml.getInputSelection() == 2){
				btAutoAlign.setEnabled(true);
				btAutoAlign.setToolTipText(null);
				btInputBalance.setEnabled(true);
				btInputBalance.setToolTipText(null);
			}else{
				btAutoAlign.setEnabled(false);
				btAutoAlign.setToolTipText(translator.translate("No RGBHV input selected"));
				btInputBalance.setEnabled(false);
				btInputBalance.setToolTipText(translator.translate("No RGBHV input selected"));
			}

			// refresh aspect ratio button if present
			if(btAspectRatio != null){
				btAspectRatio.setEnabled(true);
				btAspectRatio.setToolTipText(null);
			}

		} else {

			// refresh single sliders
			sbContrast.setEnabled(false);
			sbContrast.setToolTipText(translator.translate("No input selected"));

			sbBrightness.setEnabled(false);
			sbBrightness.setToolTipText(translator.translate("No input selected"));

			sbSaturation.setEnabled(false);
			sbSaturation.setToolTipText(translator.translate("No input selected"));

			sbSharpness.setEnabled(false);
			sbSharpness.setToolTipText(translator.translate("No input selected"));

			sbPhase.setEnabled(false);
			sbPhase.setToolTipText(translator.translate("No input selected"));

			sbNoiseReduct.setEnabled(false);
			sbNoiseReduct.setToolTipText(translator.translate("No input selected"));


			// refresh auto align and input balance
			btAutoAlign.setEnabled(false);
			btAutoAlign.setToolTipText(translator.translate("No input selected"));

			btInputBalance.setEnabled(false);
			btInputBalance.setToolTipText(translator.translate("No input selected"));

			// refresh aspect ratio button if present
			if(btAspectRatio != null){
				btAspectRatio.setEnabled(false);
				btAspectRatio.setToolTipText(translator.translate("No input selected"));
			}

		}
	}

	/**
	 * Updates the enabled/disabled state for the given setting slider.
	 */
	private void refreshEnabled(InputSettingPropertyBox box, boolean settingAvailable){
		if(settingAvailable){
			box.setEnabled(true);
			box.setToolTipText(null);
		}else{
			box.setEnabled(false);
			box.setToolTipText(translator.translate("Not available"));
		}
	}

	/**
	 * Reads the settings from the projector.
	 */
	public void refreshFromHardware() {
		if (input != null) {
			// Failures are only logged; the UI then shows whatever values the input object already
			// holds.
			try {
				ApplyFactory.getInstance().retrieve(input);
			} catch (Exception e) {
				getLogger().error("Failed to reload input data: " + e.getMessage());
			}
		}
	}

	/**
	 * Refreshes the UI.
	 */
	public void refreshUI() {
		if (input == null) {
			return;
		}

		// set refreshing state
		refreshingUI = true;
		if (sbContrast != null) {
			if(input.getContrastAvailability()){
				// Contrast does not re-enable its box here, unlike the others; refreshEnabled
				// below sets the final enabled state for all boxes anyway.
				sbContrast.getSpinnerSlider().setValue(input.getContrast());
			}else{
				// Unavailable settings are shown as 0 on a disabled box.
				sbContrast.getSpinnerSlider().setValue(0);
				sbContrast.setEnabled(false);
			}
		}
		if (sbBrightness != null) {
			if(input.getBrightnessAvailability()){
				sbBrightness.setEnabled(true);
				sbBrightness.getSpinnerSlider().setValue(input.getBrightness());
			}else{
				sbBrightness.setEnabled(false);
				sbBrightness.getSpinnerSlider().setValue(0);
			}
		}
		if (sbSaturation != null) {
			if(input.getSaturationAvailability()){
				sbSaturation.setEnabled(true);
				sbSaturation.getSpinnerSlider().setValue(input.getSaturation());
			}else{
				sbSaturation.setEnabled(false);
				sbSaturation.getSpinnerSlider().setValue(0);
			}
		}
		if (sbSharpness != null) {
			if(input.getSharpnessAvailability()){
				sbSharpness.setEnabled(true);
				sbSharpness.getSpinnerSlider().setValue(input.getSharpness());
			}else{
				sbSharpness.setEnabled(false);
				sbSharpness.getSpinnerSlider().setValue(0);
			}
		}
		if (sbPhase != null) {
			if(input.getPhaseAvailability()){
				sbPhase.setEnabled(true);
				sbPhase.getSpinnerSlider().setValue(input.getPhase());
			}else{
				sbPhase.setEnabled(false);
				sbPhase.getSpinnerSlider().setValue(0);
			}
		}
		if (sbNoiseReduct != null) {
			if(input.getNoiseReductionAvailability()){
				sbNoiseReduct.setEnabled(true);
				sbNoiseReduct.getSpinnerSlider().setValue(input.getNoiseReduction());
			}else{
				sbNoiseReduct.setEnabled(false);
				sbNoiseReduct.getSpinnerSlider().setValue(0);
			}
		}

		// refresh enabled state
		refreshEnabled();

		// unset refreshing state
		refreshingUI = false;
	}


	/**
	 * Opens the input balance dialog for the given input.
	 */
	private void onInputBalanceControl(){
		// The dialog is opened with the current input even if it is null; the button is normally
		// disabled in that case.
		InputBalanceDialog dialog = new InputBalanceDialog(parent, this.input);
    	dialog.setVisible(true);
	}

	/**
	 * Opens the aspect ratio control
	 */
	private void onAspectRatioControl(){
		if (input != null){

			// open dialog
			DMLAspectRatioDialog dlg = null;
			// Both branches build the dialog the same way, passing parent even when it is null.
			if (parent != null) {
				dlg = new DMLAspectRatioDialog(parent, this.input);
			} else {
				dlg = new DMLAspectRatioDialog(parent, this.input);
			}
			// show now
			UIUtils.center(dlg, parent);
			dlg.setVisible(true);
		} else {
			MessageDialog.createWarningDialog(translator.translate("No input selected"), parent).setVisible(true);
		}
	}

	/**
	 * Frees resources.
	 */
	public void cleanUp() {

		// dispose the single sliders
		if (sbContrast != null) {
			sbContrast.cleanUp();
		}

		if (sbBrightness != null) {
			sbBrightness.cleanUp();
		}

		if (sbSaturation != null) {
			sbSaturation.cleanUp();
		}

		if (sbSharpness != null) {
			sbSharpness.cleanUp();
		}

		if (sbPhase != null) {
			sbPhase.cleanUp();
		}

		if (sbNoiseReduct != null) {
			sbNoiseReduct.cleanUp();
		}
	}


	/**
	 * @see SliderAdjustmentListener#sliderAdjusted(BaseValueSlider, int)
	 */
	public void sliderAdjusted(BaseValueSlider slider, int value) {

		// don't react on UI refresh
		if (refreshingUI) {
			return;
		}

		// get setting ID to be changed
		String setting = null;
		int settingValue = 0;
		// The value is read back from the box's slider rather than taken from the value parameter;
		// an unknown slider leaves setting null and nothing is applied.
		if (slider == sbContrast.getSpinnerSlider()) {
			setting = sbContrast.getSetting();
			settingValue = sbContrast.getSpinnerSlider().getValue();
		} else if (slider == sbBrightness.getSpinnerSlider()) {
			setting = sbBrightness.getSetting();
			settingValue = sbBrightness.getSpinnerSlider().getValue();
		} else if (slider == sbSaturation.getSpinnerSlider()) {
			setting = sbSaturation.getSetting();
			settingValue = sbSaturation.getSpinnerSlider().getValue();
		} else if (slider == sbSharpness.getSpinnerSlider()) {
			setting = sbSharpness.getSetting();
			settingValue = sbSharpness.getSpinnerSlider().getValue();
		} else if (slider == sbPhase.getSpinnerSlider()) {
			setting = sbPhase.getSetting();
			settingValue = sbPhase.getSpinnerSlider().getValue();
		} else if (slider == sbNoiseReduct.getSpinnerSlider()) {
			setting = sbNoiseReduct.getSetting();
			settingValue = sbNoiseReduct.getSpinnerSlider().getValue();
		}

		// apply setting
		if (setting != null) {
			try {
				// The change goes straight to the input object on every adjustment event; failures
				// are logged and the slider keeps the new value.
				input.applySetting(setting, settingValue);
				getLogger().debug("Applied input setting '" + setting + "' (value: " + settingValue + ")");
			} catch (Exception e) {
				getLogger().error("Failed to apply input setting '" + setting + " (value: " + settingValue + "): " + e.getMessage(), e);
			}
		}
	}


	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Only the auto align button is registered with this listener; the other buttons use their
		// own anonymous listeners.
		if (source == btAutoAlign) {
			try {
				DMLInputReadWriter rw = new DMLInputReadWriter();
				rw.applyAutoAlignment(input);
			} catch (Exception ex) {
				getLogger().error("Failed to apply auto-alignment: " + ex.getMessage(), ex);
			}
		}
	}
}
