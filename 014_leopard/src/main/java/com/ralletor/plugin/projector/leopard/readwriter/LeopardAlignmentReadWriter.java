/*
 * Reads and writes three projector alignment settings over a Leopard connector: vertical keystone,
 * gamma index and colour temperature. The setting is chosen by a substring test on the level
 * string. A read sends the projector command with data "?" and stores the reply in the alignment
 * data object. A write sends "= value", taking the value from that object. A connection failure is
 * caught, kept until after the branch, and then rethrown; reads also log it first.
 */
package com.ralletor.plugin.projector.leopard.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.comm.LeopardCommand;
import com.ralletor.plugin.projector.leopard.comm.LeopardConnector;
import com.ralletor.plugin.projector.leopard.dao.LeopardAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

public class LeopardAlignmentReadWriter extends AlignmentReadWriter {

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isLevelSupported(final String level) {
    boolean isSupported = false;
    // The parent's answer is checked first, so the two Leopard-only levels are compared only when
    // the parent rejects the level.
    isSupported = super.isLevelSupported(level) || level.equals("keystone.ver") || level.equals("gamma.index");
    return isSupported;
  }

  /**
   * Branches are tested in order with contains, and the first match wins. An unmatched level only
   * logs an error and returns normally without touching the data object.
   */
  public void readSettings(final ProjectorAlignmentDataObject alignmentDAO, final String level) throws ApplyException, ConnectionException {

    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    // Setting the data to "?" turns the command into a query, and it holds for whichever branch
    // runs.
    command.setData("?");
    String retrievedValue;
    // The cast throws ClassCastException if the connector registered for this projector is not a
    // LeopardConnector.
    LeopardConnector connector = (LeopardConnector) getConnector(alignmentDAO.getProjector());

    if (level.contains("keystone.ver")) {
      try {
        // read vertical Keystone
        command.setCommand("v.keystone");
        // send returns the command carrying the projector's reply, so reassigning it is what makes
        // getReceivedData read the answer.
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        // A null or "NA" reply is stored as keystone 0. Any other non-numeric reply throws
        // NumberFormatException out of the method. For example, "-3" becomes -3.
        int value = new Integer(retrievedValue != null && !retrievedValue.equals("NA") ? retrievedValue : "0");
        alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, value);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("gamma.index")) {
      try {
        // read gamma index
        command.setCommand("gamma");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        // The reply is stored as the raw string, with no parsing or null check.
        alignmentDAO.setSetting("gamma.index", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("color.temp")) {
      try {
        // read white point
        command.setCommand("color.temp");
        command = connector.send(command);
        retrievedValue = command.getReceivedData();
        alignmentDAO.setSetting("color.temp", retrievedValue);
      } catch (ConnectionException e) {
        error = e;
      }
    } else {
      getLogger().error("level '" + level + "' is not supported for Leopard");
    }
    // Deferring the throw lets the failure be logged with its level before it leaves the method.
    if (error != null) {
      logSettingReadError(level, error);
      throw error;
    }
  }

  /**
   * Unlike readSettings, an unmatched level throws IllegalStateException before anything is sent.
   * Connection failures are rethrown without logging.
   */
  public void writeSettings(final ProjectorAlignmentDataObject alignmentDAO, final String level) throws ApplyException, ConnectionException {

    ConnectionException error = null;
    LeopardCommand command = new LeopardCommand();
    LeopardConnector connector = (LeopardConnector) getConnector(alignmentDAO.getProjector());

    if (level.contains("keystone.ver")) {
      // set vertical Keystone
      try {
        command.setCommand("v.keystone");
        int value = alignmentDAO.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
        // The data becomes "= " plus the value; for example, keystone 5 is sent as "= 5".
        command.setData("= " + value);
        command = connector.send(command);

      } catch (ConnectionException e) {
        error = e;
      }

    } else if (level.contains("gamma.index")) {
      // set gamma index
      try {
        command.setCommand("gamma");
        // This cast requires the data object to be a LeopardAlignmentDataObject, otherwise it
        // throws ClassCastException.
        int value = ((LeopardAlignmentDataObject) alignmentDAO).getGammaIndex();
        command.setData("= " + value);
        command = connector.send(command);

      } catch (ConnectionException e) {
        error = e;
      }
    } else if (level.contains("color.temp")) {
      try {
        command.setCommand("color.temp");
        // The stored colour temperature is read as an int, so a non-integer setting fails inside
        // getSettingAsInt.
        int value = ((LeopardAlignmentDataObject) alignmentDAO).getSettingAsInt("color.temp");
        command.setData("= " + value);
        command = connector.send(command);

      } catch (ConnectionException e) {
        error = e;
      }
    } else {
      throw new IllegalStateException("NYI - writing settings for '" + level + "'");
    }
    if (error != null) {
      throw error;
    }
  }

}
