/*
 * Swing panel for basic control of one projector. It lays out two grid rows: a wake-up indicator
 * with a power toggle button, and below it a shutter LED, shutter toggle and status text. A power
 * toggle click refreshes the standby state and reads the projector's status code. Depending on
 * that code it shows an error dialog, confirms and sends power down on the event thread, or
 * confirms and powers up on a worker thread that polls until the projector reports itself on.
 * Shutter presses go through the base class and are then re-read from the hardware and
 * redisplayed.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyFactoryUtils;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
  Basic control panel of a Kangaroo projector.
  */
public class KangarooControlPanel
	extends ProjectorBasicControlPanel
{
	/**
	  Required by Serializable.
	  */
	private static final long serialVersionUID = -155340446580183942L;

	/**
	  Refer to the translator resource bundle contained in the plugin jar.
	  */
	private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

	/**
	  Wake up status.
	  */
	private JLabel wakeUpLabel;

	/**
	  Projector on/off button.
	  */
	private JButton projectorToggleOnOff;

	/**
	 * Single listener for the end of the background power up. The worker's finally block passes it
	 * 0, so it is told whether the startup succeeded, timed out or failed.
	 */
	private KangarooControlChangedListener changedListener;



	/**
	  Constructor.
	  */
	public KangarooControlPanel(KangarooProjectorDataObject projector)
	{
		super(projector);

		setProgressEnabledWhenApplyingLamp(true, true);
		setProgressEnabledWhenApplyingLamp(false, false);
	}

	/**
	 * Keeps only one listener: a second call replaces the first, and passing null turns
	 * notification off because the worker checks for null.
	 */
	public void addKangarooControlListener(KangarooControlChangedListener changedListener)
	{
		this.changedListener = changedListener;
	}


	/**
	  {@inheritDoc}
	  */
	protected void initUI()
	{
		// Clears earlier components so rebuilding does not stack duplicate rows. The row counter
		// comes from the base class and each section advances it with ++row, so each section lands
		// on the next grid row.
		removeAll();
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(translator.translate("basic control title border")));

		lampLED = new JLabel();
		lampText = new JLabel();

		shutterLED = new JLabel();
		shutterText = new JLabel();

		textLED = new JLabel();
		textText = new JLabel();

		// set width for status
		Dimension dim = new Dimension(160, 25);
		// Both status texts get the same 160x25 size so the third column lines up.
		lampText.setPreferredSize(dim);
		shutterText.setPreferredSize(dim);

		// keep consistent size with other widgets
		getShutterToggle().setPreferredSize(new Dimension(160, 25));
		getShutterToggle().setMinimumSize(new Dimension(160, 25));

		// Projector toggle On/Off
		add(getWakeUpLabel(),
				new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 40, 10, 20), 0, 0));
		// Weight 1.0 on the last cell of the row takes the spare space, keeping the label and
		// button packed to the west.
		add(getProjectorToggleOnOffButton(),
				new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 20, 10, 0), 0, 0));

		// Shutter
		add(shutterLED,
				new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(15, 20, 0, 20), 0, 0));
		add(getShutterToggle(),
				new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(15, 20, 0, 5), 0, 0));
		add(shutterText,
				new GridBagConstraints(2, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(15, 10, 0, 5), 0, 0));

		// Reset state of LEDs
		setLampControlStatus(0);
		setShutterControlStatus(false);
	}

	/**
	 * Created lazily so initUI, setEnabled and the power-up worker all use one label. The 30x25
	 * size fits an LED cell and holds the wait animation during power up.
	 */
	private JLabel getWakeUpLabel()
	{
		if (wakeUpLabel == null)
		{
			wakeUpLabel = new JLabel();
			Dimension ledDimension = new Dimension(30, 25);
			wakeUpLabel.setPreferredSize(ledDimension);
		}
		return wakeUpLabel;
	}

	/**
	 * Built once and then reused, so running initUI again re-adds the same button without
	 * attaching a second action listener.
	 */
	private JButton getProjectorToggleOnOffButton()
	{
		if (projectorToggleOnOff == null)
		{
			projectorToggleOnOff = new JButton("Toggle On/Off");
			projectorToggleOnOff.setPreferredSize(new Dimension(160, 25));
			projectorToggleOnOff.setMinimumSize(new Dimension(160, 25));
			projectorToggleOnOff.setToolTipText("Turn projector on/off");
			projectorToggleOnOff.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doToggleProjectorOnOff();
				}
			});
		}
		return projectorToggleOnOff;
	}

	/**
	  Toggles on the projector On/Off.
	  */
	private void doToggleProjectorOnOff()
	{
		// Need this to get correct standby status
		try
		{
			getProjector().checkDeviceInStandby();
		} catch (ConnectionException ex)
		{
			getLogger().debug("Could not get standby status");
		}

		// The status code picks the branch. 1 and 3 mean a power change is in progress and 4 a
		// critical state, and each of these only shows an error dialog. 2, 5 and 6 count as
		// powered on and offer power down, and 0 offers power up. Any other value does nothing.
		int status = ((KangarooProjectorDataObject)getProjector()).getStatusSetting();

		getLogger().debug("Current Status = " + status);
		
		if (status == 3)
		{
			String msg = "Projector is powering down. Please wait a couple of seconds and try again.";
			JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Powering down", JOptionPane.ERROR_MESSAGE);
		} else if (status == 1)
		{
			String msg = "Projector is powering up. Please wait a couple of seconds and try again.";
			JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Powering up", JOptionPane.ERROR_MESSAGE);
		}else if (status == 4)
		{
			String msg = "Can not toggle on/off state. Projector has encountered critical issues.";
			JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Critical issues", JOptionPane.ERROR_MESSAGE);
		} else if (status == 2 || status == 5 || status == 6)
		{
			String msg = "This will power down the projector.\nAre you sure that you want to proceed with this action ?";
			// Ask the user to confirm with OK or Cancel:
			int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Power down",
			                                           JOptionPane.OK_CANCEL_OPTION);
			if (choice == JOptionPane.OK_OPTION)
			{

				// This runs on the event thread that delivered the click, so the UI waits for
				// these hardware calls. Any exception from retrieve or apply is logged under the
				// standby-mode message, and the later steps are skipped.
				try
				{
					// Verify current standby mode from the projector and maybe alert user to turn on First
					ApplyFactory.getInstance().retrieve(getProjector().getLampConfigurationDAO(), "lamp.standby.mode");

					// Read back from the lamp configuration object after retrieve refreshed it. A
					// null value or anything other than "1" skips the standby prompt.
					String standbyMode = getProjector().getLampConfigurationDAO().getSetting("lamp.standby.mode");
					getLogger().debug("Standby mode: " + standbyMode);

					// 0 = ON  1 = OFF
					if (standbyMode != null && standbyMode.equals("1"))
					{
						String msg2 = "The projector is currently not in standby mode." +
							"\n(When in standby mode you can remotely turn the projector ON)" +
							"\n\nDo you want to turn standby mode ON ?";
						int choice2 = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg2, "Info",
						                                           JOptionPane.OK_CANCEL_OPTION);
						// Cancelling here still powers the projector down; only the standby-mode
						// change is skipped.
						if (choice2 == JOptionPane.OK_OPTION)
						{
							getProjector().getLampConfigurationDAO().setSetting("lamp.standby.mode", "0");
							ApplyFactory.getInstance().apply(getProjector().getLampConfigurationDAO(), "lamp.standby.mode");
						}
					}

					getProjector().getLampConfigurationDAO().setSetting("status", "OFF");
					// The status change is applied with the desktop's secondary selected data
					// objects passed along.
					ApplyFactoryUtils.apply(getProjector().getLampConfigurationDAO(), "status",
											CoreDesktop.getInstance().getSecondarySelectedDataObjects());

				}
				catch (Exception ex)
				{
					getLogger().error("Error retrieving 'lamp.standby.mode' data.", ex);
				}
				finally
				{
					// Started in finally so the desktop view refreshes whether or not the
					// power-down commands succeeded.
					CoreDesktopRefreshThread refreshThread = new CoreDesktopRefreshThread(null);
					refreshThread.start();
				}
			}
		} else if (status == 0)
		{
			String msg = "This will power up the projector.\nAre you sure that you want to proceed with this action ?";
			// Ask the user to confirm with OK or Cancel:
			int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Power up",
			                                           JOptionPane.OK_CANCEL_OPTION);
			if (choice == JOptionPane.OK_OPTION)
			{
				// Power up runs on its own thread because it sleeps for tens of seconds while
				// polling. Doing that inside the click handler would freeze the event thread.
				final Thread powerUpThread = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									// Queued on the event thread because this code runs on the
									// worker thread.
									getWakeUpLabel().setIcon(ImageLoader.getImageIcon("/images/wait.gif"));
								}
							});

							getLogger().debug("Startup projector");
							getProjector().getLampConfigurationDAO().setSetting("status", "ON");

							ApplyFactoryUtils.apply(getProjector().getLampConfigurationDAO(), "status",
													   CoreDesktop.getInstance().getSecondarySelectedDataObjects());

							// Timing: a 20 s initial wait, then each loop sleeps 2 s, polls and
							// increments count. The loop ends when a poll reports 2, 5 or 6, or
							// when count reaches 16. The worst case is about 20 + 16 × 2 = 52 s
							// before the timeout dialog.
							boolean isOK = false;
							int count = 0;
							int MAX_COUNT = 15;
							int INITIAL_SLEEPTIME = 20000;
							int SLEEPTIME = 2000;

							try
							{
								getLogger().debug("Wait 20 sec");
								Thread.sleep(INITIAL_SLEEPTIME);

								while(!isOK)
								{
									Thread.sleep(SLEEPTIME);
									try
									{
										getLogger().debug("Polling...");
	
										// Need this to get correct standby status
										getProjector().checkDeviceInStandby();
										int status = ((KangarooProjectorDataObject)getProjector()).getStatusSetting();
										if (status == 2 || status == 5 || status == 6)
										{
											isOK = true;
										}
									}
									catch (ConnectionException ex)
									{
										// A failed poll is only logged; the loop goes on and the
										// attempt still counts toward the limit.
										getLogger().error("Could not get current state of projector.");
									}
		
									// Maybe connection to display was broken down. Break from possible endless loop...
									if (++count > MAX_COUNT)
									{
										isOK = true;
										getLogger().debug("Polling Timed out");
										String msg = "Please refresh view when projector is powered up.";
										JOptionPane.showMessageDialog(Framework.getParentFrame(), msg, "Powering up", JOptionPane.ERROR_MESSAGE);
									}
								}
							} catch (InterruptedException ex)
							{
								// An interrupt during either sleep ends polling at once; the outer
								// finally still runs.
								getLogger().error("Could not switch projector on.", ex);
							}
						}
						catch (Exception ex)
						{
							getLogger().debug("Could not turn projector on. " + ex.getMessage());
						}
						finally
						{
							// Runs at the end of the worker on every path: it refreshes the
							// desktop, clears the wait icon set earlier and notifies the listener.
							CoreDesktopRefreshThread refreshThread = new CoreDesktopRefreshThread(null);
							refreshThread.start();
							getWakeUpLabel().setIcon(null);

							if ( changedListener != null )
							{
								changedListener.changedControl(0);
							}
						}
					}
				};
				powerUpThread.start();
			}
		}
	}


	/**
	  Not supported: the Kangaroo status has several modes, only logs a debug message.
	  */
	public void setLampControlStatus(boolean on)
	{
		getLogger().debug("Do not use this boolean toggle, the Kangaroo status has several modes.");
	}
	/**
	 * The int form receives the raw status code from initUI and refreshUI and leaves the controls
	 * as they are.
	 */
	public void setLampControlStatus(int value)
	{
	}
	/**
	 * Lamp button presses are ignored; in this panel power is driven only by the toggle button.
	 */
	protected void onLampControlPressed(ControlToggleButton button)
	{
	}

	/**
	  {@inheritDoc}
	  */
	public void refreshUI()
	{
		refreshingUI = true;
		// The lamp status is pushed only when a lamp configuration object exists; the shutter
		// state is applied either way.
		if (getProjector().getLampConfigurationDAO() != null) {
			setLampControlStatus(((KangarooProjectorDataObject)getProjector()).getStatusSetting());
		}
		setShutterControlStatus(getProjector().getShutter());
		refreshingUI = false;
	}

	/**
	  Retrieves the standby status and shutter value from the projector.
	  */
	public synchronized void refreshFromHardware()
	{
		// Each step has its own try, so a connection failure in the standby check still lets the
		// shutter value be retrieved. Synchronized so concurrent calls on this panel cannot
		// interleave the two hardware reads.
		try
		{
			// Need this to get correct standby status
			getProjector().checkDeviceInStandby();
		} catch (ConnectionException ex)
		{
			getLogger().debug("Could not get standby status");
		}

		try
		{
			ApplyFactory.getInstance().retrieve(getProjector(), "shutter");
		}
		catch (Exception ex)
		{
			getLogger().error("Failed to retrieve 'shutter' data.");
		}
	}

	/**
	  {@inheritDoc}
	  */
	@Override
	public void setEnabled(boolean enabled)
	{
		// The power button follows only the device connection and not the argument, so it stays
		// usable whenever the link is up. The shutter toggle follows the argument and is
		// deselected on every call.
		if (getProjector().isDeviceConnectionOK())
		{
			getProjectorToggleOnOffButton().setEnabled(true);
		} else {
			getProjectorToggleOnOffButton().setEnabled(false);
		}

		getShutterToggle().setEnabled(enabled);
		getShutterToggle().setSelected(false);
	}


	// KEEP SHUTTER CONTROL COMMANDS!!!
	@Override
	protected void onShutterControlPressed(ControlToggleButton button)
	{
		// Order matters: the base class handles the press first, then the state is re-read from
		// the projector and shown. Listeners notified last therefore see the refreshed shutter
		// value.
		super.onShutterControlPressed(button);
		refreshFromHardware();
		refreshUI();
		notifyListeners(button);

	}
}
