package com.ralletor.plugin.projector.hdx.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.InProgressDialog;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dimension;

/**
 * Progress dialog shown after a type change of an HDX projector. It waits for the projector to go
 * offline, come back, start its embedded software and answer a type query. A wait that times out
 * ends the dialog with an error ({@link #getLastError()}); the user may cancel.
 */
public class HDXUpgradeTypeProgressDialog extends InProgressDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    /** Longest wait for the projector to drop off after the change, and again to come back. */
    private static final long PING_TIMEOUT = 120 * 1000L;

    /** Wait for the embedded software, then longest wait to reconnect and to read the type. */
    private static final long EMBSW_STARTUP_TIMEOUT = 60 * 1000L;

    private final AbstractProjectorDataObject hdxProjector;

    /**
     * Written by the check thread and read by the caller once the dialog has ended, hence
     * volatile.
     */
    private volatile Exception lastError;

    HDXUpgradeTypeProgressDialog(AbstractProjectorDataObject hdxProjector) {
        super(translator.translate("Upgrade HDX type"));
        this.hdxProjector = hdxProjector;

        setMessage(translator.translate("Upgrade done. Waiting for projector to restart ..."));
        packTo(new Dimension(550, 100));
        Framework.getMainWindow().center(this);
        // Started last: the thread reads hdxProjector and calls setMessage, and both are set up
        // above.
        startCheckThread();
    }

    /** @return why the wait failed, or null when the projector came back with its type */
    Exception getLastError() {
        return lastError;
    }

    @Override
    protected ControllableThread createCheckThread() {
        return new ControllableThread(HDXUpgradeTypeProgressDialog.class.getName() + "_Thread") {

            /** Polls once a second until the projector's reachability is as wanted; false on timeout. */
            private boolean waitReachable(boolean wanted, long timeout) {
                // Sleeps before each check, so the first check comes one second in; 120 s allow
                // about 120 checks.
                long to = System.currentTimeMillis() + timeout;
                // Also ends on cancel and returns false; fail then records no error.
                while (!checkStopRunning() && System.currentTimeMillis() < to) {
                    pause();
                    if (hdxProjector.checkReachable() == wanted) {
                        return true;
                    }
                }
                return false;
            }

            private void pause() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // go on
                }
            }

            private void fail(String message) {
                // A cancelled dialog is left alone: no error is kept and the dialog is not stopped
                // a second time.
                if (!checkStopRunning()) {
                    lastError = new Exception(translator.translate(message));
                    getLogger().error("HDXUpgradeType -> " + message);
                    stopDialog(false);
                }
            }

            @Override
            protected void doRun() {
                // The worst case adds up to 120 + 120 + 60 + 60 + 60 s, seven minutes.
                if (!waitReachable(false, PING_TIMEOUT)) {
                    fail("Projector did not restart.");
                    return;
                }
                if (!waitReachable(true, PING_TIMEOUT)) {
                    fail("Projector is not reachable after restart.");
                    return;
                }
                // there is no sign when the embedded software is up: wait a fixed time
                setMessage(translator.translate("Projector has restarted. Waiting for Embedded Software to start ..."));
                long to = System.currentTimeMillis() + EMBSW_STARTUP_TIMEOUT;
                while (!checkStopRunning() && System.currentTimeMillis() < to) {
                    pause();
                }

                boolean connected = false;
                to = System.currentTimeMillis() + EMBSW_STARTUP_TIMEOUT;
                while (!checkStopRunning() && !connected && System.currentTimeMillis() < to) {
                    try {
                        // Each attempt drops the old connection before opening a new one.
                        hdxProjector.disconnectDevice();
                        hdxProjector.connectDevice();
                        connected = true;
                    } catch (Exception e) {
                        pause();
                    }
                }
                if (!connected) {
                    fail("Time out while reconnecting to the projector.");
                    return;
                }
                setMessage(translator.translate("Connection with projector has been restored. Retrieving projector type ..."));

                // timeouts are expected while the embedded software starts: do not count them
                hdxProjector.getCommunicationDAO().setUsesErrorCount(false);
                boolean retrieved = false;
                to = System.currentTimeMillis() + EMBSW_STARTUP_TIMEOUT;
                while (!checkStopRunning() && !retrieved && System.currentTimeMillis() < to) {
                    try {
                        ApplyFactory.getInstance().retrieve(hdxProjector, "retrieved.type");
                        retrieved = true;
                    } catch (Exception e) {
                        getLogger().debug("Retrieving projector type failed: " + e.getMessage());
                        pause();
                    }
                }
                // Switched back on before the outcome is checked, so it is on again after both
                // success and timeout.
                hdxProjector.getCommunicationDAO().setUsesErrorCount(true);
                if (!retrieved) {
                    fail("Time out while retrieving the projector type.");
                    return;
                }
                // The reconnected projector starts from an error count of zero.
                hdxProjector.getCommunicationDAO().resetErrorCount();
                getLogger().debug("HDXUpgradeType -> type is now " + hdxProjector.getRetrievedType());
                // Success stops the dialog with lastError still null.
                stopDialog(false);
            }
        };
    }
}
