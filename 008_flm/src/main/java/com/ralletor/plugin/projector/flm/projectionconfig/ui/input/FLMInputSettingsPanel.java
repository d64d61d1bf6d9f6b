/*
 * Settings panel for this plugin's inputs: it lists seven supported settings, builds a disabled
 * property box for each, and picks which extra controls appear. Aspect ratio, color temperature
 * and input balance controls are shown, while data path and interlaced controls are hidden. Each
 * shown control opens a sub-dialog owned by the parent settings dialog. Once that dialog's
 * setVisible call returns, the panel's data is marked as changed if the sub-dialog reports a
 * change.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputBalanceDialog;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;

/**
 * The Class FLMInputSettingsPanel.
 *
 */
public class FLMInputSettingsPanel extends DefaultInputSettingsPanel {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 8335804409105202670L;
	
	
	/** The translator. */
	private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	
	/** The parent dlg. */
	private FLMInputSettingsDialog parentDlg;
	
	/** The Constant SUPPORTED_SETTINGS. */
	private final static String SUPPORTED_SETTINGS[] = {"input.contrast",
		"input.brightness", "input.saturation", "input.phase",
		"input.sharpness", "input.noisereduction", "input.tint"};

	/**
	 * Instantiates a new fLM input settings panel.
	 *
	 * @param inputDAO the input dao
	 * @param parentDlg the parent dlg
	 */
	public FLMInputSettingsPanel(ProjectorInputDataObject inputDAO,FLMInputSettingsDialog parentDlg) {
		super(inputDAO);
		// Kept only to serve as the owner of the aspect ratio, color balance and input balance
		// dialogs.
		this.parentDlg = parentDlg;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#createPropertyBox(java.lang.String)
	 */
	protected InputSettingPropertyBox createPropertyBox(String setting) {
		// Each recognised name gets a box with a translated label and three fixed numbers, and
		// every box is disabled right away. Any other name, including an empty one, returns null,
		// and a null name throws NullPointerException at the first equals call.
		InputSettingPropertyBox box = null; 
		if (setting.equals("input.contrast")) {
			box = new InputSettingPropertyBox(translator.translate("contrast"), 0, 255, 127);
			box.setEnabled(false);
		} 
		else if (setting.equals("input.brightness")) {
			box = new InputSettingPropertyBox(translator.translate("brightness"), 0, 255, 127);
			box.setEnabled(false);
		} 
		else if (setting.equals("input.saturation")) {
			box = new InputSettingPropertyBox(translator.translate("saturation"), 0, 255, 127);
			box.setEnabled(false);
		} 
		else if (setting.equals("input.sharpness")) {
			box = new InputSettingPropertyBox(translator.translate("sharpness"), 0, 32, 0);
			box.setEnabled(false);
		} 
		else if (setting.equals("input.phase")) {
			box = new InputSettingPropertyBox(translator.translate("phase"), 0, 63, 0);
			box.setEnabled(false);
		} 
		else if (setting.equals("input.noisereduction")) {
			box = new InputSettingPropertyBox(translator.translate("noise reduction"), 0, 63, 0);
			box.setEnabled(false);
		} 
		else if(setting.equals("input.tint")) {
			box = new InputSettingPropertyBox(translator.translate("tint"), 0, 255, 0);
			box.setEnabled(false);
		}
		return box;
	}
	

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#getSupportedInputSettings()
	 */
	protected String[] getSupportedInputSettings() {
		// The same static array is handed to every caller and every instance, not a copy.
		return SUPPORTED_SETTINGS;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowAspectRatioControl()
	 */
	protected boolean checkShowAspectRatioControl() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowColorTemperatureControl()
	 */
	protected boolean checkShowColorTemperatureControl() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowDataPathControl()
	 */
	protected boolean checkShowDataPathControl() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowInputBalanceControl()
	 */
	protected boolean checkShowInputBalanceControl() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#checkShowInterlacedControl()
	 */
	protected boolean checkShowInterlacedControl() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#onAspectRatioControl()
	 */
	protected void onAspectRatioControl() {
		// Unlike the input balance dialog, the aspect ratio dialog is given only the owner and the
		// data object.
		final FLMAspectRatioDialog dialog = new FLMAspectRatioDialog(parentDlg, inputDAO);
		dialog.setVisible(true);
		// The changed flag is only ever set here, never cleared, so an unchanged dialog leaves any
		// earlier change marked.
		if (dialog.hasChanged()) {
			setDataChanged(true);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#onColorTemperatureControl()
	 */
	protected void onColorTemperatureControl() {
		// Built with the parent settings dialog as owner, which is the type this color balance
		// dialog's constructor requires.
		final FLMInputColorBalanceDialog dialog = new FLMInputColorBalanceDialog(parentDlg, inputDAO);
		dialog.setVisible(true);
		if (dialog.hasChanged()) {
			setDataChanged(true);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel#onInputBalanceControl()
	 */
	protected void onInputBalanceControl() {
		final InputBalanceDialog dialog = new InputBalanceDialog(parentDlg, inputDAO);
		// The panel is handed over before setVisible, so the balance dialog already has it while
		// it is shown.
		dialog.setParentInputSettingsPanel(this);
		dialog.setVisible(true);
		if (dialog.hasChanged()) {
			setDataChanged(true);
		}
	}

	
}
