/*
 * Adapts the generic lamp overview panel to CLM projectors. It maps a brightness slider of 83..100
 * percent onto a 0..255 dimming value and back. It also holds back lamp configuration changes
 * while the projector's aftercool is running. When the operation mode changes, the remaining
 * aftercool time is read: zero applies the new lamp count at once, while a positive time opens an
 * AfterCoolDialog on the event thread with this panel as its listener. The switch is then applied
 * only when that dialog reports OK.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.readwriter.CLMLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.ValidationException;

import javax.swing.SwingUtilities;

/**
 * This panel is used for the installation tab.
 * It holds the widgets for:
 * - lamp configuration change
 * - dimming settings
 */

class CLMLampOverviewPanel 
	  extends AbstractLampOverviewPanel 
	  implements AfterCoolDialogListener {

	private static final long serialVersionUID = -2133844850171654286L;

	// for CLM the brightness range is 83..100
	private static final float MAX_PCT = 100F;
	private static final float MIN_PCT = 83F;
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	
	public CLMLampOverviewPanel(LampConfigurationDataObject lampConfig) {
		super(lampConfig, true);
		// The span is 17 points, so factor is 255/17 = 15 dimming steps per percent, and 100
		// percent maps to 255.
		float diff = MAX_PCT - MIN_PCT;
		factor = 255.0F / diff;
		setDimmmingMin((int)MIN_PCT);
		setDimmmingMax((int)MAX_PCT);
		setDimmingSliderAdjustmentPolicy(1);
	}
	
	protected int getDimmingValue() {
		// The slider value is shifted to start at zero and scaled. For example, 90 percent gives
		// (90-83)*15 = 105, which is then clamped to the selected power mode's limits; with no
		// mode selected, no clamping is done.
		float v = getDimmingSliderValue();
		v -= MIN_PCT;
		int value =  (int)(v*factor);
		LampConfigurationDataObject.LampPowerMode mode = getSelectedPowerMode();
		if (mode != null) {
			if (value < lampConfigurationDAO.getDimmingValueMin(mode))
				value = lampConfigurationDAO.getDimmingValueMin(mode);
			if (value > lampConfigurationDAO.getDimmingValueMax(mode))
				value = lampConfigurationDAO.getDimmingValueMax(mode);			
		}
		return value;
	}
	
	protected void setDimmingValueAsPct(int v) {			
		// This is the inverse of getDimmingValue: 105/15 = 7, giving 83+7 = 90 percent. The
		// integer truncation rounds fractional percents down.
		float pct = v/factor;
		int value = (int)MIN_PCT + (int)pct;
		setDimmingSliderValue(value);
	}	
	
	/**
	 * Operation mode changed.
	 * If aftercool timer is still running, don't switch immediately.
	 * In this case, launch a dialog which is waiting and switches lamp
	 * to new configuration once aftercool has finished and OK is pressed.
	 */
	@Override
	protected void actionOperationModeChanged() {
		// This skips mode changes made while the UI is being refreshed, so only selections made by
		// the user trigger a switch.
		if (refreshingUI) {
			return;
		}
		try {						
			CLMProjectorDataObject projector = (CLMProjectorDataObject) lampConfigurationDAO.getProjector(); 
			CLMLampReadWriter rw = new CLMLampReadWriter();			
			// A positive result is the number of seconds of aftercool still left.
			int remAftercool = rw.readAfterCoolStatus(projector);
			if (remAftercool > 0) {
				getLogger().warning("Cannot change lamp configuration of projector '" + projector.getName() + "': aftercool is busy. Remaining time=" + remAftercool + " seconds.");
				// The dialog is built on the event dispatch thread; it polls the aftercool status
				// itself and calls onDialogClosed when it ends.
				SwingUtilities.invokeLater(new Runnable() {
					/*
					 * Launch dialog when on EDT.
					 */
					public void run() {							
						AfterCoolDialog dlg = new AfterCoolDialog(remAftercool, projector);
						dlg.setListener(CLMLampOverviewPanel.this);
						dlg.setAfterCoolDoneMsg(translator.translate("aftercool is done. ok to switch lamp configuration."));
						dlg.setVisible(true);
					}
				});	
			}
			else {							
				/* switch lamp config now */
				launchLampConfigSwitch();
			}
		}
		catch(ReadTimeoutException e) {
			getLogger().error("Could not read 'aftercool status': timneout while waiting for an answer");
		}
		catch(CommandNACKException e) {
			getLogger().error("Could not read 'aftercool status': projector does not support this.");			
		}		
		catch(ConnectionException e) {
			getLogger().error("Could not read 'aftercool status': " + e.getMessage());			
		}
		catch(Exception e) {
			getLogger().error("Could not read 'aftercool status': " + e.getMessage(), e);						
		}
	}
	
	/**
	 * Launch apply of new lamp configuration.
	 */
	private void launchLampConfigSwitch() {
		// The selected operation mode item is expected to be a numeric lamp count.
		String m = (String)operationModesInput.getSelectedItem();
		try {			
			final Integer lampCnt = Integer.parseInt(m);
			lampConfigurationDAO.applyOperationMode(lampCnt);							
			refreshPowersThatBe();
		}
		catch (ApplyException e) {
			getLogger().error("Failed to apply operation mode to '" + m + "': " + e.getMessage());
			// Only apply failures are shown to the user; validation and parse failures are just
			// logged.
			MessageDialog.showErrorDialog(translator.translate("apply of lamp configuration switch failed"), e);
		}
		catch (ValidationException e) {
			getLogger().error("Failed to set operation mode to '" + m + "': "+ e.getMessage());			
		}
		catch (NumberFormatException e) {
			getLogger().error("Invalid operation mode value (not numeric): " + m);
		}
		finally {
			// This runs after success and after each caught failure, so the widgets show the
			// configuration that is actually in effect.
			refreshUI();
		}
	}
	
	/* 
	 * This is the Listener triggered by the waiting dialog.
	 * Launch lamp configuration switch only upon pressing 
	 * OK on the dialog.
	 */
	public void onDialogClosed(boolean withConfigSwitch) {
		// On cancel, nothing is applied and refreshUI is not called.
		if (withConfigSwitch) {
			getLogger().info("Switching lamp configuration after waiting for cooldown of lamps ...");
			launchLampConfigSwitch();
		}
	}
	
}
