package com.ralletor.ptoolset.core.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.LensReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorProfileReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.AbstractApplicator;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies the data objects of a projector to it and reads them from it, through the read/writers
 * of the projector type: a level holding "dao.refresh" reads, any other level writes. A projector
 * type overrides the getters of its read/writers and the steps it does differently.
 */
public abstract class AbstractProjectorApplicator extends AbstractApplicator {

    /** Reads the diagnostics value at the offset given as data byte. */
    public static final int[] CMD_READ_DIAGNOSTICS = {0x2A, 0x07, 0xA2};

    /** Levels that read or move the lens. */
    private static final String[] LENS_LEVELS = {"focus.step", "shift.step", "zoom.step", "shift.center", "iris.step"};

    /**
     * Protected so a projector type can set its own read/writer instead of overriding the getter.
     */
    protected ProjectorReadWriter projectorReadWriter;
    protected InputReadWriter inputReadWriter;
    protected LampReadWriter lampReadWriter;
    protected AlignmentReadWriter alignmentReadWriter;
    protected LensReadWriter lensReadWriter;
    protected ProjectorNetworkReadWriter networkReadWriter;
    protected WarpingReadWriter warpingReadWriter;
    protected ProjectorProfileReadWriter projectorProfileReadWriter;

    // ------------------------------------------------------------------ read/writers

    protected ProjectorReadWriter getProjectorReadWriter() {
        // Created on first use and kept; a projector type overrides this to use its own
        // read/writer.
        if (projectorReadWriter == null) {
            projectorReadWriter = new ProjectorReadWriter();
        }
        return projectorReadWriter;
    }

    protected InputReadWriter getInputReadWriter() {
        if (inputReadWriter == null) {
            inputReadWriter = new InputReadWriter();
        }
        return inputReadWriter;
    }

    protected LampReadWriter getLampReadWriter() {
        if (lampReadWriter == null) {
            lampReadWriter = new LampReadWriter();
        }
        return lampReadWriter;
    }

