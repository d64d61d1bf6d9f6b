package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.readwriter.CLMLampReadWriter;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dialog;
import java.awt.event.KeyEvent;

/**
 * Modal dialog that polls the projector's remaining aftercool time and reports the outcome to a
 * listener when closed by button or key.
 */
public class AfterCoolDialog extends MessageDialog {

	private static final long serialVersionUID = 6388170939350025923L;
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	
	private ControllableThread t;
	private String afterCoolDoneMsg; /* custom message to display when aftercool is finished */
	private int time; /* time to display in dialog */
	private CLMProjectorDataObject projector;
	private AfterCoolDialogListener listener;
	
	/**
	 * Create dialog.
	 * 
	 * @param time  Time in seconds for waiting
	 * @param projector
	 */	
	public AfterCoolDialog(Dialog parent, int time, 
			               CLMProjectorDataObject projector) {
		super(parent);
		this.time = time;
		this.projector = projector;
		createDialog(1, "", null);
		afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
		initUI();
	}
	
	/**
	 * Create dialog.
	 * 
	 * @param time  Time in seconds for waiting
	 * @param projector
	 */	
	public AfterCoolDialog(int time, 
			               CLMProjectorDataObject projector) {
		createDialog(1, "", null);
		this.time = time;
		this.projector = projector;
		afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
		initUI();
	}

	/**
	 * Set listener, which is informed upon end of dialog.
	 */
	public void setListener(AfterCoolDialogListener l) {
		listener = l;
	}
	
	/**
	 * Set message to be displayed when aftercool is finished.
	 */
	public void setAfterCoolDoneMsg(String s) {
		afterCoolDoneMsg = s;
	}	
	
	/*
	 * Initialize the UI.
	 */
	private void initUI() {
		setButtons(9);
		setModal(true);
		updateMessage(time);

		/* start thread to watch remaining aftercool time */
		t = new ControllableThread("WaitForAfterCool_Thread") {
			@Override
			protected void doRun() {				
				CLMLampReadWriter rw = new CLMLampReadWriter();
				// Starts at the maximum so the loop runs at least once before the first real
				// reading.
				int acTime = Integer.MAX_VALUE;
				// Ends when asked to stop or when the projector reports no remaining aftercool
				// time; a reading of zero or less ends the loop.
				while (!checkStopRunning() &&
					   acTime > 0) {					
					try {												
						// A failed read is logged and retried at once, without the half-second
						// pause.
						acTime = rw.readAfterCoolStatus(projector);
						// Sleeps only while aftercool is still running, so the loop does not wait
						// after the final zero reading.
						if (!updateMessage(acTime))
							Thread.sleep(500);
					}
					catch(Exception e) {
						AfterCoolDialog.this.getLogger().error("Failed to read/update aftercool time: " + e.getMessage(), e);
					}
				}				
			}
		};
		t.start();		
	}
	
	/*
	 * Update message in dialog.
	 * 
	 * Returns true if aftercool is finished (t=0).
	 */
	boolean updateMessage(int t) {
		time = t;
		// A value above zero keeps button 1 disabled, so OK cannot be pressed during aftercool.
		if (time > 0) {
			this.setMessage(translator.translate("aftercool is busy. wait for %time% seconds. press cancel to stop.",
				  			new String[] {String.valueOf(time)}));
			this.setButtonEnabled(1, false);
		}
		else {
			this.setMessage(afterCoolDoneMsg);
			this.setButtonEnabled(1, true);
		}
		repaint();
		// A negative time takes the "done" branch and enables button 1, yet returns false.
		return time == 0;
	}
	
	/*
	 * Stop dialog and waiting thread
	 * @param: true/false: dialog oK/cancelled
	 */
	private void stopDialog(boolean ok) {
		// The polling thread is stopped before closing so it does not keep updating a closed
		// dialog.
		if (t != null && t.isRunning())
			t.stopRunning();
		closeDialog();
		// A listener must be set before the dialog closes; without one this call fails.
		if (ok) 
			/* OK pressed */
			listener.onDialogClosed(true);
		else 
			/* CANCEL pressed */
			listener.onDialogClosed(false);
	}

	/*
	 * OK (button 1) or cancel is pressed.
	 * 
	 * Override super class.
	 */	
	@Override
	protected void onButtonPressed(int button) {
		// Only button 1 counts as OK; every other button is treated as cancel.
		stopDialog(button == 1);
	}	
	
	/*
	 * Key pressed we are interested in.
	 * 
	 * Override super class.
	 */
	@Override
	protected void onKeyPressed(int key){
		// Enter means OK once aftercool is done and is ignored while button 1 is still disabled;
		// any other key reaching here means cancel.
		if (key==KeyEvent.VK_ENTER && time > 0)
			return;
		stopDialog(key==KeyEvent.VK_ENTER);
	}		
	
}
