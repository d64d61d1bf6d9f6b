/*
 * Shows a projector's runtime, lamp counters, notifications and four diagnosis categories
 * (temperature, fan speed, voltage, misc) in one column, and lets the user switch between full and
 * condensed display and save the raw XML. refreshFromHardware drives the data path: it checks
 * standby, reloads lamp and runtime data, then, unless the connection is serial, asks the
 * projector for notification and diagnosis XML. On Mac OS X that XML is read straight from command
 * replies; elsewhere it is read from files over FTP. The raw strings are kept in the log fields
 * for saving, parsed into item lists and stored on the data object, and refreshUI later pushes
 * those lists into the panels on the Swing event thread. The FTP client is shared state, built on
 * first use and dropped after any FTP failure.
 */
package com.ralletor.plugin.projector.hdx.diagnostics.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesDiagnosticItem;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesDiagnosticsParser;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesNotificationItem;
import com.ralletor.plugin.common.hdx.diagnostics.ui.DiagnosesPanel;
import com.ralletor.plugin.common.hdx.diagnostics.ui.NotificationsPanel;
import com.ralletor.plugin.projector.hdx.dao.HDXDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsTreeview;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.lang.EncryptionException;
import com.ralletor.util.lang.StringEncryption;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Diagnostics view built from lazily created panels; the inherited data object is cast to
 * HDXDiagnosticsDataObject wherever category lists are read or written.
 */
public class HDXDiagnosticsActualView extends AbstractDiagnosticsActualView {
   /** Added for serialisation */
   private static final long serialVersionUID = 5261711133764453538L;

   /**
    * Remote directory that getDataViaFTP reads notifications.xml, fanspeeds.xml, temperatures.xml,
    * voltages.xml and misc.xml from, on the host that getFTPClient connects to.
    */
   private final String pathToDiagnostics = "/home/hdx/tmp";

   /**
    * Message row shown in place of the settings, notification and diagnosis panels while the
    * connector is a serial connector; it starts hidden and refreshFromHardware toggles it.
    */
   private JLabel notPossibleWhenInSerialConnection;
   private ProjectorRuntimePanel projectorRuntimePanel;
   private LampRunTimePanel lampRuntimePanel;
   private NotificationsPanel notificationPanel;
   private DiagnosesPanel diagnoseTemperature;
   private DiagnosesPanel diagnoseFanSpeed;
   private DiagnosesPanel diagnoseVoltages;
   private DiagnosesPanel diagnoseMisc;
   private JPanel viewSettingsPanel;

   /**
    * Raw XML text of the last fetched reply for each category; null until first fetched, written
    * by both fetch paths and read only by doSaveDiagnose. They are not cleared while the projector
    * is in standby, so a save then writes the last fetched text.
    */
   private String logFans;
   private String logTemps;
   private String logVoltages;
   private String logMisc;

   /** FTP Client to use */
   private VanillaFTPDownloader ftpClient = null;

   /**
    * Constructor
    * 
    * @param dao data object to create the view for
    */
   public HDXDiagnosticsActualView(HDXDiagnosticsDataObject dao) {
      // initUI reads diagnosticsDAO, so it runs only after the superclass constructor has received
      // dao.
      super(dao);
      initUI();
   }

