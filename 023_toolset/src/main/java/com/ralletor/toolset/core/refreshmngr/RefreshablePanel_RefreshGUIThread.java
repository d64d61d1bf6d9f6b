package com.ralletor.toolset.core.refreshmngr;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import javax.swing.SwingUtilities;

/**
 * Shows the values the data objects hold on a panel ({@link RefreshablePanel#refreshUI()}), on
 * the event thread, without reading the device.
 */
public class RefreshablePanel_RefreshGUIThread extends Thread {

    private static final Logger logger = Logger.getInstanceFor(RefreshablePanel_RefreshGUIThread.class);

    private final RefreshablePanel panel;

    public RefreshablePanel_RefreshGUIThread(RefreshablePanel panel) {
        super("RefreshablePanel_RefreshGUIThread");
        this.panel = panel;
        setDaemon(true);
    }

    @Override
    public void run() {
        // When started as a thread, it reposts itself to the event thread. There, run does the
        // work directly.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this);
            return;
        }
        try {
            panel.refreshUI();
        } catch (RuntimeException e) {
            logger.error("Refreshing the panel failed", e);
        }
    }
}
