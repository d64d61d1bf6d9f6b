package com.ralletor.toolset.core.comm;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps setting names (such as "lamp.runtime") to the read and write command of the LCD/DLP
 * protocol and the number of data bytes of the value. The common settings are known here; the
 * plug-ins add their own with {@link #addSettingCommand(String, int[], int[], int)}.
 */
public class Barco_LCDDLP_CommandMap {

    /** Read command, write command and value length of one setting. */
    static final class SettingCommand {
        /**
         * The arrays are stored as given, without a copy.
         */
        final int[] readCommand;
        final int[] writeCommand;
        /** Number of data bytes of the value, 0 when all data bytes of the answer are used. */
        final int dataLength;

        SettingCommand(int[] readCommand, int[] writeCommand, int dataLength) {
            this.readCommand = readCommand;
            this.writeCommand = writeCommand;
            this.dataLength = dataLength;
        }
    }

    /**
     * The map is shared by all callers. Every access goes through a synchronized static method, so
     * the class lock guards it.
     */
    private static final Map<String, SettingCommand> settings = new HashMap<String, SettingCommand>();

    static {
        // Read-only settings have a null write command.
        addSettingCommand("lamp.runtime", Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT, null, 4);
        addSettingCommand("lamp.runtime.max", Barco_LCDDLP_Constants.CMD_READ_LAMP_MAX_LRT, null, 4);
        addSettingCommand("lamp.strikes", Barco_LCDDLP_Constants.CMD_READ_LAMP_STR, null, 4);
        addSettingCommand("lamp.power.nominal", Barco_LCDDLP_Constants.CMD_READ_LAMP_NOMINAL_POWER, null, 4);
        addSettingCommand("lamp.power.actual", Barco_LCDDLP_Constants.CMD_READ_LAMP_ACTUAL_POWER, null, 4);
        addSettingCommand("lps.power.actual", Barco_LCDDLP_Constants.CMD_READ_LAMP_ACTUAL_POWER_LPS, null, 4);
        addSettingCommand("lamp.initial.lumens", Barco_LCDDLP_Constants.CMD_READ_LAMP_INITIAL_LUMENS, null, 4);
        addSettingCommand("power.mode", new int[] {0x21, 0x98}, new int[] {0x20, 0x98}, 1);
        addSettingCommand("dimming.value", new int[] {0x21, 0x0D}, new int[] {0x20, 0x0D}, 1);
        addSettingCommand("optical.dimmer", Barco_LCDDLP_Constants.CMD_READ_OPTICAL_DIMMING,
                Barco_LCDDLP_Constants.CMD_WRITE_OPTICAL_DIMMING, 1);
        addSettingCommand("shutter", Barco_LCDDLP_Constants.CMD_READ_SHUTTER_OPEN, null, 1);
        addSettingCommand("gamma.index", new int[] {0x21, 0x40, 0x00}, new int[] {0x20, 0x40, 0x00}, 1);
        // chosen: no file of the code names this command (21/20 A3 is the LCD timeout of the CLM and HDX)
        addSettingCommand("image.orientation", new int[] {0x21, 0xAB}, new int[] {0x20, 0xAB}, 1);
        addSettingCommand("keystone.hor", new int[] {0x21, 0xA1, 0x02}, new int[] {0x20, 0xA1, 0x02}, 2);
        addSettingCommand("input.aspectratio.x", new int[] {0x21, 0x0B, 0x01}, new int[] {0x20, 0x0B, 0x01}, 2);
        addSettingCommand("input.aspectratio.y", new int[] {0x21, 0x0B, 0x02}, new int[] {0x20, 0x0B, 0x02}, 2);
        // Write-only settings have a null read command, so getReadCommand returns null for them
        // just as for unknown names.
        addSettingCommand("shift.step", null, new int[] {0xF4, 0x81}, 1);
        addSettingCommand("shift.center", null, new int[] {0xF4, 0x82}, 1);
        addSettingCommand("zoom.step", null, new int[] {0xF4, 0x83}, 1);
        addSettingCommand("focus.step", null, new int[] {0xF4, 0x84}, 1);
        addSettingCommand("iris.step", null, new int[] {0xF4, 0x85}, 1);
    }

    private Barco_LCDDLP_CommandMap() {
    }

    /**
     * Registers (or replaces) the commands of a setting.
     * 
     * @param setting the setting name
     * @param readCommand the command reading the value, or null
     * @param writeCommand the command writing the value, or null
     * @param dataLength the number of data bytes of the value (0: all data bytes)
     */
    public static synchronized void addSettingCommand(String setting, int[] readCommand, int[] writeCommand,
            int dataLength) {
        // A name already present is replaced, so a plug-in can override a common setting.
        settings.put(setting, new SettingCommand(readCommand, writeCommand, dataLength));
    }

    /** Registers a setting whose value uses all data bytes of the answer (one byte when written). */
    public static void addSettingCommand(String setting, int[] readCommand, int[] writeCommand) {
        addSettingCommand(setting, readCommand, writeCommand, 0);
    }

    /** @return the read command of the setting, or null if unknown */
    static synchronized int[] getReadCommand(String setting) {
        SettingCommand sc = settings.get(setting);
        // This returns the stored array itself, so a caller changing it changes the map.
        return sc == null ? null : sc.readCommand;
    }

    /** @return the write command of the setting, or null if unknown */
    public static synchronized int[] getWriteCommand(String setting) {
        SettingCommand sc = settings.get(setting);
        return sc == null ? null : sc.writeCommand;
    }

    /** @return the number of data bytes of the setting's value (0: all data bytes) */
    static synchronized int getDataLength(String setting) {
        SettingCommand sc = settings.get(setting);
        // An unknown setting gives 0, which cannot be told apart from "all data bytes".
        return sc == null ? 0 : sc.dataLength;
    }
}
