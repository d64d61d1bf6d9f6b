package com.ralletor.plugin.projector.rlmw.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Network settings of an RLMW projector (address, subnet, gateway, DHCP) with its "eco.net.pow",
 * "proj.ctrl" and infrared address ("ir.addr") settings; a snapshot holds the infrared address.
 */
public class RLMWNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject implements Snapshooter {

    private static final long serialVersionUID = 1L;

    public static final String SETTING_IR_ADDRESS = "ir.addr";
    public static final String SETTING_ECO_NET_POWER = "eco.net.pow";
    public static final String SETTING_PROJ_CTRL = "proj.ctrl";

    private static final Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    static {
        ApplyFactory.getInstance().registerApplicator(RLMWNetworkSettingsDataObject.class, RLMWDataObjectApplicator.class);
    }

    @Override
    public String getShooterID() {
        // The shooter is keyed by this object's UID and hangs under the projector's UID, so this
        // object must be attached to a projector.
        return getUID();
    }

    @Override
    public String getParentShooterID() {
        return getProjector().getUID();
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Taken only at the ALL and PROJECTOR levels.
        return level == SnapshotLevel.ALL || level == SnapshotLevel.PROJECTOR;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return translator.translate("snapshot label network");
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> settings = new ArrayList<SnapshotSetting>();
        try {
            // The infrared address is read from the device first; if that fails the error is
            // logged and the snapshot holds no settings.
            ApplyFactory.getInstance().retrieve(this, SETTING_IR_ADDRESS);
            settings.add(new SnapshotSetting(SETTING_IR_ADDRESS, getSetting(SETTING_IR_ADDRESS),
                    translator.translate("snapshot communication, infrared address, index")));
        } catch (Exception e) {
            getLogger().error("Failed to read 'ir.addr' while taking snapshot", e);
        }
        return settings;
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        for (SnapshotSetting setting : settings) {
            // Force-apply is switched on per setting and always off again, even when applySetting
            // throws; such an exception stops the loop, so later settings are not applied.
            setForceApply(true);
            try {
                applySetting(setting.getID(), setting.getValue());
            } finally {
                setForceApply(false);
            }
        }
    }
}
