/*
 * Shows the input-locking panel in a fixed-size dialog. initUI builds the panel, reads the lock
 * states from the device on the calling thread and renders them before packing. refreshUI instead
 * shows an indeterminate progress dialog, reads the states on a worker thread, and then on the
 * event thread closes the progress, re-renders the panel and shows this dialog. That completion
 * step runs whether the read succeeds or throws.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.GPProgressDialog;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.InputLockingDialog;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * UI for updating the inputs.
 */
public class XLMInputLockingDialog extends InputLockingDialog {

	private static final long				serialVersionUID	= 7293848199749788876L;

	private static Translator				translator			= Translator
																		.getInstanceFor(XLMProjectorPlugin.class);

	/**
	 * refreshUI dereferences this field, so initUI must have run before refreshUI is called.
	 */
	private XLMInputLockingPanel			lockingPanel		= null;

	/**
	 * Constructs the input locking dialog.
	 *
	 * @param dao
	 */
	public XLMInputLockingDialog(AbstractProjectorDataObject dao) {
		super(dao);

		this.setTitle(translator.translate("Input locking"));
	    setResizable(false);
	    UIUtils.center(this);
	}

	@Override
	protected void initUI() {
		lockingPanel = new XLMInputLockingPanel(dao);
		// The read has to come first because refreshUI renders only the flags that
		// refreshFromHardware fills; in the reverse order every input would show unlocked.
		lockingPanel.refreshFromHardware();
		lockingPanel.refreshUI();
		setButtons(16);

		Container pane = getContentPane();
		pane.add(lockingPanel, BorderLayout.CENTER);

		// The window's close button is ignored, so the dialog closes only through its own buttons.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
	}

	@Override
	public void refreshUI() {
		UIUtils.center(this);

		final GPProgressDialog progressDialog = new GPProgressDialog(Framework.getParentFrame(),
				translator.translate("read input settings from device progress"), true, false);
		progressDialog.setProgressIndeterminate(true);
		progressDialog.setVisible(true);

		// Read the lock states off the event thread, then update and show the dialog on it
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// Device I/O runs off the event thread so the progress dialog stays responsive
					// while the states are read.
					lockingPanel.refreshFromHardware();
				} catch (Exception e) {
					// On an ordinary exception the UI is still completed, and the worker ends
					// without rethrowing.
					Runnable runnable = new Runnable() {
						public void run() {
							progressDialog.progressFinished();
							lockingPanel.refreshUI();
							setVisible(true);
						}
					};
					try {
						// invokeAndWait blocks the worker until the UI update has finished; any
						// exception from it is swallowed.
						SwingUtilities.invokeAndWait(runnable);
					} catch (Exception exception) {
						;
					}
					return;
				} catch (Throwable e) {
					Runnable runnable = new Runnable() {
						public void run() {
							progressDialog.progressFinished();
							lockingPanel.refreshUI();
							setVisible(true);
						}
					};
					try {
						SwingUtilities.invokeAndWait(runnable);
					} catch (Exception exception) {
						;
					}
					throw e;
				}
				Runnable runnable = new Runnable() {
					public void run() {
						progressDialog.progressFinished();
						lockingPanel.refreshUI();
						setVisible(true);
					}
				};
				try {
					SwingUtilities.invokeAndWait(runnable);
				} catch (Exception e) {
					;
				}
			}
		};
		t.start();

		// This runs right after the worker starts, before the read has finished.
		UIUtils.center(this);
	}
}
