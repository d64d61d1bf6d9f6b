package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Shows a lazily built tab: builds its content the first time (on the event thread) and hands
 * the built tab its device (a built tab hands it on to its panels; some tabs keep no device given
 * before they are built), then refreshes it from the device with a
 * {@link RefreshablePanel_RefreshThread}. Usually given to
 * {@link SwingUtilities#invokeLater(Runnable)}; when started as a thread it builds the content on
 * the event thread all the same.
 */
public class RefreshablePanel_LazyLoadingThread extends Thread {

    private static final Logger logger = Logger.getInstanceFor(RefreshablePanel_LazyLoadingThread.class);

    private final AbstractDeviceCategoryChooserComponent panel;
    private final AbstractDeviceDataObject device;
    private final boolean force;

    /**
     * @param panel the tab to show
     * @param device the device the tab shows
     * @param force true to refresh even while a refresh of the tab is running
     */
    public RefreshablePanel_LazyLoadingThread(AbstractDeviceCategoryChooserComponent panel,
            AbstractDeviceDataObject device, boolean force) {
        super("RefreshablePanel_LazyLoadingThread");
        this.panel = panel;
        this.device = device;
        this.force = force;
        setDaemon(true);
    }

    @Override
    public void run() {
        if (SwingUtilities.isEventDispatchThread()) {
            buildUI();
        } else {
            try {
                SwingUtilities.invokeAndWait(this::buildUI);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (InvocationTargetException e) {
                logger.error("Building the panel failed", e.getCause());
                return;
            }
        }
        new RefreshablePanel_RefreshThread(panel, device, force).start();
    }

    /** Builds the content once and hands it the device. */
    private void buildUI() {
        if (panel.isUIInitialized()) {
            return;
        }
        Cursor cursor = panel.getCursor();
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            panel.lazyInitUI();
            if (device != null) {
                panel.setDevice(device);
            }
        } catch (RuntimeException e) {
            logger.error("Building the panel failed", e);
        } finally {
            panel.setCursor(cursor);
        }
    }
}
