package com.ralletor.plugin.projector.cheeta.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.cheeta.CheetaConstants;
import com.ralletor.plugin.projector.cheeta.dao.CheetaLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * Reads and writes the light source settings of a Cheeta projector: on/off, power mode (1 normal,
 * 2 economic, 6 power), laser power control, constant mode, high altitude and runtimes.
 */
public class CheetaLampReadWriter extends LampReadWriter {

    /** The runtimes are reported in seconds for light source 1. */
    private static final int[] LAMP_01 = {1};

    @Override
    public boolean isLevelSupported(String level) {
        // The Cheeta levels are matched by substring; any other level is left to the base class.
        return level.contains("high.altitude") || level.contains("constant.mode") || level.contains("lamp.max.runtime")
                || super.isLevelSupported(level);
    }

    @Override
    public void readLampConfigSettings(LampConfigurationDataObject config, String level) throws ConnectionException {
        // Other lamp configurations are ignored without reading.
        if (!(config instanceof CheetaLampConfigurationDataObject)) {
            return;
        }
        CheetaLampConfigurationDataObject cheeta = (CheetaLampConfigurationDataObject) config;
        Abstract_Barco_LCDDLP_Connector connector = getConnector(config.getProjector());
        int address = config.getProjector().getAddress();
        if (isReadLevelForSetting(level, "power.mode")) {
            int mode = connector.readByte(address, CheetaConstants.CMD_READ_LAMP_POWER_MODE);
            // Byte 2 is economic, 6 is power mode; any other value is taken as normal mode.
            config.setLampPowerMode(mode == 2 ? LampPowerMode.ECONOMIC_MODE : mode == 6 ? LampPowerMode.CLO_MODE
                    : LampPowerMode.NORMAL_MODE);
        } else if (isReadLevelForSetting(level, "dimming.value")) {
            config.setLampDimmingValue(connector.readByte(address, CheetaConstants.CMD_READ_LASER_DIMMING));
        } else if (isReadLevelForSetting(level, "high.altitude")) {
            cheeta.setInHighAltitude(connector.readBoolean(address, CheetaConstants.CMD_READ_LAMP_HIGH_ALTITUDE));
        } else if (isReadLevelForSetting(level, "constant.mode")) {
            cheeta.setInConstantMode(connector.readBoolean(address, CheetaConstants.CMD_READ_CONSTANT_MODE));
        } else if (isReadLevelForSetting(level, "status")) {
            // The status is stored as the text "ON" or "OFF".
            config.setStatus(connector.readBoolean(address, CheetaConstants.CMD_READ_LAMP_01_STATUS) ? "ON" : "OFF");
        } else if (isReadLevelForSetting(level, "lamp.max.runtime")) {
            // The projector reports seconds for light source 1; integer division gives whole
            // hours, e.g. 9000 s is 2 h.
            cheeta.setLamp01MaxRuntime(connector.readUnsignedInt(address, CheetaConstants.CMD_READ_LAMP_MAX_RUNTIME, LAMP_01) / 3600);
        } else if (isReadLevelForSetting(level, "lamp.runtime")) {
            // Seconds converted to whole hours, as for the maximum runtime.
            cheeta.setLamp01Runtime(connector.readUnsignedInt(address, "lamp.runtime", LAMP_01) / 3600);
        } else {
            // Unsupported levels are only logged, and nothing is changed.
            getLogger().debug("Reading level '" + level + "' is not supported for Cheeta");
        }
    }

    @Override
    public void writeLampConfigSettings(LampConfigurationDataObject config, String level) throws ConnectionException,
            ApplyException {
        // Other lamp configurations are ignored without writing.
        if (!(config instanceof CheetaLampConfigurationDataObject)) {
            return;
        }
        Abstract_Barco_LCDDLP_Connector connector = getConnector(config.getProjector());
        int address = config.getProjector().getAddress();
        if (isApplyLevelForSetting(level, "status")) {
            // Switching on sends the auto-on command; switching off sends the off command.
            connector.writeData(address, config.isStatusOn() ? CheetaConstants.CMD_WRITE_LAMPS_AUTO_ON
                    : CheetaConstants.CMD_WRITE_LAMPS_OFF);
        } else if (isApplyLevelForSetting(level, "power.mode")) {
            LampPowerMode mode = config.getLampPowerMode();
            // Mapped back as when read: economic 2, power mode 6, anything else 1.
            connector.writeSettingValue(address, "power.mode", mode == LampPowerMode.ECONOMIC_MODE ? 2
                    : mode == LampPowerMode.CLO_MODE ? 6 : 1);
        } else if (isApplyLevelForSetting(level, "dimming.value")) {
            connector.writeData(address, CheetaConstants.CMD_WRITE_LASER_DIMMING, new int[] {config.getLampDimmingValue()});
        } else if (level.equals("high.altitude")) {
            connector.writeBoolean(address, CheetaConstants.CMD_WRITE_LAMP_HIGH_ALTITUDE, config.getSettingAsBoolean(level));
        } else if (level.equals("constant.mode")) {
            connector.writeBoolean(address, CheetaConstants.CMD_WRITE_CONSTANT_MODE, config.getSettingAsBoolean(level));
        } else {
            // Unsupported levels are only logged, and nothing is written.
            getLogger().debug("Writing level '" + level + "' is not supported for Cheeta");
        }
    }
}
