/*
 * Builds the Swing panel for advanced warping on an RLMW projector. It lets the user pick a serial
 * port, choose and upload a warp file, open the external warping UI and clean up or restore the
 * GEO warping back to factory. The panel enables its controls only when the projector's connector
 * is a socket connector, and the file buttons only on Windows. Device work goes through the
 * GeoCommunication singleton, which is started before use and stopped afterwards, or through
 * command objects sent with RLMWReadWriter or ApplyFactory. Components are created in initUI, so
 * doLazyInitUI must run before setEnabled or checkIsConnectedViaNetwork is used.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.GPProgressDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.util.RLMWWarpUtil;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.plugin.projector.rlmw.warping.GeoCommunication;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.util.lang.HostInfo;
import com.ralletor.warping.hierarchic.WarpingUIRunner;
import com.ralletor.warping.ui.UIRunnerListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Passed as the listener to WarpingUIRunner in doLaunchWarpUI, so the external warping UI calls
 * back into doFastPreview and hasStoppedRunning.
 */
public class AdvancedWarpingPanel extends JPanel implements UIRunnerListener
{
  /**
   * Source of the connector, lamp configuration and communication data; doTestTerminalGEO casts it
   * to RLMWProjectorDataObject, so that path needs that subtype or the cast throws
   * ClassCastException.
   */
  private AbstractProjectorDataObject projectorDAO;

  /**
   * Static, so every panel instance shares one translator bound to the plugin class.
   */
  private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

  private Logger logger = Logger.getInstanceFor(this);

  /**
   * Non-null only while the external warping UI is running: set in doLaunchWarpUI and cleared in
   * hasStoppedRunning; launchWarpThread uses it to show the current upload.
   */
  private WarpingUIRunner warpingUIRunner;

  private JButton recoverWarpCrash;
  private JButton selectWarpFile;
  private JButton applyWarpFile;
  private JButton cleanupAdvancedWarp;
  private JLabel isConnectedViaSocket;
  private JComboBox comPortInput;
  private JTextField warpFileInput;
  private JButton launchAdvancedWarpUI;

  /**
   * Cached result of isConnectedViaSocket(), taken once in checkIsConnectedViaNetwork;
   * doCleanupAdvancedWarp and doApplyWarpFile read this cached value rather than checking again.
   */
  private boolean statusIsConnectedViaSocket;
  /**
   * Set only by doSelectFile, true after a file passed both the extension and content checks;
   * doApplyWarpFile refuses to upload while it is false.
   */
  private boolean statusChoosenWarpFile;
  /**
   * May be null; in that case doTestTerminalGEO sends the geo communication on and off commands
   * itself instead of switching tabs.
   */
  private RLMWWarpingCategoryChooser warpingCategoryChooser;

  /**
   * Indicates whether lazy loading has been executed.
   */
  private boolean isLazyLoaded = false;

  /**
   * Set by doTestTerminalGEO for the length of one restore and set back to null on the event
   * thread once the dialog is closed.
   */
  GPProgressDialog progress;

  /**
   * Builds no components; the UI is created later by doLazyInitUI, so that setup can be deferred
   * until the panel is first needed.
   */
  public AdvancedWarpingPanel(AbstractProjectorDataObject projectorDAO, RLMWWarpingCategoryChooser warpingCategoryChooser)
  {
    this.projectorDAO = projectorDAO;
    this.warpingCategoryChooser = warpingCategoryChooser;
  }

  public void doLazyInitUI()
  {
    // Guards against adding the components a second time, which would duplicate every row in the
    // layout.
    if (!isLazyLoaded)
    {
      initUI();
      isLazyLoaded = true;
    }
  }

  public void initUI()
  {
    setLayout(new GridBagLayout());
    setOpaque(false);

    JLabel infoMsg = new JLabel(translator.translate("advanced.warp.msg"));
    // The row index is pre-incremented, so the first row placed is 1, then 2 to 5 for the rows
    // below.
    int row = 0;
    add(infoMsg, new GridBagConstraints(0, ++row, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 3, 25, 0), 0, 0));

    JPanel panel = createComPortInputPanel();
    add(panel, new GridBagConstraints(0, ++row, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));

