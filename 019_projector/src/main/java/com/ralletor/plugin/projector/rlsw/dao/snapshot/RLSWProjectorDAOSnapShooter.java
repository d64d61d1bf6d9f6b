package com.ralletor.plugin.projector.rlsw.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes and recalls the projector settings of an RLSW projector: its power state and, while it is
 * on, the general, image and advanced settings. A recall switches the projector on or off with
 * the power commands and sets the on-screen text last.
 */
public class RLSWProjectorDAOSnapShooter extends AbstractDAOSnapShooter {

    private static final Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);

    private static final String[] STATUS_TEXT = { "standby", "warming up", "imaging", "cooling", "warning" };

    /** Setting and the key of its label, read while the projector is on. */
    private static final String[][] SETTINGS = { { "shutter", "snapshot projector pauze" }, { "text", "snapshot projector text" },
            { "test.pattern", "snapshot projector test pattern displayed" },
            { "image.orientation", "snapshot projector Image orientation" },
            { "auto.image.adjust", "snapshot auto image adjust, index" }, { "aspect", "snapshot aspect, index" },
            { "zoom", "snapshot auto zoom, index" }, { "input.sel", "snapshot main window, index" },
            { "pip.enable", "snapshot enable pip" }, { "pip.sel", "snapshot pip position, index" },
            { "pip.pos", "snapshot pip window, index" }, { "input.locking", "snapshot advanced, input locking, index" },
            { "auto.powon", "snapshot advanced, auto power on, index" },
            { "auto.powoff", "snapshot advanced, auto power off, index" },
            { "no.signal.color", "snapshot advanced, no signal, index" },
            { "menu.position", "snapshot advanced, menu position, index" },
            { "startup.logo", "snapshot advanced, startup logo, index" },
            { "startup.chime", "snapshot advanced, startup chime, index" }, { "language", "snapshot advanced, language, index" },
            { "trigger.01", "snapshot advanced, trigger 01, index" }, { "trigger.02", "snapshot advanced, trigger 02, index" },
            { "picture.mode", "snapshot advanced, picture mode, index" },
            { "brilliant.blend", "snapshot advanced, brilliant blend, index" } };

    private final RLSWProjectorDataObject projector;

    public RLSWProjectorDAOSnapShooter(RLSWProjectorDataObject projector) {
        this.projector = projector;
    }

    @Override
    public String getShooterID() {
        // The projector's UID is the shooter ID, so each projector keeps its own entry in a
        // snapshot.
        return projector.getUID();
    }

    @Override
    public String getParentShooterID() {
        // Null: this shooter has no parent shooter.
        return null;
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Taken for a whole snapshot and for a projector-only one.
        return level == SnapshotLevel.ALL || level == SnapshotLevel.PROJECTOR;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return projector.getName();
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        List<SnapshotSetting> snapped = new ArrayList<SnapshotSetting>();
        // Other levels get an empty list, never null.
        if (!isSelectedForLevel(level)) {
            return snapped;
        }
        try {
            // A failed standby or status read is only logged. The settings below then follow what
            // isDeviceInStandby reports.
            projector.checkDeviceInStandby();
            snapped.add(new SnapshotSetting("standby", projector.getSetting("standby"), translator.translate("snapshot projector standby")));
            int status = projector.getStatusSetting();
            // Only an index from 0 to 4 maps to a label, e.g. 2 is "imaging"; -1 or 5 is stored as
            // null.
            snapped.add(new SnapshotSetting("status", status >= 0 && status < STATUS_TEXT.length ? STATUS_TEXT[status] : null,
                    translator.translate("snapshot projector status, value")));
        } catch (Exception e) {
            getLogger().error("Failed to read status while taking snapshot", e);
        }
        // In standby only the power state and the status are kept.
        if (!projector.isDeviceInStandby()) {
            for (String[] setting : SETTINGS) {
                snap(projector, setting[0], translator.translate(setting[1]), snapped);
            }
        }
        return snapped;
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        // The on-screen text is switched off before any setting is sent and set to its snapshot
        // value only at the very end.
        projector.applySetting("text", false);
        boolean textOn = false;
        List<SnapshotSetting> later = new ArrayList<SnapshotSetting>();
        for (SnapshotSetting setting : settings) {
            String value = setting.getValue();
            // Only "on", "true" (any case) and "1" count as on; null or any other value is off.
            boolean on = value != null && (value.equalsIgnoreCase("on") || value.equalsIgnoreCase("true") || value.equals("1"));
            if ("standby".equals(setting.getID())) {
                boolean inStandby = projector.checkDeviceInStandby();
                // the snapshot holds the standby state: "true" means off
                if (inStandby != on) {
                    ApplyFactory.getInstance().apply(new CommandDataObject(projector, on ? "power.off" : "power.on"), "all");
                }
            } else if ("text".equals(setting.getID())) {
                textOn = on;
            } else if (!"status".equals(setting.getID())) {
                later.add(setting);
            }
        }
        applyAllForced(projector, later);
        projector.applyTextOn(textOn);
    }
}
