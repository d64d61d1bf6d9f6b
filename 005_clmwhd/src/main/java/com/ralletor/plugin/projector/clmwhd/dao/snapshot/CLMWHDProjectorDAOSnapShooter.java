package com.ralletor.plugin.projector.clmwhd.dao.snapshot;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes and applies the snapshot of a CLMWHD projector: its standby state and, when it is on, the
 * test pattern and the image orientation.
 */
public class CLMWHDProjectorDAOSnapShooter extends AbstractDAOSnapShooter {

    private static final Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

    private final CLMWHDProjectorDataObject projectorDAO;

    public CLMWHDProjectorDAOSnapShooter(CLMWHDProjectorDataObject projectorDAO) {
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

    /** Applies each setting to the projector, even when it holds that value already. */
    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        applyAllForced(projectorDAO, settings);
    }

    /** Only the levels "config.projector" and "config.all" hold projector settings. */
    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        // Any other level gives an empty list, so a snapshot at that level holds nothing of the
        // projector.
        List<SnapshotSetting> snapped = new ArrayList<SnapshotSetting>();
        String id = level.getAttributeValue();
        if (id.equals("config.projector") || id.equals("config.all")) {
            // The standby state always goes into the list and comes first in it.
            snapStandby(projectorDAO, translator.translate("snapshot.projector.standby"), snapped);
            // This uses the standby state the data object already holds, without reading the
            // projector again. A projector in standby is snapped with its standby state only.
            if (!projectorDAO.isDeviceInStandby()) {
                snap(projectorDAO, "test.pattern", translator.translate("snapshot.projector.test.pattern.displayed"), snapped);
                snap(projectorDAO, "image.orientation", translator.translate("snapshot.projector.image.orientation"), snapped);
            }
        }
        return snapped;
    }
}
