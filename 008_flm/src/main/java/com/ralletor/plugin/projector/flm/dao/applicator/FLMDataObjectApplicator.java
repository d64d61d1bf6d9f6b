package com.ralletor.plugin.projector.flm.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.flm.dao.FLMAlignmentDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMInputDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMLampDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMLensDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMNetworkSettingsDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMWarpingDataObject;
import com.ralletor.plugin.projector.flm.readwriter.FLMAlignmentReadWriter;
import com.ralletor.plugin.projector.flm.readwriter.FLMLampReadWriter;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.util.Assert;

/**
 * Applicator for FLM projectors: hands each FLM data object to the FLM read/writers; the
 * commands (file load, change type, restore to factory) go to {@link FLMReadWriter}.
 */
public class FLMDataObjectApplicator extends AbstractProjectorApplicator {

    private FLMReadWriter flmReadWriter;

    /**
     * Created on first use and then reused for the life of this applicator.
     */
    private FLMReadWriter getFLMReadWriter() {
        if (flmReadWriter == null) {
            flmReadWriter = new FLMReadWriter();
        }
        return flmReadWriter;
    }

    @Override
    public boolean isLevelSupported(String level) {
        AbstractDataObject dao = getDataObject();
        // A lens accepts only these four levels; any other level is reported as unsupported.
        if (dao instanceof FLMLensDataObject) {
            return level.equals("focus.step") || level.equals("shift.step") || level.equals("zoom.step")
                    || level.equals("shift.center");
        } else if (dao instanceof FLMAlignmentDataObject) {
            // For an alignment, any level containing "dao.refresh" is accepted, as is exactly
            // "all", plus whatever the FLM alignment read/writer accepts.
            return level.contains("dao.refresh") || level.equals("all") || getAlignmentReadWriter().isLevelSupported(level);
        } else if (dao instanceof FLMNetworkSettingsDataObject) {
            // Network settings accept every level.
            return true;
        }
        return super.isLevelSupported(level);
    }

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        return dao instanceof FLMProjectorDataObject || dao instanceof FLMInputDataObject || dao instanceof FLMLensDataObject
                || dao instanceof FLMLampConfigurationDataObject || dao instanceof FLMLampDataObject
                || dao instanceof ProjectorDirectoryProfileDataObject || dao instanceof FLMNetworkSettingsDataObject
                || dao instanceof FLMAlignmentDataObject || dao instanceof FLMWarpingDataObject
                || dao instanceof FLMDiagnosticsDataObject || dao instanceof CommandDataObject;
    }

    @Override
    protected Object doApply(String level) throws ApplyException {
        // Commands skip the generic apply. The result of the FLM read/writer is returned as the
        // apply result.
        if (getDataObject() instanceof CommandDataObject) {
            return getFLMReadWriter().processCommandDataObject((CommandDataObject) getDataObject());
        }
        return super.doApply(level);
    }

    /** Reads the generic projector settings, then the FLM ones (article number, software version). */
    @Override
    public void readProjectorSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException,
            ApplyException {
        // The generic settings are read first, then the FLM ones, so the FLM read/writer sees the
        // projector after the generic read.
        super.readProjectorSettings(projector, level);
        getFLMReadWriter().readSettings(projector, level);
    }

    /** Reads the general diagnostics (status, lamp runtime), then the runtime of the projector. */
    @Override
    public void readDiagnostics(AbstractDiagnosticsDataObject diagDao, String level) throws ConnectionException,
            ApplyException {
        AbstractProjectorDataObject projector = diagDao.getProjector();
        // Stops before anything is read when the diagnostics object has no projector.
        Assert.assertTrue(projector != null, "projector dao is null");
        super.readDiagnostics(diagDao, level);
        // A failed runtime read is only logged, so the diagnostics already read are kept. Other
        // exceptions still propagate.
        try {
            getProjectorReadWriter().readSettings(projector, "runtime");
        } catch (ConnectionException e) {
            getLogger().error("Failed to read projector runtime: " + e.getMessage());
        }
    }

    /** The lens is moved by writing the step of the level; nothing is sent while disconnected. */
    @Override
    protected void applyLensSettings(ProjectorLensDataObject dao, String level) throws ConnectionException, ApplyException {
        AbstractProjectorDataObject projector = dao.getProjector();
        // When the projector is not connected, nothing is written and no error is raised.
        if (projector.isDeviceConnectionOK()) {
            Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
            // The level is both the setting key sent to the projector and the key of the value
            // taken from the DAO, e.g. "focus.step".
            connector.writeSettingValue(projector.getAddress(), level, dao.getSettingAsInt(level));
        }
    }

    /** Reads the FLM lines of the projector's log. */
    @Override
    public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
        Assert.assertTrue(dao != null, "dao is null");
        // History is not read over serial communication. A missing communication DAO counts as not
        // serial.
        if (dao.getProjector().getCommunicationDAO() != null && dao.getProjector().getCommunicationDAO().isSerialComm()) {
            return;
        }
        readHistory(dao, "FLM");
    }

    @Override
    protected AlignmentReadWriter getAlignmentReadWriter() {
        // Uses the inherited field, filled once with the FLM variant.
        if (alignmentReadWriter == null) {
            alignmentReadWriter = new FLMAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    @Override
    protected LampReadWriter getLampReadWriter() {
        // Uses the inherited field, filled once with the FLM variant.
        if (lampReadWriter == null) {
            lampReadWriter = new FLMLampReadWriter();
        }
        return lampReadWriter;
    }

    @Override
    protected InputIdentifierMap createInputIdentifierMap() {
        // A new map is returned on every call.
        return new FLMInputIdentifierMap();
    }
}
