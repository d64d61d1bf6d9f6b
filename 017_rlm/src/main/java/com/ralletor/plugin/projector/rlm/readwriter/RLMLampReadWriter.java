/*
 * Reads and writes RLM lamp and power state over a Barco LCD/DLP connector, handling chosen levels
 * with RLM-specific commands and passing the others to LampReadWriter. A static block registers
 * the "rlm.lamp.runtime" setting command once at class load, so readLampSettings can read the
 * runtime by that name. Most entry points ignore null or non-RLM data objects. A
 * ConnectionException in a specific branch is logged and kept, then rethrown at the end. A status
 * read also sets the projector's standby flag, which other read/writers such as the alignment one
 * consult.
 */
package com.ralletor.plugin.projector.rlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlm.RLMConstants;
import com.ralletor.plugin.projector.rlm.dao.RLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.rlm.dao.RLMLampDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

/**
 * Reads and writes lamp information for the RLM board.
 *
 * @see com.ralletor.ptoolset.core.readwriter.LampReadWriter
 */
public class RLMLampReadWriter extends LampReadWriter {

  static {
    // command to read the runtime
    Barco_LCDDLP_CommandMap.addSettingCommand("rlm.lamp.runtime", RLMConstants.CMD_RLM_READ_LAMP_RUN_TIME, null, 4);
  }

  @Override
  public void readLampConfigSettings(LampConfigurationDataObject dao, String level) throws ConnectionException {
    // keep the exceptions to throw them at the end
    ConnectionException error = null;

    if (dao == null || !(dao instanceof RLMLampConfigurationDataObject)) {
      return;
    }

    RLMLampConfigurationDataObject lampConfig = (RLMLampConfigurationDataObject) dao;

    Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfig.getProjector());
    int projAddress = lampConfig.getProjector().getAddress();

