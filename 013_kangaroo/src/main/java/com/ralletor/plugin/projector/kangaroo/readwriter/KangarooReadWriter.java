/*
 * Translates named projector settings and commands into short text commands for the Kangaroo
 * device and sends them through the connector bound to a projector data object. readSettings and
 * writeSettings each pick one branch by testing the level string in a fixed order, and the first
 * match wins. Most read branches send one query, remove the echoed command prefix from the reply
 * with ReadWriterUtil, convert the rest and store it on the data object; most write branches take
 * a value from that object and send it as command data. A connection failure inside a branch is
 * kept in a local, then logged and rethrown at one point after the branches.
 * processCommandDataObject, sendRemoteKey and doResetToFactorySettings send single commands whose
 * replies are not parsed.
 */
package com.ralletor.plugin.projector.kangaroo.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

/**
 * Handles commands as well as settings for the Kangaroo device
 */
public class KangarooReadWriter extends ProjectorReadWriter
{
  public KangarooReadWriter()
  {
    super();
  }

  @Override
  public boolean isLevelSupported(String level)
  {
    // Accepts every level; an unsupported level only shows up later, when readSettings logs it or
    // writeSettings throws.
    return true;
  }

  @Override
  public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException
  {
    // Holds a connection failure from the branch that ran, so it can be logged with the level and
    // rethrown once at the end; stays null on success and on the unsupported-level path, which
    // then returns normally.
    ConnectionException error = null;

    // One command object serves the whole call; the status branch sets new command text on the
    // object returned by the first send.
    KangarooCommand command = new KangarooCommand();
    String retrievedValue = null;
    int retrievedValueInt = 0;
    // The cast requires the connector bound to this data object to be a KangarooConnector,
    // otherwise a ClassCastException escapes before anything is sent.
    KangarooConnector connector = ((KangarooConnector) getConnector(projectorDAO));

    // Levels are matched with contains, so branch order decides which branch handles a level
    // holding several keys; a level containing both status and serial is read as status only.
    if (level.contains("standby") || level.contains("status"))
    {
      // Cleared up front so that a successful read replaces the error flag left by an earlier
      // failed read.
      projectorDAO.setSetting("found.error", false);
      try
      {
        command.setCommand("vST");
        command = connector.send(command);
        // splitResponse() wants the full response, including the command prefix
        String tmpRetrievedValue = command.getReceivedData();
        // the command prefix is passed as first param
        retrievedValueInt = ReadWriterUtil.splitResponseAsInt("vST", tmpRetrievedValue);
        // set the numeric status value in projector
        ((KangarooProjectorDataObject) projectorDAO).setStatusSetting(retrievedValueInt);

        // states 2, 5 and 6 are active; all other states mean standby
        if ((retrievedValueInt == 2) || (retrievedValueInt == 5) || (retrievedValueInt == 6))
        {
          // we are active, so check both lamps by sending vLST

          // set standby to false, since we are not in standby
          ((KangarooProjectorDataObject) projectorDAO).setDeviceInStandby(false);

          command.setCommand("vLST");
          command = connector.send(command);
          // splitResponse() wants the full response, including the command prefix
          tmpRetrievedValue = command.getReceivedData();
          // the command prefix is passed as first param
          retrievedValue = ReadWriterUtil.splitResponse("vLST", tmpRetrievedValue);
          // Both lamp objects come from the shared lamp configuration, so the flags set below are
          // what other readers of that configuration see.
          LampDataObject l1 = projectorDAO.getLampConfigurationDAO().getLamp(0);
          LampDataObject l2 = projectorDAO.getLampConfigurationDAO().getLamp(1);
          // the first digit is the state of lamp 1, the last digit the state of lamp 2
          if (retrievedValue.startsWith("1"))
          {
            // The configuration status becomes ON when either lamp test passes; for a reply of 01,
            // lamp 1 is set off and lamp 2 on, and the second test alone sets the status.
            projectorDAO.getLampConfigurationDAO().setStatus("ON");
            l1.setLampOn(true);
          }
          else
          {
            l1.setLampOn(false);
          }
          if (retrievedValue.endsWith("1"))
          {
            projectorDAO.getLampConfigurationDAO().setStatus("ON");
            l2.setLampOn(true);
          }
          else
          {
            l2.setLampOn(false);
          }
        }
        else
        {
          // we are in standby

          // set a special status bit, so a user can check easily
          ((KangarooProjectorDataObject) projectorDAO).setDeviceInStandby(true);

          // in standby all lamps are off
          LampDataObject l1 = projectorDAO.getLampConfigurationDAO().getLamp(0);
          l1.setLampOn(false);
          LampDataObject l2 = projectorDAO.getLampConfigurationDAO().getLamp(1);
          l2.setLampOn(false);
          // In standby, both lamp flags and the configuration status are forced off without
          // querying the lamps.
          projectorDAO.getLampConfigurationDAO().setStatus("OFF");
        }

      }
      catch (ConnectionException e)
      {
        // any error on vST means that no communication is possible,
        // so mark with "found.error" = true
        projectorDAO.setSetting("found.error", true);
        ((KangarooProjectorDataObject) projectorDAO).setDeviceInStandby(true);
        ((KangarooProjectorDataObject) projectorDAO).setStatusSetting(0);
        // The try also covers the vLST query, so a failure there resets the status to 0, marks
        // standby and switches the configuration status off as well; only a ReadTimeoutException
        // also notifies the communication object, and only when one is attached.
        projectorDAO.getLampConfigurationDAO().setStatus("OFF");
        // check for Exception type
        if (((Object) e instanceof ReadTimeoutException) && (projectorDAO.getCommunicationDAO() != null))
        {
          // request timed out, so projector might be disconnected from network
          projectorDAO.getCommunicationDAO().onConnectionLost();
        }
        // keep the error, so it is logged and re-thrown below
        error = e;
      }
    }
    else if (level.contains("serial"))
    {
      // The serial number is stored as the raw text left after the vS/N prefix is removed, with no
      // further parsing.
      try
      {
        command.setCommand("vS/N");
        command = connector.send(command);
        // splitResponse() wants the full response, including the command prefix
        retrievedValue = command.getReceivedData();
        // the command prefix is passed as first param
        retrievedValue = ReadWriterUtil.splitResponse("vS/N", retrievedValue);
        projectorDAO.setSerial(retrievedValue);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("shutter"))
    {
      // 'MUTE n' returns 0 or 1
      try
      {
        command.setCommand("MUTE");
        command = connector.send(command);
        // splitResponse() wants the full response, including the command prefix
        retrievedValue = command.getReceivedData();
        // the command prefix is passed as first param
        retrievedValue = ReadWriterUtil.splitResponse("MUTE", retrievedValue);
        // Reply 0 sets the shutter flag true and 1 sets it false; writeSettings uses the same
        // pairing in reverse, so reading and then writing sends back the same value. Any other
        // reply leaves the flag unchanged.
        if (retrievedValue.equals("0"))
        {
          projectorDAO.setShutter(true);
        }
        else if (retrievedValue.equals("1"))
        {
          projectorDAO.setShutter(false);
        }
        else
        {
          getLogger().debug("Unsupported 'MUTE' value = '" + retrievedValue + "'");
        }
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("test.pattern"))
    {
      // 'TP x' returns value 0 to 7; x=0 -> no pattern active
      try
      {
        command.setCommand("TP");
        command = connector.send(command);
        // splitResponse() wants the full response, including the command prefix
        retrievedValue = command.getReceivedData();
        // the command prefix is passed as first param
        retrievedValue = ReadWriterUtil.splitResponse("TP", retrievedValue);
        // Starts as NA, which is stored when the reply is outside 0 to 7. A reply of 0 is stored
        // as the text 0, which writeSettings also takes as no pattern; for example, reply 4 stores
        // White.
        String retrievedValueString = "NA";
        if (retrievedValue.equals("0"))
        {
          retrievedValueString = "0";
        }
        else if (retrievedValue.equals("1"))
        {
          retrievedValueString = "Hatch Red";
        }
        else if (retrievedValue.equals("2"))
        {
          retrievedValueString = "Hatch Green";
        }
        else if (retrievedValue.equals("3"))
        {
          retrievedValueString = "Hatch Blue";
        }
        else if (retrievedValue.equals("4"))
        {
          retrievedValueString = "White";
        }
        else if (retrievedValue.equals("5"))
        {
          retrievedValueString = "Black";
        }
        else if (retrievedValue.equals("6"))
        {
          retrievedValueString = "Color Bars I";
        }
        else if (retrievedValue.equals("7"))
        {
          retrievedValueString = "Color Bars II";
        }
        projectorDAO.setTestPattern(retrievedValueString);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("model.name"))
    {
      try
      {
        // The model name is stored as the reply text left after the vMDL prefix is removed.
        command.setCommand("vMDL");
        command = connector.send(command);
        // splitResponse() wants the full response, including the command prefix
        retrievedValue = command.getReceivedData();
        // the command prefix is passed as first param
        retrievedValue = ReadWriterUtil.splitResponse("vMDL", retrievedValue);
        ((KangarooProjectorDataObject) projectorDAO).setModelNameSetting(retrievedValue);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("sw.version"))
    {
      // TODO: -- not yet supported
      try
      {
        // Unlike the other reads, this reply is stored as received, without removing a command
        // prefix.
        command.setCommand("sw.ver_NOTSUPPORTED");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        ((KangarooProjectorDataObject) projectorDAO).setSoftwareVersionSetting(retrievedValue);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("image.orientation"))
    {
      // 'IR' returns the image orientation: "0", "1", "2" or "3"
      command.setCommand("IR");
      try
      {
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        retrievedValue = ReadWriterUtil.splitResponse("IR", retrievedValue);
        getLogger().debug("retrievedValueCeilingMode: " + retrievedValue);
        // Digits map in the order NORMALFRONT, NORMALREAR, UPSIDEDOWNFRONT, UPSIDEDOWNREAR, the
        // same table writeSettings uses; any other reply only reaches the debug log and leaves the
        // orientation unchanged.
        if (retrievedValue.equals("0"))
        {
          projectorDAO.setImageOrientation(ImageOrientation.NORMALFRONT);
        }
        else if (retrievedValue.equals("1"))
        {
          projectorDAO.setImageOrientation(ImageOrientation.NORMALREAR);
        }
        else if (retrievedValue.equals("2"))
        {
          projectorDAO.setImageOrientation(ImageOrientation.UPSIDEDOWNFRONT);
        }
        else if (retrievedValue.equals("3"))
        {
          projectorDAO.setImageOrientation(ImageOrientation.UPSIDEDOWNREAR);
        }
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("auto.powoff"))
    {
      try
      {
        command.setCommand("APOF");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        // The received data is split with the command prefix before it is parsed as an integer.
        int data = ReadWriterUtil.splitResponseAsInt("APOF", retrievedValue);
        // Stored as an int rather than text, unlike act.src, misc.split and misc.freeze, which
        // keep the reply string.
        projectorDAO.setSetting("auto.powoff", data);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("auto.powon"))
    {
      try
      {
        command.setCommand("APON");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        // Same as for APOF: the reply is split with the command prefix before parsing.
        int data = ReadWriterUtil.splitResponseAsInt("APON", retrievedValue);
        projectorDAO.setSetting("auto.powon", data);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("aspect"))
    {
      try
      {
        // The SC reply is stored as an int under the key aspect, like the two auto-power readings.
        command.setCommand("SC");
        // TODO: write additional code in command for interaction with listbox

        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        // Same parsing rule: the SC reply is split with the command prefix before parsing.
        int data = ReadWriterUtil.splitResponseAsInt("SC", retrievedValue);
        projectorDAO.setSetting("aspect", data);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("act.src"))
    {
      // Read input source of the active window
      try
      {
        command.setCommand("vI");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        retrievedValue = ReadWriterUtil.splitResponse("vI", retrievedValue);
        // The active source is stored as the text left after the vI prefix is removed.
        projectorDAO.setSetting("act.src", retrievedValue);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("pip.src"))
    {
      // Thrown outside any try, so it skips the logging at the end and reaches the caller as an
      // unchecked exception.
      throw new IllegalStateException("Should not use 'pip.src' use 'pip.sel' instead.");
    }
    else if (level.contains("misc.split"))
    {
      try
      {
        command.setCommand("SPLT");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        retrievedValue = ReadWriterUtil.splitResponse("SPLT", retrievedValue);
        // The split value is kept as text, which writeSettings later sends back unchanged as
        // command data.
        projectorDAO.setSetting("misc.split", retrievedValue);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("misc.freeze"))
    {
      try
      {
        command.setCommand("FRZ");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        retrievedValue = ReadWriterUtil.splitResponse("FRZ", retrievedValue);
        // The freeze value is kept as text, which writeSettings sends back unchanged as data.
        projectorDAO.setSetting("misc.freeze", retrievedValue);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else
    {
      // Unknown levels are only logged: error stays null, so the method returns without throwing
      // and the data object is untouched.
      getLogger().error("The level '" + level + "' is not yet supported for Kangaroo");
    }

    if (error != null)
    {
      // Logging comes before the rethrow, so the failed level is recorded even if the caller
      // swallows the exception.
      logSettingReadError(level, error);
      throw error;
    }
  }

  @Override
  public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException, ApplyException
  {
    // Uses the same deferred-error pattern as readSettings; values come from the data object and
    // go out as the command's data.
    ConnectionException error = null;
    KangarooCommand command = new KangarooCommand();
    KangarooConnector connector = ((KangarooConnector) getConnector(projectorDAO));

    // input.sel and the last four branches are matched with contains, while shutter, test.pattern
    // and image.orientation use isApplyLevelForSetting; branch order still decides which branch
    // runs.
    if (level.contains("input.sel"))
    {
      try
      {
        // The stored input selection is passed unchanged as data with the underscore command; the
        // reply is not inspected.
        command.setCommand("_");
        command.setData(projectorDAO.getSetting("input.sel"));
        command = connector.send(command);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (isApplyLevelForSetting(level, "shutter"))
    {
      // 'MUTE n' with n: Source 0, 1
      try
      {
        command.setCommand("MUTE");

        // A true shutter flag is sent as 0 and false as 1, the reverse of the pairing in
        // readSettings.
        if (projectorDAO.getShutter())
        {
          command.setData("0");
        }
        else
        {
          command.setData("1");
        }
        command = connector.send(command);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (isApplyLevelForSetting(level, "test.pattern"))
    {
      try
      {
        String testPatternToSet = projectorDAO.getTestPattern();
        // A null or empty pattern sends index 0, the same result as an unrecognised name.
        if (testPatternToSet != null && testPatternToSet.length() != 0)
        {
          // TP x with x=0 -> no pattern active; x=1 -> red, 2 -> green etc.
          int patternIndex;
          // Names are compared, ignoring case, with the texts readSettings stores, so a value read
          // earlier is sent back as the same index; NA or any other text falls to 0. For example,
          // hatch green sends TP with data 2.
          if (testPatternToSet.equalsIgnoreCase("0"))
          {
            patternIndex = 0;
          }
          else if (testPatternToSet.equalsIgnoreCase("Hatch Red"))
          {
            patternIndex = 1;
          }
          else if (testPatternToSet.equalsIgnoreCase("Hatch Green"))
          {
            patternIndex = 2;
          }
          else if (testPatternToSet.equalsIgnoreCase("Hatch Blue"))
          {
            patternIndex = 3;
          }
          else if (testPatternToSet.equalsIgnoreCase("White"))
          {
            patternIndex = 4;
          }
          else if (testPatternToSet.equalsIgnoreCase("Black"))
          {
            patternIndex = 5;
          }
          else if (testPatternToSet.equalsIgnoreCase("Color Bars I"))
          {
            patternIndex = 6;
          }
          else if (testPatternToSet.equalsIgnoreCase("Color Bars II"))
          {
            patternIndex = 7;
          }
          else
          {
            // default case
            patternIndex = 0;
          }
          command.setCommand("TP");
          // Concatenating with an empty string turns the index into its decimal text, for example
          // 7 into 7.
          command.setData("" + patternIndex);
          command = connector.send(command);
        }
        else
        {
          // default case
          int patternIndex = 0;
          command.setCommand("TP");
          command.setData("" + patternIndex);
          command = connector.send(command);
        }
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (isApplyLevelForSetting(level, "image.orientation"))
    {
      // Worked out before the try with the reverse of the readSettings table, NORMALFRONT giving 0
      // through UPSIDEDOWNREAR giving 3.
      String orientation = null;
      if (projectorDAO.getImageOrientation().equals(ImageOrientation.NORMALFRONT))
      {
        orientation = "0";
      }
      else if (projectorDAO.getImageOrientation().equals(ImageOrientation.NORMALREAR))
      {
        orientation = "1";
      }
      else if (projectorDAO.getImageOrientation().equals(ImageOrientation.UPSIDEDOWNFRONT))
      {
        orientation = "2";
      }
      else if (projectorDAO.getImageOrientation().equals(ImageOrientation.UPSIDEDOWNREAR))
      {
        orientation = "3";
      }
      try
      {
        command.setCommand("IR");
        command.setData(orientation);
        command = connector.send(command);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("Lamp1.hours.set"))
    {
      // Lamp-hour levels are accepted but only logged; nothing is sent and no exception is raised.
      getLogger().debug("NYI Lamp01 -------");
    }
    else if (level.contains("Lamp2.hours.set"))
    {
      getLogger().debug("NYI Lamp02 -------");
    }
    else if (level.contains("misc.split"))
    {

      try
      {
        command.setCommand("SPLT");
        // The stored split value goes out as data exactly as it sits in the data object.
        command.setData(projectorDAO.getSetting("misc.split"));
        command = connector.send(command);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else if (level.contains("misc.freeze"))
    {
      try
      {
        command.setCommand("FRZ");
        // The freeze setting is sent back as data unchanged, matching the text readSettings
        // stores.
        command.setData(projectorDAO.getSetting("misc.freeze"));

        command = connector.send(command);
      }
      catch (ConnectionException e)
      {
        error = e;
      }
    }
    else
    {
      // Unlike readSettings, an unknown level fails at once with an unchecked exception instead of
      // being logged.
      throw new IllegalStateException("write settings for '" + level + "' is not supported.");
    }

    if (error != null)
    {
      // The text passed where readSettings passes the level names this as a write failure for the
      // given level.
      logSettingReadError("Error while setting data for '" + level + "'", error);
      throw error;
    }
  }

  /**
   * Processes the commandDAO passed
   * 
   * @param commandDAO
   * 
   * @throws ApplyException
   */
  @Override
  public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException
  {
    // A failure from any branch is collected here and turned into one ApplyException at the end.
    ConnectionException error = null;
    KangarooConnector connector = null;
    KangarooProjectorDataObject projectorDAO = null;
    try
    {
      // Both casts expect the command's projector to be a Kangaroo data object with a Kangaroo
      // connector; a mismatch throws ClassCastException, which the catch below does not handle.
      projectorDAO = (KangarooProjectorDataObject) commandDAO.getProjector();
      connector = (KangarooConnector) getConnector(projectorDAO);
      if (commandDAO.getCommand().equals("restore.to.factory"))
      {
        KangarooCommand command = new KangarooCommand();
        try
        {
          // Sent without waiting for an answer.
          command.setCommand("GUIC");
          // Passing false sets this apart from doResetToFactorySettings, which sends the same GUIC
          // command with the one-argument send.
          command = connector.send(command, false);
        }
        catch (ConnectionException e)
        {
          error = e;
        }
      }
      else if (commandDAO.getCommand().equals("!"))
      {
        KangarooCommand command = new KangarooCommand();
        try
        {
          // The ! command is forwarded verbatim: the command name itself is the text sent.
          command.setCommand(commandDAO.getCommand());

          command = connector.send(command);
        }
        catch (ConnectionException e)
        {
          error = e;
        }
      }
      else if (commandDAO.getCommand().equals("\""))
      {
        KangarooCommand command = new KangarooCommand();
        try
        {
          // The double-quote command is forwarded verbatim, like the ! command.
          command.setCommand(commandDAO.getCommand());
          command = connector.send(command);
        }
        catch (ConnectionException e)
        {
          error = e;
        }
      }
      else
      {
        // Unknown commands are logged and then rejected with an unchecked exception that passes
        // through the catch below, which handles only ConnectionException.
        getLogger().error("NYI - unknown command: '" + commandDAO.getCommand() + "'");
        throw new IllegalStateException("NYI: processCommandDataObject");
      }

    }
    catch (ConnectionException e)
    {
      // Receives a ConnectionException thrown outside the inner blocks, such as while getting the
      // connector.
      error = e;
    }

    if (error != null)
    {
      logSettingReadError("Error while executing command '" + commandDAO.getCommand() + "'", error);
      // The original exception is kept as the cause, so callers can still tell a timeout from
      // other connection failures.
      throw new ApplyException("Could not apply command for '" + commandDAO.getCommand() + "'.", error);
    }

    // No result is produced; null is returned for every command that succeeds.
    return null;
  }

  /**
   * Sends a remote key to the projector
   * 
   * @param projectorDAO
   * @param key
   * @throws ConnectionException
   */
  public void sendRemoteKey(KangarooProjectorDataObject projectorDAO, String key) throws ConnectionException
  {
    try
    {
      KangarooCommand command = new KangarooCommand();
      KangarooConnector connector = ((KangarooConnector) getConnector(projectorDAO));

      // The key text is sent as the command itself, with no data and no reply parsing.
      command.setCommand(key);
      command = connector.send(command);
    }
    catch (ConnectionException e)
    {
      // Rethrown unchanged, so the caller sees the same exception it would see without the catch.
      throw e;
    }
  }

  /**
   * Reset to factory settings
   * 
   * @param projectorDAO
   */
  public void doResetToFactorySettings(AbstractProjectorDataObject projectorDAO)
  {
    KangarooCommand command = new KangarooCommand();
    try
    {
      KangarooConnector connector = (KangarooConnector) getConnector(projectorDAO);
      command.setCommand("GUIC");

      // Uses the one-argument send, unlike the GUIC call in processCommandDataObject, which passes
      // false.
      command = connector.send(command);
    }
    catch (ConnectionException e)
    {
      getLogger().error("Could not reset to factory, " + e);
      // Only the message is kept; the ConnectionException is not attached as the cause of the new
      // exception.
      throw new IllegalStateException(e.getMessage());
    }
  }

}
