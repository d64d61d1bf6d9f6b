/*
 * Shows a modal wait dialog whose message counts down the projector's aftercool time. A background
 * thread reads the remaining time from the device until it reaches 0 or the thread is stopped,
 * pausing 500 ms between busy readings. updateMessage handles both the constructor's starting
 * value and every polled value, and it writes the time field that onKeyPressed also checks.
 * Closing by button or key stops the thread, closes the dialog and reports to the listener whether
 * the user confirmed. A listener must therefore be set before the dialog closes, because
 * stopDialog calls it without a null check.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooLampReadWriter;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dialog;
import java.awt.event.KeyEvent;

/**
 * Modal dialog that polls the projector's aftercool status and enables the OK button once it reaches 0.
 */
public class AfterCoolDialog extends MessageDialog
{
	private static final long serialVersionUID = 6388170939350025923L;
	private Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);
	private ControllableThread t;
	/**
	 * Last value passed to updateMessage; onKeyPressed reads it to ignore Enter while it is above
	 * 0.
	 */
	private int time;
	private KangarooProjectorDataObject projector;
	private AfterCoolDialogListener listener;
	/**
	 * Shown for any time of 0 or below; setAfterCoolDoneMsg changes it from the next updateMessage
	 * call on.
	 */
	private String afterCoolDoneMsg;

	public AfterCoolDialog(Dialog parent, int time, KangarooProjectorDataObject projector)
	{
		super(parent);
		afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
		// time and projector must be assigned before initUI, which displays time at once and
		// starts the thread that reads projector.
		this.createDialog(1, "", null);
		this.time = time;
		this.projector = projector;
		initUI();
	}

	public AfterCoolDialog(int time, KangarooProjectorDataObject projector)
	{
		afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
		this.createDialog(1, "", null);
		this.time = time;
		this.projector = projector;
		initUI();
	}
	
	public void setListener(AfterCoolDialogListener l){
		listener = l;
	}

	public void setAfterCoolDoneMsg(String s)
	{
		afterCoolDoneMsg = s;
	}

	private void initUI()
	{
		this.setButtons(9);
		this.setModal(true);
		// Shows the constructor's value straight away; if it is already 0, button 1 is enabled
		// while the thread still makes one reading.
		updateMessage(time);

		t = new ControllableThread("WaitForAfterCool_Thread")
		{
			@Override
			protected void doRun()
			{
				KangarooLampReadWriter rw = new KangarooLampReadWriter();
				// Starting above 0 makes the loop read the device at least once.
				int acTime = Integer.MAX_VALUE;
				while (!checkStopRunning() && acTime > 0)
				{
					try
					{
						acTime = rw.readAfterCoolStatus(projector);
						// Only a busy reading pauses, e.g. a read of 12 shows 12, disables button
						// 1, sleeps 500 ms, then reads again.
						if (!updateMessage(acTime))
						{
							Thread.sleep(500);
						}
					}
					catch (Exception e)
					{
						// A failed read is logged and the loop retries with the previous acTime.
						AfterCoolDialog.this.getLogger().error("Failed to read/update aftercool time: " + e.getMessage(), e);
					}
				}
			}
		};
		t.start();
	}

	boolean updateMessage(int t)
	{
		time = t;
		if (time > 0)
		{
			setMessage(translator.translate("aftercool.is.busy", new String[] {String.valueOf(time)}));
			setButtonEnabled(1, false);
		}
		else
		{
			setMessage(afterCoolDoneMsg);
			setButtonEnabled(1, true);
		}
		repaint();
		// Only exactly 0 returns true; a negative reading shows the done message but returns
		// false, so the thread sleeps once more before the loop ends.
		return time == 0;
	}

	private void stopDialog(boolean ok)
	{
		if (t != null)
		{
			// Stopping the poll thread first means no further reads or message updates happen
			// after the dialog closes.
			if (t.isRunning()) t.stopRunning();
		}

		closeDialog();
		
		if(ok)
			listener.onDialogClosed(true);
		else
			listener.onDialogClosed(false);
	}

	protected void onButtonPressed(int button)
	{
		// Only button 1 confirms; every other button closes as not confirmed.
		stopDialog(button == 1);
	}

	/**
	 * Any key closes the dialog; only Enter counts as confirmation, and only once button 1 is
	 * enabled: while aftercool is busy Enter is ignored.
	 */
	protected void onKeyPressed(int key)
	{
		if (key == KeyEvent.VK_ENTER && time > 0)
			return;
		stopDialog(key == KeyEvent.VK_ENTER);
	}
}