    // The operation mode is read for any matching level, whether or not it is a "dao.refresh"
    // level.
    if (isReadLevelForSetting(level, "operation.mode")) {
      getLogger().debug("Specific RLM reading lamp settings for '" + level + "'.");

      try {
        // read and set
        int[] result = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_OPERATIONMODE);
        // An empty or null reply becomes a ConnectionException so the catch below records it as
        // the error to rethrow.
        if ((result == null) || (result.length == 0)) {
          throw new ConnectionException("no data returned");
        }
        int opMode = result[0];
        lampConfig.setOperationMode(opMode);
      } catch (ValidationException e) {
        // An invalid value is only logged and is not rethrown.
        logErrorMsg("Received operation mode seems invalid", e);
      } catch (ConnectionException e) {
        logSettingReadError("operation mode", e);
        error = e;
      }
    }

    // Status and the generic read run only for levels containing "dao.refresh"; for any other
    // level nothing below happens.
    if (level.contains("dao.refresh")) {
      if (isReadLevelForSetting(level, "status")) {
        getLogger().debug("Specific RLM reading lamp settings for '" + level + "' for '" + "status" + "'.");
        try {
          // read and set
          int[] actualData = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS, null, 1, 15000L);
          // A null reply is shown as OFF, but the projector's standby flag and lamp state are left
          // as they were.
          if (actualData == null) {
            getLogger().debug("----- Returned data is null");
            dao.setStatus("OFF");
          } else {
            // Only bit 0 of the first byte counts: a reply of 3 gives 3 & 1 = 1, so ON; a reply of
            // 2 gives 0, so standby.
            boolean projectorIsON = (actualData[0] & 1) > 0;// the lowest bit says ON (1) or STANDBY (0)
            if (projectorIsON) {
              dao.setStatus("ON");
              dao.getProjector().setDeviceInStandby(false);
              // The state is copied to the projector's lamp configuration and, when present, to
              // its first lamp.
              dao.getProjector().getLampConfigurationDAO().setStatus("ON");
              if(dao.getProjector().getLampConfigurationDAO().getLamp(0) != null ) {
                dao.getProjector().getLampConfigurationDAO().getLamp(0).setLampOn(true);
              }
              
            } else {
              dao.setStatus("OFF");
              dao.getProjector().setDeviceInStandby(true);
              dao.getProjector().getLampConfigurationDAO().setStatus("OFF");
              if(dao.getProjector().getLampConfigurationDAO().getLamp(0) != null ) {
                dao.getProjector().getLampConfigurationDAO().getLamp(0).setLampOn(false);
              }
            }
          }
        } catch (ConnectionException e) {
          logSettingReadError("lamp status", e);
          error = e;
        }
      } else {
        getLogger().debug("Generic reading lamp settings for '" + level + "'.");
        super.readLampConfigSettings(dao, level);
      }
    }


    // throw exceptions if needed
    if (error != null) {
      throw error;
    }

  }

  @Override
  public void writeLampConfigSettings(LampConfigurationDataObject dao, String level) throws ConnectionException, ApplyException {
    // keep the exceptions to throw them at the end
    ConnectionException error = null;

    if (dao == null || !(dao instanceof RLMLampConfigurationDataObject)) {
      return;
    }

    RLMLampConfigurationDataObject lampConfig = (RLMLampConfigurationDataObject) dao;

    Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfig.getProjector());
    int projAddress = lampConfig.getProjector().getAddress();

    // Only the first matching branch runs, in order: operation mode, status, power mode, then the
    // generic write.
    if (isApplyLevelForSetting(level, "operation.mode")) {
      getLogger().debug("Specific RLM lamp apply settings for '" + level + "'.");

      try {
        // write and set
        int[] cmdBytes = Barco_LCDDLP_Constants.CMD_WRITE_LAMP_OPERATIONMODE;
        // The payload is two bytes, the operation mode followed by 255.
        int[] dataBytes = new int[2];
        dataBytes[0] = lampConfig.getOperationMode();
        dataBytes[1] = 255;
        connector.writeData(projAddress, cmdBytes, dataBytes);
      } catch (ConnectionException e) {
        logSettingReadError("Specific RLM operation mode.", e);
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "status")) {
      getLogger().debug("Specific RLM lamp apply settings for '" + level + "'.");

      try {
        // write and set
        int[] commandBytes = null;
        // The on or off command is picked from the requested status, not from the current hardware
        // state.
        if (dao.isStatusOn()) {
          commandBytes = Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_ON;
        } else {
          commandBytes = Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_OFF;
        }

        getLogger().debug("BEGIN toggling lamp status");
        connector.writeData(projAddress, commandBytes);
        try {
          getLogger().debug("BEGIN sleeping");
          // Holds the calling thread for 35000 ms after the command before returning; an interrupt
          // only ends the wait early and is logged.
          Thread.sleep(35000L);
          getLogger().debug("END sleeping");
        } catch(InterruptedException e) {
          getLogger().error("Error while sleeping.", e);
        }
        getLogger().debug("END toggling lamp status");

      } catch (ConnectionException e) {
        logSettingWriteError("Specific RLM lamp on/off.", e);
        error = e;
      }

    } else if (isApplyLevelForSetting(level, "power.mode")) {
      getLogger().debug("Specific RLM lamp apply settings for '" + level + "'.");

      // Writing the lamp power mode
      int[] dataToSend = new int[1];
      // NORMAL_MODE sends 1 and ECONOMIC_MODE sends 0; a new int array starts at 0, so for any
      // other mode the logged error is followed by sending 0.
      if (dao.getLampPowerMode().equals(LampConfigurationDataObject.LampPowerMode.NORMAL_MODE)) {// NORMAL
        dataToSend[0] = 1;
      } else if (dao.getLampPowerMode().equals(LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE)) {// ECO
        dataToSend[0] = 0;
      } else {
        getLogger().error("Unknown lamp power mode, only NORMAL_MODE and ECONOMIC_MODE are supported by RLM.");
      }
      // A failure here is not caught, so it propagates at once instead of through the kept error.
      connector.writeData(projAddress, RLMConstants.CMD_RLM_LAMP_POWER_WRITE, dataToSend);

    } else {
      getLogger().debug("Generic applying lamp settings for '" + level + "'.");
      super.writeLampConfigSettings(dao, level);
    }

    // throw exceptions if needed
    if (error != null) {
      throw error;
    }
  }

  @Override
  public void readLampSettings(LampDataObject dao, String level) throws ConnectionException {
    // keep the exceptions to throw them at the end
    ConnectionException error = null;

    if (dao == null || !(dao instanceof RLMLampDataObject)) {
      return;
    }

    RLMLampDataObject lamp = (RLMLampDataObject) dao;

    AbstractProjectorDataObject projector = lamp.getProjector();
    Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
    int projAddress = projector.getAddress();

    // Uses the command registered in the static block by name and stores the result as the lamp
    // runtime.
    if (isReadLevelForSetting(level, "lamp.runtime")) {
      getLogger().debug("Reading specific RLM lamp settings for '" + level + "'.");

      try {
        // read and set
        int runTime = connector.readUnsignedInt(projAddress, "rlm.lamp.runtime");
        dao.setLampRuntime(runTime);
        getLogger().debug("lamp run time: " + runTime);
      } catch (ConnectionException e) {
        logSettingReadError("lamp runtime", e);
        error = e;
      }
    } else {
      getLogger().debug("No specific RLM readLampSettings for '" + level + "', trying generic.");
      super.readLampSettings(dao, level);
    }

    // throw exceptions if needed
    if (error != null) {
      throw error;
    }
  }

  @Override
  public void writeLampSettings(LampDataObject dao, String level) throws ConnectionException, ApplyException {
    // There is no RLM type check here, so any non-null lamp object goes to the generic write;
    // ApplyException propagates directly.
    if (dao == null) {
      return;
    }

    // keep the exceptions to throw them at the end
    ConnectionException error = null;

    try {
      super.writeLampSettings(dao, level);
    } catch (ConnectionException e) {
      error = e;
    }

    // throw the exception(s) if needed
    if (error != null) {
      throw error;
    }
  }

  @Override
  public boolean isLevelSupported(String level) {
    boolean isSupported;

    // level must be non-null since equals is called on it; "lamp.serial.number" is reported as
    // supported on top of the generic levels.
    if (level.equals("lamp.serial.number")) {
      isSupported = true;
    } else {
      isSupported = super.isLevelSupported(level);
    }

    return isSupported;
  }

}
