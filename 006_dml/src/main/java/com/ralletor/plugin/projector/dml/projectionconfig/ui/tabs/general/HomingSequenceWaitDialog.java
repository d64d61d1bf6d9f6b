/*
 * Shows a progress dialog that waits up to a given number of milliseconds for a homing sequence to
 * start. The constructor sets the text and size, centers the dialog on the main window, then
 * starts the check thread that the base class gets from createCheckThread. That thread polls once
 * per second and calls stopDialog(false) on timeout, or stopDialog(true) if a stop was requested
 * first.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.toolset.core.ui.InProgressDialog;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dimension;

public class HomingSequenceWaitDialog extends InProgressDialog {

	private static final long serialVersionUID = -680582379085922228L;

	private Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	/**
	 * Wait time in milliseconds, set before startCheckThread so the thread reads the final value.
	 */
	private long timeToWait;

	public HomingSequenceWaitDialog(long timeToWait) {
		super("");
		setTitle(translator.translate("Homing sequence"));
		setMessage(translator.translate("Waiting for homing sequence to start ..."));
		this.timeToWait = timeToWait;
		packTo(new Dimension(400, 100));
		Framework.getMainWindow().center(this);
		startCheckThread();
	}

	@Override
	protected ControllableThread createCheckThread() {
		ControllableThread t = new ControllableThread("WaitForPowerUp_Thread") {
			@Override
			protected void doRun() {
				// Deadline in milliseconds; because of the one-second sleeps, the loop can end up
				// to a second after it.
				long to = System.currentTimeMillis() + timeToWait;
				while (!checkStopRunning() && System.currentTimeMillis() < to) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {};
				}

				if (!checkStopRunning()) {
					// timeout
					stopDialog(false);
				} else {
					stopDialog(true);
				}
			}
		};
		return t;
	}
}
