package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the handlers that show diagnostics of the device that the hook gives, in the active
 * panel that the hook gives.
 */
public abstract class AbstractDiagnosticsExtensionHandler implements ExtensionHandler {

    private static final Logger logger = Logger.getInstanceFor(AbstractDiagnosticsExtensionHandler.class);

    private boolean showProgressOnRefresh;
    private String progressMessage;

    @Override
    public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
        return handleDiagnosticsRequest(EnvVar.getDevice(hook, true), EnvVar.getActivePanel(hook, true));
    }

    /**
     * Fills the active panel with the diagnostics view of the device.
     *
     * @return the view shown, or null
     */
    protected abstract Object handleDiagnosticsRequest(AbstractDeviceDataObject device, JPanel activePanel)
            throws ExtensionInvokeException, Exception;

    /**
     * Whether a refresh started by {@link #launchRefresh} shows its progress (with the given
     * message) in the status bar.
     */
    protected void setShowProgressOnRefresh(boolean show, String message) {
        this.showProgressOnRefresh = show;
        this.progressMessage = message;
    }

    /**
     * Reads the data of the panel from the device in the background (when the device connection
     * is OK), then updates the panel on the event thread.
     */
    protected void launchRefresh(final AbstractDeviceDataObject device, final RefreshablePanel panel) {
        // Copied at launch, so a later setShowProgressOnRefresh call does not change a refresh
        // already running.
        final boolean showProgress = showProgressOnRefresh;
        final String message = progressMessage;
        if (showProgress) {
            ToolsetCoreModule.getStatusBar().initIndeterminateProgress(message);
        }
        Thread thread = new Thread("diagnostics refresh") {
            @Override
            public void run() {
                // Stays empty on success; on a failure the progress is finished with the exception
                // message instead.
                String result = "";
                try {
                    // With the connection not OK, nothing is read, but the UI below is still
                    // refreshed.
                    if (device.isDeviceConnectionOK()) {
                        panel.refreshFromHardware();
                    }
                } catch (RuntimeException e) {
                    logger.error("Failed to refresh diagnostics of " + device.getName() + ": " + e.getMessage(), e);
                    result = e.getMessage();
                }
                final String done = result;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Panel and status bar are updated on the event thread, never from this
                        // thread.
                        panel.refreshUI();
                        if (showProgress) {
                            ToolsetCoreModule.getStatusBar().finishProgress(done, 2000);
                        }
                    }
                });
            }
        };
        // A daemon thread, so a pending refresh does not keep the JVM running at exit.
        thread.setDaemon(true);
        thread.start();
    }
}
