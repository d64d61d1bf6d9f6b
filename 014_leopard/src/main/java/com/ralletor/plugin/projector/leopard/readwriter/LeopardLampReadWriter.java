/*
 * Reads and writes lamp configuration (power mode, low power mode) and single-lamp data (status,
 * hours) for a Leopard projector, one setting per call, chosen by the level string. Queries send
 * "?" and store the reply in the data object; writes send "= value". Turning the lamps on or off
 * goes through the projector power command via a new LeopardReadWriter. Lamp hours are written
 * only as a reset request. isLevelSupported and readAfterCoolStatus always throw
 * IllegalStateException.
 */
package com.ralletor.plugin.projector.leopard.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.comm.LeopardCommand;
import com.ralletor.plugin.projector.leopard.comm.LeopardConnector;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

public class LeopardLampReadWriter extends LampReadWriter {

  /**
   * Always throws, so a caller probing support gets an exception rather than false.
   */
  public boolean isLevelSupported(final String level) {
    throw new IllegalStateException("NYI");
  }

  /**
   * An unmatched level throws IllegalStateException, and a connection failure is logged and
   * rethrown.
   */
  public void readLampConfigSettings(final LampConfigurationDataObject lampConfigurationDAO, final String level) throws ConnectionException {

    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    command.setData("?");
    String retrievedValue;
    LeopardConnector connector = (LeopardConnector) getConnector(lampConfigurationDAO.getProjector());

    if (level.contains("lamp.power.mode")) {
      try {
        // read lamp power mode
        command.setCommand("lamp.mode");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        lampConfigurationDAO.setSetting("lamp.power.mode", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("lamp.low.power.mode")) {
      try {
        // read low lamp power
        command.setCommand("lowpower.mode");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        lampConfigurationDAO.setSetting("lamp.low.power.mode", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else {
      throw new IllegalStateException("read settings for '" + level + "' is not supported.");
    }
    if (error != null) {
      logSettingReadError("Error while reading data for '" + level + "'", error);
      throw error;
    }
  }

  /**
   * The power-mode levels match by substring, but "status" must match exactly. For "status", the
   * method sends power.on or power.off, chosen by isStatusOn, through a fresh LeopardReadWriter.
   * Exceptions from that call propagate directly and skip the logging below.
   */
  public void writeLampConfigSettings(final LampConfigurationDataObject lampConfigurationDAO, final String level) throws ConnectionException, ApplyException {
    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    LeopardConnector connector = (LeopardConnector) getConnector(lampConfigurationDAO.getProjector());

    if (level.contains("lamp.power.mode")) {
      try {
        // write lamp power mode
        command.setCommand("lamp.mode");
        // The stored mode is appended as text after "= " and sent to the projector.
        command.setData("= " + lampConfigurationDAO.getSetting("lamp.power.mode"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("lamp.low.power.mode")) {
      try {
        // write lamp low power mode
        command.setCommand("lowpower.mode");
        command.setData("= " + lampConfigurationDAO.getSetting("lamp.low.power.mode"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.equals("status")) {
      // the lamps are switched with the projector's power command
      new LeopardReadWriter().processCommandDataObject(new CommandDataObject(lampConfigurationDAO.getProjector(),
          lampConfigurationDAO.isStatusOn() ? "power.on" : "power.off"));
    } else {
      // An unrecognised level throws before any command is sent.
      throw new IllegalStateException("write settings for '" + level + "' is not supported.");
    }
    if (error != null) {
      logSettingReadError("Error while setting data for '" + level + "'", error);
      throw error;
    }
  }

  /**
   * Branches are tested with contains, in order; any other level throws IllegalStateException.
   */
  public void readLampSettings(final LampDataObject lampDAO, final String level) throws ConnectionException {

    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    command.setData("?");
    String retrievedValue;
    LeopardConnector connector = (LeopardConnector) getConnector(lampDAO.getProjector());

    if (level.contains("lamp1.stat")) {

      try {
        // read lamp status
        command.setCommand("lamp1.stat");
        command = connector.send(command);
        // Only the status reply is trimmed of surrounding whitespace. A null reply throws
        // NullPointerException here, which the ConnectionException handler does not catch.
        retrievedValue = command.getReceivedData().trim();
        lampDAO.setSetting("lamp1.stat", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("lamp1.hours")) {

      try {
        // read lamp_hours
        command.setCommand("lamp1.hours");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        // Lamp hours are stored as the raw reply string, without trimming.
        lampDAO.setSetting("lamp1.hours", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else {
      throw new IllegalStateException("read settings for '" + level + "' is not supported.");
    }
    if (error != null) {
      logSettingReadError("Error while reading data for '" + level + "'", error);
      throw error;
    }
  }

  public void writeLampSettings(final LampDataObject lampDAO, final String level) throws ConnectionException, ApplyException {
    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    LeopardConnector connector = (LeopardConnector) getConnector(lampDAO.getProjector());

    if (level.contains("lamp1.hours")) {
      // Only the exact value "reset.the.lamp" triggers a send, and any other value makes the call
      // do nothing. A null setting throws NullPointerException at equals.
      String value = lampDAO.getSetting("lamp1.hours");
      if (value.equals("reset.the.lamp")) {
        try {
          // write reset lamp
          command.setCommand("lamp1.reset");
          connector.send(command);
        } catch (ConnectionException e) {
          error = e;
        }

      }
      // The error check sits inside this branch because the only other branch throws before
      // reaching it.
      if (error != null) {
        logSettingReadError("Error while setting data for '" + level + "'", error);
        throw error;
      }
    } else {
      throw new IllegalStateException("write settings for '" + level + "' is not supported.");
    }

  }

  /**
   * Always throws IllegalStateException, whatever projector is passed.
   */
  public int readAfterCoolStatus(final LeopardProjectorDataObject projector) throws ConnectionException, Exception {
    throw new IllegalStateException("Not yet supported.");
  }

}
