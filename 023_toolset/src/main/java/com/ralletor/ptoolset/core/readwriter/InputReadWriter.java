package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputSlotDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Reads and writes the settings of the inputs of a projector: picture settings (contrast,
 * brightness, saturation, sharpness, phase, noise reduction) and whether the input offers them,
 * the active file and the aspect ratio. A command about an input is prefixed with the input's
 * slot ({@link ReadWriterUtils#prependInputPrefix}) unless {@link #useInputSelectionPrefix()} says
 * otherwise; a picture setting is written with the write form of its read command (0x20 instead
 * of 0x21).
 */
public class InputReadWriter extends AbstractProjectorBasedReadWriter {

    /** The picture settings: setting name, read command, availability command. */
    private static final Object[][] PICTURE_SETTINGS = {
        {ProjectorInputDataObject.SETTING_CONTRAST, Barco_LCDDLP_Constants.CMD_READ_CONTRAST, Barco_LCDDLP_Constants.CMD_INPUT_CONTRAST_AVAILABLE},
        {ProjectorInputDataObject.SETTING_BRIGHTNESS, Barco_LCDDLP_Constants.CMD_READ_BRIGHTNESS, Barco_LCDDLP_Constants.CMD_INPUT_BRIGHTNESS_AVAILABLE},
        {ProjectorInputDataObject.SETTING_SATURATION, Barco_LCDDLP_Constants.CMD_READ_SATURATION, Barco_LCDDLP_Constants.CMD_INPUT_SATURATION_AVAILABLE},
        {ProjectorInputDataObject.SETTING_SHARPNESS, Barco_LCDDLP_Constants.CMD_READ_SHARPNESS, Barco_LCDDLP_Constants.CMD_INPUT_SHARPNESS_AVAILABLE},
        {ProjectorInputDataObject.SETTING_PHASE, Barco_LCDDLP_Constants.CMD_READ_PHASE, Barco_LCDDLP_Constants.CMD_INPUT_PHASE_AVAILABLE},
        {ProjectorInputDataObject.SETTING_NOISE_REDUCTION, Barco_LCDDLP_Constants.CMD_READ_NOISE_REDUCTION, Barco_LCDDLP_Constants.CMD_INPUT_NOISEREDUCTION_AVAILABLE},
    };

    /**
     * Reads the number of the module in the input's slot, as the family's {@link InputIdentifierMap}
     * knows it (slot prefixed). No file of the code names a module command for the CLM and the FLM,
     * whose maps number modules: the code is chosen here, after the chosen 21 AC-B4 of
     * {@link ProjectorReadWriter}. A family that names one hands it to {@link #InputReadWriter(int[])}.
     */
    public static final int[] CMD_READ_INPUT_MODULE = {0x21, 0xB5};
    /** Reads the mode of the input (slot prefixed). Chosen as {@link #CMD_READ_INPUT_MODULE}. */
    public static final int[] CMD_READ_INPUT_MODE = {0x21, 0xB6};
    /** Writes the mode that {@link #CMD_READ_INPUT_MODE} reads. */
    public static final int[] CMD_WRITE_INPUT_MODE = {0x20, 0xB6};

    /** The read of the module in a slot (slot prefixed), the module's number first. */
    private final int[] readInputModuleCommand;

    public InputReadWriter() {
        this(CMD_READ_INPUT_MODULE);
    }

    /** @param readInputModuleCommand the family's read of the module in a slot */
    public InputReadWriter(int[] readInputModuleCommand) {
        // The array is kept as given and used for every later module read of this instance.
        this.readInputModuleCommand = readInputModuleCommand;
    }

    @Override
    public boolean isLevelSupported(String level) {
        // Any level containing "dao.refresh" is accepted, with or without a sub-level.
        if (level.contains("dao.refresh") || level.equals(LEVEL_ALL) || level.equals(ProjectorInputDataObject.SETTING_ACTIVE_FILE)
                || level.equals(ProjectorInputDataObject.SETTING_MODE)
                || level.startsWith("input.aspectratio")) {
            return true;
        }
        for (Object[] setting : PICTURE_SETTINGS) {
            if (setting[0].equals(level)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorInputDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        readInputSettings((ProjectorInputDataObject) dao, level);
    }

    /** Writes the picture setting of the level (or all of them for "all") of the input. */
    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorInputDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        ProjectorInputDataObject input = (ProjectorInputDataObject) dao;
        AbstractProjectorDataObject projector = input.getProjector();
        boolean written = false;
        for (Object[] setting : PICTURE_SETTINGS) {
            String name = (String) setting[0];
            if (isApplyLevelForSetting(level, name)) {
                // The array is cloned because it belongs to the shared constant. Setting its first
                // byte in place would turn every later read of this setting into a write. For
                // example, a read 0x21, c is sent as 0x20, c.
                int[] writeCmd = ((int[]) setting[1]).clone();
                writeCmd[0] = 0x20;
                Integer value = input.getSettingAsInt(name);
                // An unset value sends nothing but still counts as handled, so the level is not
                // reported as unsupported.
                if (value == null) {
                    written = true;
                    continue;
                }
                try {
                    // The value goes out as a single data int after the prefixed write command.
                    getConnector(projector).writeData(projector.getAddress(), prefixCommand(input, writeCmd),
                            new int[] {value});
                } catch (ConnectionException e) {
                    logSettingWriteError(name, e);
                    throw e;
                }
                written = true;
            }
        }
        // Only picture settings are written here. Any other level ends in this exception,
        // including ones isLevelSupported accepts, such as the active file or the aspect ratio.
        // "all" never does.
        if (!written && !level.equals(LEVEL_ALL)) {
            throw new ExtensionInvokeException("Input level '" + level + "' is not supported");
        }
    }

    /** Whether commands about an input carry the input's slot prefix. */
    protected boolean useInputSelectionPrefix() {
        return true;
    }

    /** @return the command for the input: with the slot prefix when used */
    protected int[] prefixCommand(ProjectorInputDataObject input, int[] cmd) {
        return useInputSelectionPrefix() ? ReadWriterUtils.prependInputPrefix(input.getSlotNumber(), cmd) : cmd;
    }

    /** Reads which picture settings the input offers, then the offered ones. */
    public void readInputSettings(ProjectorInputDataObject input) throws ConnectionException {
        readInputSettingsAvailability(input);
        readInputSettings(input, true);
    }

    /**
     * Reads the picture settings of the input; with availability set, only those the input
     * offers. A failure is logged, the others are still read and the last failure is thrown.
     */
    public void readInputSettings(ProjectorInputDataObject input, boolean availability) throws ConnectionException {
        ConnectionException error = null;
        for (Object[] setting : PICTURE_SETTINGS) {
            String name = (String) setting[0];
            // Without availability, every setting is read whether or not the input offers it.
            if (!availability || input.getSettingAsBoolean(name + ProjectorInputDataObject.AVAILABLE)) {
                try {
                    readInputSetting(input, (int[]) setting[1], name);
                } catch (ConnectionException e) {
                    logSettingReadError(name, e);
                    // Each failure replaces the previous one, so only the last is thrown, after
                    // every setting was tried.
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
    }

    /** Reads the setting(s) of the level: a picture setting, the active file or the aspect ratio. */
    public void readInputSettings(ProjectorInputDataObject input, String level) throws ConnectionException {
        // Only a bare refresh level (no "dao.refresh." sub-level) reads availability and then the
        // offered settings. A sub-level falls through to the per-setting matching below.
        if (level.contains("dao.refresh") && !level.contains("dao.refresh.")) {
            readInputSettings(input);
            return;
        }
        for (Object[] setting : PICTURE_SETTINGS) {
            if (isReadLevelForSetting(level, (String) setting[0])) {
                // Failures are not caught here, so the first failing picture setting stops the
                // rest of this level. The availability-based read above goes on instead.
                readInputSetting(input, (int[]) setting[1], (String) setting[0]);
            }
        }
        if (isReadLevelForSetting(level, ProjectorInputDataObject.SETTING_ACTIVE_FILE)) {
            readActiveFile(input);
        }
        // This is matched with contains, not through isReadLevelForSetting. Every level naming the
        // aspect ratio or one of its parts reads all three values.
        if (level.contains("input.aspectratio")) {
            readInputAspectRatio(input, level);
        }
    }

    /** Reads one picture setting (one data byte) into the input. */
    protected void readInputSetting(ProjectorInputDataObject input, int[] cmd, String setting) throws ConnectionException {
        AbstractProjectorDataObject projector = input.getProjector();
        int value = getConnector(projector).readByte(projector.getAddress(), prefixCommand(input, cmd));
        input.setSetting(setting, value);
    }

    /** Reads for each picture setting whether the input offers it. */
    public void readInputSettingsAvailability(ProjectorInputDataObject input) throws ConnectionException {
        for (Object[] setting : PICTURE_SETTINGS) {
            // This loop never throws on a connection failure. A setting whose availability cannot
            // be read keeps its previous availability value.
            readInputSettingAvailability(input, setting[0] + ProjectorInputDataObject.AVAILABLE, (int[]) setting[2]);
        }
    }

    /**
     * Reads whether the input offers a setting and keeps it in the availability setting.
     *
     * @return the availability, or null when it could not be read
     */
    protected Boolean readInputSettingAvailability(ProjectorInputDataObject input, String setting, int[] cmd) {
        try {
            AbstractProjectorDataObject projector = input.getProjector();
            boolean available = getConnector(projector).readBoolean(projector.getAddress(), prefixCommand(input, cmd));
            input.setSetting(setting, available);
            return available;
        } catch (ConnectionException e) {
            // The failure is logged at debug and swallowed, and the caller gets null instead of an
            // exception.
            getLogger().debug("Availability '" + setting + "' could not be read: " + e.getMessage());
            return null;
        }
    }

    /** Reads the slot data of every input of the projector. */
    public void readInputSlotData(AbstractProjectorDataObject projector, InputIdentifierMap map) throws ConnectionException {
        for (ProjectorInputSlotDataObject slot : projector.getAllSlots()) {
            // Slots without an input are skipped.
            if (slot.getInputDAO() != null) {
                readInputSlotData(slot.getInputDAO(), map);
            }
        }
    }

    /**
     * Reads the slot data of the input: the module in its slot, then its mode. A family whose map
     * knows no modules keeps the type.
     */
    public void readInputSlotData(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException {
        // With an empty map, no module command is sent and the type stays as it was.
        if (map.getInputMap().isEmpty()) {
            getLogger().debug("The family of slot " + input.getSlotNumber() + " knows no input modules");
            return;
        }
        AbstractProjectorDataObject projector = input.getProjector();
        // A module number the map does not know sets the type to null. readInputMode then finds no
        // modes for it and returns without reading a mode.
        input.setType(map.getStringFromID(getConnector(projector).readByte(projector.getAddress(), prefixCommand(input, readInputModuleCommand))));
        // This must follow the type, since the modes are looked up by the type just set.
        readInputMode(input, map);
    }

    /** Reads the mode of the input, when its module has modes. */
    public void readInputMode(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException {
        if (map.getInputModes(input.getType()).isEmpty()) {
            getLogger().debug("The module of slot " + input.getSlotNumber() + " has no modes");
            return;
        }
        AbstractProjectorDataObject projector = input.getProjector();
        int mode = getConnector(projector).readByte(projector.getAddress(), prefixCommand(input, CMD_READ_INPUT_MODE));
        // The type name is mapped to its module id, then the mode number to its name. A mode
        // number the module lacks sets the mode to null.
        input.setMode(map.getModeStringFromID(map.getIDFromString(input.getType()), mode));
    }

    /** Writes the mode of the input, one of the modes the map gives its module. */
    public void writeInputMode(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException, ApplyException {
        // The result is -1 both for an unknown module and for a mode name that does not match
        // exactly. This is checked before anything is sent.
        int mode = map.getModeIDFromString(input.getType(), input.getMode());
        if (mode < 0) {
            throw new ApplyException("Module '" + input.getType() + "' of slot " + input.getSlotNumber() + " has no mode '" + input.getMode() + "'");
        }
        AbstractProjectorDataObject projector = input.getProjector();
        getConnector(projector).writeData(projector.getAddress(), prefixCommand(input, CMD_WRITE_INPUT_MODE), new int[] {mode});
    }

    /** Reads the name of the file active on the input. */
    public void readActiveFile(ProjectorInputDataObject input) throws ConnectionException {
        AbstractProjectorDataObject projector = input.getProjector();
        try {
            String file = getConnector(projector).readCString(projector.getAddress(),
                    prefixCommand(input, Barco_LCDDLP_Constants.CMD_INPUT_READ_ACTIVE_FILE));
            input.setActiveFile(file);
        } catch (ConnectionException e) {
            logSettingReadError(ProjectorInputDataObject.SETTING_ACTIVE_FILE, e);
            throw e;
        }
    }

    /** Reads the aspect ratio of the input: its name and its x and y values. */
    public void readInputAspectRatio(ProjectorInputDataObject input, String level) throws ConnectionException {
        AbstractProjectorDataObject projector = input.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        try {
            // This is the slot prefix alone. It is used with the named x and y settings below
            // instead of a command constant.
            int[] prefix = useInputSelectionPrefix() ? ReadWriterUtils.prependInputPrefix(input.getSlotNumber(), null) : null;
            // The name is read first. If it fails, x and y are not read, and the values from a
            // previous read stay.
            input.setAspectRatio(connector.readCString(projector.getAddress(), prefixCommand(input, Barco_LCDDLP_Constants.CMD_ASPECTRATIO_READ)));
            input.setSetting("input.aspectratio.x", connector.readUnsignedInt(projector.getAddress(), prefix, "input.aspectratio.x", null));
            input.setSetting("input.aspectratio.y", connector.readUnsignedInt(projector.getAddress(), prefix, "input.aspectratio.y", null));
        } catch (ConnectionException e) {
            logSettingReadError("aspect ratio", e);
            throw e;
        }
    }

    /**
     * Reads the color temperature of the input. The common command set has none; the families
     * that have it override this.
     */
    public void readColorTempData(ProjectorInputDataObject input, String level) throws ConnectionException {
        // The level is only logged; nothing is read and nothing is thrown.
        getLogger().debug("The color temperature ('" + level + "') cannot be read with the common commands");
    }

    /**
     * Reads the input balance (black and white levels per color) of the input. The common command
     * set has none; the families that have it override this.
     */
    public void readInputBalanceData(ProjectorInputDataObject input, String level) throws ConnectionException {
        // As for the color temperature, the level is only logged and nothing is thrown.
        getLogger().debug("The input balance ('" + level + "') cannot be read with the common commands");
    }
}
