package com.ralletor.plugin.projector.rlsw.readwriter;

import static com.ralletor.plugin.projector.rlmw.dao.RLMWLampConfigurationDataObject.SETTING_LAMPS_MODE;
import static com.ralletor.plugin.projector.rlmw.dao.RLMWLampConfigurationDataObject.SETTING_LAMP_POWER;
import static com.ralletor.plugin.projector.rlmw.dao.RLMWLampConfigurationDataObject.SETTING_LAMP_POWER_MODE;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWLampReadWriter;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Reads and writes the lamps of an RLSW projector as the RLMW lamp read-writer does. The levels of
 * the core lamp panel go through the RLMW settings: the power mode through "lamp.power.mode" (0
 * economy, else normal), the dimming value through "lamp.pwr", the lamps used through
 * "lamps.mode" (0 one, 1 two) and each lamp's state through "lampN.stat".
 */
public class RLSWLampReadWriter extends RLMWLampReadWriter {

    /** A whole refresh ("dao.refresh") reads what the lamp panel shows; other levels as the RLMW does. */
    @Override
    public void readLampConfigSettings(LampConfigurationDataObject lampConfig, String level) throws ConnectionException {
        // level must not be null. Any level but the refresh goes to the RLMW read-writer
        // unchanged.
        if (!level.equals(ApplyFactory.REFRESH)) {
            super.readLampConfigSettings(lampConfig, level);
            return;
        }
        // The three RLMW settings are read one at a time, then mapped onto the lamp panel's
        // values.
        for (String setting : new String[] {SETTING_LAMP_POWER_MODE, SETTING_LAMP_POWER, SETTING_LAMPS_MODE}) {
            super.readLampConfigSettings(lampConfig, setting);
        }
        // Power mode 0 is economy; any other value is normal.
        lampConfig.setLampPowerMode(lampConfig.getSettingAsInt(SETTING_LAMP_POWER_MODE) == 0 ? LampPowerMode.ECONOMIC_MODE : LampPowerMode.NORMAL_MODE);
        lampConfig.setLampDimmingValue(lampConfig.getSettingAsInt(SETTING_LAMP_POWER));
        // Operation mode is lamps.mode plus one: 0 gives 1 (one lamp), 1 gives 2 (two lamps).
        lampConfig.setSetting(LampConfigurationDataObject.SETTING_OPERATION_MODE, lampConfig.getSettingAsInt(SETTING_LAMPS_MODE) + 1);
        for (int i = 0; i < lampConfig.getLampCount(); i++) {
            LampDataObject lamp = lampConfig.getLamp(i);
            // Lamps are numbered from 1, so index 0 reads "lamp1.stat". Any nonzero state counts
            // as on.
            readLampSettings(lamp, "lamp" + (i + 1) + ".stat");
            lamp.setLampOn(lamp.getSettingAsInt("lamp" + (i + 1) + ".stat") != 0);
        }
    }

    /** The power mode, dimming value and lamps used of the lamp panel are written as their RLMW settings. */
    @Override
    public void writeLampConfigSettings(LampConfigurationDataObject lampConfig, String level) throws ConnectionException, ApplyException {
        // Each panel level is copied into its RLMW setting and renamed to it, so the RLMW writer
        // sends that setting. Other levels pass unchanged.
        if (level.equals(LampConfigurationDataObject.SETTING_POWER_MODE)) {
            // Economy is written as 0, normal as 1.
            lampConfig.setSetting(SETTING_LAMP_POWER_MODE, lampConfig.getLampPowerMode() == LampPowerMode.ECONOMIC_MODE ? 0 : 1);
            level = SETTING_LAMP_POWER_MODE;
        } else if (level.equals(LampConfigurationDataObject.SETTING_DIMMING_VALUE)) {
            lampConfig.setSetting(SETTING_LAMP_POWER, lampConfig.getLampDimmingValue());
            level = SETTING_LAMP_POWER;
        } else if (level.equals(LampConfigurationDataObject.SETTING_OPERATION_MODE)) {
            // Operation mode 2 (two lamps) is written as lamps.mode 1.
            lampConfig.setSetting(SETTING_LAMPS_MODE, lampConfig.getOperationMode() - 1);
            level = SETTING_LAMPS_MODE;
        }
        super.writeLampConfigSettings(lampConfig, level);
    }

    /**
     * Reads the remaining after-cool time of the lamps in seconds ("lamp.acool"; chosen: no file of
     * the code names the text protocol's command for it).
     */
    public int readAfterCoolStatus(RLSWProjectorDataObject projector) throws ConnectionException, Exception {
        RLMWCommand command = new RLMWCommand();
        command.setCommand("lamp.acool");
        command.setData("?");
        // The reply is trimmed before parsing. A reply that is not a whole number throws
        // NumberFormatException.
        return Integer.parseInt(((RLMWConnector) getConnector(projector)).send(command).getReceivedData().trim());
    }
}
