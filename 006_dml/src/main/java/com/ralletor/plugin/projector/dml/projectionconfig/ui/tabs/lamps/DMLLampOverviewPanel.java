/*
 * Lamp overview for a DML that checks the projector's aftercool before changing the operation mode
 * and schedules delayed re-reads of hardware state. A mode change first reads the remaining
 * aftercool. If aftercool is busy, an AfterCoolDialog is shown with this panel as listener, and
 * onDialogClosed then either performs the switch or refreshes the panel. Two Swing timers, both
 * handled in actionPerformed, trigger one deferred refresh after a mode switch or a power-mode
 * change.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.lamps;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.readwriter.DMLLampReadWriter;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.ui.InProgressListener;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class DMLLampOverviewPanel extends AbstractLampOverviewPanel
		implements InProgressListener
{
	private static final long serialVersionUID = -2133844850171654286L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	
	/**
	 * Fires 15 s after an operation-mode switch to reread the lamp state; actionPerformed stops it
	 * on its first firing, so it acts once.
	 */
	private Timer refreshFromHardwareTimer = null;
	/**
	 * Fires 20 s after a power-mode change to refresh the powers; it is also stopped on its first
	 * firing.
	 */
	private Timer refreshPowersTimer = null;
	
	public DMLLampOverviewPanel(LampConfigurationDataObject lampConfig)
	{
		super(lampConfig);
		refreshFromHardwareTimer = new Timer(15000, this);
		refreshPowersTimer = new Timer(20000, this);
	}

	/**
	 * Asks the projector whether its embedded software is at least 1.2.0; a connection error is
	 * logged and counts as unsupported. The device is queried on every call.
	 */
	private boolean usesEmbeddedSoftware_1_2_0()
	{
		DMLReadWriter dmlReadWriter = new DMLReadWriter();
		boolean isSupported = false;

		try	
		{
			isSupported = dmlReadWriter.usesEmbeddedSoftwareOrHigher(lampConfigurationDAO.getProjector(), "1.2.0");
		}
		catch(ConnectionException e)
		{
			getLogger().error("Error while getting embedded software version.", e);
		}

		return isSupported;
	}
	
	/**
	 * DML only supports "lamp power modes" when embedded software is version 1.2.0 or higher.
	 */
	protected boolean supportsLampPowerMode()
	{
		return usesEmbeddedSoftware_1_2_0();
	}
	
	/**
	 * DML only supports "operation modes" when embedded software is version 1.2.0 or higher.
	 */
	protected boolean supportsOperationMode()
	{
		return usesEmbeddedSoftware_1_2_0();
	}
	
	
	protected boolean supportsDimming()
	{
		return false;
	}
	
	protected void actionOperationModeChanged()
	{
		// Ignores changes made while the UI is being refreshed, so a refresh does not send the
		// mode to the projector again.
		if(refreshingUI)
			return;

		try
		{
			final DMLDataObject projector = (DMLDataObject)lampConfigurationDAO.getProjector();
			DMLLampReadWriter rw = new DMLLampReadWriter();
			// Remaining aftercool in seconds; any value above zero postpones the switch.
			int remAftercool = rw.readAfterCoolStatus(projector);
			if(remAftercool > 0)
			{
				Thread t = new Thread()
				{
					public void run()
					{
						getLogger().warning("Cannot change lamp configuration of projector '" + projector.getName() + 
								"': aftercool is busy. Remaining time=" + remAftercool + " seconds.");
						AfterCoolDialog dlg = new AfterCoolDialog(remAftercool, projector);
						dlg.addListener(DMLLampOverviewPanel.this);
						dlg.setAfterCoolDoneMsg(translator.translate("Aftercool period finished. Lamps will be switched on now ..."));
						dlg.setVisible(true);
					}
				};
				
				// The Thread is only used as a Runnable here, so the dialog is created on the
				// Swing event thread. The switch itself is left to onDialogClosed.
				SwingUtilities.invokeLater(t);
				return;
			}
		}
		catch(ReadTimeoutException rtex)
		{
			getLogger().error("Could not read 'aftercool status': timneout while waiting for an answer");
		}
		catch(CommandNACKException cnex)
		{
			getLogger().error("Could not read 'aftercool status': projector does not support this.");
		}
		catch(ConnectionException cex)
		{
			getLogger().error("Could not read 'aftercool status': " + cex.getMessage());
			return;
		}
		catch(Exception e)
		{
			getLogger().error("Could not read 'aftercool status': " + e.getMessage(), e);
			return;
		}

		launchLampConfigSwitch();
	}

	@Override
	protected void actionPowerModeChanged()
	{
		super.actionPowerModeChanged();
		// Restarting the timer means several quick changes produce a single refresh 20 s after the
		// last one.
		if(refreshPowersTimer.isRunning())
			refreshPowersTimer.stop();
		refreshPowersTimer.start();
	}

	private void launchLampConfigSwitch()
	{
		String m = (String)operationModesInput.getSelectedItem();
		try
		{
			// The selected item holds the lamp count as text, for example "2" becomes 2;
			// non-numeric text ends in the NumberFormatException branch and the UI is reset.
			Integer lampCnt = Integer.parseInt(m);
			lampConfigurationDAO.applyOperationMode(lampCnt);
			if(refreshFromHardwareTimer.isRunning())
				refreshFromHardwareTimer.stop();
			refreshFromHardwareTimer.start();
		}
		catch(ApplyException e)
		{
			getLogger().error("Failed to apply operation mode to '" + m + "': " + e.getMessage());
			MessageDialog.showErrorDialog(translator.translate("Failed to switch lamp configuration."), e);
			refreshUI();
		}
		catch(ValidationException e)
		{
			getLogger().error("Failed to set operation mode to '" + m + "': " + e.getMessage());
			refreshUI();
		}
		catch(NumberFormatException e)
		{
			getLogger().error("Invalid operation mode value (not numeric): "  + m);
			refreshUI();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.InProgressListener#onProgressDone()
	 */
	public void onProgressDone()
	{
		// nothing to do here
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.InProgressListener#onDialogClosed(boolean)
	 */
	public void onDialogClosed(boolean canceled)
	{
		// Canceling the wait abandons the switch and rereads the hardware so the controls show the
		// projector's actual mode. A normal close means aftercool finished, so the pending switch
		// runs.
		if(canceled)
		{
			refreshFromHardware();
			refreshUI();
		}
		else
		{
			getLogger().info("Switching lamp configuration after waiting for cooldown of lamps ...");
			launchLampConfigSwitch();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.InProgressListener#onDialogClosedWithError(java.lang.Exception)
	 */
	public void onDialogClosedWithError(Exception error)
	{
		getLogger().error("dialogClosedOnError(). Error: " + error.getMessage(), error);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Timer events are handled here; all other events go to the superclass.
		Object source = ev.getSource();
		if(source == refreshFromHardwareTimer)
		{
			refreshFromHardwareTimer.stop();
			refreshFromHardware();
		}
		else if (source == refreshPowersTimer)
		{
			refreshPowersTimer.stop();
			refreshPowersThatBe();
		}
		else
			super.actionPerformed(ev);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel#cleanUp()
	 */
	public void cleanUp()
	{
		// The timers are stopped, detached and set to null, so no mode changes may reach this
		// panel after cleanUp.
		refreshFromHardwareTimer.stop();
		refreshFromHardwareTimer.removeActionListener(this);
		refreshFromHardwareTimer = null;
		refreshPowersTimer.stop();
		refreshPowersTimer.removeActionListener(this);
		refreshPowersTimer = null;
		super.cleanUp();
	}
}
