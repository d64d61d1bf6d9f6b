package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the settings that all LCD/DLP projectors share: power (standby), shutter,
 * on-screen text, test pattern, image orientation, input locking, no-signal color, identity
 * (serial number, type, embedded software version) and runtime, and, each only when asked for by
 * name, the customer identifier and the settings of the advanced dialog and the communication tab.
 * The families extend it with their own settings.
 */
public class ProjectorReadWriter extends AbstractProjectorBasedReadWriter {

    private static final List<String> LEVELS = Arrays.asList("standby", "status", "shutter", "text", "test.pattern",
            "image.orientation", "input.locking", "no.signal.color", "serial", "retrieved.type",
            "embedded.software.version", "runtime", LEVEL_ALL);

    /** The customer identifier as length byte and characters: the commands the XLM uses. */
    private static final int[] CMD_READ_CUSTOMER_ID = {0xF5, 0x01};
    private static final int[] CMD_WRITE_CUSTOMER_ID = {0xF5, 0x81};

    /** The settings read and written as numbers (see {@link #addNumberSetting}), only when asked for by name. */
    private static final List<String> NUMBER_SETTINGS = new ArrayList<String>();

    static {
        // chosen: no file of the code names these commands (read 0x21, write 0x20 and the code, as elsewhere)
        addNumberSetting("input.switching.time", 0xAC, 2);
        addNumberSetting(AbstractProjectorDataObject.SETTING_MINIMUM_FRAME_DELAY, 0xAD, 1);
        addNumberSetting(AbstractProjectorDataObject.SETTING_NO_SIGNAL_SHUTDOWN, 0xAE, 1);
        addNumberSetting(AbstractProjectorDataObject.SETTING_NO_SIGNAL_TIME, 0xAF, 2);
        addNumberSetting(AbstractProjectorDataObject.SETTING_IMAGE_LOAD, 0xB0, 1);
        addNumberSetting(AbstractProjectorDataObject.SETTING_PROTOCOL_ADDRESS, 0xB1, 1);
        addNumberSetting("infrared.receiver", 0xB2, 1);
        addNumberSetting(AbstractProjectorDataObject.SETTING_DMX_ADDRESS, 0xB3, 2);
        addNumberSetting(AbstractProjectorDataObject.SETTING_DMX_MODE, 0xB4, 1);
        addNumberSetting(AbstractProjectorDataObject.SETTING_FREEZE, 0xB7, 1);
    }

    /** Registers a setting of the given bytes, read with 0x21 and written with 0x20 followed by the code. */
    private static void addNumberSetting(String setting, int code, int length) {
        // The list and the map must agree: readUnsignedInt and writeSettingValue look the command
        // up by this name.
        NUMBER_SETTINGS.add(setting);
        Barco_LCDDLP_CommandMap.addSettingCommand(setting, new int[] {0x21, code}, new int[] {0x20, code}, length);
    }

    @Override
    public boolean isLevelSupported(String level) {
        return level.contains("dao.refresh") || LEVELS.contains(level) || NUMBER_SETTINGS.contains(level)
                || level.equals(AbstractProjectorDataObject.SETTING_CUSTOMER_IDENTIFIER);
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof AbstractProjectorDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        readSettings((AbstractProjectorDataObject) dao, level);
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof AbstractProjectorDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        writeSettings((AbstractProjectorDataObject) dao, level);
    }

