package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.Arrays;
import java.util.List;

/**
 * Moves the lens of a projector: a step of focus, zoom, shift or iris, or centering the shift. The
 * level is the setting holding the step; the lens has no settings to read back.
 */
public class LensReadWriter extends AbstractProjectorBasedReadWriter {

    /**
     * Levels must match one of these exactly; there is no prefix or refresh matching.
     */
    private static final List<String> LEVELS = Arrays.asList("focus.step", "zoom.step", "shift.step", "shift.center", "iris.step");

    @Override
    public boolean isLevelSupported(String level) {
        return LEVELS.contains(level);
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorLensDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        // Nothing is sent and the data object is left unchanged; only the type is checked.
        getLogger().debug("The lens has no settings to read ('" + level + "')");
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorLensDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        writeSettings((ProjectorLensDataObject) dao, level);
    }

    /** Sends the lens step (the value of the setting named by the level) to the projector. */
    public void writeSettings(ProjectorLensDataObject dao, String level) throws ConnectionException, ApplyException {
        // This public overload checks the level itself, so a caller that skipped isLevelSupported
        // still gets an ApplyException.
        if (!isLevelSupported(level)) {
            throw new ApplyException("Lens level '" + level + "' is not supported");
        }
        AbstractProjectorDataObject projector = dao.getProjector();
        Integer value = dao.getSettingAsInt(level);
        try {
            // The level doubles as the setting name the connector looks up. A setting with no
            // value sends 0.
            getConnector(projector).writeSettingValue(projector.getAddress(), level, value == null ? 0 : value);
        } catch (ConnectionException e) {
            logSettingWriteError(level, e);
            // Rethrown as it is, not wrapped, after logging.
            throw e;
        }
    }
}