   /**
    * Initializes the user interface
    */
   public void initUI() {
      // Lays out nine rows in a single column; the pre-increment makes the first row index 1, and
      // only the misc panel has a vertical weight of 1.0, so it takes any extra height and the
      // rows above stay packed at the top.
      setLayout(new GridBagLayout());

      // Bound to the projector of the current data object; setDataObject rebinds it when the data
      // object changes.
      this.projectorRuntimePanel = new ProjectorRuntimePanel(this.diagnosticsDAO.getProjector());
      this.lampRuntimePanel = new LampRunTimePanel();

      this.notPossibleWhenInSerialConnection = new JLabel("Notifications and diagnostics not possible when connected via serial cable.");
      this.notPossibleWhenInSerialConnection.setHorizontalAlignment(JLabel.CENTER);
      this.notPossibleWhenInSerialConnection.setVisible(false);

      int row = 0;
      add(this.projectorRuntimePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(this.lampRuntimePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(this.notPossibleWhenInSerialConnection, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 20, 0), 0, 0));
      // The panel getters create each panel once, so these calls and the later calls from
      // refreshFromHardware and refreshUI work on the same instances.
      add(getNotificationPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(getViewSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(getTemperaturePanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(getFanSpeedPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(getVoltagesPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(getMiscPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Creates and handles the user interface to switch between full and condensed view
    * 
    * @return the view settings panel
    */
   private JPanel getViewSettingsPanel() {
      // Built once and cached; refreshFromHardware also calls this getter to hide or show the row.
      if (this.viewSettingsPanel == null) {
         this.viewSettingsPanel = new JPanel();
         this.viewSettingsPanel.setOpaque(false);
         this.viewSettingsPanel.setLayout(new GridBagLayout());

         final JCheckBox fullView = new JCheckBox("Full view");
         fullView.setOpaque(false);
         // The checkbox starts selected, but doShowFullView runs only when the user toggles it, so
         // the panels' own starting mode is not forced here.
         fullView.setSelected(true);
         fullView.setToolTipText("Switches between full or condensed view");
         fullView.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               doShowFullView(fullView.isSelected());
            }
         });

         final JButton save = new JButton("Save", ImageLoader.getImageIcon("/images/disk_blue.png", 15, 15));
         save.setToolTipText("Saves diagnose data");
         save.setPreferredSize(new Dimension(100, 25));
         save.setMinimumSize(new Dimension(100, 25));
         save.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
               doSaveDiagnose();
            }
         });

         int row = 0;
         // Both controls share one row: the checkbox in column 0 takes all the horizontal weight,
         // which leaves the fixed 100x25 button at the right edge.
         this.viewSettingsPanel.add(fullView, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
         this.viewSettingsPanel.add(save, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      }
      return this.viewSettingsPanel;
   }

   /**
    * Handles the SAVE function
    */
   private void doSaveDiagnose() {
      // The user is told nothing is available only when all four strings are null; otherwise each
      // category gets its own save dialog in the order below, and doSaveXML reports empty ones one
      // by one.
      if (this.logTemps == null && this.logFans == null && this.logVoltages == null && this.logMisc == null) {
         MessageDialog.showInfoDialog("Currently no diagnose data available to save.\nMaybe the projector is in sleep mode?");
      }
      else {
         doSaveXML("temperatures.xml", this.logTemps);
         doSaveXML("fans.xml", this.logFans);
         doSaveXML("voltages.xml", this.logVoltages);
         doSaveXML("misc.xml", this.logMisc);
      }
   }

   /**
    * Saves the given data into the file given filename
    * 
    * @param fileName filename to save the content into
    * @param dataToWrite content to save
    */
   private void doSaveXML(String fileName, String dataToWrite) {
      // Null or whitespace-only text skips the dialog and shows an info message. For other text
      // the chooser is preset to the working directory plus the file name, e.g. user.dir /work
      // with fans.xml gives /work/fans.xml, and the user may pick another path.
      if (dataToWrite != null && dataToWrite.trim().length() != 0) {
         String path = System.getProperty("user.dir");
         File fileToSave = new File(path + File.separator + fileName);
         JFileChooser fc = new JFileChooser();
         fc.setSelectedFile(fileToSave);
         int returnVal = fc.showSaveDialog(Framework.getParentFrame());

         // Cancelling the dialog writes nothing; a failed write is only logged and not shown to
         // the user.
         if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
               FileUtils.writeTextFile(dataToWrite, fc.getSelectedFile().getAbsolutePath(), true);
               getLogger().debug("Saved xml to '" + fc.getSelectedFile().getAbsolutePath() + "'");
            }
            catch (Exception e) {
               getLogger().error("Could not save xml '" + fileName + "'.", e);
            }
         }
      }
      else {
         MessageDialog.showInfoDialog("No data to save for '" + fileName + "'.");
      }
   }

   /**
    * Switches between full or condensed view
    * 
    * @param fullView if true, shows the full view. If false, shows the condensed view.
    */
   private void doShowFullView(boolean fullView) {
      // Applies the same mode to all four diagnosis panels; the notification panel is not
      // affected.
      getTemperaturePanel().setFullView(fullView);
      getFanSpeedPanel().setFullView(fullView);
      getVoltagesPanel().setFullView(fullView);
      getMiscPanel().setFullView(fullView);
   }

   /**
    * Creates, handles and returns the notification panel
    * 
    * @return the notification panel
    */
   private NotificationsPanel getNotificationPanel() {
      if (this.notificationPanel == null) {
         // The parent of the data object is cast to AbstractProjectorDataObject and taken once,
         // when the panel is first created.
         this.notificationPanel = new NotificationsPanel("Notifications", (AbstractProjectorDataObject) this.diagnosticsDAO.getParent());
      }
      return this.notificationPanel;
   }

   /**
    * Creates, handles and returns the temperature diagnostic panel
    * 
    * @return the temperature diagnose panel
    */
   private DiagnosesPanel getTemperaturePanel() {
      if (this.diagnoseTemperature == null) {
         // The four diagnosis panel getters differ only in the title they pass.
         this.diagnoseTemperature = new DiagnosesPanel("Temperature");
      }
      return this.diagnoseTemperature;
   }

   /**
    * Creates, handles and returns the fan speed diagnostic panel
    * 
    * @return the fan speed diagnose panel
    */
   private DiagnosesPanel getFanSpeedPanel() {
      if (this.diagnoseFanSpeed == null) {
         this.diagnoseFanSpeed = new DiagnosesPanel("Fan Speed");
      }
      return this.diagnoseFanSpeed;
   }

   /**
    * Creates, handles and returns the voltage diagnostic panel
    * 
    * @return the voltage diagnose panel
    */
   private DiagnosesPanel getVoltagesPanel() {
      if (this.diagnoseVoltages == null) {
         this.diagnoseVoltages = new DiagnosesPanel("Voltage");
      }
      return this.diagnoseVoltages;
   }

   /**
    * Creates, handles and returns the misc diagnostic panel
    * 
    * @return the misc diagnose panel
    */
   private DiagnosesPanel getMiscPanel() {
      if (this.diagnoseMisc == null) {
         this.diagnoseMisc = new DiagnosesPanel("Misc");
      }
      return this.diagnoseMisc;
   }

   /**
    * {@inheritDoc}
    */
   public void refreshUI() {
      // Uses the first lamp of the lamp configuration, so at least one lamp must exist or get(0)
      // fails. The second runtime argument is the remaining time, runtimeMax minus runtime, e.g. a
      // max of 2000 and a runtime of 1500 give 500.
      LampDataObject lamp = this.diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamps().get(0);
      this.lampRuntimePanel.setLampStrikes(lamp.getStrikes());
      this.lampRuntimePanel.setLampRuntime(lamp.getRuntime(), lamp.getRuntimeMax() - lamp.getRuntime());

      this.projectorRuntimePanel.refreshUI();

      // These Thread objects are never started; invokeLater uses them only as Runnables, so each
      // run method executes on the Swing event thread, one after another in the order queued
      // below.
      Thread temperatureThread = new Thread() {

         @Override
         public void run() {
            // Reads the list that the last fetch stored on the data object; the fetch paths store
            // null for standby or for blank replies.
            getTemperaturePanel().refreshData(((HDXDiagnosticsDataObject) HDXDiagnosticsActualView.this.diagnosticsDAO).getTemperatures());
         }
      };

      Thread fanSpeedThread = new Thread() {

         @Override
         public void run() {
            getFanSpeedPanel().refreshData(((HDXDiagnosticsDataObject) HDXDiagnosticsActualView.this.diagnosticsDAO).getFanspeeds());
         }
      };

      Thread voltagesThread = new Thread() {

         @Override
         public void run() {
            getVoltagesPanel().refreshData(((HDXDiagnosticsDataObject) HDXDiagnosticsActualView.this.diagnosticsDAO).getVoltages());
         }
      };

      Thread miscThread = new Thread() {

         @Override
         public void run() {
            getMiscPanel().refreshData(((HDXDiagnosticsDataObject) HDXDiagnosticsActualView.this.diagnosticsDAO).getMisc());
         }
      };

      SwingUtilities.invokeLater(temperatureThread);
      SwingUtilities.invokeLater(fanSpeedThread);
      SwingUtilities.invokeLater(voltagesThread);
      SwingUtilities.invokeLater(miscThread);
   }

   /**
    * {@inheritDoc}
    */
   public void refreshFromHardware() {
      // If the standby query fails, only a debug line is logged and the steps below go on with
      // whatever isDeviceInStandby then reports.
      try {
         this.diagnosticsDAO.getProjector().checkDeviceInStandby();
      }
      catch (ConnectionException e) {
         getLogger().debug("Could not get standby status.");
      }
      if (!this.diagnosticsDAO.getProjector().isDeviceInStandby()) {

         // set runtimes to 0 for refresh
         this.lampRuntimePanel.setLampStrikes(0);
         this.lampRuntimePanel.setLampRuntime(0, 0);
         this.diagnosticsDAO.getProjector().setRunTime(0);

         // Redraws the runtime panel with the zeroed projector runtime before the values are read
         // again below.
         this.projectorRuntimePanel.refreshUI();

         LampDataObject lamp = this.diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamps().get(0);
         if (lamp != null) {
            try {
               // A failed retrieval is logged and does not stop the notification and diagnosis
               // part below.
               ApplyFactory.getInstance().retrieve(lamp);
            }
            catch (Exception e) {
               getLogger().error("Could not retrieve lamp data.", e);
            }
         }

         this.projectorRuntimePanel.refreshFromHardware();
      }

      try {
         boolean isSerialConnected = false;
         // The connector's class alone decides the mode: a serial connector hides every data panel
         // and shows the message label instead.
         com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector connector = this.diagnosticsDAO.getProjector().getLCDDLPConnector();
         if (connector instanceof Barco_LCDDLP_Serial_Connector) {
            isSerialConnected = true;
         }

         this.notPossibleWhenInSerialConnection.setVisible(isSerialConnected);
         getViewSettingsPanel().setVisible(!isSerialConnected);
         getNotificationPanel().setVisible(!isSerialConnected);
         getTemperaturePanel().setVisible(!isSerialConnected);
         getFanSpeedPanel().setVisible(!isSerialConnected);
         getVoltagesPanel().setVisible(!isSerialConnected);
         getMiscPanel().setVisible(!isSerialConnected);

         if (!isSerialConnected) {
            getNotificationPanel().setVisible(true);
            getTemperaturePanel().setVisible(true);
            getFanSpeedPanel().setVisible(true);
            getVoltagesPanel().setVisible(true);
            getMiscPanel().setVisible(true);

            // Each panel is put into its pending state before the fetch, which runs on the calling
            // thread and waits on each command reply.
            getNotificationPanel().setPendingData();
            getTemperaturePanel().setPendingData();
            getFanSpeedPanel().setPendingData();
            getVoltagesPanel().setPendingData();
            getMiscPanel().setPendingData();

            // On Mac OS X the XML comes back inside the command replies; elsewhere the commands
            // only ask the projector to rebuild the files, which are then fetched over FTP.
            // Exceptions thrown by getDataViaFTP's commands end up in the catch below.
            if (Framework.isRunningOnMacOSX()) {
               getDataViaCommands(connector);
            }
            else {
               getDataViaFTP(connector);
            }
         }
      }
      catch (Exception e) {
         getLogger().error("Something went wrong while getting notifications and diagnostics.", e);
      }
   }

   /**
    * Gets the diagnostic data directly into a string and decodes it
    * 
    * @param connector the connector to use
    */
   private void getDataViaCommands(com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector connector) {
      // The command arrays differ only in their last element, and each array is passed again to
      // splitCommand on its reply before convertCString turns the reply data into a string.
      // Notifications are always requested; the four diagnosis requests are sent only outside
      // standby, in the order fans, temperatures, voltages, misc.
      getLogger().debug("Getting data via commands");

      final int[] cmdToCreateAndReadNotifications = { -127, 0x05, 0x01 };

      final int[] cmdToCreateAndReadDiagnosisTemps = { -127, 0x03, 0x01 };
      final int[] cmdToCreateAndReadDiagnosisFans = { -127, 0x03, 0x02 };
      final int[] cmdToCreateAndReadDiagnosisVoltages = { -127, 0x03, 0x03 };
      final int[] cmdToCreateAndReadDiagnosisMisc = { -127, 0x03, 0x04 };

      int projAddress = this.diagnosticsDAO.getProjector().getAddress();
      try {
         Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projAddress, cmdToCreateAndReadNotifications);
         Barco_LCDDLP_Command answer = connector.sendAndReadCmd(cmd, true, 2000);

         answer.splitCommand(cmdToCreateAndReadNotifications);
         String logNotifications = Barco_LCDDLP_Command.convertCString(answer.getData());

         HDXSeriesDiagnosticsParser parser = new HDXSeriesDiagnosticsParser();
         // A null or blank reply sets null data on the notification panel instead of parsing.
         if (logNotifications != null && logNotifications.trim().length() != 0) {
            List<HDXSeriesNotificationItem> notificationsItems = parser.convertNotificationXML(logNotifications);
            getNotificationPanel().refreshData(notificationsItems);
         }
         else {
            getNotificationPanel().refreshData(null);
         }

         // In standby all four category lists on the data object are set to null, so refreshUI
         // shows no stale values; the log strings keep their previous text.
         if (this.diagnosticsDAO.getProjector().isDeviceInStandby()) {
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setTemperatures(null);
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setFanspeeds(null);
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setVoltages(null);
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setMisc(null);
         }
         else {
            // parser types: 0 temperature, 1 fan speed, 2 voltage, 3 misc
            cmd = new Barco_LCDDLP_Command(projAddress, cmdToCreateAndReadDiagnosisFans);
            answer = connector.sendAndReadCmd(cmd, true, 2000);
            answer.splitCommand(cmdToCreateAndReadDiagnosisFans);
            this.logFans = Barco_LCDDLP_Command.convertCString(answer.getData());
            // Each category follows the same pattern: keep the raw text for saving, then parse it
            // with the category's parser type, or store null for a blank reply.
            if (this.logFans != null && this.logFans.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logFans, 1);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setFanspeeds(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setFanspeeds(null);
            }

            cmd = new Barco_LCDDLP_Command(projAddress, cmdToCreateAndReadDiagnosisTemps);
            answer = connector.sendAndReadCmd(cmd, true, 2000);
            answer.splitCommand(cmdToCreateAndReadDiagnosisTemps);
            this.logTemps = Barco_LCDDLP_Command.convertCString(answer.getData());
            if (this.logTemps != null && this.logTemps.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logTemps, 0);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setTemperatures(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setTemperatures(null);
            }

            cmd = new Barco_LCDDLP_Command(projAddress, cmdToCreateAndReadDiagnosisVoltages);
            answer = connector.sendAndReadCmd(cmd, true, 2000);
            answer.splitCommand(cmdToCreateAndReadDiagnosisVoltages);
            this.logVoltages = Barco_LCDDLP_Command.convertCString(answer.getData());
            if (this.logVoltages != null && this.logVoltages.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logVoltages, 2);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setVoltages(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setVoltages(null);
            }

            cmd = new Barco_LCDDLP_Command(projAddress, cmdToCreateAndReadDiagnosisMisc);
            answer = connector.sendAndReadCmd(cmd, true, 2000);
            answer.splitCommand(cmdToCreateAndReadDiagnosisMisc);
            this.logMisc = Barco_LCDDLP_Command.convertCString(answer.getData());
            if (this.logMisc != null && this.logMisc.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logMisc, 3);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setMisc(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setMisc(null);
            }
         }
      }
      catch (Exception e) {
         // Any failure, such as a timeout on one command, ends the whole sequence at that point
         // and is logged at debug level; categories not yet reached keep their previous lists.
         getLogger().debug("Could not get diagnostics data." + e.getMessage());
      }
   }