    /**
     * Reads the setting(s) of the level; each setting is read on its own, a failure is logged and
     * the last one is thrown after the others were read.
     */
    public void readSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException {
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        // Only the last failure is kept and thrown. Earlier ones are only logged.
        ConnectionException error = null;

        // "status" also reads power, and with it sets the lamp status.
        if (isReadLevelForSetting(level, "standby") || isReadLevelForSetting(level, "status")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_ON);
                // An empty or missing answer counts as off, so the device is marked in standby.
                boolean on = data != null && data.length > 0 && data[0] != 0;
                projector.setDeviceInStandby(!on);
                LampConfigurationDataObject lamps = projector.getLampConfigurationDAO();
                if (lamps != null) {
                    lamps.setStatus(on ? "ON" : "OFF");
                }
            } catch (ConnectionException e) {
                logSettingReadError("standby", e);
                error = e;
            }
        }
        // Skipped in standby. Power is read just above, so its result decides this in the same
        // call.
        if (isReadLevelForSetting(level, "shutter") && !projector.isDeviceInStandby()) {
            try {
                projector.setShutter(connector.readUnsignedInt(address, "shutter") != 0);
            } catch (ConnectionException e) {
                logSettingReadError("shutter", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "text")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS);
                // An empty status answer counts as a failure, unlike input locking below, which
                // just leaves the value.
                if (data == null || data.length == 0) {
                    throw new ConnectionException("No or invalid return data");
                }
                // Bit 1 (value 2) of the first status byte is the text flag.
                projector.setTextOn((data[0] & 2) != 0);
            } catch (ConnectionException e) {
                logSettingReadError("text", e);
                error = e;
            }
        }
        // only when asked by name: families with orientations of their own (the HDX series) keep
        // them apart and pass the whole refresh on to here
        if (!level.equals(ApplyFactory.REFRESH) && isReadLevelForSetting(level, "image.orientation")) {
            try {
                projector.setImageOrientation(toOrientation(connector.readUnsignedInt(address, "image.orientation")));
            } catch (ConnectionException e) {
                logSettingReadError("image.orientation", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "input.locking")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_LOCK_TO_INPUT);
                // An empty answer leaves the value unchanged and is not an error.
                if (data != null && data.length > 0) {
                    projector.setInputLocking(data[0]);
                }
            } catch (ConnectionException e) {
                logSettingReadError("input.locking", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "no.signal.color")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_NO_SIGNAL_COLOR);
                if (data != null && data.length >= 3) {
                    // The color is the last three bytes, so a leading byte (writeNamedSettings
                    // keeps one there) is skipped. For example, {1, 255, 0, 0} is red.
                    int offset = data.length - 3;
                    projector.setNoSignalColor(new Color(data[offset] & 0xFF, data[offset + 1] & 0xFF, data[offset + 2] & 0xFF));
                }
            } catch (ConnectionException e) {
                logSettingReadError("no.signal.color", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "serial")) {
            try {
                projector.setSerial(connector.readPascalString(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER));
            } catch (ConnectionException e) {
                logSettingReadError("serial", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "retrieved.type")) {
            try {
                projector.setRetrievedType(connector.readProjectorType(address));
            } catch (ConnectionException e) {
                logSettingReadError("retrieved.type", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "embedded.software.version")) {
            try {
                projector.setSetting("embedded.software.version",
                        connector.readString(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SW_VERSION));
            } catch (ConnectionException e) {
                logSettingReadError("embedded.software.version", e);
                error = e;
            }
        }
        if (isReadLevelForSetting(level, "runtime")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_RUNTIME);
                if (data != null && data.length >= 4) {
                    // Four bytes read unsigned, then cast to int: values above 2147483647 wrap to
                    // negative.
                    projector.setSetting("runtime", (int) ReadWriterUtils.bytesToUnsignedInt(data, 0));
                }
            } catch (ConnectionException e) {
                logSettingReadError("runtime", e);
                error = e;
            }
        }
        try {
            // Tried even after earlier failures. Inside it, one failure stops the rest: a failing
            // customer identifier skips the number settings.
            readNamedSettings(connector, projector, level);
        } catch (ConnectionException e) {
            logSettingReadError(level, e);
            error = e;
        }
        if (error != null) {
            throw error;
        }
    }

    /** Whether the level asks for the setting by name: the setting itself or "dao.refresh." and the setting. */
    private static boolean isNamedLevel(String level, String setting) {
        // A plain "dao.refresh" never matches, so a whole refresh never reads these. For example,
        // "dao.refresh.input.switching.time" reads that one setting.
        return level.equals(setting) || level.equals(ApplyFactory.REFRESH + "." + setting);
    }

    /** Reads the customer identifier or a number setting when the level names it. */
    private void readNamedSettings(Abstract_Barco_LCDDLP_Connector connector, AbstractProjectorDataObject projector, String level)
            throws ConnectionException {
        if (isNamedLevel(level, AbstractProjectorDataObject.SETTING_CUSTOMER_IDENTIFIER)) {
            projector.setCustomerIdentifier(connector.readPascalString(projector.getAddress(), CMD_READ_CUSTOMER_ID));
        }
        for (String setting : NUMBER_SETTINGS) {
            if (isNamedLevel(level, setting)) {
                projector.setSetting(setting, connector.readUnsignedInt(projector.getAddress(), setting));
            }
        }
    }

    /** Writes the customer identifier, the no signal color or a number setting when the level names it. */
    private void writeNamedSettings(Abstract_Barco_LCDDLP_Connector connector, AbstractProjectorDataObject projector, String level)
            throws ConnectionException {
        int address = projector.getAddress();
        // Exact names only: a refresh-prefixed level writes nothing here. The no signal color is
        // written only by its own name.
        if (level.equals(AbstractProjectorDataObject.SETTING_CUSTOMER_IDENTIFIER)) {
            String id = projector.getCustomerIdentifier();
            // A missing identifier is sent as an empty string.
            connector.writePascalString(address, CMD_WRITE_CUSTOMER_ID, id == null ? "" : id);
        } else if (level.equals(AbstractProjectorDataObject.SETTING_NO_SIGNAL_COLOR)) {
            // the first byte (whether the no signal image is shown) is kept as the projector has it
            int[] now = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_NO_SIGNAL_COLOR);
            Color c = projector.getNoSignalColor();
            connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_NO_SIGNAL_COLOR,
                    new int[] {now.length >= 4 ? now[0] : 0, c.getRed(), c.getGreen(), c.getBlue()});
        } else if (NUMBER_SETTINGS.contains(level)) {
            // a switch is kept as "true"/"false" or as 1/0
            int value = projector.getSettingAsInt(level);
            // 0 with a setting that reads as true is sent as 1. Any non-zero value is sent as it
            // is.
            connector.writeSettingValue(address, level, value == 0 && projector.getSettingAsBoolean(level) ? 1 : value);
        }
    }

    /**
     * Writes the setting(s) of the level; a failure is logged and the last one is thrown after the
     * others were written.
     */
    public void writeSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException, ApplyException {
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        ConnectionException error = null;

        if (isApplyLevelForSetting(level, "standby")) {
            try {
                connector.writeData(address, projector.isDeviceInStandby() ? Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_OFF
                        : Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_ON);
            } catch (ConnectionException e) {
                logSettingWriteError("standby", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "shutter")) {
            try {
                connector.writeData(address, projector.getShutter() ? Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_OPEN
                        : Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_CLOSE);
            } catch (ConnectionException e) {
                logSettingWriteError("shutter", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "text")) {
            try {
                connector.writeData(address, projector.getTextOn() ? Barco_LCDDLP_Constants.CMD_WRITE_TEXT_ON
                        : Barco_LCDDLP_Constants.CMD_WRITE_TEXT_OFF);
            } catch (ConnectionException e) {
                logSettingWriteError("text", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "test.pattern")) {
            String pattern = projector.getTestPattern();
            try {
                // An empty or missing pattern sends a single 0 byte instead of a string.
                if (pattern == null || pattern.length() == 0) {
                    connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, new int[] {0});
                } else {
                    connector.writeCString(address, Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, pattern);
                }
            } catch (ConnectionException e) {
                logSettingWriteError("test.pattern", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "image.orientation")) {
            try {
                connector.writeSettingValue(address, "image.orientation", toData(projector.getImageOrientation()));
            } catch (ConnectionException e) {
                logSettingWriteError("image.orientation", e);
                error = e;
            }
        }
        if (isApplyLevelForSetting(level, "input.locking")) {
            try {
                // Sent as one value, unchanged.
                connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_LOCK_TO_INPUT, new int[] {projector.getInputLocking()});
            } catch (ConnectionException e) {
                logSettingWriteError("input.locking", e);
                error = e;
            }
        }
        try {
            // Tried even when an earlier write failed.
            writeNamedSettings(connector, projector, level);
        } catch (ConnectionException e) {
            logSettingWriteError(level, e);
            error = e;
        }
        if (error != null) {
            throw error;
        }
    }

    /** Image orientation byte: 0 normal rear, 64 normal front, 128 upside-down front, 192 upside-down rear. */
    private static ImageOrientation toOrientation(int data) {
        // Any other byte, 0x40 included, maps to normal front.
        switch (data) {
        case 0x00:
            return ImageOrientation.NORMALREAR;
        case 0x80:
            return ImageOrientation.UPSIDEDOWNFRONT;
        case 0xC0:
            return ImageOrientation.UPSIDEDOWNREAR;
        default:
            return ImageOrientation.NORMALFRONT;
        }
    }

    private static int toData(ImageOrientation orientation) {
        // The inverse of toOrientation: each of the four orientations reads back as itself.
        switch (orientation) {
        case NORMALREAR:
            return 0x00;
        case UPSIDEDOWNFRONT:
            return 0x80;
        case UPSIDEDOWNREAR:
            return 0xC0;
        default:
            return 0x40;
        }
    }
}
