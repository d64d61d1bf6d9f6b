package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWLampReadWriter;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Dialog to display wait for aftercool when switching on lamps right after switching off.    
 */
public class AfterCoolDialog extends MessageDialog {


	private static final long serialVersionUID = 6388170939350025923L;
	private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	private ControllableThread t;
	/**
	 * Set from the constructor argument, so the first updateMessage call shows the initial time.
	 */
	private int time;
	private RLMWProjectorDataObject projector;
	private AfterCoolDialogListener listener;
	private String afterCoolDoneMsg;
	
	public AfterCoolDialog(Dialog parent, int time, RLMWProjectorDataObject projector) {
		super(parent);
		afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");// default

		createDialog(1,"",null);
		this.projector = projector;
		this.time = time;
		initUI();
	}
	
	
	public AfterCoolDialog(int time, RLMWProjectorDataObject projector) {
		afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");// default
		createDialog(1,"",null);
		this.projector = projector;
		this.time = time;
		initUI();
	}
	
	/**
	 * Sets listener for close event
	 */
	public void setListener(AfterCoolDialogListener newListener) {
		this.listener = newListener;
	}
	
	/**
	 * message to display when aftercool is reached 0 
	 */
	public void setAfterCoolDoneMsg(String s) {
		this.afterCoolDoneMsg = s;
	}
	
	private void initUI() {
		this.setButtons(9);
		setModal(true);
		updateMessage(this.time);
		// Polls the projector every 500 ms until aftercool reaches 0 or the thread is stopped. A
		// read that throws repeats at once, with no sleep.
		t = new  ControllableThread("WaitForAfterCool_Thread") {
			protected void doRun() {
				RLMWLampReadWriter rw = new RLMWLampReadWriter();
				// Starts above 0 so the loop runs at least once.
				int acTime = Integer.MAX_VALUE;
				while( !checkStopRunning() && acTime > 0 ) {
					try {
						acTime = rw.readAfterCoolStatus(projector);
						if (!updateMessage(acTime))
							Thread.sleep(500);
					}
					catch (Exception e) {
						AfterCoolDialog.this.getLogger().error("Failed to read/update aftercool time: " + e.getMessage(), e);
					}
				}

			}
		};
		t.start();
	}
	
	/**
	 * Shows the remaining aftercool time; returns true when aftercool is done.
	 */
	boolean updateMessage(int time) {
		// time == 0 counts as done, so a negative reading keeps the loop polling.
		this.time = time;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (time > 0) {
					setMessage(translator.translate("aftercool.is.busy", new String[]{String.valueOf(time)}));
					setButtonEnabled(1, false);
				}
				else {
					setMessage(afterCoolDoneMsg);
					setButtonEnabled(1, true);
				}
				repaint();
			}
		};
	
		// invokeAndWait would throw if called on the event dispatch thread, so the update runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException ex) { /*ignore*/
			} catch (InvocationTargetException ex) { /*ignore*/ }
		}
		return (time == 0);
	}
	

	private void stopDialog(boolean ok) {
		if (t != null && t.isRunning()) {
			t.stopRunning();
			t = null;
		}
		// listener must be set before the dialog closes, otherwise this throws
		// NullPointerException.
		closeDialog();
		if(ok == true)
			listener.onDialogClosed(true);
		else
			listener.onDialogClosed(false);
	}


	@Override
	protected void onButtonPressed(int button) {
		
		if(button == 1)
			stopDialog(true);
		else
			stopDialog(false);
	}

	@Override
	protected void onKeyPressed(int key) {
		// Any key other than Enter closes the dialog as cancelled; Enter is ignored while
		// aftercool is busy and button 1 is disabled.
		if(key == KeyEvent.VK_ENTER && time > 0)
			return;
		if(key == KeyEvent.VK_ENTER)
			stopDialog(true);
		else
			stopDialog(false);
	}

}