    protected AlignmentReadWriter getAlignmentReadWriter() {
        if (alignmentReadWriter == null) {
            alignmentReadWriter = new AlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    protected LensReadWriter getLensReadWriter() {
        if (lensReadWriter == null) {
            lensReadWriter = new LensReadWriter();
        }
        return lensReadWriter;
    }

    protected ProjectorNetworkReadWriter getNetworkReadWriter() {
        if (networkReadWriter == null) {
            networkReadWriter = new ProjectorNetworkReadWriter();
        }
        return networkReadWriter;
    }

    protected WarpingReadWriter getWarpingReadWriter() {
        if (warpingReadWriter == null) {
            warpingReadWriter = new WarpingReadWriter();
        }
        return warpingReadWriter;
    }

    protected ProjectorProfileReadWriter getProjectorProfileReadWriter() {
        if (projectorProfileReadWriter == null) {
            projectorProfileReadWriter = new ProjectorProfileReadWriter();
        }
        return projectorProfileReadWriter;
    }

    /** @return the map between the input ids the projector type reports and their names */
    protected InputIdentifierMap createInputIdentifierMap() {
        // A new map on every call; a projector type overrides this for its own input ids.
        return new InputIdentifierMap();
    }

    // ------------------------------------------------------------------ applicator

    private static boolean isRead(String level) {
        // Matches by substring, so every level that holds the refresh key reads, including the
        // decorator and status levels.
        return level.contains(ApplyFactory.REFRESH);
    }

    @Override
    public boolean isLevelSupported(String level) {
        AbstractDataObject dao = getDataObject();
        // Reads and "all" are accepted for most types, but not for the lens, diagnostics or
        // directory profile.
        boolean common = isRead(level) || level.equals("all");
        // A lens accepts only the listed move levels; neither "all" nor any refresh level is
        // supported for it.
        if (dao instanceof ProjectorLensDataObject) {
            for (String l : LENS_LEVELS) {
                if (l.equals(level)) {
                    return true;
                }
            }
            return false;
        } else if (dao instanceof AbstractProjectorDataObject) {
            return common || getProjectorReadWriter().isLevelSupported(level);
        } else if (dao instanceof ProjectorInputDataObject) {
            // Inputs also accept any level starting with "apply.".
            return common || level.startsWith("apply.") || getInputReadWriter().isLevelSupported(level);
        } else if (dao instanceof LampDataObject || dao instanceof LampConfigurationDataObject) {
            return common || getLampReadWriter().isLevelSupported(level);
        } else if (dao instanceof ProjectorAlignmentDataObject) {
            return common || getAlignmentReadWriter().isLevelSupported(level);
        } else if (dao instanceof WarpingDataObject) {
            return common || getWarpingReadWriter().isLevelSupported(level);
        } else if (dao instanceof NetworkSettingsDataObject) {
            // Network settings accept any level starting with "network.", without asking the
            // read/writer.
            return common || level.startsWith("network.");
        } else if (dao instanceof ProjectorDirectoryProfileDataObject || dao instanceof AbstractDiagnosticsDataObject) {
            // Directory profiles and diagnostics are only read, so writes are refused.
            return isRead(level);
        } else if (dao instanceof CommandDataObject) {
            // Every level is accepted for a command; apply returns the read/writer's result for it
            // instead of the data object.
            return true;
        }
        return false;
    }

    @Override
    protected void assignValues(String level) {
        // Only logs; the values are sent or read in doApply.
        getLogger().debug("Applying '" + level + "' to " + getDataObject());
    }

    /**
     * Reads or writes the data object for the level; a connection failure is reported as an
     * {@link ApplyException} holding it.
     */
    @Override
    protected Object doApply(String level) throws ApplyException {
        try {
            return apply(getDataObject(), level);
        } catch (ConnectionException e) {
            // The level and the connection message are both kept, with the cause attached.
            throw new ApplyException("Connection error while applying '" + level + "': " + e.getMessage(), e);
        }
    }

    private Object apply(AbstractDataObject dao, String level) throws ConnectionException, ApplyException {
        boolean read = isRead(level);
        if (dao instanceof AbstractProjectorDataObject) {
            AbstractProjectorDataObject projector = (AbstractProjectorDataObject) dao;
            // Checked before the generic read branch because decorator levels also hold the
            // refresh key and would otherwise go to readProjectorSettings.
            if (level.contains("dao.refresh.decorator")) {
                refreshDecoratorData(projector);
            } else if (level.equals("dao.refresh.status")) {
                readStatus(projector);
            } else if (read) {
                readProjectorSettings(projector, level);
            } else {
                getProjectorReadWriter().writeSettings(projector, level);
            }
        } else if (dao instanceof ProjectorInputDataObject) {
            if (read) {
                readInputSettings((ProjectorInputDataObject) dao, level);
            } else {
                applyInputSettings((ProjectorInputDataObject) dao, level);
            }
        } else if (dao instanceof LampDataObject) {
            if (read) {
                readLampSettings((LampDataObject) dao, level);
            } else {
                getLampReadWriter().writeLampSettings((LampDataObject) dao, level);
            }
        } else if (dao instanceof LampConfigurationDataObject) {
            if (read) {
                readLampConfigurationSettings((LampConfigurationDataObject) dao, level);
            } else {
                getLampReadWriter().writeLampConfigSettings((LampConfigurationDataObject) dao, level);
            }
        } else if (dao instanceof ProjectorAlignmentDataObject) {
            if (read) {
                readAlignmentSettings((ProjectorAlignmentDataObject) dao, level);
            } else {
                getAlignmentReadWriter().writeSettings((ProjectorAlignmentDataObject) dao, level);
            }
        } else if (dao instanceof WarpingDataObject) {
            if (read) {
                readWarpingSettings((WarpingDataObject) dao, level);
            } else {
                writeWarpingSettings((WarpingDataObject) dao, level);
            }
        } else if (dao instanceof ProjectorLensDataObject) {
            if (read) {
                readLensSettings((ProjectorLensDataObject) dao, level);
            } else {
                applyLensSettings((ProjectorLensDataObject) dao, level);
            }
        } else if (dao instanceof NetworkSettingsDataObject) {
            if (read) {
                readNetworkSettings((NetworkSettingsDataObject) dao, level);
            } else {
                applyNetworkSettings((NetworkSettingsDataObject) dao, level);
            }
        } else if (dao instanceof ProjectorDirectoryProfileDataObject) {
            ProjectorDirectoryProfileDataObject profile = (ProjectorDirectoryProfileDataObject) dao;
            List<String> files = getProjectorProfileReadWriter().getProfile(profile);
            // A null list leaves the previously stored profile list in place.
            if (files != null) {
                profile.setProfileList(files);
            }
        } else if (dao instanceof AbstractDiagnosticsDataObject) {
            AbstractDiagnosticsDataObject diag = (AbstractDiagnosticsDataObject) dao;
            readDiagnostics(diag, level);
            readErrorMessages(diag);
        } else if (dao instanceof CommandDataObject) {
            return getProjectorReadWriter().processCommandDataObject((CommandDataObject) dao);
        } else {
            throw new ApplyException("Cannot apply " + dao + " at level '" + level + "'");
        }
        // Every type but a command returns the data object it was given.
        return dao;
    }

    // ------------------------------------------------------------------ projector

    /** Reads what the graph component of the projector shows: its state, lamps and active files. */
    protected void refreshDecoratorData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        // A projector that is not connected is skipped without error and keeps its old values.
        if (!projector.isDeviceConnectionOK()) {
            return;
        }
        DisplayOptionDataObject options = projector.getDisplayOptions();
        // Standby is always read. Shutter and lamp status are read only when lamp power is
        // displayed, and lamp status only if a lamp configuration exists.
        getProjectorReadWriter().readSettings(projector, AbstractProjectorDataObject.SETTING_STANDBY);
        if (options.getDisplayLampPower()) {
            readProjectorSettings(projector, AbstractProjectorDataObject.SETTING_SHUTTER);
            if (projector.getLampConfigurationDAO() != null) {
                readLampConfigurationSettings(projector.getLampConfigurationDAO(), LampConfigurationDataObject.SETTING_STATUS);
            }
        }
        if (options.getDisplayActiveFiles()) {
            for (ProjectorInputDataObject input : projector.getAllInputs()) {
                // Slot data is read before the active file for each input, with a fresh identifier
                // map per input.
                getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
                getInputReadWriter().readActiveFile(input);
            }
        }
    }

    /** Reads the general status of the projector. */
    public void readStatus(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        getProjectorReadWriter().readSettings(projector, "status");
    }

    public void readProjectorSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException, ApplyException {
        getProjectorReadWriter().readSettings(projector, level);
    }

    // ------------------------------------------------------------------ inputs

    /** Reads the inputs in the slots of the projector, with their settings. */
    public void readInputData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        // The slots are read once for the projector; then each input's setting availability is
        // read before its settings.
        getInputReadWriter().readInputSlotData(projector, createInputIdentifierMap());
        for (ProjectorInputDataObject input : projector.getAllInputs()) {
            getInputReadWriter().readInputSettingsAvailability(input);
            getInputReadWriter().readInputSettings(input, true);
        }
    }

