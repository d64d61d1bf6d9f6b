package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.plugin.projector.leopard.dao.snapshot.LeopardLampConfigurationDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * Lamp configuration of a Leopard projector: one lamp, and the lamp power mode (index of the
 * installation tab: 0 economy, 1 normal, 2 power).
 */
public class LeopardLampConfigurationDataObject extends LampConfigurationDataObject {

    private static final long serialVersionUID = 1L;

    public static final String SETTING_LAMP_POWER_MODE = "lamp.power.mode";

    private LeopardLampConfigurationDAOSnapShooter snapShooter = new LeopardLampConfigurationDAOSnapShooter(this);

    static {
        ApplyFactory.getInstance().registerApplicator(LeopardLampConfigurationDataObject.class, LeopardDataObjectApplicator.class);
    }

    public LeopardLampConfigurationDataObject() {
        // One lamp, as the class comment states; createLampDataObject supplies it as a
        // LeopardLampDataObject.
        super(1);
    }

    @Override
    protected LampDataObject createLampDataObject() {
        return new LeopardLampDataObject();
    }

    @Override
    public void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // Set after the base defaults, so the power mode always starts at 1 (normal), whatever the
        // base class sets.
        setSetting(SETTING_LAMP_POWER_MODE, 1);
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        // Snapshot get and apply both go to the shooter built with this object.
        return snapShooter.getSnapshotSettings(level);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        snapShooter.applySnapshotSettings(settings, level);
    }
}
