/*
 * Reads and writes CLM-specific alignment settings between a CLMAlignmentDataObject and the
 * projector. It handles gamma index, optical dimming, white peaking and the four scenergix
 * black-level corners itself, and passes any other level to the generic AlignmentReadWriter. The
 * static block registers the corner setting names in the shared command map when the class loads,
 * and the read and write paths then address those same names through the projector's connector.
 * Both directions pick one branch by substring tests on the level, so branch order decides which
 * setting a level reaches. Connection failures are logged per setting, kept, and thrown once the
 * branch has finished.
 */
package com.ralletor.plugin.projector.clm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.CLMConstants;
import com.ralletor.plugin.projector.clm.dao.CLMAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;

public class CLMAlignmentReadWriter extends AlignmentReadWriter {

  static {

    // Each corner name is paired with its read and write command; the same strings are passed to
    // readUnsignedInt and writeSettingValue below, so a rename here must be mirrored there.
    Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.top", CLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_TOP, CLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_TOP, 2);
    Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.bottom", CLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_BOTTOM, CLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_BOTTOM, 2);
    Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.left", CLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_LEFT, CLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_LEFT, 2);
    Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.right", CLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_RIGHT, CLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_RIGHT, 2);
  }

  /**
   * Adds exact matches for optical dimming and gamma index to the levels the base class accepts;
   * any other level, including white peaking and the black-level corners, is supported only if the
   * base class says so.
   */
  @Override
  public boolean isLevelSupported(String level) {
    if ("optical.dimmer".equals(level) || "gamma.index".equals(level)) {
      return true;
    } else {
      return super.isLevelSupported(level);
    }
  }

  /**
   * Fills the CLM data object from the projector for one level, and only the first matching branch
   * runs. A null dao, or one that is not a CLMAlignmentDataObject, is ignored without error, while
   * a null level with a CLM dao fails at the first contains call.
   */
  @Override
  public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
    ConnectionException error = null;
    String message = null;