    public void readInputSettings(ProjectorInputDataObject input, String level) throws ConnectionException, ApplyException {
        // Only the exact refresh level reads everything. Other levels are matched by substring in
        // this order, first match wins, and an unmatched level falls back to reading all input
        // settings.
        if (level.equals(ApplyFactory.REFRESH)) {
            getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
            getInputReadWriter().readInputSettingsAvailability(input);
            getInputReadWriter().readInputSettings(input, true);
        } else if (level.contains("input.general.data") || level.contains("input.type")) {
            getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
        } else if (level.contains("input.mode")) {
            getInputReadWriter().readInputMode(input, createInputIdentifierMap());
        } else if (level.contains("color.temp.")) {
            getInputReadWriter().readColorTempData(input, level);
        } else if (level.contains("input.balance.")) {
            getInputReadWriter().readInputBalanceData(input, level);
        } else if (level.contains("input.aspectratio.")) {
            getInputReadWriter().readInputAspectRatio(input, level);
        } else if (level.contains("input.active.file")) {
            getInputReadWriter().readActiveFile(input);
        } else {
            getInputReadWriter().readInputSettings(input, true);
        }
    }

    protected void applyInputSettings(ProjectorInputDataObject input, String level) throws ConnectionException, ApplyException {
        try {
            // The mode goes through the identifier map and skips the generic write.
            if (level.equals(ProjectorInputDataObject.SETTING_MODE)) {
                getInputReadWriter().writeInputMode(input, createInputIdentifierMap());
                return;
            }
            getInputReadWriter().writeSettings(input, level);
        } catch (Exception e) {
            // Connection and apply errors pass through unchanged; other checked exceptions are
            // wrapped with the level and slot.
            throw rethrown(e, "Failed to apply '" + level + "' to input " + input.getSlotNumber());
        }
    }

    // ------------------------------------------------------------------ lamps, alignment, lens, warping

    public void readLampSettings(LampDataObject lamp, String level) throws ConnectionException, ApplyException {
        getLampReadWriter().readLampSettings(lamp, level);
    }

