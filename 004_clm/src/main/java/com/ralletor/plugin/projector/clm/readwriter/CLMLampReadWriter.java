package com.ralletor.plugin.projector.clm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.CLMConstants;
import com.ralletor.plugin.projector.clm.dao.CLMLampDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

import java.io.DataInputStream;

/**
 * Lamp read/writer of the CLM projectors: adds the lamp operation mode (the number of lamps in
 * use), the lamp version, the "powers.that.be" level (actual and nominal power) and the aftercool
 * status to the common lamp commands.
 */
public class CLMLampReadWriter extends LampReadWriter {

    /** The CLM answers the common power-mode read. */
    public CLMLampReadWriter() {
        // The snapshot test expects "power.mode" among the saved labels.
        setSettingEnabled("power.mode", true);
    }

    @Override
    public boolean isLevelSupported(String level) {
        // A null level throws NullPointerException here.
        return level.equals("operation.mode") || level.equals("lamp.version") || level.equals("powers.that.be")
                || super.isLevelSupported(level);
    }

    @Override
    public void readLampConfigSettings(LampConfigurationDataObject lampConfig, String level) throws ConnectionException {
        // Without a working connection nothing is read and nothing is thrown; the configuration
        // keeps its earlier values.
        if (lampConfig == null || !lampConfig.getProjector().isDeviceConnectionOK()) {
            return;
        }
        // Errors are held so the inherited settings are still read after a failed operation-mode
        // read; if both reads fail, the base class's error is the one thrown.
        ConnectionException error = null;
        if (isReadLevelForSetting(level, "operation.mode")) {
            try {
                int[] result = getConnector(lampConfig.getProjector()).readData(lampConfig.getProjector().getAddress(),
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_OPERATIONMODE);
                // An empty answer becomes a connection error, so it is logged and rethrown like a
                // failed read.
                if (result == null || result.length == 0) {
                    throw new ConnectionException("no data returned");
                }
                lampConfig.setOperationMode(result[0]);
            } catch (ValidationException e) {
                logErrorMsg("Received operation mode seems invalid", e);
            } catch (ConnectionException e) {
                logSettingReadError("operation mode", e);
                error = e;
            }
        }
        try {
            super.readLampConfigSettings(lampConfig, level);
        } catch (ConnectionException e) {
            error = e;
        }
        if (error != null) {
            throw error;
        }
    }

    /**
     * Writes the operation mode (the number of lamps, followed by 0xFF) and the other lamp
     * configuration settings. A running aftercool is logged before switching the lamps.
     */
    @Override
    public void writeLampConfigSettings(LampConfigurationDataObject lampConfig, String level) throws ConnectionException, ApplyException {
        if (lampConfig == null) {
            return;
        }
        // A configuration of a projector that is not a CLM fails this cast with
        // ClassCastException.
        CLMProjectorDataObject projector = (CLMProjectorDataObject) lampConfig.getProjector();
        // Lamps switch when the operation mode is written or the lamps are turned on; only then is
        // aftercool read.
        boolean switching = isApplyLevelForSetting(level, "operation.mode")
                || (isApplyLevelForSetting(level, "status") && lampConfig.isStatusOn());
        if (switching) {
            try {
                int aftercool = readAfterCoolStatus(projector);
                if (aftercool > 0) {
                    getLogger().warn("Aftercool is busy (" + aftercool + " s) while switching the lamps of " + projector.getName());
                }
            } catch (Exception e) {
                getLogger().error("Cannot read aftercool before switching lamps: " + e.getMessage(), e);
            }
        }
        ConnectionException error = null;
        if (isApplyLevelForSetting(level, "operation.mode")) {
            try {
                getConnector(projector).writeData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_LAMP_OPERATIONMODE,
                        new int[] {lampConfig.getOperationMode(), 0xff});
            } catch (ConnectionException e) {
                logSettingWriteError("operation mode", e);
                error = e;
            }
        }
        // The base write runs even after a failed operation-mode write; an ApplyException or
        // ConnectionException from it escapes before the held error is thrown.
        super.writeLampConfigSettings(lampConfig, level);
        if (error != null) {
            throw error;
        }
    }

    /** Reads the lamp settings of the level, the lamp version and "powers.that.be" included. */
    @Override
    public void readLampSettings(LampDataObject lamp, String level) throws ConnectionException {
        if (lamp == null) {
            return;
        }
        ConnectionException error = null;
        // This is a contains test, not an exact match: any level that names "powers.that.be" reads
        // actual and nominal power in place of the level itself.
        if (level.contains("powers.that.be")) {
            try {
                super.readLampSettings(lamp, "lamp.power.actual");
                // If the actual-power read throws, the nominal read is skipped.
                super.readLampSettings(lamp, "lamp.power.nominal");
            } catch (ConnectionException e) {
                error = e;
            }
        } else {
            try {
                super.readLampSettings(lamp, level);
            } catch (ConnectionException e) {
                error = e;
            }
        }
        // Only CLM lamps carry a version.
        if (lamp instanceof CLMLampDataObject && isReadLevelForSetting(level, "lamp.version")) {
            try {
                // Without a lamp number the command is sent with no parameters.
                int[] params = lamp.hasLampNumber() ? new int[] {lamp.getLampNumber()} : null;
                ((CLMLampDataObject) lamp).setVersion(getConnector(lamp.getProjector()).readCString(lamp.getProjector().getAddress(),
                        Barco_LCDDLP_Constants.CMD_READ_LAMP_VERSION, params));
            } catch (ConnectionException e) {
                logSettingReadError("lamp version", e);
                error = e;
            }
        }
        if (error != null) {
            throw error;
        }
    }

    /**
     * Reads the aftercool status: a status byte followed by the remaining time (unsigned 16 bits).
     *
     * @return the remaining aftercool time in seconds while aftercool runs (status 1), otherwise 0
     */
    public int readAfterCoolStatus(CLMProjectorDataObject projector) throws ConnectionException, Exception {
        // A failure to get the connector is outside the try, so it is not logged here.
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        try {
            Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projector.getAddress(), CLMConstants.CMD_READ_AFTERCOOL_STATUS);
            Barco_LCDDLP_Command answer = connector.sendAndReadCmd(cmd, true);
            // A missing answer counts as no aftercool rather than as an error.
            if (answer == null) {
                getLogger().error("Received no answer for aftercool status request.");
                return 0;
            }
            answer.splitCommand(CLMConstants.CMD_READ_AFTERCOOL_STATUS);
            // DataInputStream reads big-endian: status 0x01 then 0x01 0x2C returns 300 s.
            try (DataInputStream is = answer.getDataAsStream()) {
                // readByte is signed, so a status above 0x7F reads negative; it is still not 1, so
                // the result is 0.
                int status = is.readByte();
                int time = is.readUnsignedShort();
                return status == 1 ? time : 0;
            }
        } catch (Exception e) {
            logSettingReadError("aftercool status", e);
            throw e;
        }
    }
}
