/*
 * Builds the FLM part of the advanced control dialog. getDeviceSpecificPanel checks the
 * projector's embedded software version. Only when that check succeeds does it add the lens
 * calibration, lens settings layout, APA and LCD timeout panels. Each panel is built once and read
 * from the projector through a new FLMReadWriter before its listeners are attached; later user
 * changes are written back the same way. Connection errors are only logged, so controls stay at
 * their defaults and the dialog keeps working. The switch effect action opens a transition effects
 * dialog whose confirmation applies the chosen file.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt.FLMTransitionEffectsDialog;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractAdvancedControlDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Advanced Control dialog for the FLM projector.
 * 
 * If the embedded software is 1.7.1 or higher, the lens calibration, lens settings layout,
 * APA and LCD timeout controls are available.
 */
public class FLMAdvancedControlDialog extends AbstractAdvancedControlDialog {

	private static final long serialVersionUID = -7059723788332915890L;

	private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

	/**
	 * Holds the transition effects dialog from switchEffectActionPerformed until its confirmation
	 * listener clears it again.
	 */
	private FLMTransitionEffectsDialog dialog = null;

	/**
	 * The four panels below are created lazily by their getters and stay null until the first
	 * call.
	 */
	private JPanel calibrateLensPanel;

	private JPanel lensSettingsLayoutPanel;
	private JPanel autoPictureAlignmentPanel;
	private JPanel lcdTimeoutPanel;
	
	/**
	 * The checkboxes are assigned inside the panel getters, so they are null until the matching
	 * panel has been built.
	 */
	private JCheckBox lensSettingLayoutInput;
	
	private JCheckBox apaSetting01OnFile;
	private JCheckBox apaSetting02APAOff;
	private JCheckBox apaSetting03Always;
	
	
	private JCheckBox lcdTimeoutOn;
	private JCheckBox lcdTimeout5Sec;	
	private JCheckBox lcdTimeout10Sec;	
	private JCheckBox lcdTimeout15Sec;

	
	/**
	 * @param dataObject <AbstractProjectorDataObject> the projector data object
	 */
	public FLMAdvancedControlDialog(AbstractProjectorDataObject dataObject) {
		super(dataObject);
		
		// Raises the lower bound of the inherited no-signal shutdown timer input to 5.
		getNoSignalShutdownTimerInput().setMinimum(5);
	}
	

