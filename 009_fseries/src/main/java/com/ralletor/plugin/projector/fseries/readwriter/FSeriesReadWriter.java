/*
 * Reads status and diagnostic values from an F series projector and sends it raw commands, each as
 * an FSeriesCommand passed through the FSeriesConnector that getConnector returns for the given
 * projector data object. readSettings picks one query by substring match on the level, sends one
 * or more four-letter commands with data "?", strips an optional extended tag from each reply and
 * stores the result in the data object. The remaining methods send caller-supplied commands,
 * remote keys, test queries on "CNTR" or a factory reset. Read and send failures are thrown as
 * ConnectionException by most methods, while doSendCommand and the test methods log them instead.
 */
package com.ralletor.plugin.projector.fseries.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.comm.FSeriesCommand;
import com.ralletor.plugin.projector.fseries.comm.FSeriesConnector;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Relies on the inherited getConnector and getLogger; every communicating method casts the
 * connector to FSeriesConnector, so a projector data object bound to another connector type fails
 * with a ClassCastException.
 */
public class FSeriesReadWriter extends ProjectorReadWriter
{
  //--------------------------------------------------------------------
  // Extended tag that may prefix the received data.
  //--------------------------------------------------------------------
  private final String EXTENDED_TAG = "e00001";


  /**
   * <p>This method will check whether the supplied level is supported by the plugin. For F series, ALL levels are 
   * supported.
   * 
   * @param level  the supplied level.
   *
   * @return '<TT>true</TT>' for every level.
   */   
  public boolean isLevelSupported(String level) {
    
    // Accepts any level, null included; levels that readSettings does not recognise are only
    // logged there, not rejected here.
    return true;
  }
  
  
  /**
  *  Read settings information.
  *
  *  Handled levels (matched on the level containing) :
  *   'platform.type'
  *   'model.name'
  *   'sw.version'
  *   'part.nbr'
  *   'standby'
  *   'actual.diagnostics.thermal'
  *   'actual.diagnostics.fans'
  *   'actual.diagnostics.sensors'
  *   
  * @param projectorDAO   the projector information.
  * @param level          the level to be read.
  * 
  * @throws ConnectionException
  */
  public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {
    
    getLogger().debug("get '" + level + "'");

    // One command object serves the whole call; its data "?" is set before any branch, so every
    // query below goes out as a read rather than a write.
    FSeriesCommand command = new FSeriesCommand();
    command.setData("?");

    // The connector is fetched before the level is checked, so even an unhandled level triggers a
    // connector lookup.
    FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);

