/*
 * Shows the remaining aftercool time and polls the projector until it reaches zero, then shows a
 * completion message and closes itself. The constructor renders the initial time and starts the
 * polling thread at once. The thread and updateMessage share the time field. setAfterCoolDoneMsg
 * only takes effect if it is called before the count reaches zero.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.lamps;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.readwriter.DMLLampReadWriter;
import com.ralletor.toolset.core.ui.InProgressDialog;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dimension;

public class AfterCoolDialog extends InProgressDialog
{
	private static final long serialVersionUID = 6388170939350025923L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	
	private int time;
	private DMLDataObject projector;
	/**
	 * Shown in place of the countdown once the time reaches zero; callers may replace it.
	 */
	private String afterCoolDoneMsg = translator.translate("Aftercool is finished. Switching on lamp now ...");
	
	public AfterCoolDialog(int time, DMLDataObject projector)
	{
		super(translator.translate("Aftercool"));
		this.time = time;
		this.projector = projector;

		updateMessage(time);
		packTo(new Dimension(400, 100));
		Framework.getMainWindow().center(this);
		startCheckThread();
	}
	
	public void setAfterCoolDoneMsg(String s)
	{
		afterCoolDoneMsg = s;
	}
	
	protected ControllableThread createCheckThread()
	{
		ControllableThread t = new ControllableThread("WaitForAfterCool_Thread")
		{
			protected void doRun()
			{
				DMLLampReadWriter rw = new DMLLampReadWriter();
				
				// Starting at the maximum value makes the loop read the status at least once.
				int acTime = Integer.MAX_VALUE;
				while(!checkStopRunning() && acTime > 0)
				{
					try
					{
						acTime = rw.readAfterCoolStatus(projector);
						// Sleeps 500 ms between reads only while time remains; a read error is
						// logged and the loop reads again without sleeping.
						if(!updateMessage(acTime))
							Thread.sleep(500);
					}
					catch(Exception e)
					{
						getLogger().error("Failed to read/update aftercool time: " + e.getMessage(), e);
					}
				}
			}
		};
		
		return t;
	}
	
	/**
	 * Sets text of message label and stops dialog when time is up.
	 * @return True when the remaining time is zero, false in all other cases.
	 */
	private boolean updateMessage(int t)
	{
		time = t;
		
		if(time > 0)
		{
			setMessage(translator.translate("Aftercool is busy. Waiting for %P% seconds before switching the lamps ... Press cancel to stop waiting.",
					new String[]{String.valueOf(time)}));
			repaint();
		}
		else
		{
			setMessage(afterCoolDoneMsg);
			stopDialog(false);
		}
		
		return time == 0;
	}
}
