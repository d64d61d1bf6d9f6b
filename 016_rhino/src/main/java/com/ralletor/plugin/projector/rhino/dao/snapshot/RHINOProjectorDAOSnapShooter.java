package com.ralletor.plugin.projector.rhino.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.readwriter.RHINOReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes and applies the snapshot of a RHINO projector: its standby state and, when it is on, its
 * picture and advanced settings.
 */
public class RHINOProjectorDAOSnapShooter extends AbstractDAOSnapShooter {

    private static final Translator translator = Translator.getInstanceFor(RHINOProjectorPlugin.class);

    /** The settings read while the projector is on, and applied back. */
    private static final String[] SETTINGS = {"shutter", "text", "test.pattern", "image.orientation",
            RHINOProjectorDataObject.SETTING_AUTO_IMAGE_ADJUST, RHINOProjectorDataObject.SETTING_ASPECT,
            RHINOProjectorDataObject.SETTING_ZOOM, RHINOProjectorDataObject.SETTING_INPUT_SEL,
            RHINOProjectorDataObject.SETTING_PIP_ENABLE, RHINOProjectorDataObject.SETTING_PIP_SEL,
            RHINOProjectorDataObject.SETTING_PIP_POS, RHINOProjectorDataObject.SETTING_AUTO_SOURCE,
            RHINOProjectorDataObject.SETTING_AUTO_POWER_ON, RHINOProjectorDataObject.SETTING_AUTO_POWER_OFF,
            RHINOProjectorDataObject.SETTING_BLUE_ONLY, RHINOProjectorDataObject.SETTING_MENU_POSITION,
            RHINOProjectorDataObject.SETTING_STARTUP_LOGO, RHINOProjectorDataObject.SETTING_STARTUP_CHIME,
            RHINOProjectorDataObject.SETTING_LANGUAGE, RHINOProjectorDataObject.SETTING_TRIGGER_01,
            RHINOProjectorDataObject.SETTING_TRIGGER_02};

    private final RHINOProjectorDataObject projectorDAO;

    public RHINOProjectorDAOSnapShooter(RHINOProjectorDataObject projectorDAO) {
        this.projectorDAO = projectorDAO;
    }

    @Override
    public String getShooterID() {
        throw new IllegalStateException("Method is not (yet) supported.");
    }

    @Override
    public String getParentShooterID() {
        throw new IllegalStateException("Method is not (yet) supported.");
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        throw new IllegalStateException("Method is not (yet) supported.");
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        throw new IllegalStateException("Method is not (yet) supported.");
    }

    /** Switches the projector on or off as the snapshot holds, then applies the other settings. */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // Settings are applied in list order. getSnapshotSettings puts standby first, so the
        // projector is powered on before the other settings are forced onto it.
        for (SnapshotSetting setting : settings) {
            if ("standby".equals(setting.getID())) {
                boolean standby = Boolean.parseBoolean(setting.getValue());
                // A power command is sent only when the device's state differs from the
                // snapshot's. Only "true" (any case) means standby; any other value, or null,
                // means on.
                if (projectorDAO.checkDeviceInStandby() != standby) {
                    new RHINOReadWriter().processCommandDataObject(
                            new CommandDataObject(projectorDAO, standby ? "power.off" : "power.on"));
                }
            } else {
                applyForced(projectorDAO, setting.getID(), setting.getValue());
            }
        }
    }

    /** Only the levels "config.projector" and "config.all" hold projector settings. */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> snapped = new ArrayList<SnapshotSetting>();
        String id = level.getAttributeValue();
        // Any other level gives an empty list.
        if (id.equals("config.projector") || id.equals("config.all")) {
            snapStandby(projectorDAO, translator.translate("snapshot projector standby"), snapped);
            if (!projectorDAO.isDeviceInStandby()) {
                for (String setting : SETTINGS) {
                    // The label key is "snapshot " plus the setting ID, e.g. "snapshot shutter".
                    snap(projectorDAO, setting, translator.translate("snapshot " + setting), snapped);
                }
            }
        }
        return snapped;
    }
}
