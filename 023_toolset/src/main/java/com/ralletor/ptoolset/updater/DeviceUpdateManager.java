package com.ralletor.ptoolset.updater;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the progress of the devices being updated, so that their graph components can show it;
 * each change redraws the config graph.
 */
public final class DeviceUpdateManager {

    /**
     * A concurrent map, so updates can start, progress and stop on other threads while the graph
     * reads the map, with no lock.
     */
    private static final Map<AbstractDeviceDataObject, DeviceUpdateProgress> progress =
            new ConcurrentHashMap<AbstractDeviceDataObject, DeviceUpdateProgress>();

    private DeviceUpdateManager() {
    }

    /** The update of the device has started; it takes max steps. */
    public static void onDeviceUpdateStarted(AbstractDeviceDataObject device, String message, int max) {
        // Starting again replaces any earlier progress of the device, which sets current back to
        // 0.
        progress.put(device, new DeviceUpdateProgress(message, max));
        CoreDesktop.getInstance().refreshGraph(false);
    }

    /** The update of the device has reached the given step (a null message keeps the last one). */
    public static void onDeviceUpdateProgress(AbstractDeviceDataObject device, String message, int current) {
        DeviceUpdateProgress p = progress.get(device);
        // Progress for a device that was never started, or was already stopped, is ignored and
        // causes no redraw.
        if (p != null) {
            p.current = current;
            if (message != null) {
                p.message = message;
            }
            CoreDesktop.getInstance().refreshGraph(false);
        }
    }

    /** The update of the device has ended. */
    public static void onDeviceUpdateStopped(AbstractDeviceDataObject device) {
        // The graph is redrawn only when an entry was actually removed, so stopping an unknown
        // device does nothing.
        if (progress.remove(device) != null) {
            CoreDesktop.getInstance().refreshGraph(false);
        }
    }

    /** @return the progress of the update of the device, or null when it is not being updated */
    public static DeviceUpdateProgress getProgress(AbstractDeviceDataObject device) {
        // The null check is needed because ConcurrentHashMap.get(null) throws a
        // NullPointerException.
        return device == null ? null : progress.get(device);
    }
}
