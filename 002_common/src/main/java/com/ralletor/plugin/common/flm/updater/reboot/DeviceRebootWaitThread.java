package com.ralletor.plugin.common.flm.updater.reboot;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.util.lang.ControllableThread;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The logic to wait till the device is available again.
 * <br><br>
 * The thread will wait 'a certain amount' of time and then
 * start trying to reconnect. After a 'certain amount' of time,
 * it will give up and stop (see {@link #DEFAULT_TOTAL_WAITTIME}).
 */
public class DeviceRebootWaitThread extends ControllableThread
{
	/** The logger of this class */
	private final static Logger logger =
			Logger.getInstanceFor(DeviceRebootWaitThread.class);
	
	/**
	 * Used when no wait time is set: overall limit for reconnecting after the reboot.
	 */
	private static final long DEFAULT_TOTAL_WAITTIME = 300000L; // 5 minutes
	/**
	 * Initial pause before the first reconnect attempt when no wait time is set.
	 */
	private static final long DEFAULT_WAIT_BEFORE_TRIAL = 5000L; // 5 seconds
	
	/** The parent of this thread */
	private FLMBasedUpdater updater;
	
	/** The total time this thread is allowed to run */
	private long waitTime;
	
	/** Progress bar to update */
	private JProgressBar progress;
	
	/** Whether reboot was OK or not. */
	private boolean rebootOK;
	
	/** Whether or not the progress bar is indeterminate */
	private boolean progressIndeterminate;

	/**
	 * Constructor filling all member fields with its
	 * passed arguments.
	 * @param updater The parent of this thread
	 */
	public DeviceRebootWaitThread(FLMBasedUpdater updater)
	{
		super("DeviceRebootWaitThread");
		this.updater = updater;
	}
	
	/**
	 * Set the total waittime.
	 * @param waitInMillis The waittime, in milliseconds
	 */
	public void setWaitTime(long waitInMillis)
	{
		this.waitTime = waitInMillis;
	}
	
	/**
	 * Set the possible progress bar to write.
	 * @param progress The progess bar
	 */
	public void setProgressBar(JProgressBar progress)
	{
		this.progress = progress;
	}
	
	/**
	 * Set whether or not the progress bar is indeterminate
	 * @param b If true for an indeterminate progressbar, otherwise false
	 */
	public void setProgressIndeterminate(boolean b)
	{
		this.progressIndeterminate = b;
	}

	/**
	 * @see com.ralletor.util.lang.ControllableThread#doRun()
	 */
	@Override
	protected void doRun()
	{
		TelnetClient client = null;
		
		if ( this.progress != null )
		{
			// Set the inderminate flag for the progressbar
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if ( progressIndeterminate )
					{
						progress.setIndeterminate(true);					
					}
					else
					{
						progress.setValue(0);
						progress.setMinimum(0);
						progress.setMaximum(100);
					}
				}
			});
		}
		
		final long startTime = System.currentTimeMillis();
		long totalTimeout = 0L;
		long timeToWait = 0L;
		// With a set wait time, half of it is waited before trying; e.g. 60000 ms waits 30000 ms,
		// then tries until 60000 ms have passed.
		if ( this.waitTime == 0  )
		{
			totalTimeout = System.currentTimeMillis() + DEFAULT_TOTAL_WAITTIME;
			timeToWait =  DEFAULT_WAIT_BEFORE_TRIAL;
		}
		else
		{
			totalTimeout = System.currentTimeMillis() + this.waitTime;
			timeToWait = this.waitTime / 2;
		}
		
		logger.debug("DeviceRebootWaitThread started");
		// Logs 0 seconds when the default wait time is in use, since waitTime stays 0.
		logger.debug("Total wait time = " + (this.waitTime / 1000) + " seconds");
		logger.debug("Waiting " + timeToWait +
				" milliseconds before trying to reconnect ...");
		
		// Now, start 'waiting' ...
		long timeout = System.currentTimeMillis() + timeToWait;
		while(timeout > System.currentTimeMillis())
		{
			try
			{
				// Sleeps in 1-second steps so progress can be posted between them.
				Thread.sleep(1000);
			}
			catch (Exception e)
			{
				// Nothing to do
			}
			if ( this.progress != null && this.progressIndeterminate == false )
			{
				final long _totalTimeout = totalTimeout;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// Share of the total wait time that has passed since the start.
						int pct = (int) ((System.currentTimeMillis() - startTime) * 100 / (_totalTimeout - startTime));
						progress.setValue(pct);
						progress.repaint();
					}
				});
			}
		}
		
		logger.debug("Starting to try to reconnect ...");
		// Keep trying until the total wait time has passed
		timeout = totalTimeout;
		// Tries every 5 seconds until a client is created or the total timeout passes.
		while(client == null && timeout > System.currentTimeMillis())
		{
			if ( this.progress != null && this.progressIndeterminate == false )
			{
				final long _totalTimeout = totalTimeout;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						int pct = (int) ((System.currentTimeMillis() - startTime) * 100 / (_totalTimeout - startTime));
						progress.setValue(pct);
						progress.repaint();
					}
				});
			}
			
			try
			{
				logger.debug("DeviceRebootWaitThread -> trying to reconnect ...");
				client = this.updater.createTelnetClient();
				logger.debug("DeviceRebootWaitThread -> trying to reconnect ... OK");
			}
			catch (Exception e)
			{
				logger.debug("DeviceRebootWaitThread -> trying to reconnect ... NOK (" +
						e.getMessage() + ")");
				client = null;
			}
			if ( client == null )
			{
				try
				{
					// Wait a small amount of time before we continue
					Thread.sleep(5000);
				}
				catch(Exception e)
				{					
				}
			}
		}
		
		this.rebootOK = client != null;
		if ( this.rebootOK == false )
		{
			logger.debug("DeviceRebootWaitThread -> wait loop ended without connection.");
			// One final try can be good.
			try
			{
				// An attempt after the deadline still counts as a successful reboot if it
				// connects.
				client = this.updater.createTelnetClient();
			}
			catch (Exception e)
			{				
			}
			this.rebootOK = client != null;
		}
		else
		{
			logger.debug("DeviceRebootWaitThread -> got new connection in time!");
		}
		
		// The connection is only a reachability check and is closed straight away.
		if ( client != null && client.isConnected() )
		{
			try
			{
				client.disconnect();
			}
			catch (Exception e)
			{
			}
		}
		logger.debug("DeviceRebootWaitThread done (rebootOK=" + this.rebootOK + ")");
	}
	
	/**
	 * Whether or not the reboot was a success
	 * @return If <code>true</code>, the reboot went OK, otherwise <code>false</code>
	 */
	public boolean isRebootOK()
	{
		return this.rebootOK;
	}
	
	
}