    if (dao != null) {
      if (dao instanceof CLMAlignmentDataObject) {
        CLMAlignmentDataObject clmAlign = (CLMAlignmentDataObject) dao;

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

        // This branch catches every exception and only logs it, leaving error unset, so a failed
        // gamma read never reaches the caller and the dao keeps its previous gamma index.
        if (level.contains("gamma.index")) {
          try {
            int i = connector.readUnsignedInt(dao.getProjector().getAddress(), "gamma.index");
            clmAlign.setGammaIndex(i);
          } catch (Exception e) {
            message = "gamma";
            logSettingReadError(message, e);
          }
        } else if (isReadLevelForSetting(level, "optical.dimmer")) {
          try {
            int val = connector.readUnsignedInt(dao.getProjector().getAddress(), "optical.dimmer");

            clmAlign.setOpticalDimming(val);
          } catch (ConnectionException e) {
            message = "optical dimming";
            logSettingReadError(message, e);

            error = e;
          }
        } else if (isReadLevelForSetting(level, "white.peaking")) {

          try {
            int val = connector.readUnsignedInt(dao.getProjector().getAddress(), "white.peaking");
            clmAlign.setWhitePeaking(val);
          } catch (ConnectionException e) {
            message = "white peaking";
            logSettingReadError(message, e);

            error = e;
          }
        } else if (
            level.contains("scenergix.black.level") ||
                level.contains("scenergix.black.level.top") ||
                level.contains("scenergix.black.level.bottom") ||
                level.contains("scenergix.black.level.left") ||
                level.contains("scenergix.black.level.right")) {

          // The first test already covers the four corner names, since each contains the shared
          // prefix. Any level with that prefix therefore lands here, and readBlackLevelScenergix
          // then reads all four corners.
          readBlackLevelScenergix((CLMAlignmentDataObject) dao, level);

        } else if (level.contains("color.selection")) {

          // color selection cannot be read on CLM
          getLogger().debug("Reading 'color.selection' is not possible on CLM.");

        } else {

          // Anything not claimed above falls through to the generic reader, which receives the
          // uncast dao.
          getLogger().debug("Reading generic data for '" + level + "'");
          super.readSettings(dao, level);
        }

        // The stored error can only come from the optical dimming or white peaking branch, because
        // the black-level helper throws its own failure directly.
        if (error != null) {
          throw error;
        }
      }
    }
  }

  /**
   * Reads the corner black level for the supplied <code>level</code>. The supplied {@link CLMAlignmentDataObject} is updated with the read values.
   * 
   * @param dao
   *          - the {@link CLMAlignmentDataObject} to be updated
   * @param level
   *          - the black level to be read
   * @throws ApplyException
   * @throws ConnectionException
   */
  public void readBlackLevelScenergix(CLMAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
    // Every test below is true for any of the four corner names, because each contains
    // "scenergix.black.level". For example, level "scenergix.black.level.left" reads top, bottom,
    // left and right in turn. A failing corner does not stop the rest: each failure is logged and
    // stored, the dao keeps its old value for that corner, and only the last stored failure is
    // thrown at the end.
    ConnectionException error = null;
    String message = null;

    Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

    if (level.contains("scenergix.black.level") || level.contains("scenergix.black.level.top")) {
      try {
        dao.setScenergixBlackLevelTop(connector.readUnsignedInt(dao.getProjector().getAddress(), "scenergix.black.level.top"));
      } catch (ConnectionException e) {
        message = "scenergix.black.level.top";
        logSettingReadError(message, e);
        error = e;
      }
    }

    if (level.contains("scenergix.black.level") || level.contains("scenergix.black.level.bottom")) {
      try {
        dao.setScenergixBlackLevelBottom(connector.readUnsignedInt(dao.getProjector().getAddress(), "scenergix.black.level.bottom"));
      } catch (ConnectionException e) {
        message = "scenergix.black.level.bottom";
        logSettingReadError(message, e);
        error = e;
      }
    }

    if (level.contains("scenergix.black.level") || level.contains("scenergix.black.level.left")) {
      try {
        dao.setScenergixBlackLevelLeft(connector.readUnsignedInt(dao.getProjector().getAddress(), "scenergix.black.level.left"));
      } catch (ConnectionException e) {
        message = "scenergix.black.level.left";
        logSettingReadError(message, e);
        error = e;
      }
    }

    if (level.contains("scenergix.black.level") || level.contains("scenergix.black.level.right")) {
      try {
        dao.setScenergixBlackLevelRight(connector.readUnsignedInt(dao.getProjector().getAddress(), "scenergix.black.level.right"));
      } catch (ConnectionException e) {
        message = "scenergix.black.level.right";
        logSettingReadError(message, e);
        error = e;
      }
    }

    if (error != null) {
      throw error;
    }

  }

  /**
   * Mirrors readSettings for writes, taking values from the CLM dao; a null or non-CLM dao is
   * ignored. There is no color.selection case here, so such levels go to the generic writer.
   */
  @Override
  public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
    ConnectionException error = null;
    String message = null;

    if (dao != null) {
      if (dao instanceof CLMAlignmentDataObject) {
        CLMAlignmentDataObject clmAlign = (CLMAlignmentDataObject) dao;

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

        if (level.contains("gamma.index")) {
          try {
            // Unlike the other branches, the setting name given to the connector is the level
            // string itself rather than a fixed name.
            connector.writeSettingValue(clmAlign.getProjector().getAddress(), level, clmAlign.getGammaIndex());
          } catch (ConnectionException e) {
            message = "gamma";
            logSettingWriteError(message, e);

            error = e;
          }
        } else if (isApplyLevelForSetting(level, "optical.dimmer")) {
          try {
            connector.writeSettingValue(dao.getProjector().getAddress(), "optical.dimmer", clmAlign.getOpticalDimming());
          } catch (ConnectionException e) {
            message = "optical dimming";
            logSettingWriteError(message, e);

            error = e;
          }
        } else if (isApplyLevelForSetting(level, "white.peaking")) {
          try {
            connector.writeSettingValue(dao.getProjector().getAddress(), "white.peaking", clmAlign.getWhitePeaking());
          } catch (ConnectionException e) {
            message = "white peaking";
            logSettingWriteError(message, e);

            error = e;
          }
        } else if (
            level.contains("scenergix.black.level") ||
                level.contains("scenergix.black.level.top") ||
                level.contains("scenergix.black.level.bottom") ||
                level.contains("scenergix.black.level.left") ||
                level.contains("scenergix.black.level.right")) {

          // As on the read side, any level with the shared prefix is routed here, but the helper
          // writes at most one corner.
          writeBlackLevelScenergix((CLMAlignmentDataObject) dao, level);

        } else {
          super.writeSettings(dao, level);
        }

        if (error != null) {
          throw error;
        }
      }
    }
  }

  /**
   * Writes the corner black level for the supplied <code>level</code>, taking the value from the supplied {@link CLMAlignmentDataObject}.
   *
   * @param dao
   *          - the {@link CLMAlignmentDataObject} holding the values
   * @param level
   *          - the black level to be written
   * @throws ApplyException
   * @throws ConnectionException
   */
  private void writeBlackLevelScenergix(CLMAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
    // The tests use full corner names and are chained with else, so only the first matching corner
    // is written. "scenergix.black.level.bottom" fails the top test and writes only the bottom
    // value, while the bare prefix "scenergix.black.level" matches none and writes nothing,
    // without error.
    getLogger().debug("writeBlackLevelScenergix");
    ConnectionException error = null;
    String message = null;

    Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

    if (level.contains("scenergix.black.level.top")) {
      try {
        int value = dao.getScenergixBlackLevelTop();
        connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.top", value);
      }
      catch (ConnectionException e) {
        message = "scenergix.black.level.top";
        logSettingWriteError(message, e);
        error = e;
      }
    }
    else

    if (level.contains("scenergix.black.level.bottom")) {
      try {
        int value = dao.getScenergixBlackLevelBottom();
        connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.bottom", value);
      }
      catch (ConnectionException e) {
        message = "scenergix.black.level.bottom";
        logSettingWriteError(message, e);
        error = e;
      }
    }
    else

    if (level.contains("scenergix.black.level.left")) {
      try {
        int value = dao.getScenergixBlackLevelLeft();
        connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.left", value);
      }
      catch (ConnectionException e) {
        message = "scenergix.black.level.left";
        logSettingWriteError(message, e);
        error = e;
      }
    }
    else

    if (level.contains("scenergix.black.level.right")) {
      try {
        int value = dao.getScenergixBlackLevelRight();
        connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.right", value);
      }
      catch (ConnectionException e) {
        message = "scenergix.black.level.right";
        logSettingWriteError(message, e);
        error = e;
      }
    }

    // Only one branch can run, so at most that branch's logged ConnectionException is thrown here.
    if (error != null) {
      throw error;
    }

  }

}
