/*
 * Reads and writes lamp data for the CLMWHD projector through a Barco LCD/DLP connector that is
 * looked up per projector, turning device replies into data-object fields and data-object values
 * into device commands. Configuration reads and writes pick exactly one setting per call from an
 * else-if chain keyed on the level string. Per-lamp reads test every level check on its own, so
 * one call can fill several fields. In the per-lamp read path, connection failures are logged and
 * held so later settings are still attempted, then the last one is rethrown. The configuration
 * methods and the per-lamp read return without contacting the device for a null or non-CLMWHD data
 * object.
 */
package com.ralletor.plugin.projector.clmwhd.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDLampConfigurationDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDLampDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

/**
 * ReadWriter implementation for CLMWHD Lamps Plugin.
 * 
 */
public class CLMWHDLampReadWriter extends LampReadWriter {
    
    /**
     * Only the first matching branch of the chain runs, so a level that matches several settings
     * reads just the earliest one; the order of the branches decides which.
     */
    @Override
    public void readLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level)
            throws ConnectionException {
        
        // Non-CLMWHD objects are skipped because several branches cast to
        // CLMWHDLampConfigurationDataObject to reach lamp-specific setters, and the cast would
        // otherwise fail.
        if (lampConfigurationDAO == null || !(lampConfigurationDAO instanceof CLMWHDLampConfigurationDataObject)) {
            return;
        }
        
        ConnectionException error = null;
        
        // The connector and address are looked up once and reused for every command in whichever
        // branch is taken.
        Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfigurationDAO.getProjector());
        int projAddress = lampConfigurationDAO.getProjector().getAddress();
        
        if (isReadLevelForSetting(level, "power.mode")) {
            getLogger().debug("Reading Lamp Power");
            
            // Only the first returned value is used; an empty reply would throw
            // ArrayIndexOutOfBoundsException.
            int[] result = connector.readData(projAddress, CLMWHDConstants.CMD_READ_LAMP_POWER_MODE);
            int returnValue = result[0];
            
            // Device codes map as 1 to normal, 2 to economic and 6 to CLO; any other code, for
            // example 3, keeps this default of normal mode. The write method uses the same table
            // in reverse.
            LampPowerMode mode = LampPowerMode.NORMAL_MODE;
            
            if (returnValue == 1) {
                mode = LampPowerMode.NORMAL_MODE;
            } else if (returnValue == 2) {
                mode = LampPowerMode.ECONOMIC_MODE;
            } else if (returnValue == 6) {
                mode = LampPowerMode.CLO_MODE;
            }
            
            lampConfigurationDAO.setLampPowerMode(mode);
            
        } else if (isReadLevelForSetting(level, "dimming.value")) {
            getLogger().debug("Reading Lamp Dimming");
            
            int[] result = connector.readData(projAddress, CLMWHDConstants.CMD_READ_LAMP_DIMMING);
            
            lampConfigurationDAO.setLampDimmingValue(result[0]);
            
        } else if (isReadLevelForSetting(level, "high.altitude")) {
            getLogger().debug("Reading Lamp High Altitude");
            
            boolean result = connector.readBoolean(projAddress, CLMWHDConstants.CMD_READ_LAMP_HIGH_ALTITUDE);
            
            ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).setInHighAltitude(result);
            
        } else if (isReadLevelForSetting(level, "operation.mode")) {
            getLogger().debug("Reading Lamp Operation Mode");
            
            int[] result = connector.readData(projAddress, CLMWHDConstants.CMD_READ_LAMP_OPERATION_MODE);
            
            // A value the data object rejects is logged and dropped, so the stored operation mode
            // stays as it was and the read does not fail.
            try {
                lampConfigurationDAO.setOperationMode(result[0]);
                
            } catch (ValidationException e) {
                getLogger().debug("Unsupported lamp operation mode setting: '" + result[0] + "'");
            }
            
        } else if (isReadLevelForSetting(level, "status")) {
            getLogger().debug("Reading Lamp Status");
            
            // Two separate commands, one per lamp, so each lamp's on state is read and stored on
            // its own.
            boolean isLamp01On = connector.readBoolean(projAddress, CLMWHDConstants.CMD_READ_LAMP_01_STATUS);
            ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).setLamp01Status(isLamp01On);
            
            boolean isLamp02On = connector.readBoolean(projAddress, CLMWHDConstants.CMD_READ_LAMP_02_STATUS);
            ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).setLamp02Status(isLamp02On);
            
        } else if (isReadLevelForSetting(level, "lamp.max.runtime")) {
            getLogger().debug("Reading Lamp Max Runtime");
            
            // Read for Lamp 01
            int[] data = new int[1];
            // The single data byte picks the lamp: 1 here for the first lamp, then the same array
            // is reused with 2 for the second.
            data[0] = 1;
            
            // Integer division by 3600 truncates before storing, so a raw value of 7199 is stored
            // as 1 and 3599 as 0.
            int runtimeMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime.max", data);
            
            ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).setLamp01MaxRuntime(runtimeMaxValue / 3600);
            
            // Read for Lamp 02
            data[0] = 2;
            
            runtimeMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime.max", data);
            
            ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).setLamp02MaxRuntime(runtimeMaxValue / 3600);
            
        } else if (isReadLevelForSetting(level, "lamp.runtime")) {
            getLogger().debug("Reading Lamp Runtime");
            
            // Read for Lamp 01
            int[] data = new int[1];
            data[0] = 1;
            
            // Same two-lamp pattern as the max runtime branch, against the lamp.runtime setting,
            // with the same truncating division by 3600.
            int runtimeMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime", data);
            
            ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).setLamp01Runtime(runtimeMaxValue / 3600);
            
            // Read for Lamp 02
            data[0] = 2;
            
            runtimeMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime", data);
            
            ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).setLamp02Runtime(runtimeMaxValue / 3600);
            
        } else if (isReadLevelForSetting(level, "lamp.power.on")) {
            getLogger().debug("Reading Lamp Power On");
            
            // Hands off to a new CLMWHDReadWriter that reads the projector's standby level;
            // nothing is set on the lamp configuration object in this branch.
            CLMWHDReadWriter rw = new CLMWHDReadWriter();
            
            rw.readSettings(lampConfigurationDAO.getProjector(), "standby");
            
        } else {
            // Unknown levels are only logged; the method returns normally without reading
            // anything.
            getLogger().debug("Reading level '" + level + "' is not yet implemented for CLMWHD");
        }
        
        if (error != null) {
            throw error;
        }
    }
    
    /**
     * Writes one setting chosen by level. Connection errors from the power mode, dimming, high
     * altitude and operation mode writes are logged, kept and rethrown after the chain, while a
     * failure in the status write propagates at once.
     */
    public void writeLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level)
            throws ConnectionException, ApplyException {
        
        ConnectionException error = null;
        
        if (lampConfigurationDAO == null || !(lampConfigurationDAO instanceof CLMWHDLampConfigurationDataObject)) {
            return;
        }
        
        Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfigurationDAO.getProjector());
        int projAddress = lampConfigurationDAO.getProjector().getAddress();
        
        if (isApplyLevelForSetting(level, "status")) {
            // Only the exact string ON sends the auto-on command; any other status sends the
            // lamps-off command, and a null status throws NullPointerException.
            if (lampConfigurationDAO.getStatus().equals("ON")) {
                getLogger().debug("Writing lamp ON");
                
                connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_LAMPS_AUTO_ON);
                
            } else {
                getLogger().debug("Writing lamp OFF");
                
                connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_LAMPS_OFF);
            }
            
        } else if (isApplyLevelForSetting(level, "power.mode")) {
            getLogger().debug("Writing lamp power mode.");
            
            try {
                LampPowerMode mode = lampConfigurationDAO.getLampPowerMode();
                
                // The starting value 0 is sent unchanged when the mode matches none of the three
                // branches; for example ECONOMIC_MODE sends 2 and CLO_MODE sends 6.
                int modeByte = 0;
                
                if (mode == LampPowerMode.NORMAL_MODE) {
                    modeByte = 1;
                    
                } else if (mode == LampPowerMode.ECONOMIC_MODE) {
                    modeByte = 2;
                    
                } else if (mode == LampPowerMode.CLO_MODE) {
                    modeByte = 6;
                }
                
                connector.writeSettingValue(projAddress, "power.mode", modeByte);
                
            } catch (ConnectionException e) {
                logSettingWriteError("lamp power mode", e);
                
                error = e;
            }
            
        } else if (isApplyLevelForSetting(level, "dimming.value")) {
            getLogger().debug("Writing lamp dimming.");
            
            try {
                int dimmingValueToSet = lampConfigurationDAO.getLampDimmingValue();
                
                connector.writeSettingValue(projAddress, "dimming.value", dimmingValueToSet);
                
            } catch (ConnectionException e) {
                logSettingWriteError("lamp dimming", e);
                
                error = e;
            }
            
        } else if (level.equals("high.altitude")) {
            getLogger().debug("Writing high altitude.");
            
            // The value comes from the generic boolean setting lookup; this branch and the
            // operation mode branch match the level by exact string equality rather than through
            // isApplyLevelForSetting.
            boolean isInHighAltitude = lampConfigurationDAO.getSettingAsBoolean("high.altitude");
            
            try {
                connector.writeBoolean(projAddress, CLMWHDConstants.CMD_WRITE_LAMP_HIGH_ALTITUDE, isInHighAltitude);
                
            } catch (ConnectionException e) {
                logSettingWriteError("high altitude", e);
                
                error = e;
            }
            
        } else if (level.equals("operation.mode")) {
            getLogger().debug("Writing lamp operation mode.");
            
            try {
                // The operation mode goes out as a single data byte after the write command.
                int[] data = new int[1];
                data[0] = lampConfigurationDAO.getOperationMode();
                
                connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_LAMP_OPERATION_MODE, data);
                
            } catch (ConnectionException e) {
                logSettingWriteError("lamp operation mode, maybe lamp is still in after cool ?", e);
                
                error = e;
            }
            
        } else {
            getLogger().debug("Writing level '" + level + "' is not yet implemented for CLMWHD");
        }
        
        if (error != null) {
            throw error;
        }
    }
    
    /**
     * Every setting has its own if, so one level may trigger several reads; a level containing
     * powers.that.be reads LPS, actual and nominal power together.
     */
    @Override
    public void readLampSettings(LampDataObject lampDAO, String level) throws ConnectionException {
        ConnectionException error = null;
        if (lampDAO == null || !(lampDAO instanceof CLMWHDLampDataObject)) {
            return;
        }
        
        CLMWHDLampDataObject lamp = ((CLMWHDLampDataObject) lampDAO);
        AbstractProjectorDataObject projector = lamp.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int projAddress = projector.getAddress();
        
        // When the lamp has no number, dataBytes stays null and the commands below are sent
        // without a lamp selector.
        int[] dataBytes = null;
        if (lamp.hasLampNumber()) {
            dataBytes = new int[1];
            dataBytes[0] = lamp.getLampNumber();
        }
        if (isReadLevelForSetting(level, "lamp.power.on")) {
            try {
                // This one read passes an explicit timeout of 30000 instead of the connector's
                // default call form.
                long timeout = 30000;
                int[] actualData = connector.readData(projector.getAddress(),
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_ON, dataBytes, timeout);
                // A null reply is turned into a ConnectionException so it goes through the same
                // log-and-remember path as other failures.
                if (actualData == null) {
                    throw new ConnectionException("Returned data is null");
                }
                // Zero means the lamp is off; any non-zero first value means on.
                if (actualData[0] == 0) {
                    lampDAO.setLampOn(false);
                } else {
                    lampDAO.setLampOn(true);
                }
    
            } catch (ConnectionException e) {
                // The error is remembered rather than thrown so the remaining requested reads
                // still run.
                logSettingReadError("lamp on/off", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lps.power.actual") || level.contains("powers.that.be")) {
            try {
                // Unlike the other reads, this builds the command by hand with the lamp number,
                // not checked with hasLampNumber, plus a second byte of 1.
                int[] data = new int[2];
                data[0] = lamp.getLampNumber();
                data[1] = 1;
                Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projAddress,
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_ACTUAL_POWER, data);
                Barco_LCDDLP_Command resp = connector.sendAndReadCmd(cmd, true);
                if (resp != null) {
                    // The reply is split at 4 and an int is read from offset 4; any failure there
                    // becomes a ConnectionException, while a null reply is stored as power 0
                    // rather than reported as an error.
                    resp.splitCommand(4);
                    try {
                        int actualPower = resp.getDataAsInt(4, true);
    
                        lampDAO.setLPSActualPower(actualPower);
                    } catch (Exception e) {
                        throw new ConnectionException("No response data");
                    }
                } else {
                    lampDAO.setLPSActualPower(0);
                }
            } catch (ConnectionException e) {
                logSettingReadError("lps actual power", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.power.actual") || level.contains("powers.that.be")) {
            try {
                int actualPower = connector.readUnsignedInt(projAddress, "lamp.power.actual", dataBytes);
                lampDAO.setActualPower(actualPower);
            } catch (ConnectionException e) {
                logSettingReadError("lamp actual power", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.power.nominal") || level.contains("powers.that.be")) {
            try {
                int nomPower = connector.readUnsignedInt(projAddress, "lamp.power.nominal", dataBytes);
                lampDAO.setNominalPower(nomPower);
            } catch (ConnectionException e) {
                logSettingReadError("lamp nominal power", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.runtime")) {
            try {
                int lrtValue = connector.readUnsignedInt(projAddress, "lamp.runtime", dataBytes);
                // Truncating division by 3600, as in the configuration reads, so 7199 is stored as
                // 1.
                lampDAO.setLampRuntime(lrtValue / 3600);
            } catch (ConnectionException e) {
                logSettingReadError("lamp runtime", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.runtime.max")) {
            try {
                int lrtMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime.max", dataBytes);
                lampDAO.setRuntimeMax(lrtMaxValue / 3600);
            } catch (ConnectionException e) {
                logSettingReadError("lamp max runtime", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.strikes")) {
            try {
                int strikesValue = connector.readUnsignedInt(projAddress, "lamp.strikes", dataBytes);
                lampDAO.setStrikes(strikesValue);
            } catch (ConnectionException e) {
                logSettingReadError("lamp strikes", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.serial.number")) {
            try {
                String serialNumber = connector.readCString(projAddress,
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_SERIAL_NUMBER, dataBytes);
                lampDAO.setSerialNumber(serialNumber);
            } catch (ConnectionException e) {
                logSettingReadError("lamp serial nr", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.article.number")) {
            try {
                String artNumber = connector.readCString(projAddress,
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_ARTICLE_NUMBER, dataBytes);
                lampDAO.setArticleNumber(artNumber);
            } catch (ConnectionException e) {
                logSettingReadError("lamp article nr", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.initial.lumens")) {
            try {
                int lumens = connector.readUnsignedInt(projAddress, "lamp.initial.lumens", dataBytes);
                lampDAO.setInitialLumens(lumens);
            } catch (ConnectionException e) {
                logSettingReadError("lamp initial lumens", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.version")) {
            try {
                int[] cmdBytes = Barco_LCDDLP_Constants.CMD_READ_LAMP_VERSION;
                String s = connector.readCString(projAddress, cmdBytes, dataBytes);
                lamp.setVersion(s);
            } catch (ConnectionException e) {
                logSettingReadError("lamp version", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "lamp.module.article.number")) {
            // Module article and serial numbers are left to the base class, which is called with
            // just that exact level.
            super.readLampSettings(lampDAO, "lamp.module.article.number");
        }

        if (isReadLevelForSetting(level, "lamp.module.serial.number")) {
            super.readLampSettings(lampDAO, "lamp.module.serial.number");
        }        
        // Thrown only after every requested read was tried; when several fail, only the last error
        // is reported and earlier ones appear only in the log.
        if (error != null) {
            throw error;
        }
    }
    
    /**
     * A null object is ignored; otherwise the base class does all the work, and a
     * ConnectionException passes through unchanged.
     */
    @Override
    public void writeLampSettings(LampDataObject dao, String level) throws ConnectionException, ApplyException {
        if (dao == null) {
            return;
        }
        try {
            super.writeLampSettings(dao, level);
        } catch (ConnectionException e) {
            throw e;
        }
    }
    
    /**
     * The listed CLMWHD levels are accepted directly; anything else is decided by the base class,
     * and a rejected level is logged before false is returned.
     */
    @Override
    public boolean isLevelSupported(String level) {
        boolean isSupported = false;
        if (level.equals("lamp.runtime.auto.shutdown") || level.equals("lamp.runtime.message") || level.equals("lamp.runtime.warning") || 
                level.equals("lamp.version") || level.equals("operation.mode") || level.equals("lamp.serial.number") || level.equals("lamp.article.number") ||
                level.equals("high.altitude") || level.equals("lamp.max.runtime")) {
            
            isSupported = true;
        } else {
            isSupported = super.isLevelSupported(level);
        }
        if (!isSupported) {
            getLogger().debug("The level '" + level + "' is not supported.");
        }
        return isSupported;
    }
}
