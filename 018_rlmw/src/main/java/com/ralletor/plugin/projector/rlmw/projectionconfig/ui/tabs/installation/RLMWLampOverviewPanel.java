/*
 * Adapts the shared lamp overview panel to this projector's dimming scale and guards lamp
 * configuration switches against aftercool. The dimming slider runs from 83 to 100 percent and
 * maps linearly onto system values 0 to 255, and back again, through the factor set in the
 * constructor. When the operation mode selection changes, the remaining aftercool time is read
 * from the projector. If it is zero or less, the switch is applied at once. Otherwise an
 * AfterCoolDialog is shown, and onDialogClosed applies the switch only if that dialog closes with
 * confirmation.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.ValidationException;

import javax.swing.SwingUtilities;

/**
 * User interface for showing general lamp overview information.
 *
 */
class RLMWLampOverviewPanel extends AbstractLampOverviewPanel implements AfterCoolDialogListener {

	private static final long serialVersionUID = -2133844850171654286L;

	private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	

	private final static float MAX_PCT=100f;	// maps to system value 255   
	private final static float MIN_PCT=100f-17;	// maps to system value 0  
	/**
	 * Default constructor.
	 */
	public RLMWLampOverviewPanel(LampConfigurationDataObject lampConfig) {
		super(lampConfig, true);
		float diff = 17;
		// 255 / 17 = 15.0, so each percent step on the slider is 15 system units; for example, 90
		// % gives (90 - 83) * 15 = 105.
		factor = 255.0f/diff; // 83 % is 0; 100 % is 255
		setDimmmingMin((int)MIN_PCT);
		setDimmmingMax((int)MAX_PCT);
		setDimmingSliderAdjustmentPolicy(1);
	}
	

	@Override
	protected int getDimmingValue() {

		/*
		 * Maps the slider percentage (83 to 100 %) onto the system range
		 * and clamps the result to the limits of the selected power mode.
		 */
		
		float v = getDimmingSliderValue();

		v -= MIN_PCT;
		// Truncates toward zero; with the slider in range the result lies in 0..255 before the
		// power mode limits are applied, for example 100 % gives 17 * 15 = 255.
		int value = (int)(v * factor); 

		LampConfigurationDataObject.LampPowerMode mode = getSelectedPowerMode();
		// With no power mode selected, the value is returned unclamped.
		if (mode != null) 
		{	// check lower and upper limits
			if (value < lampConfigurationDAO.getDimmingValueMin(mode))
				value = lampConfigurationDAO.getDimmingValueMin(mode);
			if (value > lampConfigurationDAO.getDimmingValueMax(mode))
				value = lampConfigurationDAO.getDimmingValueMax(mode);
		}

		return value;
	}


	@Override
	protected void setDimmingValueAsPct(int v) 
	{
		// Inverse of getDimmingValue, with truncation: 105 gives 7 and a slider value of 90, while
		// 110 gives 7.33, which also becomes 90, so values between multiples of 15 round down.
		float pct = (v / factor); // ranges from 0 to 17
		int value = (int)MIN_PCT + (int)pct; 
		setDimmingSliderValue(value);
	}


	@Override
	protected void actionOperationModeChanged() 
	{
		// Returns at once while refreshingUI is set, so selection changes made during a refresh
		// start no aftercool check and no switch.
		if (refreshingUI)
			return;

		/*
		 * The lamp configuration is only switched when aftercool is done;
		 * otherwise a dialog waits for it and switches afterwards.
		 */
		try 
		{
			RLMWProjectorDataObject projector = (RLMWProjectorDataObject)lampConfigurationDAO.getProjector();
			RLMWLampReadWriter rw = new RLMWLampReadWriter();
			// Remaining aftercool time in seconds, as the log below reports it; any value above
			// zero defers the switch.
			final int remAftercool= rw.readAfterCoolStatus(projector);
			
			if(remAftercool > 0)
			{
				getLogger().warning("Cannot change lamp configuration of projector '" + projector.getName() + "': aftercool is busy. Remaining time=" + remAftercool + " seconds.");
				// The wait dialog is built on the event thread; it is modal, polls the projector
				// itself and returns its result to this panel through onDialogClosed.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						AfterCoolDialog dlg = new AfterCoolDialog(remAftercool, projector);
						dlg.setListener( RLMWLampOverviewPanel.this );
						dlg.setAfterCoolDoneMsg(translator.translate("aftercool is done. ok to switch lamp configuration."));
						dlg.setVisible(true);
					}
				});
			}
			else
				launchLampConfigSwitch();
		}catch( ReadTimeoutException e ){
			// Every read failure is only logged, so neither the dialog nor the switch runs.
			getLogger().error("Could not read 'aftercool status': timneout while waiting for an answer");
		} catch(CommandNACKException e){
			getLogger().error("Could not read 'aftercool status': projector does not support this.");
		} catch (ConnectionException e) {
			getLogger().error("Could not read 'aftercool status': "+ e.getMessage());
		}  catch (Exception e) {
			getLogger().error("Could not read 'aftercool status': "+ e.getMessage(), e);
		}
	
	}
	
	private void launchLampConfigSwitch() {

		String m = (String)operationModesInput.getSelectedItem();
		try {
			// The selected mode text is read as a lamp count, for example "2" becomes 2; text that
			// is not a number ends in the NumberFormatException branch.
			Integer lampCnt = Integer.parseInt(m);
			lampConfigurationDAO.applyOperationMode(lampCnt);

			refreshPowersThatBe();	
		} catch (ApplyException e) {
			// Only apply failures are shown to the user; validation and parse failures are only
			// logged.
			getLogger().error("Failed to apply operation mode to '" + m + "': " + e.getMessage());
			MessageDialog.showErrorDialog(translator.translate("apply of lamp configuration switch failed"),e);
		} catch (ValidationException e) {
			getLogger().error("Failed to set operation mode to '" + m + "': " + e.getMessage());
		} catch (NumberFormatException e) {
			getLogger().error("Invalid operation mode value (not numeric): " + m);
		}
		finally {
			// Runs after success and after each handled failure, so the panel is refreshed whether
			// or not the switch went through.
			refreshUI();		
		}	
	}


	@Override
	public void onDialogClosed(boolean isOK) 
	{		
		// A cancelled wait launches no switch, so the lamp configuration is left as it was.
		if(isOK)
		{
			getLogger().info("Switching lamp configuration after waiting for cooldown of lamps ...");
			launchLampConfigSwitch();
		}
	}
}
