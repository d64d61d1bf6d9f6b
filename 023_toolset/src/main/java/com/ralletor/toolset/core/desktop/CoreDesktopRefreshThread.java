package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Refreshes the core desktop after the state of a device changed: the controller activates the
 * graph component again, which rebuilds the properties section from the device, and optionally the
 * graph is redrawn.
 */
public class CoreDesktopRefreshThread extends Thread {

    private static final Logger logger = Logger.getInstanceFor(CoreDesktopRefreshThread.class);

    private final AbstractGraphComponent component;
    private final boolean refreshGraph;

    /**
     * @param component the component to activate again, or null for the selected one
     */
    public CoreDesktopRefreshThread(AbstractGraphComponent component) {
        this(component, true);
    }

    /**
     * @param component the component to activate again, or null for the selected one
     * @param refreshGraph true to also redraw the graph and its decorations
     */
    public CoreDesktopRefreshThread(AbstractGraphComponent component, boolean refreshGraph) {
        super("CoreDesktopRefreshThread");
        this.component = component;
        this.refreshGraph = refreshGraph;
        // Daemon, so a refresh that is still waiting does not keep the program from exiting.
        setDaemon(true);
    }

    @Override
    public void run() {
        final CoreDesktop desktop = CoreDesktop.getInstance();
        try {
            // This thread waits until the work is done on the event thread. run must be reached
            // through start: invokeAndWait called on the event thread throws an Error.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (refreshGraph) {
                        // This runs on the event thread, so the graph is reloaded before the
                        // component is activated again; the device states still refresh in the
                        // background.
                        desktop.refreshGraph(true);
                    }
                    // A null component falls back to the selection at the time of the refresh, not
                    // at construction.
                    AbstractGraphComponent target = component != null ? component : desktop.getSelectedGraphComponent();
                    CoreDesktopController controller = desktop.getController();
                    if (target != null && controller != null) {
                        try {
                            controller.onGraphComponentActivated(target);
                        } catch (UnsupportedDeviceException e) {
                            desktop.getLogPanel().appendErrorMessage(e.getMessage());
                        }
                    }
                }
            });
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the refresh may then not have happened.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // Logs the exception thrown by the runnable rather than its wrapper.
            logger.error("Refreshing the desktop failed", e.getCause());
        }
    }
}