    public void readLampConfigurationSettings(LampConfigurationDataObject config, String level) throws ConnectionException,
            ApplyException {
        getLampReadWriter().readLampConfigSettings(config, level);
    }

    public void readAlignmentSettings(ProjectorAlignmentDataObject alignment, String level) throws ConnectionException,
            ApplyException {
        getAlignmentReadWriter().readSettings(alignment, level);
    }

    public void readWarpingSettings(WarpingDataObject warping, String level) throws ConnectionException, ApplyException {
        getWarpingReadWriter().readWarpingSettings(warping, level);
    }

    private void writeWarpingSettings(WarpingDataObject warping, String level) throws ConnectionException, ApplyException {
        try {
            getWarpingReadWriter().writeSettings(warping, level);
        } catch (Exception e) {
            throw rethrown(e, "Failed to apply warping setting '" + level + "'");
        }
    }

    /** The lens only moves; it has nothing to read. */
    protected void readLensSettings(ProjectorLensDataObject lens, String level) throws ConnectionException, ApplyException {
        // Any level on a lens is a no-op here, so a read never contacts the projector.
        getLogger().debug("Nothing to read for lens level '" + level + "'");
    }

    /** Moves the lens by the step value that the level names. */
    protected void applyLensSettings(ProjectorLensDataObject lens, String level) throws ConnectionException, ApplyException {
        getLensReadWriter().writeSettings(lens, level);
    }

    // ------------------------------------------------------------------ network

    public void readNetworkSettings(NetworkSettingsDataObject network, String level) throws ConnectionException, ApplyException {
        try {
            getNetworkReadWriter().readSettings(network, level);
        } catch (Exception e) {
            throw rethrown(e, "Could not read network setting for '" + level + "'");
        }
    }

    protected void applyNetworkSettings(NetworkSettingsDataObject network, String level) throws ConnectionException,
            ApplyException {
        try {
            getNetworkReadWriter().writeSettings(network, level);
        } catch (Exception e) {
            throw rethrown(e, "Could not apply network setting for '" + level + "'");
        }
    }

    // ------------------------------------------------------------------ diagnostics

    /**
     * Reads the general status, the lamp runtime and the diagnostics values that the diagnostics
     * type maps (one or two bytes for each offset).
     */
    public void readDiagnostics(AbstractDiagnosticsDataObject diag, String level) throws ConnectionException, ApplyException {
        AbstractProjectorDataObject projector = diag.getProjector();
        // Without a connected projector the diagnostics are left unchanged.
        if (projector == null || !projector.isDeviceConnectionOK()) {
            return;
        }
        readStatus(projector);
        // Set after readStatus so it holds the freshly read status.
        diag.setSetting("status", projector.getGeneralStatus());
        LampConfigurationDataObject lamps = projector.getLampConfigurationDAO();
        LampDataObject lamp = lamps == null ? null : lamps.getDefaultLamp();
        if (lamp != null) {
            // All three values are read before the getters below use them.
            readLampSettings(lamp, LampDataObject.SETTING_RUNTIME);
            readLampSettings(lamp, LampDataObject.SETTING_RUNTIME_MAX);
            readLampSettings(lamp, LampDataObject.SETTING_STRIKES);
            diag.setSetting(AbstractDiagnosticsDataObject.DIAGNOSTICS_STATUS_LRT_ACTUAL, lamp.getRuntime());
            diag.setSetting(AbstractDiagnosticsDataObject.DIAGNOSTICS_STATUS_LRT_REMAINING,
                    Math.max(0, lamp.getRuntimeMax() - lamp.getRuntime()));
            diag.setSetting(AbstractDiagnosticsDataObject.DIAGNOSTICS_STATUS_STRIKES, lamp.getStrikes());
        }
        Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
        // A negative maximum means every offset 0 to 0xFF is scanned, which is 256 offsets. Only
        // offsets the diagnostics type maps cost a read.
        int max = diag.getMaxDiagnosticsData() < 0 ? 0xFF : diag.getMaxDiagnosticsData();
        for (int offset = 0; offset <= max; offset++) {
            DiagnosticsElement element = diag.getDiagnosticsElement(offset);
            if (element != null) {
                // The offset goes out as the single data byte of the diagnostics command.
                int[] data = connector.readData(projector.getAddress(), CMD_READ_DIAGNOSTICS, new int[] {offset});
                // A null or empty reply leaves the element's value unchanged.
                if (data != null && data.length > 0) {
                    // Two-byte elements are read high byte first, e.g. {0x01, 0x2C} gives 300. If
                    // the reply has only one byte, that byte is used even for a two-byte element.
                    int value = element.getSize() > 1 && data.length > 1 ? (data[0] << 8) + data[1] : data[0];
                    diag.setDiagnosticsValue(element, value);
                }
            }
        }
    }

