package com.ralletor.plugin.projector.clmwhd.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDDiagnosticsDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDInputDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDLampConfigurationDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDLampDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDLensDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDNetworkSettingsDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDAlignmentReadWriter;
import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDInputReadWriter;
import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDLampReadWriter;
import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDNetworkReadWriter;
import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

/**
 * Applies the data objects of a CLMWHD projector through the CLMWHD read-writers.
 */
public class CLMWHDDataObjectApplicator extends AbstractProjectorApplicator {

    @Override
    public boolean isLevelSupported(String level) {
        // Dispatch is by data object type; any other type falls through to the base class.
        AbstractDataObject dao = getDataObject();
        if (dao instanceof CLMWHDLensDataObject) {
            // These exact levels are the ones applyLensSettings writes; any other lens level is
            // unsupported.
            return level.equals("focus.step") || level.equals("shift.step") || level.equals("zoom.step")
                    || level.equals("shift.center");
        } else if (dao instanceof CLMWHDAlignmentDataObject) {
            // The refresh level matches by substring, so any level containing it counts.
            return level.contains(ApplyFactory.REFRESH) || level.equals("all")
                    || getAlignmentReadWriter().isLevelSupported(level);
        } else if (dao instanceof LampConfigurationDataObject) {
            // The CLMWHD lamp configuration takes this branch, and high altitude matches by
            // substring too.
            return level.contains(ApplyFactory.REFRESH) || level.equals("all") || level.contains("high.altitude")
                    || getLampReadWriter().isLevelSupported(level);
        }
        return super.isLevelSupported(level);
    }

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        // Command data objects are accepted as well as the CLMWHD ones.
        return dao instanceof CLMWHDProjectorDataObject || dao instanceof CLMWHDInputDataObject
                || dao instanceof CLMWHDLensDataObject || dao instanceof CLMWHDLampConfigurationDataObject
                || dao instanceof CLMWHDLampDataObject || dao instanceof CLMWHDNetworkSettingsDataObject
                || dao instanceof CLMWHDAlignmentDataObject || dao instanceof CLMWHDDiagnosticsDataObject
                || dao instanceof CommandDataObject;
    }

    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        // Each read-writer is created on first use and kept for this applicator.
        if (projectorReadWriter == null) {
            projectorReadWriter = new CLMWHDReadWriter();
        }
        return projectorReadWriter;
    }

    @Override
    protected InputReadWriter getInputReadWriter() {
        if (inputReadWriter == null) {
            inputReadWriter = new CLMWHDInputReadWriter();
        }
        return inputReadWriter;
    }

    @Override
    protected LampReadWriter getLampReadWriter() {
        if (lampReadWriter == null) {
            lampReadWriter = new CLMWHDLampReadWriter();
        }
        return lampReadWriter;
    }

    @Override
    protected AlignmentReadWriter getAlignmentReadWriter() {
        if (alignmentReadWriter == null) {
            alignmentReadWriter = new CLMWHDAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    @Override
    protected ProjectorNetworkReadWriter getNetworkReadWriter() {
        if (networkReadWriter == null) {
            networkReadWriter = new CLMWHDNetworkReadWriter();
        }
        return networkReadWriter;
    }

    @Override
    public void readInputSettings(ProjectorInputDataObject input, String level) throws ConnectionException, ApplyException {
        ((CLMWHDInputReadWriter) getInputReadWriter()).readInputSettings((CLMWHDInputDataObject) input, level);
    }

    @Override
    protected void applyInputSettings(ProjectorInputDataObject input, String level) throws ConnectionException,
            ApplyException {
        ((CLMWHDInputReadWriter) getInputReadWriter()).writeInputSettings((CLMWHDInputDataObject) input, level);
    }

    /** A whole refresh reads the general and the about page, which hold the lamp state. */
    @Override
    public void readLampConfigurationSettings(LampConfigurationDataObject config, String level)
            throws ConnectionException, ApplyException {
        // Here the refresh level is matched ignoring case.
        if (level.equalsIgnoreCase(ApplyFactory.REFRESH)) {
            // Both pages are read into the projector, not into the lamp configuration object.
            getProjectorReadWriter().readSettings(config.getProjector(), "setting.general.page");
            getProjectorReadWriter().readSettings(config.getProjector(), "setting.about.page");
        } else {
            getLampReadWriter().readLampConfigSettings(config, level);
        }
    }

    @Override
    public void readNetworkSettings(NetworkSettingsDataObject network, String level) throws ConnectionException,
            ApplyException {
        // The level is not used: all network settings are read each time.
        getNetworkReadWriter().readSettings((ProjectorNetworkSettingsDataObject) network);
    }

    /** A whole refresh reads the diagnostics code and the values of the about page. */
    @Override
    public void readDiagnostics(AbstractDiagnosticsDataObject diag, String level) throws ConnectionException,
            ApplyException {
        AbstractProjectorDataObject projector = diag.getProjector();
        // Here the refresh level must match exactly.
        if (level.equals(ApplyFactory.REFRESH)) {
            getProjectorReadWriter().readSettings(projector, "diagnostics.code");
            getProjectorReadWriter().readSettings(projector, "diagnostics.projector");
        } else {
            // Any other level is read as that setting of the projector.
            getProjectorReadWriter().readSettings(projector, level);
        }
    }

    /**
     * Shift steps are sent with the lens shift command, waiting for the acknowledgement or, when
     * the projector's "wait.for.ack" is off, after its "shift.delay"; zoom, focus and shift centre
     * are written as setting values.
     */
    @Override
    protected void applyLensSettings(ProjectorLensDataObject lens, String level) throws ConnectionException,
            ApplyException {
        AbstractProjectorDataObject projector = lens.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
        if (level.equals("shift.step")) {
            // The shift step is sent as a single data value.
            int[] data = {lens.getSettingAsInt(level)};
            if (projector.getSettingAsBoolean(CLMWHDProjectorDataObject.SETTING_WAIT_FOR_ACK)) {
                try {
                    connector.writeData(projector.getAddress(), CLMWHDConstants.CMD_WRITE_LENS_SHIFT, data);
                } catch (ConnectionException e) {
                    // A failed shift is logged and not rethrown, so the apply carries on.
                    getLogger().error("Lens shift failed", e);
                }
            } else {
                // Thread.sleep takes milliseconds, so a delay of 200 waits 200 ms before sending;
                // 0 or less sends at once.
                int delay = projector.getSettingAsInt(CLMWHDProjectorDataObject.SETTING_SHIFT_DELAY);
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored, and the command is still sent.
                        Thread.currentThread().interrupt();
                    }
                }
                Barco_LCDDLP_Command command = new Barco_LCDDLP_Command();
                command.setAddress(projector.getAddress());
                command.setCommand(CLMWHDConstants.CMD_WRITE_LENS_SHIFT);
                command.setData(data);
                // Sent without waiting for an acknowledgement; a ConnectionException here is not
                // caught.
                connector.sendCmd(command);
            }
        } else if (level.equals("shift.center") || level.equals("zoom.step") || level.equals("focus.step")) {
            // These levels are written by their level name as the setting name.
            connector.writeSettingValue(projector.getAddress(), level, lens.getSettingAsInt(level));
        } else {
            // Other levels are only logged and nothing is sent.
            getLogger().debug("Lens level '" + level + "' is not supported by CLMWHD");
        }
    }
}