    JPanel panel1 = createWarpFilePanel();
    add(panel1, new GridBagConstraints(0, ++row, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

    JButton launchWarpUIButton = getLaunchWarpUIButton();
    add(launchWarpUIButton, new GridBagConstraints(0, ++row, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));

    JButton cleanupAdvancedWarp = getCleanupAdvancedWarp();
    add(cleanupAdvancedWarp, new GridBagConstraints(0, ++row, 1, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));

    // Must come last: it writes to the label and the text field that createWarpFilePanel creates,
    // and those fields are still null before that call.
    checkIsConnectedViaNetwork();

  }

  /**
   * The button path passes fromTerminal false, so the cleanup opens and closes the GEO
   * communication itself on the selected port.
   */
  private JButton getCleanupAdvancedWarp()
  {
    if (cleanupAdvancedWarp == null)
    {
      cleanupAdvancedWarp = new JButton(translator.translate("cleanup.advanced.warp"));
      cleanupAdvancedWarp.setToolTipText(translator.translate("cleanup.advanced.warp.tooltip"));
      cleanupAdvancedWarp.setPreferredSize(new Dimension(180, 25));
      cleanupAdvancedWarp.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          doCleanupAdvancedWarp(getSelectedComPort(), false);
        }
      });
    }
    return cleanupAdvancedWarp;
  }

  /**
   * Lazily built button whose action sends the GEO reset command through doResetGEO.
   */
  private JButton getRecoverWarpCrashInput()
  {
    if (recoverWarpCrash == null)
    {
      recoverWarpCrash = new JButton(translator.translate("recover.warp.crash"));
      recoverWarpCrash.setToolTipText(translator.translate("recover.warp.crash.tooltip"));
      recoverWarpCrash.setPreferredSize(new Dimension(180, 25));
      recoverWarpCrash.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          doResetGEO();
        }
      });
    }
    return recoverWarpCrash;
  }

  private void checkIsConnectedViaNetwork()
  {
    // Caches the connection check so later actions can test the flag without asking the connector
    // again.
    statusIsConnectedViaSocket = isConnectedViaSocket();
    
    boolean isEnabled = false;
    if (statusIsConnectedViaSocket)
    {
      isConnectedViaSocket.setText("");
      isEnabled = true;
    }
    else
    {
      // Shown instead of an empty label when the connector is not a socket connector; every
      // control enabled below is then switched off.
      isConnectedViaSocket.setText("This computer should be connected via network to the RLMW device.");
    }
    getRecoverWarpCrashInput().setEnabled(isEnabled);
    warpFileInput.setEnabled(isEnabled);
    getLaunchWarpUIButton().setEnabled(isEnabled);
    // Off Windows the select and apply buttons stay disabled whatever the connection state,
    // matching the rule applied when they are created.
    if (HostInfo.isWindowsOS()) 
    {
      getSelectWarpFileButton().setEnabled(isEnabled);
      getApplyWarpFileButton().setEnabled(isEnabled);
    }
    else
    {
      getSelectWarpFileButton().setEnabled(false);
      getApplyWarpFileButton().setEnabled(false);
    }
  }

  /**
   * Returns true only when the current connector is a Barco_LCDDLP_Socket_Connector; any exception
   * while getting the connector is logged and yields false.
   */
  private boolean isConnectedViaSocket()
  {
    boolean isConnectedViaSocket = false;
    try
    {
      if (projectorDAO.getConnector() instanceof Barco_LCDDLP_Socket_Connector)
      {
        isConnectedViaSocket = true;
      }
    }
    catch (Exception e)
    {
      getLogger().error("Could not determine connection. ", e);
    }
    return isConnectedViaSocket;
  }

  private JPanel createComPortInputPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);

    JLabel comPort = new JLabel("RS communication port"); //TODO make translator
    int row = 0;

    panel.add(comPort, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    panel.add(getComPortInput(), new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Reads the available serial ports only when the combo box is first built, so ports that appear
   * later are not listed until a new panel is made.
   */
  private JComboBox getComPortInput()
  {
    if (comPortInput == null)
    {
      comPortInput = new JComboBox();
      List<String> availablePorts = SerialConnector.GetAvailablePorts(true);
      for (String port : availablePorts)
      {
        comPortInput.addItem(port);
      }
      comPortInput.setPreferredSize(new Dimension(85, 25));
    }
    return comPortInput;
  }

  /**
   * Returns null when no serial ports were found, because an empty JComboBox has no selected item.
   */
  private String getSelectedComPort()
  {
    return (String) getComPortInput().getSelectedItem();
  }

  private JPanel createWarpFilePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);

    // Created here rather than in the field initializer; checkIsConnectedViaNetwork fills in its
    // text afterwards.
    isConnectedViaSocket = new JLabel();
    warpFileInput = new JTextField();
    warpFileInput.setPreferredSize(new Dimension(300, 25));
    // Read-only, so the path can only come from doSelectFile, which also keeps
    // statusChoosenWarpFile in step with it.
    warpFileInput.setEditable(false);

    int row = 0;
    
    panel.add(warpFileInput, new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    panel.add(getSelectWarpFileButton(), new GridBagConstraints(2, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    panel.add(getApplyWarpFileButton(), new GridBagConstraints(3, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 0, 0));
    // Spans columns 1 to 3 on the second row, so the connection message sits under the path field
    // and both file buttons.
    panel.add(isConnectedViaSocket, new GridBagConstraints(1, ++row, 3, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Clicking disables this button in doLaunchWarpUI; it becomes usable again only when
   * hasStoppedRunning is called.
   */
  private JButton getLaunchWarpUIButton()
  {
    if (launchAdvancedWarpUI == null)
    {
      launchAdvancedWarpUI = new JButton(translator.translate("launch.warpui"));
      launchAdvancedWarpUI.setToolTipText(translator.translate("launch.warpui.tooltip"));
      launchAdvancedWarpUI.setPreferredSize(new Dimension(180, 25));
      launchAdvancedWarpUI.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          doLaunchWarpUI();
        }
      });
    }
    return launchAdvancedWarpUI;

  }

  private JButton getSelectWarpFileButton()
  {
    if (selectWarpFile == null)
    {
      selectWarpFile = new JButton(translator.translate("select.file"));
      selectWarpFile.setToolTipText(translator.translate("select.file.tooltip"));
      selectWarpFile.setPreferredSize(new Dimension(100, 25));
      selectWarpFile.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          doSelectFile();
        }
      });
      // Disabled on creation off Windows, so the button is unusable there even before
      // checkIsConnectedViaNetwork runs.
      if (!HostInfo.isWindowsOS()) 
      {
        selectWarpFile.setEnabled(false);
      }
    }
    return selectWarpFile;
  }

  private JButton getApplyWarpFileButton()
  {
    if (applyWarpFile == null)
    {
      applyWarpFile = new JButton(translator.translate("apply.file"));
      applyWarpFile.setToolTipText(translator.translate("apply.file.tooltip"));
      applyWarpFile.setPreferredSize(new Dimension(100, 25));
      applyWarpFile.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          doApplyWarpFile();
        }
      });
      // Same Windows-only rule as the select button, so the two buttons are always enabled or
      // disabled together.
      if (!HostInfo.isWindowsOS()) 
      {
        applyWarpFile.setEnabled(false);
      }
    }
    return applyWarpFile;
  }


  /**
   * Restores the GEO warping to factory through a fixed sequence: read the status, switch to
   * normal mode, turn the lamps off, wait for status 0, clean up, turn the lamps on, wait for
   * status 2, reset the GEO, switch back to advanced mode and, if needed, return the lamps to
   * their starting state. A progress dialog tracks each step.
   */
  public void doTestTerminalGEO(final String comPortToUse, final JDialog parentDialog)
  {
	// Checks the connector again instead of using the cached flag; when it is not a socket
	// connector the method returns without any dialog or message.
	if (isConnectedViaSocket())
    {
      if (null != parentDialog) 
      {
        // The progress dialog is owned by the given dialog when there is one, otherwise by the
        // framework's main frame.
        progress = new GPProgressDialog(parentDialog, translator.translate("Restore GEO to factory."), true, false);
      }
	  else
      {
        progress = new GPProgressDialog(Framework.getParentFrame(), translator.translate("Restore GEO to factory."), true, false);
      }
      // Made non-modal so that setVisible(true) returns at once; a modal dialog would block here
      // until it closed, and the worker below would never start.
      progress.setModal(false);
      progress.setProgressIndeterminate(true);
      progress.setVisible(true);

	  Runnable runnable = new Runnable()
	  {
		@Override
		public void run()
		{
		  // 0 means every step so far has worked; any failed step sets -1, and later steps guarded
		  // by 0 == result are then skipped.
		  long result = 0;
		  boolean lampOffFailed = false;
		  boolean lampOnFailed = false;
		  GeoCommunication geoCommunication = GeoCommunication.getInstance();
          // This cast throws ClassCastException inside the worker if projectorDAO is not the RLMW
          // subtype.
          RLMWProjectorDataObject rlmwProjectorDAO = (RLMWProjectorDataObject)projectorDAO;
          
		  // Retrieve the projector status, then switch to normal mode
		  try
          {
            // Asks the device for its state before getStatusSetting is read below; a
            // ConnectionException is retried once, and a second failure only sets result to -1.
            rlmwProjectorDAO.checkDeviceInStandby();
          }
		  catch (ConnectionException ex1)
          {
            // retry once
            try
            {
              rlmwProjectorDAO.checkDeviceInStandby();
            }
            catch (ConnectionException ex2)
            {
              logger.error("Failed to retrieve projector status (1).");
              result = -1;
            }
          }

		  // Read even when the status query failed, so the lamp and cooldown steps still follow
		  // whatever value the DAO holds.
		  int projStatus = rlmwProjectorDAO.getStatusSetting();
		  // Keeps the starting status so that the final step can tell whether the lamps were off
		  // before the restore began.
		  int savedProjStatus = projStatus;
		  // Statuses 1, 2 and 4 are the states in which this code leaves advanced mode and turns
		  // the lamps off before the cleanup; the mode switch is skipped when the first status
		  // query failed.
		  if (0 == result && (1 == projStatus || 2 == projStatus || 4 == projStatus))
          {
			progress.setDescription("Switch to normal mode.");

            if (warpingCategoryChooser != null) 
            {
              warpingCategoryChooser.showWarping(0);  // switch to normal tab
            }
            else
            {
              CommandDataObject commandDAO = null;
              // Without a category chooser the geo communication off command is sent directly,
              // with one retry; a second failure is logged at debug level and sets result to -1.
              commandDAO = new CommandDataObject(rlmwProjectorDAO, "warp.direct.geo.communication.off");

              try
              {
                RLMWReadWriter rw = new RLMWReadWriter();
                rw.processCommandDataObject(commandDAO);
              }
              catch (Exception e1)
              {
                try
                {
                  RLMWReadWriter rw = new RLMWReadWriter();
                  rw.processCommandDataObject(commandDAO);
                }
                catch (Exception e2)
                {
                  getLogger().debug("Failed to switch to normal warp functionality: " + e2.getMessage());
                  result = -1;
                }
              }              
            }
          }

		  // Switch lamps off
		  if (1 == projStatus || 2 == projStatus || 4 == projStatus)
		  {
			progress.setDescription("Switch lamps off.");

			try
			{
			  // Runs even when result is already -1, so the lamps are turned off whenever the
			  // status is 1, 2 or 4; a second ApplyException sets lampOffFailed, which skips the
			  // cooldown wait.
			  projectorDAO.getLampConfigurationDAO().applyStatus(false);
			}
			catch(ApplyException ex1)
            {
              // retry once
              try
              {
                projectorDAO.getLampConfigurationDAO().applyStatus(false);
              }
              catch(ApplyException ex2)
              {
                getLogger().error("Failed to switch off the lamp", ex2);
                result = -1;
                lampOffFailed = true;
              }
			}
		  }

		  // Cool down
		  if (0 != projStatus)
		  {
			// Shown for any non-zero status, including ones other than 1, 2 or 4 for which no
			// lamp-off command was sent.
			progress.setDescription("Wait for cooldown.");
		  }

		  // Polls every 2 seconds until the status reads 0, the state this code waits for before
		  // restoring GEO, unless the lamps could not be switched off. A failed poll or an
		  // interrupted sleep is only logged, and the loop goes on.
		  while (0 != projStatus && !lampOffFailed)
		  {
            try
            {
              rlmwProjectorDAO.checkDeviceInStandby();
              // The sleep comes after the query, so each pass waits 2 seconds before the status is
              // read again.
              Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
              logger.error("Error while sleeping.");
            }
            catch (ConnectionException ex)
            {
              logger.error("Error while sleeping.");
            }
            projStatus = rlmwProjectorDAO.getStatusSetting();
		  }

		  // Restore GEO to factory
		  progress.setDescription("Restore GEO to factory.");
		  
		  try
		  {
			// Cleanup runs only if every earlier step succeeded; for example, a status query that
			// failed twice leaves result at -1, and the GEO is not touched.
			if (0 == result)
            {
				// Cleanup the advanced warp by given communication port
				getLogger().debug("Starting cleanupAdvancedWarp");
				// Uses the variant that takes the port and does not call start or stop, unlike the
				// button path in doCleanupAdvancedWarp.
				result = geoCommunication.cleanupAdvancedWarp(comPortToUse);
				getLogger().debug("cleanupAdvancedWarp : " + result);
            }
		  }
		  catch (Exception e)
		  {
			getLogger().error("Error while cleanup advaced warping.", e);
			result = -1;
		  }

		  // Switch lamps on
		  progress.setDescription("Switch lamps on.");
		  
          try
          {
            // Queried again before the lamps are switched on; a second failure sets result to -1,
            // which blocks the reset and the return to advanced mode.
            rlmwProjectorDAO.checkDeviceInStandby();
          }
          catch (ConnectionException ex1)
          {
            // retry once
            try
            {
              rlmwProjectorDAO.checkDeviceInStandby();
            }
            catch (ConnectionException ex2)
            {
              logger.error("Failed ot retrieve projector status (2).");
              result = -1;
            }
          }

          try
		  {
		    // Runs whatever the value of result, so the lamps are switched on even after a failed
		    // cleanup.
		    projectorDAO.getLampConfigurationDAO().applyStatus(true);
		  }
		  catch (ApplyException ex1)
          {
            // retry once
            try
            {
              projectorDAO.getLampConfigurationDAO().applyStatus(true);
            }
            catch (ApplyException ex2)
            {
              getLogger().error("Failed to switch on the lamp", ex2);
              result = -1;
              lampOnFailed = true;
            }
		  }

		  // Wait till imaging mode
		  progress.setDescription("Wait for imaging.");

		  // Polls every 2 seconds until the status reads 2, the imaging state, before the GEO
		  // reset is sent, unless the lamps could not be switched on.
		  while (2 != projStatus && !lampOnFailed)
		  {
			try
			{
              // Same poll as the cooldown loop: query, sleep 2 seconds, then read the status.
              rlmwProjectorDAO.checkDeviceInStandby();
			  Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
			  logger.error("Error while sleeping.");
			}
			catch (ConnectionException ex)
            {
              logger.error("Error while sleeping.");
            }
			projStatus = rlmwProjectorDAO.getStatusSetting();
		  }

		  // Do a standard reset
		  progress.setDescription("Restart GEO.");
		  
          if (0 == result)
          {
            // Runs only when result is still 0; doResetGEO reports nothing back, so a failed reset
            // does not change result.
            AdvancedWarpingPanel.this.doResetGEO();
          }
          
		  // Reset back to direct mode
		  progress.setDescription("Enable advanced warping.");
		  
		  // Advanced mode is turned back on only after a fully successful sequence, either by
		  // showing warping tab 1 or by sending the geo communication on command with one retry.
		  if (0 == result)
          {
            if (warpingCategoryChooser != null) 
            {
              warpingCategoryChooser.showWarping(1);  // switch to warping tab
            }
            else
            {
              CommandDataObject commandDAO = null;
              commandDAO = new CommandDataObject(rlmwProjectorDAO, "warp.direct.geo.communication.on");

              try
              {
                RLMWReadWriter rw = new RLMWReadWriter();
                rw.processCommandDataObject(commandDAO);
              }
              catch (Exception e1)
              {
                try
                {
                  RLMWReadWriter rw = new RLMWReadWriter();
                  rw.processCommandDataObject(commandDAO);
                }
                catch (Exception e2)
                {
                  getLogger().debug("Failed to switch to advanced warp functionality: " + e2.getMessage());
                  result = -1;
                }
              }
            }
          }

          try
          {
            // A fixed 1 second pause before the optional lamp-off step.
            Thread.sleep(1000);
          }
          catch (InterruptedException e)
          {
            logger.error("Error while sleeping.");
          }
                
		  // Returns the lamps to their starting state: started at status 0, the lamps were
		  // switched on for the restore, so they are switched off here and the code waits for 0
		  // again; started at 2, this block is skipped and the lamps stay on.
		  if (1 != savedProjStatus && 2 != savedProjStatus && 4 != savedProjStatus)
		  {
			// Switch lamps off
			progress.setDescription("Switch lamps off.");

			try
			{
			  projectorDAO.getLampConfigurationDAO().applyStatus(false);
			}
			catch (ApplyException ex1)
            {
              // retry once
              try
              {
                projectorDAO.getLampConfigurationDAO().applyStatus(false);
              }
              catch (ApplyException ex2)
              {
                // A second failure here is only logged and does not change result, because the
                // restore itself has already finished.
                getLogger().error("Recover: failed to switch off the lamp", ex2);
              }
			}
			
			progress.setDescription("Wait for cooldown.");

			// Polls with the same 2 second query and sleep pattern until the status reads 0.
			while (0 != projStatus)
			{
			  try
			  {
                rlmwProjectorDAO.checkDeviceInStandby();
				Thread.sleep(2000);
			  }
			  catch (InterruptedException e)
			  {
			    logger.error("Error while sleeping.");
			  }
			  catch (ConnectionException ex)
              {
                logger.error("Error while sleeping.");
              }
			  projStatus = rlmwProjectorDAO.getStatusSetting();
			}
		  }
		  
		  progress.setDescription("Finished GEO factory restore.");

		  // Close the dialog
		  SwingUtilities.invokeLater(new Runnable()
		  {
			@Override
			public void run()
            {
              // Closing is posted to the event thread because this runnable usually runs on a
              // worker thread.
              progress.closeDialog();
              progress = null;
            }
		  });
		}
	  };

	  // On the event thread the work moves to a new thread so the progress dialog can repaint;
	  // from any other thread it runs inline and the caller blocks until the whole sequence ends.
	  if (SwingUtilities.isEventDispatchThread())
      {
        new Thread(runnable).start();
      }
      else
      {
        runnable.run();
      }
    }
  }

  /**
   * Public entry point that passes fromTerminal true, so the cleanup uses the port-taking call and
   * does not start or stop the communication.
   */
  public void doCleanupAdvancedWarp(final String comPortToUse)
  {
    doCleanupAdvancedWarp(comPortToUse, true);
  }
  
  private void doCleanupAdvancedWarp(final String comPortToUse, final boolean fromTerminal)
  {
    // Uses the cached connection flag; if checkIsConnectedViaNetwork has not run yet the flag is
    // false and nothing happens.
    if (statusIsConnectedViaSocket)
    {
      Runnable runnable = new Runnable()
      {
        @Override
        public void run()
        {
		  // Locks on the panel so that two cleanups started at the same time run one after the
		  // other.
		  synchronized (AdvancedWarpingPanel.this)
		  {
		    Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
            // Needs the panel to sit at least two containers deep; the wait cursor is set on its
            // grandparent so it covers the surrounding view.
            getParent().getParent().setCursor(hourglassCursor);
		  
            long result = 0;
            // Get the instance of the GeoCommunication
            GeoCommunication geoCommunication = GeoCommunication.getInstance();
            try
            {
              // Start the communication
		      if (!fromTerminal)
			  {
                getLogger().debug("Starting communication");
                // With fromTerminal false the communication is opened here, and a non-zero result
                // skips the cleanup.
                result = geoCommunication.start(comPortToUse);
                getLogger().debug("Started communication : " + result);
			  }
              if (0 == result)
              {
                // Cleanup the advanced warp
                getLogger().debug("Starting cleanupAdvancedWarp");
				
				// The port-taking overload is used only on the terminal path, where this code did
				// not open the communication.
				if (!fromTerminal)
				  result = geoCommunication.cleanupAdvancedWarp();
				else
                  result = geoCommunication.cleanupAdvancedWarp(comPortToUse);

                getLogger().debug("cleanupAdvancedWarp : " + result);
              }
            }
            catch (Exception e)
            {
              // Only logged; result keeps its last assigned value, so if start returned 0 and the
              // cleanup then threw, the GEO reset and the tab switch below still run.
              getLogger().error("Error while removing file from RLMW.", e);
            }
            finally
            {
              // Stop the communication
			  if (!fromTerminal)
              {
                // Stops the communication only on the path that started it, and does so even after
                // an exception.
                geoCommunication.stop();
                getLogger().debug("Stopped communication");
              }
            }
            if (0 == result)
            {
              // A successful cleanup is followed by a GEO reset, and then by a switch to the
              // normal tab when a chooser is present.
              doResetGEO();
            }
			if (0 == result && (warpingCategoryChooser != null))
			{
              warpingCategoryChooser.showWarping(0);  // switch to normal tab
            }
		    
		    // Done
		    hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
            // Restores the default cursor on the same grandparent container.
            getParent().getParent().setCursor(hourglassCursor);
		  }
        }
      };
      // Same threading rule as doTestTerminalGEO: a new thread when called on the event thread,
      // otherwise inline.
      if (SwingUtilities.isEventDispatchThread())
      {
        new Thread(runnable).start();
      }
      else
      {
        runnable.run();
      }
    }
  }

  private void doResetGEO()
  {
    // Sends the warp.reset.geo command through ApplyFactory with target all; the first failure is
    // retried once and a second failure is only printed, so callers cannot tell whether the reset
    // worked.
    CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "warp.reset.geo");
    try
    {
      ApplyFactory.getInstance().apply(commandDAO, "all");
    }
    catch (Exception e1)
    {
      // retry once
      try
      {
        ApplyFactory.getInstance().apply(commandDAO, "all");
      }
      catch (Exception e2)
      {
        // don't bother about errors here...
        e2.printStackTrace();
      }
    }
  }

  /**
   * Shows a {@link JFileChooser} to select a warp file. The path of a supported warp file
   * is put into the member variable {@link #warpFileInput}.
   */
  private void doSelectFile()
  {
    // Starts the chooser in a warping_configuration folder under the working directory, or in the
    // working directory itself when that folder does not exist.
    String path = System.getProperty("user.dir");
    File userDirectory = new File( path + File.separator + "warping_configuration");
    if (!userDirectory.exists())
    {
      userDirectory = new File(path);
    }

    final JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setDialogType(JFileChooser.OPEN_DIALOG);
    fc.setDialogTitle("Select warp file");
    fc.setApproveButtonText("Use Warp File");
    fc.setCurrentDirectory(userDirectory);
    int returnVal = fc.showOpenDialog(Framework.getParentFrame());
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      File selectedFile = fc.getSelectedFile();
      // The extension test is case-sensitive, so a file named grid.TXT is rejected before its
      // content is checked.
      if (selectedFile.getPath().endsWith(".txt") && RLMWWarpUtil.isSupportedWarpFile(fc.getSelectedFile()))
      {
        statusChoosenWarpFile = true;
        warpFileInput.setText(fc.getSelectedFile().getPath());
        warpFileInput.setToolTipText(fc.getSelectedFile().getPath());
      }
      else
      {
        // Any rejected choice clears the field and the flag, so a file accepted earlier can no
        // longer be applied.
        statusChoosenWarpFile = false;
        warpFileInput.setText("");
        warpFileInput.setToolTipText("Shows the warp file name");
        StringBuffer msg = new StringBuffer();
        msg.append("You have selected the file '");
        msg.append(selectedFile.getPath());
        msg.append("'.\n");
        msg.append("This file is not supported.\n\n");
        msg.append("The file should be a valid warp file with extension '.txt'.");
        RLMWWarpMatrixValidation warpMatrixValidation = new RLMWWarpMatrixValidation();
        // The limit is narrowed to int and mentioned in the message only when it is above zero.
        int limit = (int) warpMatrixValidation.getMaxDistortionLimit();
        if (limit > 0)
        {
          msg.append("\nThe max distortion is limited to " + limit + "%.");
        }
        JOptionPane.showMessageDialog(Framework.getParentFrame(), msg.toString());
      }
    }
  }

  private void doApplyWarpFile()
  {
    // Sets the wait cursor on the grandparent container, so the panel must already be placed at
    // least two containers deep.
    Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
    getParent().getParent().setCursor(hourglassCursor);

    StringBuffer msg = new StringBuffer();
    // Both the cached connection flag and a chosen file are needed; otherwise the message lists
    // each missing condition instead of uploading.
    if (statusIsConnectedViaSocket && statusChoosenWarpFile)
    {
      msg.append("OK to proceed\n");
      // Called on the event thread, so the upload blocks the UI until it finishes and the wait
      // cursor stays until then.
      launchWarpThread(new File(warpFileInput.getText()), getSelectedComPort());
    }
    else
    {
      msg.append("NOK to proceed\n");
      if (!statusIsConnectedViaSocket) msg.append("\nNot connected to RLMW via network");
      if (!statusChoosenWarpFile) msg.append("\nNo warp file selected");
      JOptionPane.showMessageDialog(Framework.getParentFrame(), msg.toString());
    }

    // Done
    hourglassCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    getParent().getParent().setCursor(hourglassCursor);
  }

  /**
   * Runs on the caller's thread: checks the file, copies it, opens the communication on the given
   * port and uploads the copy only if start returned 0.
   */
  private void launchWarpThread(File warpFileToApply, String comPortToUse)
  {
    GeoCommunication geoCommunication = GeoCommunication.getInstance();
    try
    {
      // An unsupported file is not uploaded and no message is shown, but the finally block still
      // calls stop and clears the runner's device action.
      if (RLMWWarpUtil.isSupportedWarpFile(warpFileToApply))
      {
        // The copy's path, not the user's original file, is what the runner shows and what is
        // uploaded.
        File copiedFile = RLMWWarpUtil.copyWarpFile(warpFileToApply);
        String copiedFilePath = copiedFile.getPath();
        if (warpingUIRunner != null)
        {
          warpingUIRunner.setDeviceAction(" uploading file \"" + copiedFilePath + "\"");
        }
        getLogger().debug("Starting communication");
        // A non-zero start result skips the upload; the result is only logged and is never
        // returned to the caller.
        long result = geoCommunication.start(comPortToUse);
        getLogger().debug("Started communication : " + result);
        if (0 == result)
        {
          getLogger().debug("Starting upload of file '" + copiedFilePath + "'");
          // Upload the warp file
          result = geoCommunication.uploadWarpFile(copiedFilePath, true);
          getLogger().debug("Uploaded warp file '" + copiedFilePath + "' : " + result);
        }
      }
    }
    catch (IOException e)
    {
      // Only IOException is caught here; any other exception leaves the method after the finally
      // block has run.
      getLogger().error("Error while applying warp to RLMW.", e);
    }
    finally
    {
      // Runs on every path, including when start was never called because the file was
      // unsupported.
      geoCommunication.stop();
      getLogger().debug("Stopped communication");
      if (warpingUIRunner != null)
      {
        warpingUIRunner.setDeviceAction(null);
      }
    }
  }

  /**
   * Tries to remove the temporary warp files from the projector.
   */
  private void doRemoveWarpFile()
  {
    if (statusIsConnectedViaSocket)
    {
      final String fileToRemove = System.getProperty("user.dir") + File.separator + "0.txt";
      final String fileToRemove1 = System.getProperty("user.dir") + File.separator + "tmp_0.txt";
      final String fileToRemove2 = System.getProperty("user.dir") + File.separator + "1.txt";
      GeoCommunication geoCommunication = GeoCommunication.getInstance();
      try
      {
        getLogger().debug("Starting communication");
        long result = geoCommunication.start(getSelectedComPort());
        getLogger().debug("Started communication : " + result);
        if (0 == result)
        {
          getLogger().debug("Starting remove of file '" + fileToRemove + "'");
          // remove the warp file
          result = geoCommunication.removeWarpFile(fileToRemove);
          getLogger().debug("remove of warp file '" + fileToRemove + "' : " + result);
        }
        if (0 == result)
        {
          getLogger().debug("Starting remove of file '" + fileToRemove1 + "'");
          // remove the warp file
          result = geoCommunication.removeWarpFile(fileToRemove1);
          getLogger().debug("remove of warp file '" + fileToRemove1 + "' : " + result);
        }
        if (0 == result)
        {
          getLogger().debug("Starting remove of file '" + fileToRemove2 + "'");
          // remove the warp file
          result = geoCommunication.removeWarpFile(fileToRemove2);
          getLogger().debug("remove of warp file '" + fileToRemove2 + "' : " + result);
        }
      }
      catch (Exception e)
      {
        getLogger().error("Error while removing file from RLMW.", e);
      }
      finally
      {
        // Stop the communication
        geoCommunication.stop();
        getLogger().debug("Stopped communication");
      }
    }
  }

  protected void doLaunchWarpUI()
  {
    // Disabled until hasStoppedRunning is called, so only one warping UI is opened at a time.
    launchAdvancedWarpUI.setEnabled(false);
    try
    {
      // The constructor taking a resolution string is tried first; if it throws, the two-argument
      // constructor is used instead.
      warpingUIRunner = new WarpingUIRunner(Framework.getParentFrame(), this, "1920 x 1200");
    }
    catch (Exception e)
    {
      warpingUIRunner = new WarpingUIRunner(Framework.getParentFrame(), this);
    }
    finally
    {
      if (warpingUIRunner != null)
      {
        // The runner shows the device name and its Ethernet address, joined by a colon, as its
        // title for the device.
        warpingUIRunner.setDeviceName(projectorDAO.getCommunicationDAO().getDevice().getName() + " : " + projectorDAO.getCommunicationDAO().getEthernetAddress());
        warpingUIRunner.enableAutoPreview(false);
        warpingUIRunner.setWarpMatrixValidation(new RLMWWarpMatrixValidation());
      }
    }
  }

  /**
   * Called by the warping UI with a file to preview; it is uploaded at once over the currently
   * selected serial port.
   */
  @Override
  public void doFastPreview(File fileToPreview)
  {
    launchWarpThread(fileToPreview, getSelectedComPort());
  }

  @Override
  public void hasStoppedRunning()
  {
    // Lets a new warping UI be launched and stops launchWarpThread from reporting uploads to the
    // runner that has closed.
    launchAdvancedWarpUI.setEnabled(true);
    warpingUIRunner = null;
  }

  @Override
  public void resetWarpBoard()
  {
  }

  @Override
  public void doResizeAndPosition(int top, int left, int width, int height)
  {
    // Only logs the call; the panel does not move or resize anything.
    getLogger().debug("doResizeAndPosition() DOES NOTHING");
  }

  private Logger getLogger()
  {
    return logger;
  }

  /**
   * Triggers a setEnabled(<code>true</code>) or setEnabled(<code>false</code>) on the
   * compound parts of this panel.
   *
   * @param isEnabled
   *          <code>true</code> to enabled the components contained in this panel
   */
  @Override
  public void setEnabled(boolean isEnabled)
  {
	// Needs initUI to have run first, because warpFileInput and comPortInput are created there and
	// are null before that.
	getLogger().debug("advanced enabled: " + isEnabled);
    getRecoverWarpCrashInput().setEnabled(isEnabled);
    warpFileInput.setEnabled(isEnabled);
    getLaunchWarpUIButton().setEnabled(isEnabled);
    if (HostInfo.isWindowsOS()) 
    {
      getSelectWarpFileButton().setEnabled(isEnabled);
      getApplyWarpFileButton().setEnabled(isEnabled);
      // Unlike checkIsConnectedViaNetwork, this also switches the port combo box, which stays
      // disabled off Windows.
      comPortInput.setEnabled(isEnabled);
    }
    else
    {
      getSelectWarpFileButton().setEnabled(false);
      getApplyWarpFileButton().setEnabled(false);
      comPortInput.setEnabled(false);
    }
  }
}
