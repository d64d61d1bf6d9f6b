package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track of the panel refreshes: which panel was refreshed last (the one on screen) and
 * which panels are being refreshed, so that a panel is not refreshed twice at the same time
 * unless the refresh is forced.
 */
public class RefreshManager {

    private static RefreshManager instance;

    /** Number of refreshes running per panel. */
    private final Map<RefreshablePanel, Integer> running = new WeakHashMap<RefreshablePanel, Integer>();
    /**
     * Weak, so the manager keeps neither panel nor device alive. forceRefresh does nothing once
     * the panel is gone.
     */
    private WeakReference<RefreshablePanel> lastPanel;
    private WeakReference<AbstractDeviceDataObject> lastDevice;

    protected RefreshManager() {
    }

    /**
     * Lazily created; synchronized so that only one instance is ever made.
     */
    public static synchronized RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    /**
     * Refreshes the panel refreshed last once more (from the device and then on screen), on a
     * thread of its own.
     */
    public void forceRefresh() {
        RefreshablePanel panel;
        AbstractDeviceDataObject device;
        // Both are read under the lock, so panel and device belong to the same refresh.
        synchronized (this) {
            panel = lastPanel == null ? null : lastPanel.get();
            device = lastDevice == null ? null : lastDevice.get();
        }
        if (panel != null) {
            new RefreshablePanel_RefreshThread(panel, device, true).start();
        }
    }

    /**
     * Registers the start of a refresh.
     * 
     * @return false if the panel is being refreshed already and the refresh is not forced
     */
    synchronized boolean refreshStarted(RefreshablePanel panel, AbstractDeviceDataObject device, boolean force) {
        // Recorded even when the refresh is refused, so forceRefresh repeats the most recently
        // asked refresh.
        lastPanel = new WeakReference<RefreshablePanel>(panel);
        lastDevice = new WeakReference<AbstractDeviceDataObject>(device);
        Integer count = running.get(panel);
        if (count != null && !force) {
            return false;
        }
        // A forced refresh adds to the count. Every accepted start must be followed by one
        // refreshDone.
        running.put(panel, count == null ? 1 : count + 1);
        return true;
    }

    synchronized void refreshDone(RefreshablePanel panel) {
        Integer count = running.get(panel);
        // A refreshDone without a start, or the last one, just removes the panel.
        if (count == null || count <= 1) {
            running.remove(panel);
        } else {
            running.put(panel, count - 1);
        }
    }
}
