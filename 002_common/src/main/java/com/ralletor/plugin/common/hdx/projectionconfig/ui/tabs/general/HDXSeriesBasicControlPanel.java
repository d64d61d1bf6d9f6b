/*
 * Builds and updates a Swing panel for basic projector control: lamp, shutter and text rows, each
 * with an LED label, a toggle and a status label, plus a wake-up button and a freeze check box.
 * refreshFromHardware first reads the standby state, then either retrieves only "text" data and
 * marks shutter closed and lamp "OFF", or runs the superclass refresh and retrieves "freeze".
 * refreshUI enables or disables the controls by connection and standby state. The wake-up button
 * starts a background thread that sends the wake command, waits, notifies the registered
 * WakeUpListener and posts its UI changes to the event thread.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.WakeUpListener;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.desktop.CoreDesktopRefreshThread;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This represents the "basic control" panel, which has basic
 * options to manipulate the projector.
 *
 */
public class HDXSeriesBasicControlPanel extends ProjectorBasicControlPanel
{	
	/**
	 * A translator.
	 */
	private static Translator translator = Translator.getInstanceFor(FLMCommonConstants.class);
	/**
	 * Created lazily by getWakeUpLabel; it shows the wait animation only while a wake-up is in
	 * progress.
	 */
	private JLabel wakeUpLabel;
	private JButton wakeUpButton;
	/**
	 * Optional; when null, a finished wake-up attempt notifies no one.
	 */
	private WakeUpListener wakeUpListener;
	/**
	 * Assigned only in initUI, so refreshUI and enableFreeze need initUI to have run before they
	 * are called.
	 */
	private JCheckBox freezeInput;

	public HDXSeriesBasicControlPanel(AbstractProjectorDataObject dao) 
	{
		super(dao);
	}
	
	/**
	 * The stored listener is called on the event thread after every wake-up attempt, including one
	 * whose command failed, because the call sits in a finally block.
	 */
	public void setWakeUpListener(WakeUpListener wakeUpListener)
	{
		this.wakeUpListener = wakeUpListener;
	}


	/**
	 * Adds the components for the current state of the control panel.
	 */
	@Override
	protected void initUI()
	{
		// Clearing existing children first means another call to initUI rebuilds the panel instead
		// of adding a second set of components.
		removeAll ();
		setLayout(new GridBagLayout());
		setBorder(new javax.swing.border.TitledBorder(translator.translate("basic.control.title.border")));

	    // These LED and status labels are inherited fields, so this method replaces whatever
	    // instances the superclass held.
	    lampLED = new JLabel();
	    lampText = new JLabel();
	    shutterLED = new JLabel();
	    shutterText = new JLabel();
	    textLED = new JLabel();
	    textText = new JLabel();
	    
	    Dimension ledDimension = new Dimension (30, 25);
	    lampLED.setPreferredSize(ledDimension);
	    shutterLED.setPreferredSize(ledDimension);
	    textLED.setPreferredSize(ledDimension);

	    lampLED.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
	    lampLED.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);


	    Dimension textDimension = new Dimension (80, 30);    
	    lampText.setPreferredSize(textDimension);
	    shutterText.setPreferredSize(textDimension);
	    textText.setPreferredSize(textDimension);
	    
	    Dimension buttonDimension = new Dimension (100, 30);    
	    getLampToggle().setPreferredSize(buttonDimension);
	    getShutterToggle().setPreferredSize(buttonDimension);
	    getTextToggle().setPreferredSize(buttonDimension);
	    // This 100x30 size replaces the 100x25 given when getWakeUpButton first creates the
	    // button.
	    getWakeUpButton().setPreferredSize(buttonDimension);
	    
	    freezeInput = new JCheckBox("Freeze active image");
	    freezeInput.setOpaque(false);
	    freezeInput.setToolTipText("Freeze/Unfreeze the active image");
	    freezeInput.setPreferredSize(new Dimension(150, 25));
	    
