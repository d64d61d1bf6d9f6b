package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the settings that all LCD/DLP projectors share: power (standby), shutter,
 * on-screen text, test pattern, image orientation, input locking, no-signal color, identity
 * (serial number, type, embedded software version), runtime and the DMX start address and mode.
 * The families extend it with their own settings.
 */
public class ProjectorReadWriter extends AbstractProjectorBasedReadWriter {

    private static final List<String> LEVELS = Arrays.asList("standby", "status", "shutter", "text", "test.pattern",
            "image.orientation", "input.locking", "no.signal.color", "serial", "retrieved.type",
            "embedded.software.version", "runtime", LEVEL_ALL);
    /** The DMX start address and mode, read when asked by name (not by the whole refresh). */
    private static final List<String> DMX_SETTINGS = Arrays.asList(AbstractProjectorDataObject.SETTING_DMX_ADDRESS,
            AbstractProjectorDataObject.SETTING_DMX_MODE);

    @Override
    public boolean isLevelSupported(String level) {
        return level.contains("dao.refresh") || LEVELS.contains(level) || DMX_SETTINGS.contains(level);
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
        ConnectionException error = null;

        if (isReadLevelForSetting(level, "standby") || isReadLevelForSetting(level, "status")) {
            try {
                int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_ON);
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
                if (data == null || data.length == 0) {
                    throw new ConnectionException("No or invalid return data");
                }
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
                    projector.setSetting("runtime", (int) ReadWriterUtils.bytesToUnsignedInt(data, 0));
                }
            } catch (ConnectionException e) {
                logSettingReadError("runtime", e);
                error = e;
            }
        }
        for (String dmx : DMX_SETTINGS) {
            if (!level.equals(ApplyFactory.REFRESH) && isReadLevelForSetting(level, dmx)) {
                try {
                    projector.setSetting(dmx, connector.readUnsignedInt(address, dmx));
                } catch (ConnectionException e) {
                    logSettingReadError(dmx, e);
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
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
                connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_LOCK_TO_INPUT, new int[] {projector.getInputLocking()});
            } catch (ConnectionException e) {
                logSettingWriteError("input.locking", e);
                error = e;
            }
        }
        for (String dmx : DMX_SETTINGS) {
            if (level.equals(dmx)) {
                try {
                    connector.writeSettingValue(address, dmx, projector.getSettingAsInt(dmx));
                } catch (ConnectionException e) {
                    logSettingWriteError(dmx, e);
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
    }

    /** Image orientation byte: 0 normal rear, 64 normal front, 128 upside-down front, 192 upside-down rear. */
    private static ImageOrientation toOrientation(int data) {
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