	/**
	 * Prepares the transition effects dialog; the chosen effect is applied when it is confirmed.
	 * 
	 * @see AbstractAdvancedControlDialog#switchEffectActionPerformed()
	 */
	@Override
	protected void switchEffectActionPerformed() {
		// A fresh dialog is created on every call, replacing any earlier reference held in the
		// field.
		dialog = new FLMTransitionEffectsDialog(projector);
		dialog.addActionPerformedListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The label is updated before the apply attempt, so it shows the chosen file even
				// when applying fails; the ApplyException is only logged at debug level.
				sourceSwitchEffectStatusOutput.setText(dialog.getFilename());

				try {
					projector.applySwitchingEffect(dialog.getFilename());
				} catch (ApplyException e) {
					getLogger().debug("Error while applying switching effect.");
				}
				// The listener reads the field rather than a captured local, so it acts on
				// whichever dialog is stored there when it fires.
				dialog = null;
			}
		});
		// The dialog is refreshed before the base implementation runs.
		dialog.refreshUI();
		super.switchEffectActionPerformed();
	}

	/**
	 * Gets the device specific panel.
	 * 
	 * @return the device specific panel
	 */
	public JPanel getDeviceSpecificPanel() {
		// The layout puts the calibration panel across three columns on row 1 and the layout, APA
		// and LCD panels side by side on row 2. The pre-increment on row means the first row used
		// is 1, not 0. If the version check fails, an empty panel is returned.
		JPanel flmSpecificPanel = new JPanel(new GridBagLayout());

		int row = 0; 
		// The projector is queried each time this method is called; a connection failure counts as
		// a version below 1.7.1 and hides all four panels.
		if(isRunningEmbeddedSoftware171OrHigher() )
		{
			
			JPanel lensCalibrationPanel = getLensCalibrationPanel();
			flmSpecificPanel.add(lensCalibrationPanel, new GridBagConstraints(0, ++row, 3, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	
			JPanel lensSettingsLayoutPanel = getLensSettingsLayoutPanel();
			flmSpecificPanel.add(lensSettingsLayoutPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			flmSpecificPanel.add(getAutoPictureAlignmentPanel(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			flmSpecificPanel.add(getLCDTimeoutPanel(), new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		return flmSpecificPanel;
	}


	public boolean isContrastEnhancementSupported()
	{
		return true;
	}

	
	private boolean isRunningEmbeddedSoftware171OrHigher()
	{
		// Starts false, so a ConnectionException leaves the result false.
		boolean isOK = false;
		try {
			FLMReadWriter flmReadWriter = new FLMReadWriter();
			isOK = flmReadWriter.usesEmbeddedSoftwareOrHigher(projector, "1.7.1");
		} catch (ConnectionException e) {
			getLogger().error("Error while getting embedded software version.", e);
		}
		return isOK;
	}
	
	
	/**
	 * This panel displays the lens zoom and focus calibration buttons.
	 */
	private JPanel getLensCalibrationPanel() {

		// Built only on first call; later calls return the cached panel with the same buttons and
		// listeners.
		if (calibrateLensPanel == null) {
			calibrateLensPanel = new JPanel(new GridBagLayout());
			calibrateLensPanel.setBorder(new TitledBorder(translator.translate("calibrate lens zoom and focus border")));

			JButton calibrateLensZoom = new JButton(translator.translate("Calibrate lens zoom"));
			calibrateLensZoom.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doCalibrateLensZoom();
				}
			});

			JButton calibrateLensFocus = new JButton(translator.translate("Calibrate lens focus"));
			calibrateLensFocus.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doCalibrateLensFocus();
				}
			});

			int row = 0;
			calibrateLensPanel.add(calibrateLensZoom, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
			// The focus button sits beside the zoom button; its 10 px left inset spaces the two
			// apart.
			calibrateLensPanel.add(calibrateLensFocus, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		}

		return calibrateLensPanel;
	}
	
	
	/**
	 * This panel holds the lens settings layout flag
	 */
	private JPanel getLensSettingsLayoutPanel() {

		if (lensSettingsLayoutPanel == null) {
			lensSettingsLayoutPanel = new JPanel(new GridBagLayout());
			lensSettingsLayoutPanel.setBorder(new TitledBorder(translator.translate("lens settings layout border")));

			
			lensSettingLayoutInput = new JCheckBox(translator.translate("lens settings layout"));

			
			// The projector state is read before the ItemListener is added, so the initial
			// setSelected does not trigger a write back to the projector.
			try {			
				FLMReadWriter flmReadWriter = new FLMReadWriter();			
				boolean isSelected = flmReadWriter.readLensSettingForLayouts( 
						projector);
				lensSettingLayoutInput.setSelected(isSelected);
			}
			catch(ConnectionException e){
				// On failure the checkbox stays unselected, yet later toggles are still written.
				getLogger().debug("Error while getting LensSettingLayouts status.");
			}			
			
			// Every toggle, in either direction, writes the checkbox's new state.
			lensSettingLayoutInput.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					doLensSettingLayoutsChanged();
				}
			});

			
			int row = 0;
			lensSettingsLayoutPanel.add(lensSettingLayoutInput, new GridBagConstraints(0, ++row, 1, 1, .5, .5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}

		return lensSettingsLayoutPanel;
	}

	
	/**
	 * This panel created some auto picture alignment settings
	 */
	private JPanel getAutoPictureAlignmentPanel() {

		if (autoPictureAlignmentPanel == null) {
			autoPictureAlignmentPanel = new JPanel(new GridBagLayout());
			autoPictureAlignmentPanel.setBorder(new TitledBorder(translator.translate("auto Picture Alignment (APA) border")));

			
			apaSetting01OnFile = new JCheckBox(translator.translate("apa 01 - on file"));
			apaSetting02APAOff = new JCheckBox(translator.translate("apa 02 - APA off"));
			apaSetting03Always = new JCheckBox(translator.translate("apa 03 - always"));

			// One shared 170 by 25 preferred size gives the three options equal widths.
			Dimension niceLayoutDim = new Dimension(170,25);   
			apaSetting01OnFile.setPreferredSize(niceLayoutDim);
			apaSetting02APAOff.setPreferredSize(niceLayoutDim);
			apaSetting03Always.setPreferredSize(niceLayoutDim);
		
			// The group makes the three options mutually exclusive. Switching from one to another
			// fires an ItemEvent on both buttons.
			ButtonGroup group = new ButtonGroup();
			group.add(apaSetting01OnFile);			
			group.add(apaSetting02APAOff);
			group.add(apaSetting03Always);
				
			
			try {			
				FLMReadWriter flmReadWriter = new FLMReadWriter();			
				int selectedValue = flmReadWriter.readAPASettings( 
						projector);
				// The projector values map to buttons as 0 on file, 1 APA off, 2 always. Any other
				// value leaves no button selected.
				if(selectedValue == 0)
				{
					apaSetting01OnFile.setSelected(true);
				}
				else if(selectedValue == 1)
				{
					apaSetting02APAOff.setSelected(true);
				}
				else if(selectedValue == 2)
				{
					apaSetting03Always.setSelected(true);
				}
			}
			catch(ConnectionException e){
				getLogger().debug("Error while getting LensSettingLayouts status.");
			}
			
			
			// As with the lens layout checkbox, listeners are added only after the initial
			// selection, so reading the projector causes no writes. The listeners ignore whether
			// the event is a selection or a deselection. ButtonGroup deselects the old button
			// before selecting the new one, so a change from 0 to 2 writes 0 and then 2, leaving 2
			// as the last value sent.
			apaSetting01OnFile.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {					
					doAPASelectionChanged(0);
				}
			});
			apaSetting02APAOff.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {					
					doAPASelectionChanged(1);
				}
			});
			apaSetting03Always.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {					
					doAPASelectionChanged(2);
				}
			});				
			
			int row = 0;
			// The first row's horizontal weight and the last row's vertical weight hand extra
			// panel space to the column and the bottom row instead of spreading the buttons.
			autoPictureAlignmentPanel.add(apaSetting01OnFile, new GridBagConstraints(0, ++row, 1, 1, .5, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			autoPictureAlignmentPanel.add(apaSetting02APAOff, new GridBagConstraints(0, ++row, 1, 1,  0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			autoPictureAlignmentPanel.add(apaSetting03Always, new GridBagConstraints(0, ++row, 1, 1,  0, .5, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		
		}

		return autoPictureAlignmentPanel;
	}
	

	/**
	 * This panel creates some LCD Time out settings
	 */
	private JPanel getLCDTimeoutPanel() {

		if (lcdTimeoutPanel == null) {
			lcdTimeoutPanel = new JPanel(new GridBagLayout());
			lcdTimeoutPanel.setBorder(new TitledBorder(translator.translate("LCD timeout settings border")));

			
			lcdTimeoutOn = new JCheckBox(translator.translate("lcd timeout - always on"));			
			lcdTimeout5Sec = new JCheckBox(translator.translate("lcd timeout - 5 sec"));			
			lcdTimeout10Sec = new JCheckBox(translator.translate("lcd timeout - 10 sec"));			
			lcdTimeout15Sec = new JCheckBox(translator.translate("lcd timeout - 15 sec"));

			
			ButtonGroup group = new ButtonGroup();			
			group.add(lcdTimeoutOn);			
			group.add(lcdTimeout5Sec);	
			group.add(lcdTimeout10Sec);	
			group.add(lcdTimeout15Sec);
			
			try {			
				FLMReadWriter flmReadWriter = new FLMReadWriter();			
				int selectedValue = flmReadWriter.readLCDTimeoutSettings( 
						projector);
				// The read value is the timeout in seconds: 0 selects always on, and 5, 10 and 15
				// select their buttons. Any other value leaves all four unselected.
				if(selectedValue == 0)
				{
					lcdTimeoutOn.setSelected(true);
				}
				else if(selectedValue == 5)
				{
					lcdTimeout5Sec.setSelected(true);
				}
				else if(selectedValue == 10)
				{
					lcdTimeout10Sec.setSelected(true);
				}
				else if(selectedValue == 15)
				{
					lcdTimeout15Sec.setSelected(true);
				}
			}
			catch(ConnectionException e){
				getLogger().debug("Error while getting LensSettingLayouts status.");
			}

			
			// The listeners are attached after the initial selection so reading causes no writes.
			// Like the APA listeners, they fire on deselection too, so a change from 5 to 15
			// writes 5 and then 15.
			lcdTimeoutOn.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					doLCDTimeoutChanged(0);
				}
			});				
			lcdTimeout5Sec.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					doLCDTimeoutChanged(5);
				}
			});		
			lcdTimeout10Sec.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					doLCDTimeoutChanged(10);
				}
			});		
			lcdTimeout15Sec.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					doLCDTimeoutChanged(15);
				}
			});					
			
			int row = 0;

			lcdTimeoutPanel.add(lcdTimeoutOn, new GridBagConstraints(0, ++row, 1, 1, .5, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			lcdTimeoutPanel.add(lcdTimeout5Sec, new GridBagConstraints(0, ++row, 1, 1,  0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			lcdTimeoutPanel.add(lcdTimeout10Sec, new GridBagConstraints(0, ++row, 1, 1,  0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));			
			lcdTimeoutPanel.add(lcdTimeout15Sec, new GridBagConstraints(0, ++row, 1, 1,  0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));			
		}

		return lcdTimeoutPanel;
	}
	
	
	/**
	 * When the Lens Setting Layouts flag changes
	 */
	private void doLensSettingLayoutsChanged() 
	{
		// isSelected already reflects the toggle that fired the event, so both the log and the
		// write carry the new state.
		getLogger().debug("The lens Setting Layouts Changed: " + lensSettingLayoutInput.isSelected());
		
		try{			
			FLMReadWriter flmReadWriter = new FLMReadWriter();			
			// The new flag is sent on each change; a ConnectionException is logged and the
			// checkbox is not reverted, so the UI can differ from the projector.
			flmReadWriter.writeLensSettingLayouts(
					projector,
					lensSettingLayoutInput.isSelected());			
		}
		catch(ConnectionException e){
			getLogger().error("Error while setting LensSettingLayouts status.", e);
		}
	}	
	

	/**
	 * Asks the projector to calibrate the lens zoom
	 */
	private void doCalibrateLensZoom() 
	{
		getLogger().debug("Calibrate Lens Zoom");
		
		try{			
			FLMReadWriter flmReadWriter = new FLMReadWriter();			
			// The command is sent on each button press with no confirmation; failures appear only
			// in the log.
			flmReadWriter.calibrateLensZoom(
					projector );			
		}
		catch(ConnectionException e){
			getLogger().error("Error while calibrating lens zoom.", e);
		}
	}	
	
	

	/**
	 * Asks the projector to calibrate the lens focus
	 */
	private void doCalibrateLensFocus() 
	{
		getLogger().debug("Calibrate Lens Focus");
		
		try{			
			FLMReadWriter flmReadWriter = new FLMReadWriter();			
			flmReadWriter.calibrateLensFocus(
					projector );			
		}
		catch(ConnectionException e){
			getLogger().error("Error while calibrating lens focus.", e);
		}		
	}	
	
	
	/**
	 * @param selectedValue the LCD timeout in seconds, 0 for always on
	 */
	private void doLCDTimeoutChanged(int selectedValue) 
	{
		getLogger().debug("The LCD Timeout setting changed to " + selectedValue);
		
		try{			
			FLMReadWriter flmReadWriter = new FLMReadWriter();			
			// The value comes straight from the listener that fired, including a deselected
			// button's value.
			flmReadWriter.writeLCDTimeoutSetting(
					projector, selectedValue);			
		}
		catch(ConnectionException e){
			getLogger().error("Error while changing LCD Timeout setting.", e);
		}
	}
	
	
	/**
	 * @param selectedValue the APA setting: 0 on file, 1 APA off, 2 always
	 */
	private void doAPASelectionChanged(int selectedValue) 
	{
		getLogger().debug("The APA setting changed to " + selectedValue);
		
		try{			
			FLMReadWriter flmReadWriter = new FLMReadWriter();			
			// The value is passed unchanged; the caller supplies 0, 1 or 2 as wired in
			// getAutoPictureAlignmentPanel.
			flmReadWriter.writeAPASetting(
					projector, selectedValue);			
		}
		catch(ConnectionException e){
			getLogger().error("Error while changing APA setting.", e);
		}
		
	}	

	
}