    // Branches are tested in this order with contains, and the first match wins; a level such as
    // "actual.diagnostics.fans.standby" contains "standby" and is read as POST, never as the fan
    // queries.
    if (level.contains("platform.type")) {
      try {
        command.setCommand("PLAT");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        // Each reply is passed through removeExtendedTag before storage, so a reply like "e00001
        // ABC" is stored as "ABC".
        returnedData = removeExtendedTag(returnedData);
        ((FSeriesProjectorDataObject) projectorDAO).setPlatformSetting(returnedData);
      }
      catch (ConnectionException e) {
        throw e;
      }
    }
    else if (level.contains("model.name")) {
      try {
        command.setCommand("MODL");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        ((FSeriesProjectorDataObject) projectorDAO).setModelNameSetting(returnedData);
      }
      catch (ConnectionException e) {
        throw e;
      }
    }
    else if (level.contains("sw.version")) {
      try {
        command.setCommand("SVER");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        ((FSeriesProjectorDataObject) projectorDAO).setSoftwareVersionSetting(returnedData);
      }
      catch (ConnectionException e) {
        throw e;
      }
    }
    else if (level.contains("part.nbr")) {
      try {
        command.setCommand("PART");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        ((FSeriesProjectorDataObject) projectorDAO).setPartNbrSetting(returnedData);
      }
      catch (ConnectionException e) {
        throw e;
      }
    }
    else if (level.contains("standby")) {
      try {   
        command.setCommand("POST");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        // The stripped POST reply is stored under key "POST" before the standby flag is derived,
        // so both stay available to callers.
        projectorDAO.setSetting("POST", returnedData);
        // Only the exact reply "000003" marks the device as running; any other value, an empty
        // reply included, sets it to standby.
        if (returnedData.equals("000003")) {
          projectorDAO.setDeviceInStandby(false);
        }
        else {
          projectorDAO.setDeviceInStandby(true);
        }
      }
      catch (ConnectionException e) {
        throw e;
      } 
    }
    else if (level.contains("actual.diagnostics.thermal")) {
      try {
        command.setCommand("THRM");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("THRM", returnedData);
      }
      catch (ConnectionException e) {
        throw e;
      }
    }
    else if (level.contains("actual.diagnostics.fans")) {
      try {
        // Eight fan queries run in sequence, FAN1 to FAN8, each stored under its own command name;
        // later commands are set on the object that send returned, not on a fresh one. If a send
        // fails midway, the keys already written remain and the rest keep their earlier values.
        command.setCommand("FAN1");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN1", returnedData);
        
        command.setCommand("FAN2");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN2", returnedData);
        
        command.setCommand("FAN3");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN3", returnedData);
        
        command.setCommand("FAN4");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN4", returnedData);
        
        command.setCommand("FAN5");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN5", returnedData);
        
        command.setCommand("FAN6");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN6", returnedData);
        
        command.setCommand("FAN7");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN7", returnedData);
        
        command.setCommand("FAN8");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("FAN8", returnedData);
      }
      catch (ConnectionException e) {
        throw e;
      }
    }
    else if (level.contains("actual.diagnostics.sensors")) {
      try {
        // Same sequence as the fans for eight sensors, SNS1 to SNS8, with the same partial-update
        // behaviour when a ConnectionException stops the loop early.
        command.setCommand("SNS1");
        command = connector.send(command);
        String returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS1", returnedData);
        
        command.setCommand("SNS2");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS2", returnedData);
        
        command.setCommand("SNS3");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS3", returnedData);
        
        command.setCommand("SNS4");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS4", returnedData);
        
        command.setCommand("SNS5");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS5", returnedData);
        
        command.setCommand("SNS6");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS6", returnedData);
        
        command.setCommand("SNS7");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS7", returnedData);
        
        command.setCommand("SNS8");
        command = connector.send(command);
        returnedData = command.getReceivedData();
        
        returnedData = removeExtendedTag(returnedData);
        projectorDAO.setSetting("SNS8", returnedData);
      }
      catch (ConnectionException e) {
        throw e;
      }
    }
    else {
      // else level not yet implemented 
      getLogger().debug("NYI ------------------------- level: '"+ level + "'");
    }
  }

  /**
   * <p>This method removes the extended tag from the received data, if present,
   * and trims what follows it.
   *
   * @param data the data as read from the projector.
   *
   * @return data the data without the extended tag.
   */
  private String removeExtendedTag(String data) {
    // data must be non-null, or startsWith throws a NullPointerException; a reply without the tag
    // is returned untouched, including any surrounding whitespace.
    if (data.startsWith(EXTENDED_TAG)) {
      getLogger().debug("removing extended tag");
      // Cuts off the six tag characters and trims the rest, e.g. "e00001  42 " becomes "42".
      data = data.substring(EXTENDED_TAG.length(), data.length()).trim();
    }
    return data;
  }

  /**
   * <p>Writing settings is not implemented; this method does nothing.
   *   
   * @param projectorDAO  the projector information
   * @param level          the level to be identified
   * 
   * @throws ConnectionException
   *     If a communication error occurs
   * @throws ApplyException
   *     If an error occurs when setting values
   */
  public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException, ApplyException {

  }
  
  
  // -------------------------------------------------------------------------
  //    CUSTOM
  // -------------------------------------------------------------------------

  public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
      
    // Returns null for every command data object without inspecting it.
    return null;
  }

  /**
   * Sends a caller-chosen command without setting any data, unlike readSettings, and returns the
   * raw reply with any extended tag still present.
   */
  public java.lang.String doSendCommand(AbstractProjectorDataObject projectorDAO, String commandToSend) {
    
    String receivedData = null;
    FSeriesCommand command = new FSeriesCommand();
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand(commandToSend);
      command = connector.send(command);
      receivedData = command.getReceivedData();
    }
    catch (ConnectionException e) {
      // A connection failure is logged, not thrown, and the method returns null, so callers must
      // treat null as a failed send.
      getLogger().error("Could not send command '" + commandToSend + "', " + e);
    }
    
    return receivedData;
  }
  
  /**
   * Queries "CNTR" with data "?" and only logs the reply parsed as an int; nothing is stored in
   * the data object.
   */
  public void doTest01(AbstractProjectorDataObject projectorDAO) {
    
    FSeriesCommand command = new FSeriesCommand();
    command.setData("?");
    
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand("CNTR");
      command = connector.send(command);
      getLogger().debug(">>> TEST, received: " + command.getReceivedDataAsInt());
    }
    catch (ConnectionException e) {
      getLogger().error("Could not perform test01, " + e);
    }
  }
  
  public void doTest02(AbstractProjectorDataObject projectorDAO, int value) {
    
    FSeriesCommand command = new FSeriesCommand();
    
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand("CNTR");
      // The value is sent as its decimal text, e.g. 5 becomes "5" and -3 becomes "-3".
      command.setData("" + value);
      command = connector.send(command);
      getLogger().debug(">>> TEST, received: " + command.getReceivedDataAsInt());
    }
    catch (ConnectionException e) {
      getLogger().error("Could not perform test02, " + e);
    }
  }
  
  /**
   * Same as doTest01 but with data "?N" in place of "?"; the parsed reply is only logged.
   */
  public void doTestGetMinimum(AbstractProjectorDataObject projectorDAO) {
    
    FSeriesCommand command = new FSeriesCommand();
    
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand("CNTR");
      command.setData("?N");
      command = connector.send(command);
      
      getLogger().debug(">>> TEST, received: " + command.getReceivedDataAsInt());
    }
    catch (ConnectionException e) {
      getLogger().error("Could not perform test, " + e);
    }
  }
  
  /**
   * Same pattern with data "?M"; the parsed reply is only logged.
   */
  public void doTestGetMaximum(AbstractProjectorDataObject projectorDAO) {
    
    FSeriesCommand command = new FSeriesCommand();
    
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand("CNTR");
      command.setData("?M");
      command = connector.send(command);
      
      getLogger().debug(">>> TEST, received: " + command.getReceivedDataAsInt());
    }
    catch (ConnectionException e) {
      getLogger().error("Could not perform test, " + e);
    }
  }
  
  public void doTestRelative(AbstractProjectorDataObject projectorDAO, int value) {
    
    FSeriesCommand command = new FSeriesCommand();
    
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand("CNTR");
      // The value is prefixed with "R", e.g. 7 becomes "R7" and -2 becomes "R-2".
      command.setData("R" + value);
      command = connector.send(command);
      getLogger().debug(">>> TEST, received: " + command.getReceivedDataAsInt());
    }
    catch (ConnectionException e) {
      // Logs the failure under the text "test02", which this method shares with doTest02.
      getLogger().error("Could not perform test02, " + e);
    }
  }
  
  
  /**
   * Sends the key as the command with no data and discards the reply; connection failures
   * propagate to the caller.
   */
  public void sendRemoteKey(AbstractProjectorDataObject projectorDAO, java.lang.String key) throws ConnectionException {

    try {
      FSeriesCommand command = new FSeriesCommand();
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand(key);
      command = connector.send(command);
    }
    catch (ConnectionException e) {
      throw e;
    }
  }

  /**
   * <p>Send a command to the projector.
   *
   * @param projectorDAO  the projector information.
   * @param commandToSend the command to be sent.
   * @throws ConnectionException if the command could not be sent
   */
  public void sendCommand(AbstractProjectorDataObject projectorDAO, java.lang.String commandToSend) throws ConnectionException {

    // Sends the command with no data; a connection failure propagates before any pause takes
    // place.
    try {
      FSeriesCommand command = new FSeriesCommand();
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand(commandToSend);
      command = connector.send(command);
      
      // The null check keeps equals from throwing when no reply came back; a reply of "!00003" is
      // only logged, and the method still returns normally.
      if (command.getReceivedData() != null && command.getReceivedData().equals("!00003")) {
        getLogger().debug( ">>>>>>> COMMAND NOT SUPPORTED <<<<<<");
      }
      
      // give the projector some time ...
      if (   !commandToSend.startsWith("FOIN")
          && !commandToSend.startsWith("FOUT")
          && !commandToSend.startsWith("ZOIN")
          && !commandToSend.startsWith("ZOUT")
          && !commandToSend.startsWith("LSDW")
          && !commandToSend.startsWith("LSUP")
          && !commandToSend.startsWith("LSLF")
          && !commandToSend.startsWith("LSRH")
          && !commandToSend.startsWith("IRCL")
          && !commandToSend.startsWith("IROP")
          && !commandToSend.startsWith("CNTR")
          && !commandToSend.startsWith("BRIG")) {

        // A 500 ms pause follows every command except those starting with one of the twelve
        // prefixes tested above, such as "FOIN", "ZOUT" or "BRIG". Because startsWith is used,
        // "CNTR5" also skips the pause while "FCRE" waits.
        try {
          Thread.sleep(500);
        }
        catch (InterruptedException e) {
          // An interrupt cuts the pause short; it is only logged and the method returns normally.
          getLogger().debug("Could not sleep");
        }
      }
    }
    catch (ConnectionException e) {
      throw e;
    }
  }

  /**
   * Reads with data "?", like readSettings, but returns the raw reply without removing the
   * extended tag and stores nothing in the data object.
   */
  public String readData(AbstractProjectorDataObject projectorDAO, String readCommand) throws ConnectionException {
    
    String returnedData = null;
    FSeriesCommand command = new FSeriesCommand();
    command.setData("?");
    
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand(readCommand);
      command = connector.send(command);
      returnedData = command.getReceivedData();
    }
    catch (ConnectionException e) {
      // Connection failures propagate unchanged; no value is returned in that case.
      throw e;
    }
    
    return returnedData;
  }
  
  /**
   * Sends "FCRE" with no data and ignores the reply.
   */
  public void doResetToFactorySettings(AbstractProjectorDataObject projectorDAO) {
    
    FSeriesCommand command = new FSeriesCommand();
    
    try {
      FSeriesConnector connector = (FSeriesConnector) getConnector(projectorDAO);
      command.setCommand("FCRE");
      command = connector.send(command);
    }
    catch (ConnectionException e) {
      getLogger().error("Could not reset to factory, " + e);
      // The checked ConnectionException is logged and rethrown as an unchecked
      // IllegalStateException carrying only its message, so callers get no ConnectionException to
      // catch and the original cause is not attached.
      throw new IllegalStateException(e.getMessage());
    }
  }
}
