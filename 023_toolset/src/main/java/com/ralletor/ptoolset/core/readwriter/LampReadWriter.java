package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the lamp configuration of a projector (lamp status, power mode, dimming, CLO)
 * and its lamps (on/off, powers, runtimes, strikes, serial and article number, initial lumens) with
 * the common LCD/DLP lamp commands; a lamp is addressed by its number. The power mode is only read
 * while it is enabled ({@link #setSettingEnabled(String, boolean)}), because not every projector
 * answers the generic command.
 */
public class LampReadWriter extends AbstractProjectorBasedReadWriter {

    private static final List<String> LEVELS = Arrays.asList(LEVEL_ALL, "status", "power.mode", "dimming.value",
            "clo.status", "clo.target", "lamp.power.on", "lamp.power.actual", "lamp.power.nominal", "lps.power.actual",
            "lamp.runtime", "lamp.runtime.max", "lamp.strikes", "lamp.serial.number", "lamp.article.number",
            "lamp.initial.lumens");

    /**
     * "power.mode" starts disabled, so it is only read once a subclass enables it. Writes do not
     * consult this set: writeLampConfigSettings writes the power mode whatever its state here.
     */
    private final Set<String> disabledSettings = new HashSet<String>(Arrays.asList("power.mode"));

    @Override
    public boolean isLevelSupported(String level) {
        // Besides the listed levels, any level containing "dao.refresh" is accepted.
        return level.contains("dao.refresh") || LEVELS.contains(level);
    }

    /** Enables or disables reading the setting. */
    protected void setSettingEnabled(String setting, boolean enabled) {
        if (enabled) {
            disabledSettings.remove(setting);
        } else {
            disabledSettings.add(setting);
        }
    }

    /**
     * A disabled setting is skipped at every level, a refresh included.
     */
    private boolean isRead(String level, String setting) {
        return !disabledSettings.contains(setting) && isReadLevelForSetting(level, setting);
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (dao instanceof LampConfigurationDataObject) {
            readLampConfigSettings((LampConfigurationDataObject) dao, level);
        } else if (dao instanceof LampDataObject) {
            readLampSettings((LampDataObject) dao, level);
        } else {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (dao instanceof LampConfigurationDataObject) {
            writeLampConfigSettings((LampConfigurationDataObject) dao, level);
        } else if (dao instanceof LampDataObject) {
            writeLampSettings((LampDataObject) dao, level);
        } else {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
    }

    /**
     * Reads the lamp configuration settings of the level; a full refresh also reads every lamp.
     * A failure is logged, the other settings are still read and the last failure is thrown.
     */
    public void readLampConfigSettings(LampConfigurationDataObject lampConfig, String level) throws ConnectionException {
        AbstractProjectorDataObject projector = lampConfig.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        ConnectionException error = null;

        if (isRead(level, "status")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_ON);
                // A null or empty answer reads as OFF rather than as a failure. Any nonzero first
                // byte is ON.
                lampConfig.setStatus(data != null && data.length > 0 && data[0] != 0 ? "ON" : "OFF");
            } catch (ConnectionException e) {
                logSettingReadError("lamp status", e);
                error = e;
            }
        }
        if (isRead(level, "power.mode")) {
            try {
                int mode = connector.readUnsignedInt(address, "power.mode");
                // 0 is normal and 1 is economic, the same numbers writeLampConfigSettings sends.
                // Any other value is logged and the mode is kept as it was.
                if (mode == 0) {
                    lampConfig.setLampPowerMode(LampPowerMode.NORMAL_MODE);
                } else if (mode == 1) {
                    lampConfig.setLampPowerMode(LampPowerMode.ECONOMIC_MODE);
                } else {
                    getLogger().warn("Unknown lamp power mode " + mode);
                }
            } catch (ConnectionException e) {
                logSettingReadError("power.mode", e);
                error = e;
            }
        }
        if (isRead(level, "dimming.value")) {
            try {
                lampConfig.setLampDimmingValue(connector.readUnsignedInt(address, "dimming.value"));
            } catch (ConnectionException e) {
                logSettingReadError("dimming.value", e);
                error = e;
            }
        }
        if (isRead(level, "clo.status")) {
            try {
                lampConfig.setCLOStatus(connector.readByte(address, Barco_LCDDLP_Constants.CMD_READ_CLO_STATUS));
            } catch (ConnectionException e) {
                logSettingReadError("clo.status", e);
                error = e;
            }
        }
        if (isRead(level, "clo.target")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_CLO_TARGET);
                // Four or more bytes are read as an unsigned int starting at byte 0. Fewer than
                // two bytes leave the target unchanged, with no error.
                if (data != null && data.length >= 4) { // the four bytes the HDX and FLM families write
                    lampConfig.setCLOTarget((int) ReadWriterUtils.bytesToUnsignedInt(data, 0));
                } else if (data != null && data.length >= 2) {
                    // Two bytes are read high byte first, so {0x01, 0x2C} gives 300.
                    lampConfig.setCLOTarget(((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
                }
            } catch (ConnectionException e) {
                logSettingReadError("clo.target", e);
                error = e;
            }
        }
        // Lamp failures were already logged per setting in readLampSettings, so only the failure
        // is kept here. A failing lamp does not stop the other lamps.
        if (level.contains("dao.refresh")) {
            for (LampDataObject lamp : lampConfig.getLamps()) {
                try {
                    readLampSettings(lamp, level);
                } catch (ConnectionException e) {
                    error = e;
                }
            }
        }
        // This is thrown only after every setting, and on a refresh every lamp, was tried. It is
        // the last failure, so a lamp failure hides an earlier configuration failure.
        if (error != null) {
            throw error;
        }
    }

    /** Writes the lamp configuration settings of the level. */
    public void writeLampConfigSettings(LampConfigurationDataObject lampConfig, String level) throws ConnectionException, ApplyException {
        AbstractProjectorDataObject projector = lampConfig.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        ConnectionException error = null;

        if (isApplyLevelForSetting(level, "status")) {
            try {
                connector.writeData(address, lampConfig.isStatusOn() ? Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_ON
                        : Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_OFF);
            } catch (ConnectionException e) {
                logSettingWriteError("lamp status", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "power.mode")) {
            LampPowerMode mode = lampConfig.getLampPowerMode();
            // This is thrown at once. The later settings are not written, the status may already
            // have been sent, and a status failure kept in error is not thrown.
            if (mode != LampPowerMode.NORMAL_MODE && mode != LampPowerMode.ECONOMIC_MODE) {
                throw new ApplyException("Lamp power mode " + mode + " is not supported");
            }
            try {
                // These are the same 0 and 1 that readLampConfigSettings maps back to the power
                // mode.
                connector.writeSettingValue(address, "power.mode", mode == LampPowerMode.NORMAL_MODE ? 0 : 1);
            } catch (ConnectionException e) {
                logSettingWriteError("power.mode", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "dimming.value")) {
            try {
                connector.writeSettingValue(address, "dimming.value", lampConfig.getLampDimmingValue());
            } catch (ConnectionException e) {
                logSettingWriteError("dimming.value", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "clo.status")) {
            try {
                connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_CLO_STATUS, new int[] {lampConfig.getCLOStatus()});
            } catch (ConnectionException e) {
                logSettingWriteError("clo.status", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "clo.target")) {
            int target = lampConfig.getCLOTarget();
            try {
                // The target is always sent as two bytes, high first, whatever length the read
                // returns. 300 is sent as {0x01, 0x2C}. Bits above 16 are dropped: 70000 is sent
                // as {0x11, 0x70}, which reads back from two bytes as 4464.
                connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_CLO_TARGET, new int[] {(target >> 8) & 0xFF, target & 0xFF});
            } catch (ConnectionException e) {
                logSettingWriteError("clo.target", e);
                error = e;
            }
        }
        if (error != null) {
            throw error;
        }
    }

    /**
     * Reads the settings of the level of one lamp; runtimes are read in seconds and kept in hours.
     */
    public void readLampSettings(LampDataObject lamp, String level) throws ConnectionException {
        AbstractProjectorDataObject projector = lamp.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        // When the lamp has a number, it is the one parameter; otherwise no parameter is passed.
        int[] params = lamp.hasLampNumber() ? new int[] {lamp.getLampNumber()} : null;
        ConnectionException error = null;

        if (isRead(level, "lamp.power.on")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_LAMP_ON, params);
                // An empty answer is turned into a failure, so it is logged and kept like any
                // other failed read.
                if (data == null || data.length == 0) {
                    throw new ConnectionException("Returned data is null");
                }
                lamp.setLampOn(data[0] != 0);
            } catch (ConnectionException e) {
                logSettingReadError("lamp.power.on", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.power.actual")) {
            try {
                lamp.setActualPower(connector.readUnsignedInt(address, "lamp.power.actual", params));
            } catch (ConnectionException e) {
                logSettingReadError("lamp.power.actual", e);
                error = e;
            }
        }
        if (isRead(level, "lps.power.actual")) {
            try {
                lamp.setLPSActualPower(connector.readUnsignedInt(address, "lps.power.actual", params));
            } catch (ConnectionException e) {
                logSettingReadError("lps.power.actual", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.power.nominal")) {
            try {
                lamp.setNominalPower(connector.readUnsignedInt(address, "lamp.power.nominal", params));
            } catch (ConnectionException e) {
                logSettingReadError("lamp.power.nominal", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.runtime")) {
            try {
                // Seconds are converted to whole hours, truncated: 7199 s gives 1 h, and 3599 s
                // gives 0.
                lamp.setLampRuntime(connector.readUnsignedInt(address, "lamp.runtime", params) / 3600);
            } catch (ConnectionException e) {
                logSettingReadError("lamp.runtime", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.runtime.max")) {
            try {
                // This is truncated to whole hours the same way as the runtime.
                lamp.setRuntimeMax(connector.readUnsignedInt(address, "lamp.runtime.max", params) / 3600);
            } catch (ConnectionException e) {
                logSettingReadError("lamp.runtime.max", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.strikes")) {
            try {
                lamp.setStrikes(connector.readUnsignedInt(address, "lamp.strikes", params));
            } catch (ConnectionException e) {
                logSettingReadError("lamp.strikes", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.serial.number")) {
            try {
                lamp.setSerialNumber(connector.readCString(address, Barco_LCDDLP_Constants.CMD_READ_LAMP_SERIAL_NUMBER, params));
            } catch (ConnectionException e) {
                logSettingReadError("lamp.serial.number", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.article.number")) {
            try {
                lamp.setArticleNumber(connector.readCString(address, Barco_LCDDLP_Constants.CMD_READ_LAMP_ARTICLE_NUMBER, params));
            } catch (ConnectionException e) {
                logSettingReadError("lamp.article.number", e);
                error = e;
            }
        }
        if (isRead(level, "lamp.initial.lumens")) {
            try {
                lamp.setInitialLumens(connector.readUnsignedInt(address, "lamp.initial.lumens", params));
            } catch (ConnectionException e) {
                logSettingReadError("lamp.initial.lumens", e);
                error = e;
            }
        }
        if (error != null) {
            throw error;
        }
    }

    /** Writes the settings of the level of one lamp: switching it on or off ("lamp.power.on"). */
    public void writeLampSettings(LampDataObject lamp, String level) throws ConnectionException, ApplyException {
        if (isApplyLevelForSetting(level, "lamp.power.on")) {
            AbstractProjectorDataObject projector = lamp.getProjector();
            int on = lamp.isLampOn() ? 1 : 0;
            // The lamp number goes first, then 1 for on or 0 for off. Without a lamp number, only
            // the flag is sent.
            int[] data = lamp.hasLampNumber() ? new int[] {lamp.getLampNumber(), on} : new int[] {on};
            try {
                getConnector(projector).writeData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_LAMP_STATUS, data);
            } catch (ConnectionException e) {
                logSettingWriteError("lamp.power.on", e);
                throw e;
            }
        } else if (!level.equals(LEVEL_ALL)) {
            throw new ApplyException("Lamp level '" + level + "' is not supported");
        }
    }

    // The secured lamp house data (per bank of the lamp house) only exists on projectors with an
    // upgradable lamp house; their read/writer implements it.

    /** Reads runtime, strikes and nominal power of the lamp house as param0..param2. */
    public Map<String, String> readLampHouseDataSecured01(AbstractProjectorDataObject projectorDAO) throws ApplyException {
        // Every lamp house method here throws the unchecked UnsupportedOperationException, not the
        // declared ApplyException. A caller catching only ApplyException does not catch it.
        throw new UnsupportedOperationException("No lamp house on " + projectorDAO.getName());
    }

    /** Reads the string of the command from the 10 sets of the lamp house. */
    public List<String> readLampHouseStringAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend) throws ApplyException {
        // The set count defaults to ten.
        return readLampHouseStringAllSets(projectorDAO, cmdToSend, 10);
    }

    public List<String> readLampHouseStringAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int nbrOfSets)
            throws ApplyException {
        throw new UnsupportedOperationException("No lamp house on " + projectorDAO.getName());
    }

    /** Reads the string of the command from each bank (byte 2 of the command) of the lamp house. */
    public List<String> readLampHouseStringPerBank(AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int nbrOfSets)
            throws ApplyException {
        throw new UnsupportedOperationException("No lamp house on " + projectorDAO.getName());
    }

    /** Reads the value of the command from the 10 sets of the lamp house. */
    public List<Integer> readLampHouseValuesAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend) throws ApplyException {
        // The set count defaults to ten, as for the string reads.
        return readLampHouseValuesAllSets(projectorDAO, cmdToSend, 10);
    }

    public List<Integer> readLampHouseValuesAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int nbrOfSets)
            throws ApplyException {
        throw new UnsupportedOperationException("No lamp house on " + projectorDAO.getName());
    }

    public void writeLampHouseDataSecured(AbstractProjectorDataObject projectorDAO, int[] cmdToSend) {
        throw new UnsupportedOperationException("No lamp house on " + projectorDAO.getName());
    }

    public void writeLampHouseDataSecured(AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int[] params) {
        throw new UnsupportedOperationException("No lamp house on " + projectorDAO.getName());
    }

    public void writeLampHouseDataSecuredPerBank(AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int totalBankNbrs) {
        throw new UnsupportedOperationException("No lamp house on " + projectorDAO.getName());
    }
}