	    // It starts disabled; refreshUI enables it only when the projector is connected and not in
	    // standby.
	    freezeInput.setEnabled(false);
	    
		// add listener on the freeze check box.
		freezeInput.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click applies the box's current selection, so a select and a deselect each
				// send one "freeze" apply.
				doChangedFreeze();
			} // actionPerformed(...)

		});
	    
	    // Inner grid with three columns (LED, toggle, status text); the inherited row counter is
	    // pre-incremented for each new row, stacking lamp, shutter, text, wake-up and freeze in
	    // that order.
	    JPanel tmp = new JPanel();
	    tmp.setOpaque(false);
	    tmp.setLayout(new GridBagLayout());

	    tmp.add(lampLED, 				new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (0, 0, 0, 5  ), 0, 0));
	    tmp.add(getLampToggle(), 		new GridBagConstraints (1, row, 	1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (0, 10, 0, 5  ), 0, 0));
	    tmp.add(lampText, 				new GridBagConstraints (2, row, 	1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new java.awt.Insets (0, 10, 0, 0  ), 0, 0));

	    tmp.add(shutterLED, 			new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (20, 0, 0, 5  ), 0, 0));
	    tmp.add(getShutterToggle(),		new GridBagConstraints (1, row, 	1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (20, 10, 0, 5  ), 0, 0));
	    tmp.add(shutterText, 			new GridBagConstraints (2, row, 	1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new java.awt.Insets (20, 10, 0, 0  ), 0, 0));

	    tmp.add(textLED, 				new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (20, 0, 0, 5  ), 0, 0));
	    tmp.add(getTextToggle(),		new GridBagConstraints (1, row, 	1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (20, 10, 0, 5  ), 0, 0));
	    tmp.add(textText, 				new GridBagConstraints (2, row, 	1, 1, 0.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new java.awt.Insets (20, 10, 0, 0  ), 0, 0));
	    
	    tmp.add(getWakeUpLabel(), 			new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (20, 10, 0, 5  ), 0, 0));
	    tmp.add(getWakeUpButton(),		new GridBagConstraints (1, row, 	1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (20, 5, 10, 0  ), 0, 0));
	    
	    // The freeze box spans all three columns (gridwidth 3) and stretches horizontally.
	    tmp.add(freezeInput, 		new GridBagConstraints (0, ++row, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new java.awt.Insets (10, 6, 0, 0  ), 0, 0));

	    // The whole inner grid goes into this panel as one centred cell that is not stretched.
	    add(tmp, new GridBagConstraints (0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets (10, 0, 10, 0  ), 0, 0));

	    // All three LEDs start with the grey bullet icon at 25x25.
	    lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png", 25, 25));
	    shutterLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png", 25, 25));
	    textLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png", 25, 25));
	}
	
	/**
	 * Freeze the input currently sent to the projector. 
	 */
	private void doChangedFreeze()
	{
		// The DAO flag is set before the apply, so the apply sends the new value; a failure is
		// logged without the exception and the box keeps its new state.
		getProjector().setFreeze(freezeInput.isSelected());
		try {
			ApplyFactory.getInstance().apply(getProjector(), "freeze");
		} catch (Exception e1){
			getLogger().error("Failed to apply 'freeze' data.");
		}
	}

	private JLabel getWakeUpLabel()
	{
		if(wakeUpLabel == null) {
			// No text or icon at first; the icon is set and cleared only by doWakeUpProjector.
			wakeUpLabel = new JLabel(null, null, SwingConstants.CENTER);
			wakeUpLabel.setOpaque(false);
		    Dimension ledDimension = new Dimension (30, 25);
		    wakeUpLabel.setPreferredSize(ledDimension);
		}
		return wakeUpLabel;
	}

	private JButton getWakeUpButton()
	{
		if(wakeUpButton == null) {
			// Created disabled; refreshUI enables it only when the projector is connected and in
			// standby.
			wakeUpButton = new JButton(translator.translate("projector.wake.up"));
			wakeUpButton.setToolTipText(translator.translate("projector.wake.up.tooltip"));
			wakeUpButton.setPreferredSize(new Dimension (100, 25));
			wakeUpButton.setEnabled(false);
			// add listener on the wake up button.
			wakeUpButton.addActionListener(
				new ActionListener() 
				{
					@Override
					public void actionPerformed(ActionEvent e) 
					{
						doWakeUpProjector();
					} // actionPerformed(...)

				}
			);
		} // if the button doesn't exist
		
		return wakeUpButton;
	}

	private void doWakeUpProjector()
	{
		// The whole sequence runs on a new thread so that the fixed wait does not block the Swing
		// event thread; every UI change is posted with invokeLater instead.
		Runnable r = new Runnable() 
		{
			@Override
			public void run() 
			{
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Shows the busy state: wait cursor on the parent frame, animated icon and
						// "waking up" text; the update calls with getGraphics repaint at once.
						Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
						getWakeUpLabel().setIcon(ImageLoader.getImageIcon("/images/wait.gif"));
						getWakeUpButton().setText(translator.translate("projector.waking.up"));
						getWakeUpButton().update(getWakeUpButton().getGraphics());
						getWakeUpLabel().update(getWakeUpLabel().getGraphics());
					}
				});
				
				// A new anonymous read/writer is created for each wake-up.
				final HDXSeriesProjectorReadWriter rw = new HDXSeriesProjectorReadWriter() 
				{};
				try
				{
					rw.wakeUpProjector(getProjector());
					try 
					{
						getLogger().debug("waiting for projector to wake up");
						// Fixed wait of 15000 ms, i.e. 15 seconds, after the command; an interrupt
						// ends it early and is only logged.
						Thread.sleep(15000);
						getLogger().debug("stop waiting");
					} 
					catch (InterruptedException e) 
					{
						getLogger().error("Could not wait while waking up the projector.", e);
					}
				} 
				catch (ConnectionException e) 
				{
					// A ConnectionException skips the wait entirely, but the finally block below
					// still runs.
					getLogger().error("Could not wake up the projector.", e);
				}
				finally {
					SwingUtilities.invokeLater(new Runnable() 
					{
						@Override
						public void run() 
						{
							// Runs whether or not the command succeeded; the button is disabled
							// here and only refreshUI enables it again, if the projector is still
							// in standby.
							if (wakeUpListener != null) {
								wakeUpListener.wakeUp();
							} 
							getWakeUpButton().setEnabled(false);
						}
					});
				} // finally
				
				SwingUtilities.invokeLater(new Runnable() 
				{
					@Override
					public void run() 
					{
						// The button text goes back to the literal "Wake up", and the icon is
						// cleared.
						getWakeUpButton().setText("Wake up");
						getWakeUpButton().update(getWakeUpButton().getGraphics());
						getWakeUpLabel().setIcon(null);
						getWakeUpLabel().setOpaque(false);
						getWakeUpLabel().update(getWakeUpLabel().getGraphics());
					}
				});

			    // Started only after the wait and the posted UI resets, with a null argument.
			    final CoreDesktopRefreshThread tt =  new CoreDesktopRefreshThread(null);
			    tt.start(); 

				SwingUtilities.invokeLater(new Runnable() 
				{
					@Override
					public void run() 
					{
						// Posted last, and invokeLater runs tasks in the order posted, so the
						// cursor resets after the button and label are restored.
						Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				});
				
			}
		};
		
		// The click handler returns at once; each click starts its own thread.
		new Thread(r).start();
	}
	
	/**
	 * Keeps the shutter toggle deselected while the projector is in standby.
	 * 
	 * {@inheritDoc}
	 */
	@Override
    public void setShutterControlStatus(final boolean open)
	{
		// The superclass runs first; in standby the toggle is then forced off, e.g. open=true
		// still leaves it deselected.
		super.setShutterControlStatus(open);
		if (getProjector().isDeviceInStandby()) {
			getShutterToggle().setSelected(false);
		}
	}

	/**
	 * Keeps the text toggle deselected while the projector is in standby.
	 * 
	 * {@inheritDoc}
	 */
	@Override
    public void setTextControlStatus(final boolean on)
	{
		// Same order as the shutter: superclass first, then in standby the text toggle is forced
		// off whatever on says.
		super.setTextControlStatus(on);
		if (getProjector().isDeviceInStandby()) {
			getTextToggle().setSelected(false);
		}
	}

	/**
	 * Refreshes the UI elements with the current hardware values.
	 */
	@Override
	public void refreshUI()
	{
		super.refreshUI();
	    
	    // Three states: disconnected disables and deselects everything; standby disables the
	    // toggles and freeze but enables wake-up; running enables toggles and freeze, disables
	    // wake-up and shows the DAO's freeze flag.
	    if (!getProjector().isDeviceConnectionOK()) {
		    getLampToggle().setEnabled(false);
		    getShutterToggle().setEnabled(false);
		    getTextToggle().setEnabled(false);
			getWakeUpButton().setEnabled(false);
		    freezeInput.setEnabled(false);
		    freezeInput.setSelected(false);
		    getLampToggle().setSelected(false);
		    getShutterToggle().setSelected(false);
		    getTextToggle().setSelected(false);
	    } else {
		    if (getProjector().isDeviceInStandby()) {
		    	getLampToggle().setEnabled(false);
			    getShutterToggle().setEnabled(false);
			    getTextToggle().setEnabled(false);
				getWakeUpButton().setEnabled(true);
				freezeInput.setEnabled(false);
				freezeInput.setSelected(false);
		    } else {
		    	getLampToggle().setEnabled(true);
			    getShutterToggle().setEnabled(true);
			    getTextToggle().setEnabled(true);
				getWakeUpButton().setEnabled(false);
				freezeInput.setEnabled(true);
				freezeInput.setSelected(getProjector().getFreeze());
		    }
	    }
	}

	/**
	 * Gets the current values from the hardware and sets them in the UI.
	 */
	@Override
	public synchronized void refreshFromHardware()
	{
		try {
			// The method is synchronized, so concurrent refreshes of one panel run one at a time;
			// if this standby query fails it is logged at debug level and the previous standby
			// flag decides the branch.
			getProjector().checkDeviceInStandby();
		} catch (ConnectionException e1){
			getLogger().debug("Could not get standby status");
		}
		if (getProjector().isDeviceInStandby()) {
			// standby, no need to ask the device for specific items
			try {
				// In standby only "text" is read from the device; shutter and lamp state are set
				// locally below.
				ApplyFactory.getInstance().retrieve(getProjector(), "text");
			} catch (Exception e1){
				getLogger().error("Failed to retrieve 'text' data.");
			}
			
	        getProjector().setShutter(false);
	
	    	// The lamp configuration DAO may be absent, in which case no lamp status is set.
	    	if (getProjector().getLampConfigurationDAO() != null) {
	            getProjector().getLampConfigurationDAO().setStatus("OFF");
	    	}
	    	
	    } else {
	    	// Out of standby the superclass refresh runs first, then "freeze" is retrieved so
	    	// refreshUI can show it through getFreeze.
	    	super.refreshFromHardware();
			// get the values from the hardware.
			try {
				ApplyFactory.getInstance().retrieve(getProjector(), "freeze");
			} catch (Exception e1){
				getLogger().error("Failed to retrieve 'freeze' data.");
			}
	    }
		
	}

		
	public void enableFreeze(boolean enable)
	{
		// The next refreshUI sets the enabled state again from the connection and standby state,
		// overriding this call.
		freezeInput.setEnabled(enable);
	}
}