   /**
    * Gets the diagnostic data via FTP
    * 
    * @param connector the connector to use
    * @throws ConnectionException ConnectionException
    * @throws ReadTimeoutException ReadTimeoutException
    * @throws CommandNACKException CommandNACKException
    */
   private void getDataViaFTP(com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector connector) throws ConnectionException, ReadTimeoutException, CommandNACKException {
      // The replies to these two commands are ignored and their exceptions go up to
      // refreshFromHardware. They run before the downloads, which read the files they rebuild, and
      // the diagnosis rebuild is skipped in standby.
      getLogger().debug("Getting data via Commands & FTP");

      // Rebuild the notifications data
      final int[] cmdToCreateNotifications = { -127, 0x05, 0x00 };

      // Rebuild the additional diagnosis data
      final int[] cmdToCreateDiagnosis = { -127, 0x03, 0x0 };

      int projAddress = this.diagnosticsDAO.getProjector().getAddress();
      Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projAddress, cmdToCreateNotifications);
      connector.sendAndReadCmd(cmd, true, 2000);

      if (!this.diagnosticsDAO.getProjector().isDeviceInStandby()) {
         cmd = new Barco_LCDDLP_Command(projAddress, cmdToCreateDiagnosis);
         connector.sendAndReadCmd(cmd, true, 2000);
      }

