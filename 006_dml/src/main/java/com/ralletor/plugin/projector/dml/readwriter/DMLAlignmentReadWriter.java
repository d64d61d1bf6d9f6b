/*
 * Works through the projector's LCD/DLP connector for gamma index, optical dimmer and white
 * peaking, and hands everything else to the standard AlignmentReadWriter. readSettings and
 * writeSettings share one sequence: return silently when the connection is not OK, decide from the
 * level string which of the three settings apply, handle each one in its own try block so that one
 * failure does not stop the others, call the base implementation for a full refresh or "all" level
 * or for a level that names none of the three, and only then rethrow the last connection failure.
 * Data objects that are not DMLAlignmentDataObject are skipped.
 */
package com.ralletor.plugin.projector.dml.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.dml.dao.DMLAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * Contains methods to read and apply dml-specific alignment settings to a projector.
 * <p>
 * Handles the apply/read level
 * <ul>
 * <li> <code>gamma.index</code>
 * <li> <code>optical.dimmer</code>
 * <li> <code>white.peaking</code>
 * </ul>
 *
 */
public class DMLAlignmentReadWriter extends AlignmentReadWriter {

    @Override
    public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        // When the connection is not OK nothing is read and no exception is thrown, so the data
        // object keeps its old values.
        if(!dao.getProjector().isDeviceConnectionOK()) {
            return;
        }
        // Holds the most recent connection failure; it is thrown only after every read, including
        // the base read, has run.
        ConnectionException error = null;

        if (dao != null && dao instanceof DMLAlignmentDataObject) {
            DMLAlignmentDataObject dmlAlign = (DMLAlignmentDataObject) dao;
            Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

            // Gamma matches any level that contains the key as a substring, while dimmer and
            // peaking are decided by the base helper.
            boolean isGamma = level.contains("gamma.index");
            boolean isDimmer = isReadLevelForSetting(level, "optical.dimmer");
            boolean isPeaking = isReadLevelForSetting(level, "white.peaking");
            // gamma settings
            if (isGamma) {
                try {
                    int i = connector.readUnsignedInt(dao.getProjector().getAddress(), "gamma.index");
                    dmlAlign.setGammaIndex(i);
                } catch (Exception e) {
                    logSettingReadError("gamma", e);
                }
            }
            if (isDimmer) {
                try {
                    int val = connector.readUnsignedInt(dao.getProjector().getAddress(), "optical.dimmer");
                    dmlAlign.setOpticalDimming(val);
                } catch (ConnectionException e) {
                    logSettingReadError("optical dimming", e);
                    error = e;
                }
            }
            if (isPeaking) {
                try {
                    int val = connector.readUnsignedInt(dao.getProjector().getAddress(), "white.peaking");
                    dmlAlign.setWhitePeaking(val);
                } catch (ConnectionException e) {
                    logSettingReadError("white peaking", e);
                    error = e;
                }
            }
            // Call the standard readers for a whole refresh or a level that names no setting above
            if (ApplyFactory.REFRESH.equals(level) || !(isGamma || isDimmer || isPeaking)) {
                super.readSettings(dao, level);
            }
            if (error != null) {
                throw error;
            }
        }
    }

    @Override
    public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        // Same silent early return as in readSettings: nothing is written and no exception is
        // thrown.
        if(!dao.getProjector().isDeviceConnectionOK()) {
            return;
        }
        ConnectionException error = null;

        if (dao != null && dao instanceof DMLAlignmentDataObject) {
            DMLAlignmentDataObject dmlAlign = (DMLAlignmentDataObject) dao;
            Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

            // Same matching as in readSettings, but using the apply-level helper for dimmer and
            // peaking.
            boolean isGamma = level.contains("gamma.index");
            boolean isDimmer = isApplyLevelForSetting(level, "optical.dimmer");
            boolean isPeaking = isApplyLevelForSetting(level, "white.peaking");
            // gamma settings
            if (isGamma) {
                try {
                    // The level string itself is used as the setting name, with the value taken
                    // from getGammaIndex; unlike the gamma read, a failure here is kept and
                    // rethrown.
                    connector.writeSettingValue(dmlAlign.getProjector().getAddress(), level, dmlAlign.getGammaIndex());
                } catch (ConnectionException e) {
                    logSettingWriteError("gamma", e);
                    error = e;
                }
            }
            if (isDimmer) {
                try {
                    connector.writeSettingValue(dao.getProjector().getAddress(), "optical.dimmer", dmlAlign.getOpticalDimming());
                } catch (ConnectionException e) {
                    logSettingWriteError("optical dimming", e);
                    error = e;
                }
            }
            if (isPeaking) {
                try {
                    connector.writeSettingValue(dao.getProjector().getAddress(), "white.peaking", dmlAlign.getWhitePeaking());
                } catch (ConnectionException e) {
                    logSettingWriteError("white peaking", e);
                    error = e;
                }
            }
            // Call the standard writers for "all" or a level that names no setting above
            if (LEVEL_ALL.equals(level) || !(isGamma || isDimmer || isPeaking)) {
                // Runs before the stored failure is thrown, so a DML write failure does not stop
                // the standard writers.
                super.writeSettings(dao, level);
            }

            if (error != null) {
                throw error;
            }
        }
    }

    @Override
    public boolean isLevelSupported(String level) {
        // Answers true for dimmer and gamma directly; every other level, white.peaking included,
        // is decided by the base class.
        if ("optical.dimmer".equals(level) || "gamma.index".equals(level)) {
            return true;
        }
        return super.isLevelSupported(level);
    }
}
