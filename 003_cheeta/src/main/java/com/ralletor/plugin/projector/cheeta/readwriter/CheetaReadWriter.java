package com.ralletor.plugin.projector.cheeta.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.cheeta.CheetaConstants;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * Reads and writes the settings of a Cheeta projector: its general page, input availability, ECO
 * power, the settings of its advanced dialog and its commands; the common settings are left to
 * {@link ProjectorReadWriter}.
 */
public class CheetaReadWriter extends ProjectorReadWriter {

    /** The advanced settings that are on/off values, each with its read and write command. */
    private static final String[] BOOLEAN_SETTINGS = {"setting.advanced.auto.power.on", "setting.advanced.auto.power.off",
            "setting.advanced.auto.source"};
    /**
     * Each row is the read and write command of the setting at the same index in BOOLEAN_SETTINGS;
     * both arrays must keep the same order and length.
     */
    private static final int[][][] BOOLEAN_COMMANDS = {
            {CheetaConstants.CMD_READ_ADVANCED_AUTO_POWER_ON, CheetaConstants.CMD_WRITE_ADVANCED_AUTO_POWER_ON},
            {CheetaConstants.CMD_READ_ADVANCED_AUTO_POWER_OFF, CheetaConstants.CMD_WRITE_ADVANCED_AUTO_POWER_OFF},
            {CheetaConstants.CMD_READ_ADVANCED_AUTO_SOURCE, CheetaConstants.CMD_WRITE_ADVANCED_AUTO_SOURCE}};

    /** The advanced settings that are values, each with its read and write command. */
    private static final String[] VALUE_SETTINGS = {"setting.advanced.no.signal.color", "setting.advanced.menu.position",
            "setting.language", "setting.advanced.format", "setting.advanced.display.mode"};
    /**
     * Each row is the read and write command of the setting at the same index in VALUE_SETTINGS;
     * the signal-dependent ones must stay at the end.
     */
    private static final int[][][] VALUE_COMMANDS = {
            {CheetaConstants.CMD_READ_ADVANCED_NO_SIGNAL_COLOR, CheetaConstants.CMD_WRITE_ADVANCED_NO_SIGNAL_COLOR},
            {CheetaConstants.CMD_READ_ADVANCED_MENU_POSITION, CheetaConstants.CMD_WRITE_ADVANCED_MENU_POSITION},
            {CheetaConstants.CMD_READ_LANGUAGE, CheetaConstants.CMD_WRITE_LANGUAGE},
            {CheetaConstants.CMD_READ_ADVANCED_FORMAT, CheetaConstants.CMD_WRITE_ADVANCED_FORMAT},
            {CheetaConstants.CMD_READ_ADVANCED_DISPLAY_MODE, CheetaConstants.CMD_WRITE_ADVANCED_DISPLAY_MODE}};

    /** Format and display mode can only be read while a signal is present: the last two values. */
    private static final int VALUES_WITHOUT_SIGNAL = 3;

    @Override
    public boolean isLevelSupported(String level) {
        // Every level is accepted; the ones not handled here go to the base class.
        return true;
    }

    @Override
    public void readSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException {
        // Without a connection nothing is read and no exception is thrown.
        if (!projector.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not reading '" + level + "'");
            return;
        }
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        if (isReadLevelForSetting(level, "setting.general.page")) {
            // power, shutter, text and main select, in bytes 0 to 3
            int[] data = connector.readData(address, CheetaConstants.CMD_READ_GENERAL_PAGE_DATA);
            // A reply shorter than 4 bytes leaves the settings unchanged.
            if (data != null && data.length >= 4) {
                // Power byte 0 means standby, and the lamp status is set to match.
                projector.setDeviceInStandby(data[0] == 0);
                projector.getLampConfigurationDAO().setStatus(data[0] == 0 ? "OFF" : "ON");
                // A zero shutter byte sets the shutter flag.
                projector.setShutter(data[1] == 0);
                projector.setTextOn(data[2] != 0);
                projector.setSetting("setting.main.select", data[3]);
            }
        } else if (isReadLevelForSetting(level, CheetaProjectorDataObject.SETTING_INPUT_AVAILABLE)) {
            // byte 15 holds the active input: 1 to 8, or 26 when there is no signal
            int[] data = connector.readData(address, CheetaConstants.CMD_READ_CHECK_INPUT_AVAILABLE);
            // Index 15 needs at least 16 bytes. Any value other than 26 or 1 to 8 leaves the
            // previous availability unchanged.
            if (data != null && data.length > 15) {
                if (data[15] == 26) {
                    ((CheetaProjectorDataObject) projector).setInputAvailable(false);
                } else if (data[15] > 0 && data[15] < 9) {
                    ((CheetaProjectorDataObject) projector).setInputAvailable(true);
                }
            }
        } else if (isReadLevelForSetting(level, CheetaProjectorDataObject.SETTING_ECO_POWER)) {
            ((CheetaProjectorDataObject) projector).setEcoPower(
                    connector.readBoolean(address, CheetaConstants.CMD_READ_ECO_NETWORK_POWER));
        } else {
            // All other levels go to the common projector settings.
            super.readSettings(projector, level);
        }
    }