      try {
         HDXSeriesDiagnosticsParser parser = new HDXSeriesDiagnosticsParser();

         // notifications
         String logNotifications = getFTPClient().getFileContent(this.pathToDiagnostics, "notifications.xml");
         if (logNotifications != null && logNotifications.trim().length() != 0) {
            List<HDXSeriesNotificationItem> notificationsItems = parser.convertNotificationXML(logNotifications);
            getNotificationPanel().refreshData(notificationsItems);
         }
         else {
            getNotificationPanel().refreshData(null);
         }

         // Same standby handling as the command path: the lists are set to null and the log
         // strings are left as they were.
         if (this.diagnosticsDAO.getProjector().isDeviceInStandby()) {
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setTemperatures(null);
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setFanspeeds(null);
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setVoltages(null);
            ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setMisc(null);
         }
         else {
            // fans
            this.logFans = getFTPClient().getFileContent(this.pathToDiagnostics, "fanspeeds.xml");
            if (this.logFans != null && this.logFans.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logFans, 1);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setFanspeeds(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setFanspeeds(null);
            }

            // temperatures
            this.logTemps = getFTPClient().getFileContent(this.pathToDiagnostics, "temperatures.xml");
            if (this.logTemps != null && this.logTemps.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logTemps, 0);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setTemperatures(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setTemperatures(null);
            }

            // voltages
            this.logVoltages = getFTPClient().getFileContent(this.pathToDiagnostics, "voltages.xml");
            if (this.logVoltages != null && this.logVoltages.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logVoltages, 2);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setVoltages(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setVoltages(null);
            }

            // misc
            this.logMisc = getFTPClient().getFileContent(this.pathToDiagnostics, "misc.xml");
            if (this.logMisc != null && this.logMisc.trim().length() != 0) {
               List<HDXSeriesDiagnosticItem> items = parser.convertXML(this.logMisc, 3);
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setMisc(items);
            }
            else {
               ((HDXDiagnosticsDataObject) this.diagnosticsDAO).setMisc(null);
            }
         }
      }
      catch (Exception e) {
         // Every exception lands here, including the NullPointerException from calling
         // getFileContent when getFTPClient could not build a client and returned null.
         getLogger().error("FTP Error", e);
         // drop the client so a new one is set up on the next call
         this.ftpClient = null;
      }
   }

   /**
    * Returns the current FTP client or sets up a new one if there isn't yet a ftp client available.
    * 
    * @return the current or new FTP client
    */
   private VanillaFTPDownloader getFTPClient() {
      // Builds the client lazily from the projector's Ethernet address, a fixed user name and a
      // password from StringEncryption.unhash. On a setup exception the field stays null, so the
      // caller's next use throws into the catch in getDataViaFTP and setup is tried again on the
      // following call.
      if (this.ftpClient == null) {
         try {
            String projectorIP = this.diagnosticsDAO.getProjector().getCommunicationDAO().getEthernetAddress();
            String user = "upgrade";
            String password = StringEncryption.unhash("eZPAupl5sE8=");

            this.ftpClient = new VanillaFTPDownloader(projectorIP, user, password);
         }
         catch (EncryptionException e) {
            getLogger().error("Error while setting up FTP.", e);
         }
         catch (VanillaFTPDownloaderException e) {
            getLogger().error("Error while setting up FTP.", e);
         }
      }
      return this.ftpClient;
   }

   /**
    * {@inheritDoc}
    */
   public void setDataObject(HDXDiagnosticsDataObject dao) {
      // Replaces the data object and rebinds the runtime panel. The notification panel keeps the
      // parent it was built with, and the lamp panel reads the new object on the next refreshUI.
      this.diagnosticsDAO = dao;
      this.projectorRuntimePanel.setProjector(dao.getProjector());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setUIEnabled(boolean enabled) {
      // not necessary
   }

   /**
    * {@inheritDoc}
    */
   public void setUIPowered(boolean powered) {
      // not necessary
   }

   /**
    * Tree view hooks are no-ops for this view, and the id argument is ignored.
    */
   public void updateTreeView(DiagnosticsTreeview treeView, int id) {
      // do nothing
   }

   /**
    * The overload without an id is a no-op as well.
    */
   public void updateTreeView(DiagnosticsTreeview treeView) {
      // Not needed for HDX
   }
}
