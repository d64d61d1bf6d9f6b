/*
 * Reads and writes per-input picture settings of a Leopard projector, one setting per call, chosen
 * by the level string. The settings are timing, position, contrast, brightness, sharpness,
 * per-colour offsets and gains, and a second colour space. Reads send the projector command with
 * data "?" and store the reply under the data object's setting key; writes send "= value" taken
 * from that key. Key and command name differ for contrast, brightness, sharpness and the colour
 * space. Horizontal position is negated in both directions, so the data object holds the inverse
 * of the projector value.
 */
package com.ralletor.plugin.projector.leopard.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.comm.LeopardCommand;
import com.ralletor.plugin.projector.leopard.comm.LeopardConnector;
import com.ralletor.plugin.projector.leopard.dao.LeopardInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;

public class LeopardInputReadWriter extends InputReadWriter {

  /**
   * Each branch tests with contains in a fixed order, so a level containing several keys is
   * handled only by the earliest matching branch. An unmatched level is logged and throws
   * IllegalStateException.
   */
  public void readInputSettings(final LeopardInputDataObject rhinoInputDAO, final String level) throws ConnectionException {

    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    command.setData("?");
    String retrievedValue;
    // The cast throws ClassCastException if the projector's connector is not a LeopardConnector.
    LeopardConnector connector = (LeopardConnector) getConnector(rhinoInputDAO.getProjector());

    if (level.contains("h.total")) {
      try {
        // read h.total
        command.setCommand("h.total");
        // send returns the command holding the reply, which is why the result is reassigned before
        // getReceivedData.
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("h.total", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("h.phase")) {
      try {
        // read h.phase
        command.setCommand("h.phase");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("h.phase", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("h.pos")) {
      try {
        // read h.position
        command.setCommand("h.pos");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        // Starting at 0 means a null reply is stored as 0 rather than null.
        int tmp = 0;
        if (retrievedValue != null) {
          try {
            Integer integer = new Integer(retrievedValue);
            tmp = integer.intValue();
            // Negation maps the projector value to the stored one; for example, a reply of "12" is
            // stored as -12.
            tmp *= -1;
          } catch (NumberFormatException e) {
            // For a non-numeric reply, tmp is still 0 at this point, so 0 is stored and only a
            // debug message records it.
            getLogger().debug("Could not invert value for HorPos");
          }
        }
        // This is the only read branch that stores an int instead of the raw reply string.
        rhinoInputDAO.setSetting("h.pos", tmp);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("v.pos")) {
      try {
        // read v.position
        command.setCommand("v.pos");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("v.pos", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("input.contrast")) {
      try {
        // read contrast
        command.setCommand("contrast");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("input.contrast", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("input.brightness")) {
      try {
        // read bright
        command.setCommand("bright");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("input.brightness", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("input.sharpness")) {
      try {
        // read sharpness
        command.setCommand("sharp");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("input.sharpness", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("red.offset")) {
      try {
        // read red.offset
        command.setCommand("red.offset");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("red.offset", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("green.offset")) {
      try {
        // read green.offset
        command.setCommand("green.offset");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("green.offset", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("blue.offset")) {
      try {
        // read blue.offset
        command.setCommand("blue.offset");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("blue.offset", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("red.gain")) {
      try {
        // read red.gain
        command.setCommand("red.gain");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("red.gain", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("green.gain")) {
      try {
        // read green.gain
        command.setCommand("green.gain");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("green.gain", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("blue.gain")) {
      try {
        // read blue.gain
        command.setCommand("blue.gain");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("blue.gain", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("color.2space")) {
      try {
        // read color space 2
        command.setCommand("color.space2");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        rhinoInputDAO.setSetting("color.2space", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else {
      getLogger().error("level '" + level + "' is not yet supported for Leopard");
      // Throwing here means no command is sent and the error variable is never checked.
      throw new IllegalStateException("NYI");
    }
    if (error != null) {
      // The read failure is logged with a message naming the level, then the same exception is
      // rethrown to the caller.
      logSettingReadError("Error while input settings for '" + level + "'", error);
      throw error;
    }
  }

  /**
   * Every setting except color.2space is matched through the inherited isApplyLevelForSetting;
   * color.2space uses a plain substring test. The first match wins, and an unmatched level throws
   * IllegalStateException before anything is sent.
   */
  public void writeInputSettings(final LeopardInputDataObject rhinoInputDAO, final String level) throws ConnectionException {

    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    // The "?" set here is always replaced by setData in whichever branch runs, so a write never
    // sends a query.
    command.setData("?");
    LeopardConnector connector = (LeopardConnector) getConnector(rhinoInputDAO.getProjector());

    if (isApplyLevelForSetting(level, "h.total")) {
      try {
        // write h.total
        command.setCommand("h.total");
        // The stored setting is appended as text after "= "; for example, a value of 1344 is sent
        // as "= 1344".
        command.setData("= " + rhinoInputDAO.getSetting("h.total"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "h.phase")) {
      try {
        // write h.phase
        command.setCommand("h.phase");
        command.setData("= " + rhinoInputDAO.getSetting("h.phase"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "h.pos")) {
      try {
        // write h.pos
        command.setCommand("h.pos");
        int tmp = rhinoInputDAO.getSettingAsInt("h.pos");
        // Negating again undoes the inversion made on read: a stored -12 is sent as "= 12",
        // matching the projector's original reading.
        tmp *= -1;
        command.setData("= " + tmp);
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "v.pos")) {
      try {
        // write v.pos
        command.setCommand("v.pos");
        // Vertical position is sent unchanged; only the horizontal position is inverted.
        command.setData("= " + rhinoInputDAO.getSetting("v.pos"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "input.contrast")) {
      try {
        // write input.contrast
        command.setCommand("contrast");
        command.setData("= " + rhinoInputDAO.getSetting("input.contrast"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "input.brightness")) {
      try {
        // write input.brightness
        command.setCommand("bright");
        command.setData("= " + rhinoInputDAO.getSetting("input.brightness"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "input.sharpness")) {
      try {
        // write input.sharpness
        command.setCommand("sharp");
        command.setData("= " + rhinoInputDAO.getSetting("input.sharpness"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "red.offset")) {
      try {
        // write input.red.offset
        command.setCommand("red.offset");
        command.setData("= " + rhinoInputDAO.getSetting("red.offset"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "green.offset")) {
      try {
        // write input.green.offset
        command.setCommand("green.offset");
        command.setData("= " + rhinoInputDAO.getSetting("green.offset"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "blue.offset")) {
      try {
        // write input.blue.offset
        command.setCommand("blue.offset");
        command.setData("= " + rhinoInputDAO.getSetting("blue.offset"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "red.gain")) {
      try {
        // write input.red.gain
        command.setCommand("red.gain");
        command.setData("= " + rhinoInputDAO.getSetting("red.gain"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "green.gain")) {
      try {
        // write input.green.gain
        command.setCommand("green.gain");
        command.setData("= " + rhinoInputDAO.getSetting("green.gain"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "blue.gain")) {
      try {
        // write input.blue.gain
        command.setCommand("blue.gain");
        command.setData("= " + rhinoInputDAO.getSetting("blue.gain"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else if (level.contains("color.2space")) {
      try {
        // write colorspace 2
        command.setCommand("color.space2");
        // The colour space is read as an int rather than a string, unlike the other write
        // branches.
        command.setData("= " + rhinoInputDAO.getSettingAsInt("color.2space"));
        command = connector.send(command);
      } catch (ConnectionException e) {
        error = e;
      }

    } else {
      throw new IllegalStateException("Write input settings for '" + level + "' is not supported.");
    }
    if (error != null) {
      // Write failures go through the same logging helper as reads before being rethrown.
      logSettingReadError("Error while setting input data for '" + level + "'", error);
      throw error;
    }
  }
}