    /** Reports a general status other than OK as error message. */
    public void readErrorMessages(AbstractDiagnosticsDataObject diag) throws ConnectionException, ApplyException {
        DiagnosticsErrorMessagesDataObject messages = diag.getErrorMessagesDAO();
        AbstractProjectorDataObject projector = diag.getProjector();
        if (messages == null || projector == null) {
            return;
        }
        // Cleared on every call, so an OK or null status leaves the list empty.
        messages.clearList();
        String status = projector.getGeneralStatus();
        if (status != null && !status.equalsIgnoreCase("OK")) {
            messages.addListItem("Projector status: " + status);
        }
    }

    /** Reads the history of the projector (see {@link #readHistory(AbstractDiagnosticsDataObject, String)}). */
    public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
        // A null filter keeps every log line.
        readHistory(dao, null);
    }

    /**
     * Reads the system log of the projector over telnet, as root, into the local log file of the
     * diagnostics, keeping only the lines that hold the filter (all lines when it is null).
     */
    public void readHistory(AbstractDiagnosticsDataObject dao, String typeFilter) throws ConnectionException, ApplyException {
        AbstractProjectorDataObject projector = dao.getProjector();
        CommunicationDataObject comm = projector == null ? null : projector.getCommunicationDAO();
        if (comm == null) {
            throw new ApplyException("Could not get communication DAO from the projector.");
        }
        if (!comm.isEthernetComm()) {
            throw new ApplyException("History is only read over a network connection.");
        }
        // The file name is chosen once and reused by later calls. It goes in the active
        // configuration's path, or the Java temp directory when no configuration is active.
        if (dao.getLocalLogFilename() == null || dao.getLocalLogFilename().length() == 0) {
            Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
            File logFile = FileUtils.createUniqueFile(projector.getType() + "_", ".log",
                    config != null ? config.getPath() : System.getProperty("java.io.tmpdir"));
            dao.setLocalLogFilename(logFile.getAbsolutePath());
        }
        // The session logs in with the "upgrade" account and switches to root only if a root
        // account is defined.
        ConnectionAccountDataObject upgrade = comm.getAccountFor("upgrade");
        TelnetClient telnet = new TelnetClient();
        // Connect is outside the try, so a failed connect is not followed by a disconnect.
        telnet.connect(comm.getEthernetAddress(), 23, upgrade);
        try {
            ConnectionAccountDataObject root = comm.getAccountFor("root");
            if (root != null) {
                telnet.switchUser(root);
            }
            telnet.cd("/var/log");
            // The rotated files come before the current one. A non-null filter is passed to grep
            // inside double quotes as given.
            String cmd = "cat messages.1 messages.0 messages" + (typeFilter == null ? "" : " | grep \"" + typeFilter + "\"");
            String log = telnet.executeCommand(cmd);
            List<String> exclude = new ArrayList<String>();
            // The command line itself is handed over as a line to exclude from the stored history.
            exclude.add(cmd);
            dao.storeHistoryInfo(log, exclude);
            if (root != null) {
                // Leaves the root shell before the finally block disconnects.
                telnet.exitSwitchedUser();
            }
        } finally {
            // Runs even when a command fails, so the session is always closed.
            telnet.disconnect();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** @return the bytes as one number, the first byte being the most significant */
    protected int getDataAsInt(int[] data) {
        int value = 0;
        for (int b : data) {
            // Each byte is masked to 8 bits before shifting, e.g. {0x01, 0x2C} gives 300 and
            // {0x1FF} gives 255. An empty array gives 0. Past four bytes, the leading bytes are
            // shifted out of the int.
            value = (value << 8) + (b & 0xFF);
        }
        return value;
    }

    /**
     * Connection, apply and runtime exceptions are thrown from here unchanged. Only other
     * exceptions come back wrapped, which is why callers write "throw rethrown(...)".
     */
    private static ApplyException rethrown(Exception e, String message) throws ConnectionException, ApplyException {
        if (e instanceof ConnectionException) {
            throw (ConnectionException) e;
        } else if (e instanceof ApplyException) {
            throw (ApplyException) e;
        } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        return new ApplyException(message + ": " + e.getMessage(), e);
    }
}
