package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the active workspace and its active configuration. On first use it opens the workspace
 * folder "workspace" of the settings directory (creating it when absent) with the configuration
 * folder "configuration" in it.
 */
public class WorkspaceManager {

    private static final Logger logger = Logger.getInstanceFor(WorkspaceManager.class);

    private static WorkspaceManager instance;

    /**
     * Copy-on-write, so listeners can be added or removed while events are being sent.
     */
    private final List<WorkspaceListener> listeners = new CopyOnWriteArrayList<WorkspaceListener>();
    /**
     * volatile because the field is read outside the lock on return.
     */
    private volatile Workspace activeWorkspace;
    private volatile Configuration activeConfiguration;

    private WorkspaceManager() {
    }

    public static synchronized WorkspaceManager getInstance() {
        if (instance == null) {
            instance = new WorkspaceManager();
        }
        return instance;
    }

    public void addWorkspaceListener(WorkspaceListener l) {
        listeners.add(l);
    }

    public void removeWorkspaceListener(WorkspaceListener l) {
        listeners.remove(l);
    }

    public Workspace getActiveWorkspace() {
        Workspace opened = null;
        boolean created = false;
        synchronized (this) {
            if (activeWorkspace == null) {
                File dir = new File(Framework.getSettingsDirectory(), "workspace");
                // Checked before mkdirs, so onWorkspaceAdded is sent only when the folder did not
                // exist yet.
                created = !dir.exists();
                File configDir = new File(dir, "configuration");
                // Creates the workspace folder together with the configuration folder inside it.
                configDir.mkdirs();
                activeWorkspace = new Workspace(dir);
                activeConfiguration = new Configuration(configDir);
                try {
                    // A read failure is logged, and the workspace still opens with whatever was
                    // read.
                    activeConfiguration.load();
                } catch (Exception e) {
                    logger.error("Failed to read the configuration of " + configDir, e);
                }
                opened = activeWorkspace;
            }
        }
        // Listeners are called outside the lock, so other threads are not kept waiting on it while
        // they run.
        if (opened != null) {
            for (WorkspaceListener l : listeners) {
                // Per listener the order is: added (new folder only), opened, then active changed
                // from null.
                if (created) {
                    l.onWorkspaceAdded(opened);
                }
                l.onWorkspaceOpened(opened);
                l.onActiveWorkspaceChanged(null, opened);
            }
        }
        return activeWorkspace;
    }

    public Configuration getActiveConfiguration() {
        // Makes sure the workspace and its configuration exist before returning.
        getActiveWorkspace();
        return activeConfiguration;
    }
}
