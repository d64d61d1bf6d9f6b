package com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.installation.AfterCoolDialogListener;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Cursor;

import javax.swing.JOptionPane;

/**
 * The Control Panel.
 */
public class CheetaControlPanel extends ProjectorBasicControlPanel implements AfterCoolDialogListener {
	
	/**
	 * Generated Serial-Version-UID.
	 */
	private static final long serialVersionUID = -1506819729572028120L;
	
	/**
	 * Instantiates a new panel.
	 * 
	 * @param projector the projector
	 */
	public CheetaControlPanel(CheetaProjectorDataObject projector) {
		super(projector);
		// Progress display is configured separately for switching the lamp on (true) and off
		// (false).
		setProgressEnabledWhenApplyingLamp(true, true);
		setProgressEnabledWhenApplyingLamp(false, false);
	}
	
	@Override
	protected void onLampControlPressed(ControlToggleButton button) {
		if (refreshingUI) {
			return;
		}
		// The ECO check runs only while the lamp is on, so only when this press is switching it
		// off.
		if (getProjector().getLampConfigurationDAO().isStatusOn()) {
			try {
				// If projector was put into ECO mode, ask user if that mode has to be removed
				ApplyFactory.getInstance().retrieve(getProjector(), "eco.power");
				getLogger().debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>> ECO ??? " + ((CheetaProjectorDataObject) getProjector()).isEcoPower());
				if (((CheetaProjectorDataObject) getProjector()).isEcoPower()) {
					String msg = "The projector is currently in ECO power mode.\n(When in ECO power mode you can NOT remotely turn the projector back ON.)\n\nDo you want to turn ECO power mode OFF ?";
					int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Info", JOptionPane.OK_CANCEL_OPTION);
					// 0 is JOptionPane.OK_OPTION; cancelling or closing the prompt leaves ECO mode
					// unchanged and still goes on with the lamp command.
					if (choice == 0) {
						getProjector().setSetting("eco.power", false);
						try {
							ApplyFactory.getInstance().apply(getProjector(), "eco.power");
						} catch (Exception applyException) {
							// ECO mode could not be turned off, so the lamp is left on.
							getLogger().info("Failed to turn 'eco.power' off; lamp command not sent.");
							JOptionPane.showMessageDialog(Framework.getParentFrame(), "ECO power mode could not be turned OFF.\nThe lamp was not switched off.", "Error", JOptionPane.ERROR_MESSAGE);
							refreshFromHardware();
							refreshUI();
							return;
						}
					}
				}
			} catch (Exception e) {
				// A failure in retrieving the setting is only logged at debug level;
				// the lamp command still goes ahead.
				getLogger().debug("Failed to retrieve 'eco.power' data.");
			}

		}
		super.onLampControlPressed(button);
	}
	
	@Override
	public void onDialogClosed(boolean ok) {
		if (ok) {
			getLogger().info("Switching lamp on after waiting for cooldown of lamps ...");
			// The user confirmed the cool-down wait, so the lamp is switched on; otherwise the UI
			// is re-read to show the real state.
			launchApplyLampStatus(true);
		} else {
			refreshFromHardware();
			refreshUI();
		}

	}
	
	/**
	 * Enables/disables the text toggle button.
	 * @param enable The enable State.
	 */
	public void setTextToggleEnabled(boolean enable) {
		getTextToggle().setEnabled(enable);
	}

	protected void launchApplyLampStatus(boolean lampState) {

		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		applyLampStatus(lampState);
		try {
			// Blocks the calling thread for 5 seconds after the lamp command, keeping the wait
			// cursor shown; if called on the event thread the whole UI freezes for that time.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}

}
