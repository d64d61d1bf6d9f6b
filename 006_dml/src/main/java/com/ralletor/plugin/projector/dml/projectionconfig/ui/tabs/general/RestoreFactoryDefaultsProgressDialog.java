/*
 * Runs a DML factory reset on a background thread while this progress dialog is shown. Making the
 * dialog visible starts the thread from createCheckThread. That thread can reset the EMP and wait
 * for it to reboot, then can send the EC restore command. Depending on the reset option, it then
 * disables the device and refreshes the desktop. Results go to the desktop log panel; an EC
 * failure is also kept in lastError, which the caller can read after the dialog closes.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.ui.InProgressDialog;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dialog;
import java.awt.Dimension;

public class RestoreFactoryDefaultsProgressDialog extends InProgressDialog
{
	private static final long serialVersionUID = 2045820837753624214L;
	private static final Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	
	private DMLDataObject dml;
	/**
	 * Reset option for the EC restore command: -1 skips the EC step entirely, and bit 0 decides
	 * whether the device is treated as disconnected afterwards.
	 */
	private int ecResetOption;
	private boolean supportsEcResetOption;
	private boolean restoreEMP;
	/**
	 * Set only when the EC restore command fails; null means the EC step succeeded or was skipped.
	 */
	private Exception lastError;
	
	
	RestoreFactoryDefaultsProgressDialog(DMLDataObject dml, Dialog parent, int ecResetOption, 
			boolean supportsEcResetOption, boolean restoreEMP)
	{
		super(parent, translator.translate("Restoring factory defaults for the EC ..."));
		this.dml = dml;
		this.ecResetOption = ecResetOption;
		this.supportsEcResetOption = supportsEcResetOption;
		this.restoreEMP = restoreEMP;
		
		packTo(new Dimension(400, 100));
		Framework.getMainWindow().center(this);
	}
	
	
	public void setVisible(boolean b)
	{
		// Starting the thread only when it is not already running means showing the dialog again
		// during a reset does not start a second reset.
		if(b && !isCheckThreadRunning())
			startCheckThread();

		super.setVisible(b);
	}

	
	protected ControllableThread createCheckThread()
	{
		return createRestoreEMPThread();
	}
	
	Exception getLastError()
	{
		return lastError;
	}
	
	private ControllableThread createRestoreEMPThread()
	{
		ControllableThread t = new ControllableThread("RestoreEMPProgressThread")
		{
			protected void doRun()
			{
				// The EMP step runs only when requested and the DML has an EMP; its outcome goes
				// to the log panel and is never stored in lastError.
				if(restoreEMP && dml.hasEMP())
				{
					@SuppressWarnings("unused")
					DML_EMPDataObject emp = (DML_EMPDataObject)dml.getEMP();
					setMessage(translator.translate("Restoring factory defaults of the EMP ..."));
					boolean empOnline;
					
					try
					{
						getLogger().info("Requesting restore to factory defaults ...");
						dml.getLCDDLPConnector().writeData(dml.getAddress(), 
								DigitalGoboCommConstants.CMD_EMP_RESTORE_FACTORY_DEFAULTS);
						empOnline = true;
						getLogger().info("Requesting restore to factory defaults ... OK");
					}
					catch(Exception e)
					{
						getLogger().error("Requesting restore to factory defaults ... FAILED (EMP is offline?)");
						empOnline = false;
					}

					boolean empBackOnline = false;
					if(empOnline)
					{
						int bEMPErrors = 0;
						getLogger().info("Waiting for EMP to come back online ...");
						// Polls the software version until the EMP has rebooted. A NACK means it
						// is still down, so empOnline is cleared and the thread waits 5 s. Because
						// empBackOnline is set to the negation of empOnline, only a successful
						// read after such a NACK counts as back online. Connection errors and
						// interrupted sleeps each count toward a limit of 5, after which waiting
						// gives up.
						do
						{
							try
							{
								dml.getLCDDLPConnector().readCString(dml.getAddress(), 
										DigitalGoboCommConstants.CMD_EMP_READ_SOFTWARE_VERSION);
								empBackOnline = !empOnline;
							}
							catch(CommandNACKException cnex)
							{
								empOnline = false;
								synchronized(this)
								{
									try
									{
										Thread.sleep(5000);
									}
									catch(InterruptedException e)
									{
										bEMPErrors++;
									}	
								}
							}
							catch(ConnectionException cex)
							{
								bEMPErrors++;
								getLogger().error("Unexpected connection error: " + cex.getMessage(), cex);
							}
						}
						while(!empBackOnline && bEMPErrors < 5);
						
						if(empBackOnline)
							getLogger().info("Waiting for EMP to come back online ... OK");
						else
							getLogger().error("Waiting for EMP to come back online ... FAILED (too much errors)");
					}

					if(empBackOnline)
						CoreDesktop.getInstance().getLogPanel().appendNormalMessage(
								translator.translate("Factory settings have been restored for the EMP."));
					else
						CoreDesktop.getInstance().getLogPanel().appendNormalMessage(
								translator.translate("Failed to restore factory settings of the EMP."));
				}

				// The EC step runs when an option was chosen (anything but -1) and no error has
				// been recorded in lastError.
				if(ecResetOption != -1 && lastError == null)
				{
					setMessage(translator.translate("Restoring factory defaults of the EC ..."));
					try
					{
						getLogger().debug("Restoring EC factory defaults ...");
						DMLReadWriter readWriter = new DMLReadWriter();
						CommandDataObject command = 
								new CommandDataObject(dml, "restore.to.factory");
						// The option setting is only added when the device supports it; otherwise
						// the bare restore command is sent.
						if(supportsEcResetOption)
							command.setSetting("reset.to.factory.setting.properties", ecResetOption);
						readWriter.processCommandDataObject(command);
						getLogger().debug("Restoring EC factory defaults ... OK");
						CoreDesktop.getInstance().getLogPanel().appendNormalMessage(
								translator.translate("Factory defaults of the EC in DML '%P%' have been restored.",
								new String[]{dml.getName()}));
					}
					catch(Exception e)
					{
						getLogger().error("Sending command to restore EC factory defaults of DML '" + 
								dml.getName() + "' failed. Error: " + e.getMessage());
						CoreDesktop.getInstance().getLogPanel().appendErrorMessage(
								translator.translate("Failed to restore EC factory defaults. Error: %P%.",
								new String[]{e.getMessage()}));
						lastError = new Exception(translator.translate("Failed to restore EC factory defaults"), e);
					}

					// Evaluated even when the command failed. For example, option 3 has bit 0 set,
					// so the DML is disabled and handled as disconnected, while option 2 leaves it
					// connected. Without option support the device is always disconnected.
					if(!supportsEcResetOption || (supportsEcResetOption && (ecResetOption & 1) == 1))
					{
						dml.setEnabled(false, false);
						onConnectionClosed();
					}
				}
				
				// Closes the dialog on every path without marking it as canceled.
				stopDialog(false);
			}
		};
		
		return t;
	}
	
	/**
	 * Logs the closed connection with the DML's name and Ethernet address and refreshes its
	 * decorator. If the DML backs the currently selected graph component, that component is
	 * re-activated through the controller.
	 */
	private void onConnectionClosed()
	{
		String projName = dml.getName();
		String projAddr = dml.getCommunicationDAO().getEthernetAddress();
		String msg = translator.translate("Connection with '%P%' (%P%) has been closed.", 
				new String[]{projName, projAddr});
		CoreDesktop.getInstance().getLogPanel().appendNormalMessage(msg, true);

		CoreDesktop.getInstance().refreshDecorator(dml);
		
		AbstractGraphComponent comp = CoreDesktop.getInstance().getSelectedGraphComponent();
		if(comp != null && comp.getDataObject() == dml)
		{
			try
			{
				CoreDesktop.getInstance().getController().onGraphComponentActivated(comp);
			}
			catch(UnsupportedDeviceException e)
			{
				// should not happen
			}
		}
	}
}
