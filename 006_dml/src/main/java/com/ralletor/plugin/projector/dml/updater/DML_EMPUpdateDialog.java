/*
 * Update wizard dialog for an EMP device that wraps the shared installation in ProdaSafe handling.
 * When the wizard starts, it stores the account names and remote version command in the wizard
 * data and titles the window with the device name. Before installation it switches protection off
 * and, if that works, blocks until the device goes down and comes back. After installation the
 * base class finishes first, then protection is switched on and a second reboot is awaited the
 * same way.
 */
package com.ralletor.plugin.projector.dml.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.ui.FLMBasedUpdateDialog;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.util.io.ProdaSafe;

/**
 * Update dialog for DML EMP binaries
 */
public class DML_EMPUpdateDialog
	extends FLMBasedUpdateDialog
{
	private static final long serialVersionUID = 5667547846008737150L;

	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	/**
	 * Milliseconds per waiting round: 5 * 60 * 1000 = 300000, which is five minutes before the
	 * user is asked whether to keep waiting.
	 */
	private static int REBOOT_TIMEOUT = 5*60*1000;

	/**
	 * Constructs a new {@code DML_EMPUpdateDialog}
	 * @param emp The EMP object
	 */
	public DML_EMPUpdateDialog(DML_EMPDataObject emp) {
		super(emp, "barco.dml-emp");
	}

    @Override
    protected void onWizardStarted()
    {
    	// Set the EMP credentials
		this.getWizardData().setProperty("telnet.account", "dml1200");
		this.getWizardData().setProperty("ftp.account", "dml1200");
		this.getWizardData().setProperty("cmd.getversions", "getversions.bat");
		this.getWizardData().setProperty("cmd.getversions.remote.dir", "c:\\upgrade\\");
		this.getWizardData().setProperty("cmd.getversions.account", "dml1200");
		this.getWizardData().setProperty("update.account", "dml1200");

		String name = this.getWizardData().getDeviceDAO().getName();
		setTitle(translator.translate("Update of '%P%'", new String[]{name}));
    }
    
    @Override
    public void onInstallationStarted(UpdateProgressPanel p) {

		DML_EMPDataObject emp = null;
		// A null device DAO also fails this instanceof check, so it ends in the
		// IllegalArgumentException below.
		if (this.updaterData.getDeviceDAO() instanceof DML_EMPDataObject) {
			emp = (DML_EMPDataObject)this.updaterData.getDeviceDAO();
		}
		if (emp == null) {
			throw new IllegalArgumentException("Updater data does not contain an EMP as deviceDAO");
		}

		p.setInstallPhaseLabelText(translator.translate("Rebooting EMP before update ..."));
		getLogger().info("Switching ProdaSafe protection off ...");
		// A reboot is only expected when switching protection off succeeds. On failure the wait is
		// skipped and installation still goes ahead.
		if (ProdaSafe.getInstance().disableProtection(this.updaterData.getDeviceDAO().getCommunicationDAO().getEthernetAddress()))
		{
			getLogger().info("Switching ProdaSafe protection off ... OK");
			getLogger().info("Waiting until device has rebooted ...");
			if (waitForReboot()) {
				getLogger().info("Waiting until device has rebooted ... OK");
			} else {
				getLogger().info("Waiting until device has rebooted ... TIMED OUT (or canceled)");
			}
		}
		else
		{
			getLogger().info("Switching ProdaSafe protection back on ... FAILED");
		}
    	// The base installation runs whatever happened above, including a timed-out or cancelled
    	// wait.
    	super.onInstallationStarted(p);
    }

    @Override
    public void onInstallationEnded(Exception error, UpdateProgressPanel p) {

    	// Protection is switched back on whether or not the installation reported an error.
    	super.onInstallationEnded(error, p);

		DML_EMPDataObject emp = null;
		if (this.updaterData.getDeviceDAO() instanceof DML_EMPDataObject) {
			emp = (DML_EMPDataObject)this.updaterData.getDeviceDAO();
		}
		if (emp == null) {
			throw new IllegalArgumentException("Updater data does not contain an EMP as deviceDAO");
		}

    	p.setInstallPhaseLabelText(translator.translate("Rebooting EMP after update ..."));
    	getLogger().info("Switching ProdaSafe protection back on ...");
    	// A failure here is only logged as an error, so the method returns normally without
    	// waiting.
    	if (ProdaSafe.getInstance().enableProtection(emp.getCommunicationDAO().getEthernetAddress()))
    	{
    		getLogger().info("Switching ProdaSafe protection back on ... OK");
    		getLogger().info("Waiting until device has rebooted ...");
			if (waitForReboot()) {
				getLogger().info("Waiting until device has rebooted ... OK");
			} else {
				getLogger().info("Waiting until device has rebooted ... TIMED OUT (or canceled)");
			}
    	}
    	else
    	{
    		getLogger().error("Switching ProdaSafe protection back on ... FAILED");
    	}

	}

	/**
	 * Wait (in a blocking way) until the controller has rebooted
	 * @return true if rebooted OK, false when the user stopped waiting after a timeout
	 */
	private boolean waitForReboot() {

		DML_EMPDataObject emp = null;
		if (this.updaterData.getDeviceDAO() instanceof DML_EMPDataObject) {
			emp = (DML_EMPDataObject)this.updaterData.getDeviceDAO();
		}
		if (emp == null) {
			throw new IllegalArgumentException("Updater data does not contain an EMP as deviceDAO");
		}
		// Phase one waits for the device to stop answering and phase two waits for it to answer
		// again. Every round in either phase gets a fresh 300000 ms deadline.
		boolean ok = false;
		while (!ok) {
			getLogger().debug("Waiting for EMP to shutdown...");
			// Reachability is polled every 500 ms. For example, a device that goes quiet after 12
			// s is noticed within about half a second.
			long to = System.currentTimeMillis() + REBOOT_TIMEOUT;
			while (emp.checkReachable() && System.currentTimeMillis() < to) {
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
					getLogger().error("InterruptedException while sleeping during waiting for shutdown",e);
				}
			}
			// The user is asked only when the deadline has passed and the device still answers. A
			// No answer returns false at once, and any other answer starts a new five-minute
			// round.
			if (to < System.currentTimeMillis() && emp.checkReachable()) {
				getLogger().info("Waiting for shutdown timed out. Asking confirmation to wait longer ...");
				MessageDialog dlg = MessageDialog.createConfirmDialog(translator.translate("Waiting shutdown of the EMP has timed out. Do you want to wait some more?"), this);
				dlg.setVisible(true);
				if (dlg.isNoPressed()) {
					getLogger().info("User canceled waiting for shutdown (after timeout)");
					return false;
				} else {
					getLogger().info("User confirmed waiting some more for shutdown (after timeout)");
				}
			}
			ok = !emp.checkReachable();
		}

		ok = false;
		while (!ok) {
			getLogger().debug("Waiting for EMP to restart ...");
			long to = System.currentTimeMillis() + REBOOT_TIMEOUT;
			// Polling is slower here, every 4000 ms, so a restart can be noticed up to about four
			// seconds late.
			while (!emp.checkReachable() && System.currentTimeMillis() < to) {
				try {
					Thread.sleep(4000);
				}
				catch (InterruptedException e) {
					getLogger().error("InterruptedException while sleeping during waiting for shutdown",e);
				}
			}
			if (to < System.currentTimeMillis() && !emp.checkReachable()) {
				getLogger().info("Waiting for restart timed out. Asking confirmation to wait longer ...");
				MessageDialog dlg = MessageDialog.createConfirmDialog(translator.translate("Waiting restart of the EMP has timed out. Do you want to wait some more?"), this);
				dlg.setVisible(true);
				if (dlg.isNoPressed()) {
					getLogger().info("User canceled waiting for restart (after timeout)");
					return false;
				} else {
					getLogger().info("User confirmed waiting for shutdown after timeout");
				}
			}
			// Leaving this loop means the device answered, so the method returns true. False comes
			// only from a No answer.
			ok = emp.checkReachable();
		}
		return ok;
	}
}
