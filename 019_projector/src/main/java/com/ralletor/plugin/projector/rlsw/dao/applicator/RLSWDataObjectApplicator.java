package com.ralletor.plugin.projector.rlsw.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWWarpingReadWriter;
import com.ralletor.plugin.projector.rlsw.dao.RLSWLampConfigurationDataObject;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.dao.RLSWWarpingDataObject;
import com.ralletor.plugin.projector.rlsw.readwriter.RLSWLampReadWriter;
import com.ralletor.plugin.projector.rlsw.readwriter.RLSWReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Refresh and apply of an RLSW projector: its children are RLMW ones, its projector settings and
 * commands go through the {@link RLSWReadWriter}, its warping is an {@link RLSWWarpingDataObject}, its
 * lamps go through the {@link RLSWLampReadWriter}, which also serves the levels of the core lamp panel.
 */
public class RLSWDataObjectApplicator extends RLMWDataObjectApplicator {

    /**
     * Levels are matched by containment, so any level whose text includes one of these names
     * counts.
     */
    private static final String[] WARPING_LEVELS = { "warping.rotation", "warping.barrel", "warping.keystone.horizontal",
            "warping.keystone.vertical", "warping.corner01.x", "warping.corner01.y", "warping.corner02.x", "warping.corner02.y",
            "warping.corner03.x", "warping.corner03.y", "warping.corner04.x", "warping.corner04.y" };

    private WarpingReadWriter rlswWarpingReadWriter;

    @Override
    public boolean isLevelSupported(String level) {
        // For warping, only these levels are supported. Anything else returns false without asking
        // the RLMW applicator.
        if (getDataObject() instanceof RLSWWarpingDataObject) {
            for (String warpingLevel : WARPING_LEVELS) {
                if (level.contains(warpingLevel)) {
                    return true;
                }
            }
            return false;
        }
        // Picture mode and brilliant blend are also matched by containment, on top of what the
        // RLMW applicator supports.
        if (getDataObject() instanceof RLSWProjectorDataObject
                && (level.contains(RLSWProjectorDataObject.SETTING_PICTURE_MODE) || level.contains(RLSWProjectorDataObject.SETTING_BRILLIANT_BLEND))) {
            return true;
        }
        // Unlike the others, the lamp levels must match exactly. Any other lamp level falls
        // through to the RLMW rules.
        if (getDataObject() instanceof RLSWLampConfigurationDataObject && (level.equals(ApplyFactory.REFRESH)
                || level.equals(LampConfigurationDataObject.SETTING_POWER_MODE) || level.equals(LampConfigurationDataObject.SETTING_DIMMING_VALUE)
                || level.equals(LampConfigurationDataObject.SETTING_OPERATION_MODE))) {
            return true;
        }
        return super.isLevelSupported(level);
    }

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        // Adds the RLSW projector and warping to the objects the RLMW applicator accepts.
        return dao instanceof RLSWProjectorDataObject || dao instanceof RLSWWarpingDataObject || super.isDataObjectSupported(dao);
    }

    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        // Built on first use and then kept in the inherited field, so one RLSW read-writer serves
        // every later call.
        if (projectorReadWriter == null) {
            projectorReadWriter = new RLSWReadWriter();
        }
        return projectorReadWriter;
    }

    @Override
    protected LampReadWriter getLampReadWriter() {
        if (lampReadWriter == null) {
            lampReadWriter = new RLSWLampReadWriter();
        }
        return lampReadWriter;
    }

    /**
     * The warping is read as the RLMW warping is; as with the RLMW, no warping setting is written
     * through the settings (the warping panels send their own commands), only the connection is
     * checked.
     */
    @Override
    protected WarpingReadWriter getWarpingReadWriter() {
        // Built once and kept apart from the inherited read-writers.
        if (rlswWarpingReadWriter == null) {
            rlswWarpingReadWriter = new RLMWWarpingReadWriter() {
                @Override
                public void writeSettings(AbstractDataObject dao, String level) throws ConnectionException {
                    // The returned connector is dropped, and nothing is sent to the projector.
                    getConnector(((WarpingDataObject) dao).getProjector());
                }
            };
        }
        return rlswWarpingReadWriter;
    }
}
