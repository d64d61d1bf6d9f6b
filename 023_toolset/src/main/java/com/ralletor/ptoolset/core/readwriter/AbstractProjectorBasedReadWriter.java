package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Root of the read/writers: they read the settings of a data object of a projector from the device
 * through the projector's LCD/DLP connector, and write changed settings back. A level names the
 * setting(s): a setting name, "all", or a read level holding "dao.refresh" ("dao.refresh" alone
 * reads everything, "dao.refresh.X" reads setting X).
 */
public abstract class AbstractProjectorBasedReadWriter {

    /** The level that writes every setting. */
    public static final String LEVEL_ALL = "all";

    /** Whether this read/writer handles the level. */
    public abstract boolean isLevelSupported(String level);

    /** Reads the setting(s) of the level from the device into the data object. */
    public abstract void readSettings(AbstractDataObject dao, String level)
            throws ExtensionInvokeException, ConnectionException, ApplyException;

    /** Writes the setting(s) of the level from the data object to the device. */
    public abstract void writeSettings(AbstractDataObject dao, String level)
            throws ExtensionInvokeException, ConnectionException, ApplyException;

    public Logger getLogger() {
        // Looked up on every call; nothing is cached here.
        return Logger.getInstanceFor(this);
    }

    /**
     * @return the LCD/DLP connector of the projector
     * @throws ConnectionException when the projector is not connected
     */
    protected Abstract_Barco_LCDDLP_Connector getConnector(AbstractProjectorDataObject projector) throws ConnectionException {
        // A missing projector is reported as a connection error, so callers treat it like an
        // unconnected one.
        if (projector == null) {
            throw new ConnectionException("No projector given");
        }
        Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
        // A projector without a connector and one whose connector is disconnected fail alike.
        if (connector == null || !connector.isConnected()) {
            throw new ConnectionException("Projector '" + projector.getName() + "' is not connected");
        }
        return connector;
    }

    /**
     * Whether a read for the level reads the setting: the level is the setting itself, the full
     * refresh "dao.refresh", or "dao.refresh." followed by the setting.
     */
    protected boolean isReadLevelForSetting(String level, String setting) {
        // For setting "x" the levels "x", "dao.refresh" and "dao.refresh.x" match; "all" does not,
        // as it is a write level only.
        return level != null && (level.equals(setting) || level.equals(ApplyFactory.REFRESH)
                || level.equals(ApplyFactory.REFRESH + "." + setting));
    }

    /** Whether a write for the level writes the setting: the level is the setting, or "all". */
    protected boolean isApplyLevelForSetting(String level, String setting) {
        // A refresh level never matches here, so a read level never writes.
        return level != null && (level.equals(setting) || level.equals(LEVEL_ALL));
    }

    /** Handles a command: the generic commands of {@link CommandReadWriter}. */
    public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
        // A new CommandReadWriter for each command.
        return new CommandReadWriter().process(commandDAO);
    }

    /** Reads ("dao.refresh...") or writes (window, status) a window of a layout. */
    public Object processLayoutItem(LayoutItem item, String level) throws ApplyException {
        LayoutReadWriter layoutReadWriter = new LayoutReadWriter();
        // Any level containing "dao.refresh" reads and is checked before "win" and "status". The
        // level must not be null.
        if (level.contains(ApplyFactory.REFRESH)) {
            layoutReadWriter.readLayoutItem(item);
        } else if (level.equals("win")) {
            // The window is written before its status.
            layoutReadWriter.writeLayoutItemWindow(item);
            layoutReadWriter.writeLayoutItemStatus(item);
        } else if (level.equals("status")) {
            layoutReadWriter.writeLayoutItemStatus(item);
        } else {
            throw new ApplyException("Layout level '" + level + "' is not supported");
        }
        return null;
    }

    /**
     * Reads the embedded software version of the projector (once, it is kept in the setting
     * "embedded.software.version") and compares it.
     *
     * @return true when the projector's version is the expected one or newer
     */
    public boolean usesEmbeddedSoftwareOrHigher(AbstractProjectorDataObject projector, String expectedEmbeddedSoftwareVersion)
            throws ConnectionException {
        try {
            // Read failures other than connection ones become a ConnectionException, so callers
            // handle a single exception type.
            readSettings(projector, "embedded.software.version");
        } catch (ExtensionInvokeException | ApplyException e) {
            throw new ConnectionException("Failed to read the embedded software version", e);
        }
        String version = projector.getSetting("embedded.software.version");
        // A projector that reports no version counts as older.
        if (version == null) {
            return false;
        }
        // The expected version is the current one and the projector's the new one, so "newer"
        // means the projector is ahead of what is required.
        FileVersionInfo check = new FileVersionInfo(null, null);
        check.setCurrentVersion(expectedEmbeddedSoftwareVersion);
        check.setNewVersion(version);
        return check.hasNewerVersion() || check.hasSameVersion();
    }

    /** Reads the auto picture alignment option; only projectors that have it override this. */
    public int readAPASettings(AbstractProjectorDataObject dao) throws ConnectionException {
        // Throws an unchecked exception, not a ConnectionException; callers must only ask
        // read/writers that support the option.
        throw new UnsupportedOperationException("Auto picture alignment is not supported by " + getClass().getSimpleName());
    }

    /**
     * Write counterpart of readAPASettings, with the same rule.
     */
    public void writeAPASetting(AbstractProjectorDataObject dao, int apaSetting) throws ConnectionException {
        throw new UnsupportedOperationException("Auto picture alignment is not supported by " + getClass().getSimpleName());
    }

    /** Reads the LCD timeout; only projectors that have it override this. */
    public int readLCDTimeoutSettings(AbstractProjectorDataObject dao) throws ConnectionException {
        throw new UnsupportedOperationException("LCD timeout is not supported by " + getClass().getSimpleName());
    }

    /**
     * Write counterpart of readLCDTimeoutSettings, with the same rule.
     */
    public void writeLCDTimeoutSetting(AbstractProjectorDataObject dao, int lcdTimeoutSetting) throws ConnectionException {
        throw new UnsupportedOperationException("LCD timeout is not supported by " + getClass().getSimpleName());
    }

    protected void logSettingReadError(String setting, Exception e) {
        // The message goes into the text as well as the logged stack trace.
        getLogger().error("Failed to read '" + setting + "': " + e.getMessage(), e);
    }

    protected void logSettingWriteError(String setting, Exception e) {
        getLogger().error("Failed to write '" + setting + "': " + e.getMessage(), e);
    }

    protected void logErrorMsg(String msg, Exception e) {
        getLogger().error(msg + ": " + e.getMessage(), e);
    }

    protected void logConnectionError(ConnectionException e) {
        getLogger().error("Connection error: " + e.getMessage(), e);
    }
}
