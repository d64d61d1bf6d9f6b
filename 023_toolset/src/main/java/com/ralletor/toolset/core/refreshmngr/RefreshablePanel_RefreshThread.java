package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import javax.swing.SwingUtilities;

/**
 * Refreshes a panel without blocking the event thread: reads the panel's values from the device
 * (when it is connected) on this thread, then shows them on the event thread.
 */
public class RefreshablePanel_RefreshThread extends Thread {

    private static final Logger logger = Logger.getInstanceFor(RefreshablePanel_RefreshThread.class);

    private final RefreshablePanel panel;
    private final AbstractDeviceDataObject device;
    private final boolean force;

    /**
     * @param panel the panel to refresh
     * @param device the device the panel shows
     * @param force true to refresh even while a refresh of the panel is running
     */
    public RefreshablePanel_RefreshThread(RefreshablePanel panel, AbstractDeviceDataObject device, boolean force) {
        super("RefreshablePanel_RefreshThread");
        this.panel = panel;
        this.device = device;
        this.force = force;
        setDaemon(true);
    }

    @Override
    public void run() {
        RefreshManager manager = RefreshManager.getInstance();
        // A refused refresh ends here, without a screen refresh either.
        if (!manager.refreshStarted(panel, device, force)) {
            return;
        }
        try {
            // A panel without a device is read anyway. A device with a bad connection is skipped,
            // and the screen then shows the values already held.
            if (device == null || device.isDeviceConnectionOK()) {
                panel.refreshFromHardware();
            }
        } catch (RuntimeException e) {
            logger.error("Refreshing from the device failed", e);
        } finally {
            // Paired with refreshStarted even on failure, otherwise the panel would stay marked as
            // busy.
            manager.refreshDone(panel);
        }
        // The screen is refreshed after every accepted refresh, including a failed read.
        SwingUtilities.invokeLater(new RefreshablePanel_RefreshGUIThread(panel));
    }
}
