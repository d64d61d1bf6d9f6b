package com.ralletor.plugin.projector.flm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.InProgressDialog;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dimension;
import java.util.function.BooleanSupplier;

/**
 * Progress dialog shown after a type change of an FLM: waits until the projector goes offline,
 * comes back, starts its embedded software and answers the type query. It closes as cancelled
 * when the projector does not restart, and with {@link #getLastError()} set when it restarted
 * but does not answer.
 */
public class FLMUpgradeTypeProgressDialog extends InProgressDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    /** The longest wait for the projector to go offline, and again to come back. */
    private static final long PING_TIMEOUT = 120 * 1000L;
    /** The wait for the embedded software, then the longest wait to reconnect and to read the type. */
    private static final long EMBSW_STARTUP_TIMEOUT = 60 * 1000L;

    private final AbstractProjectorDataObject projector;
    /**
     * Written by the check thread and read through getLastError from other threads, hence
     * volatile.
     */
    private volatile Exception lastError;

    public FLMUpgradeTypeProgressDialog(AbstractProjectorDataObject projector) {
        super(translator.translate("Upgrade FLM type"));
        this.projector = projector;
        setMessage(translator.translate("Upgrade done. Waiting for projector to restart ..."));
        packTo(new Dimension(550, 100));
        Framework.getMainWindow().center(this);
        // Started last, once the projector is set, because the thread reads it at once.
        startCheckThread();
    }

    /** @return the error that ended the wait, or null */
    public Exception getLastError() {
        return lastError;
    }

    @Override
    protected ControllableThread createCheckThread() {
        return new ControllableThread(FLMUpgradeTypeProgressDialog.class.getName() + "_Thread") {

            /** Checks the condition each second (the first check after a second) until it holds or time is up. */
            private boolean waitFor(long timeout, BooleanSupplier condition) {
                long to = System.currentTimeMillis() + timeout;
                // Sleeps before each check, so a condition already true is seen only after a
                // second. A stop request ends the wait with false.
                while (!checkStopRunning() && System.currentTimeMillis() < to) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait as not met. Thread.sleep has already cleared
                        // the interrupt flag.
                        return false;
                    }
                    if (condition.getAsBoolean()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected void doRun() {
                // First the projector must drop off the network, then come back, each within 120
                // s. A missed restart or a stop request closes the dialog as cancelled.
                if (!waitFor(PING_TIMEOUT, () -> !projector.checkReachable()) || checkStopRunning()
                        || !waitFor(PING_TIMEOUT, projector::checkReachable) || checkStopRunning()) {
                    stopDialog(true);
                    return;
                }
                setMessage(translator.translate("Projector has restarted. Waiting for Embedded Software to start ..."));
                // The condition never holds, so this is a fixed 60 s pause unless a stop is
                // requested.
                waitFor(EMBSW_STARTUP_TIMEOUT, () -> false);
                if (checkStopRunning()) {
                    stopDialog(true);
                    return;
                }
                boolean connected = false;
                long to = System.currentTimeMillis() + EMBSW_STARTUP_TIMEOUT;
                // Attempts follow each other with no pause until one connects or 60 s pass. Each
                // failure replaces lastError.
                while (!connected && !checkStopRunning() && System.currentTimeMillis() < to) {
                    try {
                        projector.disconnectDevice();
                        projector.connectDevice();
                        connected = true;
                    } catch (Exception e) {
                        lastError = e;
                    }
                }
                if (!connected || checkStopRunning()) {
                    getLogger().debug("Upgrade type: time out while reconnecting to the embedded software");
                    stopDialog(true);
                    return;
                }
                setMessage(translator.translate("Connection with projector has been restored. Retrieving projector type ..."));
                // A connect failure that was overcome must not be reported as the result.
                lastError = null;
                // Error counting is off for these retries and is turned back on after the loop,
                // whatever its outcome.
                projector.getCommunicationDAO().setUsesErrorCount(false);
                boolean retrieved = false;
                to = System.currentTimeMillis() + EMBSW_STARTUP_TIMEOUT;
                while (!retrieved && !checkStopRunning() && System.currentTimeMillis() < to) {
                    try {
                        ApplyFactory.getInstance().retrieve(projector, "retrieved.type");
                        retrieved = true;
                        lastError = null;
                    } catch (Exception e) {
                        lastError = e;
                        getLogger().error("Retrieving projector type failed: " + e.getMessage());
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            // The last failure stays in lastError.
                            break;
                        }
                    }
                }
                projector.getCommunicationDAO().setUsesErrorCount(true);
                if (retrieved) {
                    getLogger().debug("Upgrade type was successful (type = " + projector.getRetrievedType() + ")");
                    projector.getCommunicationDAO().resetErrorCount();
                } else if (lastError == null) {
                    lastError = new Exception(translator.translate("The projector did not report its type in time."));
                }
                // Cancelled only on a stop request. Otherwise lastError tells success (null) or
                // failure.
                stopDialog(checkStopRunning());
            }
        };
    }
}