    @Override
    public void writeSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException, ApplyException {
        // Without a connection nothing is written and no exception is thrown.
        if (!projector.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not writing '" + level + "'");
            return;
        }
        // ECO power must match the level exactly; the level is also the key of the value written.
        if (level.equals(CheetaProjectorDataObject.SETTING_ECO_POWER)) {
            getConnector(projector).writeBoolean(projector.getAddress(), CheetaConstants.CMD_WRITE_ECO_NETWORK_POWER,
                    projector.getSettingAsBoolean(level));
        } else {
            super.writeSettings(projector, level);
        }
    }

    /** Executes "restore.to.factory" and "auto.img"; other commands are only logged. */
    @Override
    public Object processCommandDataObject(CommandDataObject command) throws ApplyException {
        AbstractProjectorDataObject projector = command.getProjector();
        // Without a connection the command is skipped and null is returned, with no exception.
        if (!projector.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not executing command '" + command.getCommand() + "'");
            return null;
        }
        int[] cmd = null;
        // Only these two command names are sent; any other returns null after logging.
        if (command.getCommand().equals("restore.to.factory")) {
            cmd = CheetaConstants.CMD_WRITE_RESET_TO_FACTORY;
        } else if (command.getCommand().equals("auto.img")) {
            cmd = CheetaConstants.CMD_WRITE_AUTO_IMAGE;
        } else {
            getLogger().debug("Not supported command '" + command.getCommand() + "'");
            return null;
        }
        try {
            // A failed write is logged and passed on as an ApplyException; on success the result
            // is null.
            getConnector(projector).writeData(projector.getAddress(), cmd);
        } catch (ConnectionException e) {
            logSettingWriteError(command.getCommand(), e);
            throw new ApplyException("Error while executing '" + command.getCommand() + "'.", e);
        }
        return null;
    }

    /**
     * Reads the settings of the advanced dialog; format and display mode only when a signal is
     * present (a display mode that cannot be read is stored as -1).
     */
    public void readAdvancedDialogSettings(CheetaProjectorDataObject projector) throws ConnectionException {
        // Without a connection nothing is read and no exception is thrown.
        if (!projector.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not reading advanced settings");
            return;
        }
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        for (int i = 0; i < BOOLEAN_SETTINGS.length; i++) {
            // The byte read is stored as it comes; the setting index selects the matching read
            // command.
            projector.setSetting(BOOLEAN_SETTINGS[i], connector.readByte(address, BOOLEAN_COMMANDS[i][0]));
        }
        // The values that do not need a signal are read without checking the input.
        for (int i = 0; i < VALUES_WITHOUT_SIGNAL; i++) {
            projector.setSetting(VALUE_SETTINGS[i], connector.readByte(address, VALUE_COMMANDS[i][0]));
        }
        // Uses the availability stored on the last read of that level; it is not read again here.
        if (projector.isInputAvailable()) {
            try {
                for (int i = VALUES_WITHOUT_SIGNAL; i < VALUE_SETTINGS.length; i++) {
                    projector.setSetting(VALUE_SETTINGS[i], connector.readByte(address, VALUE_COMMANDS[i][0]));
                }
            } catch (ConnectionException e) {
                // Any failure in this loop stores -1 as the display mode, including a failure
                // while reading the format.
                projector.setSetting("setting.advanced.display.mode", -1);
                getLogger().debug("Could not read 'setting.advanced.display.mode'");
            }
        }
    }

    /** Writes the one advanced setting the level names; an unknown level writes nothing. */
    public void writeAdvancedDialogSettings(CheetaProjectorDataObject projector, String level) throws ConnectionException {
        if (!projector.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not writing advanced settings");
            return;
        }
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        // Boolean settings are checked first; the first match writes and returns.
        for (int i = 0; i < BOOLEAN_SETTINGS.length; i++) {
            if (BOOLEAN_SETTINGS[i].equals(level)) {
                connector.writeBoolean(address, BOOLEAN_COMMANDS[i][1], projector.getSettingAsBoolean(level));
                return;
            }
        }
        for (int i = 0; i < VALUE_SETTINGS.length; i++) {
            if (VALUE_SETTINGS[i].equals(level)) {
                // A value setting is written as a single-element data array.
                connector.writeData(address, VALUE_COMMANDS[i][1], new int[] {projector.getSettingAsInt(level)});
                return;
            }
        }
        // A level that names no advanced setting is only logged.
        getLogger().debug("Not supported advanced setting '" + level + "'");
    }
}
