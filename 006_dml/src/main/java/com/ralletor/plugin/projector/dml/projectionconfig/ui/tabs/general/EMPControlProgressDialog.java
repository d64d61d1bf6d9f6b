/*
 * Shows a progress dialog while a DML's embedded PC or its software shuts down, starts or
 * restarts, and polls the device on a background thread until the expected state is reached. The
 * Action passed to the constructor picks the title and message, and through createCheckThread it
 * also picks one of four polling threads. The constructor starts that thread before sizing and
 * centering the dialog. Each thread polls against a deadline of timeout milliseconds; when the
 * deadline passes, the user is asked whether to keep waiting, unless quiet is set. The threads
 * call stopDialog(false) when the expected state is reached and stopDialog(true) when waiting is
 * given up.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.ui.InProgressDialog;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dimension;

/**
 * A dialog that supports restart of EMP related items.
 */
public class EMPControlProgressDialog extends InProgressDialog {

    private static final long serialVersionUID = -882851392548339071L;
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * Each value selects one title and message pair in the constructor and one polling thread in
     * createCheckThread.
     */
    public enum Action {
        WaitForPCShutdown,
        WaitForPCStartup,
        WaitForOSRestart,
        WaitForSWRestart
    }

    private DMLDataObject dml;
    private Action action;
    /**
     * Length in milliseconds of one waiting window. Each expiry leads to a continue-or-stop
     * decision and, if waiting continues, to a fresh window of the same length.
     */
    private long timeout;
    /**
     * When true, an expired window stops the dialog at once without asking the user.
     */
    private boolean quiet;

    /**
     * Constructor giving a DML data object to connect to.
     *
     * @param dml the DML data object.
     * @param action the action to wait for.
     * @param timeout the time to wait before asking to continue, in milliseconds.
     */
    public EMPControlProgressDialog(DMLDataObject dml, Action action, long timeout) {
        super("");
        this.dml = dml;
        this.action = action;
        this.timeout = timeout;

        if (action.equals(Action.WaitForPCStartup)) {
            setTitle(translator.translate("Reboot PC"));
            setMessage(translator.translate("Waiting until PC has started up ..."));
        } else if (action.equals(Action.WaitForPCShutdown)) {
            setTitle(translator.translate("Shutdown PC"));
            setMessage(translator.translate("Waiting until PC has been shut down ..."));
        } else if (action.equals(Action.WaitForSWRestart)) {
            setTitle(translator.translate("Restart EMP software"));
            setMessage(translator.translate("Waiting until EMP software is restarted ..."));
        } else if (action.equals(Action.WaitForOSRestart)) {
            setTitle(translator.translate("Restart Operating system"));
            setMessage(translator.translate("Waiting until OS is restarted ..."));
        }

        // The check thread starts here, before packing and centering, so polling may already be
        // running while the window is laid out.
        startCheckThread();
        packTo(new Dimension(400, 100));

        // center ui
        Framework.getMainWindow().center(this);
    }

    /**
     * The flag is read only when a waiting window expires, so a value set after construction still
     * applies at the next expiry.
     */
    public void setQuiet(boolean b) {
        this.quiet = b;
    }

    @Override
    protected ControllableThread createCheckThread() {
        DML_EMPDataObject emp = (DML_EMPDataObject) dml.getEMP();

        // WaitForSWRestart is the only action whose thread polls the DML itself; the other three
        // poll its EMP object.
        if (action.equals(Action.WaitForPCStartup)) {
            return new WaitForStartupThread(emp);
        } else if (action.equals(Action.WaitForPCShutdown)) {
            return new WaitForShutdownThread(emp);
        } else if (action.equals(Action.WaitForSWRestart)) {
            return new WaitForSWStartupThread(dml);
        } else if (action.equals(Action.WaitForOSRestart)) {
            return new WaitForOSStartupThread(emp);
        } else {
            // Reached only for an Action not matched by the branches above.
            throw new IllegalArgumentException("Unknown or unsupported action: " + action.name());
        }
    }

    /**
     * Check if the emp shutdown is working. Repeats itself until the emp is turned off.
     */
    class WaitForShutdownThread extends ControllableThread {

        private DML_EMPDataObject emp;

        /**
         * Constructor.
         *
         * @param emp the emp.
         */
        public WaitForShutdownThread(DML_EMPDataObject emp) {
            this.emp = emp;
        }

        @Override
        protected void doRun() {
            //check until stop running.
            while (!checkStopRunning()) {

                // For example, with timeout 60000 the inner loop polls emp.status about every 500
                // ms, roughly 120 times, before the user is asked.
                long to = System.currentTimeMillis() + timeout;

                while (!checkStopRunning() && System.currentTimeMillis() < to) {

                    try {
                        // A failed status read is logged, and the check below uses the
                        // availability the EMP object already holds.
                        ApplyFactory.getInstance().retrieve(emp, "emp.status");
                    } catch (Exception e) {
                        EMPControlProgressDialog.this.getLogger().error("WaitForEMP_Thread: error retrieving EMP status", e);
                    }

                    // The wait succeeds when the EMP reports not available. No break follows
                    // stopDialog(false), so leaving the loops depends on checkStopRunning.
                    if (!emp.isAvailable()) {
                        stopDialog(false);
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                // Reached when the window expires, unless the thread was told to stop. Only
                // pressing No ends the wait; any other answer leaves stopDialog false, and the
                // outer loop opens a new window.
                if (!checkStopRunning()) {
                    boolean stopDialog = true;

                    if (!quiet) {
                        MessageDialog dlg = MessageDialog.createConfirmDialog(
                                translator.translate("Waiting until PC is shut down. Please check the DML if the PC is available and not broken. Do you want to continue waiting?"),
                                EMPControlProgressDialog.this);

                        dlg.setVisible(true);
                        stopDialog = dlg.isNoPressed();
                    }

                    if (stopDialog) {
                        stopDialog(true);
                    }
                }
            }
        }
    }

    /**
     * Waits until the EMP first reports available through emp.status and then also passes
     * checkReachable.
     */
    class WaitForStartupThread extends ControllableThread {

        private DML_EMPDataObject emp;

        /**
         * Constructor.
         *
         * @param emp the emp.
         */
        public WaitForStartupThread(DML_EMPDataObject emp) {
            this.emp = emp;
        }

        @Override
        protected void doRun() {
            //check until stop running.
            while (!checkStopRunning()) {

                long to = System.currentTimeMillis() + timeout;

                while (!checkStopRunning() && System.currentTimeMillis() < to) {
                    try {
                        // Sleeps before each poll, so the first check comes 2 seconds after the
                        // start. With timeout 60000 there are about 30 polls per window.
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        //ignore
                    }

                    try {
                        ApplyFactory.getInstance().retrieve(emp, "emp.status");
                    } catch (Exception e) {
                        EMPControlProgressDialog.this.getLogger().error("WaitForEMP_Thread: error retrieving EMP status", e);
                    }

                    if (emp.isAvailable()) {

                        // This message is set on every poll while the PC is available but not yet
                        // reachable. stopDialog(false) follows only once checkReachable succeeds.
                        setMessage(translator.translate("PC started. Waiting for system to boot ..."));

                        if (emp.checkReachable()) {
                            stopDialog(false);
                        }
                    }
                }

                if (!checkStopRunning()) {
                    boolean stopDialog = true;

                    if (!quiet) {
                        MessageDialog dlg = MessageDialog.createConfirmDialog(
                                translator.translate("Waiting until PC is started timed out. Please check the DML if the PC is available and not broken. Do you want to continue waiting?"),
                                EMPControlProgressDialog.this);

                        dlg.setVisible(true);

                        stopDialog = dlg.isNoPressed();
                    }

                    if (stopDialog) {
                        stopDialog(true);
                    }
                }
            }
        }
    }

    /**
     * Uses a software-version read on the DML connector as the probe: a read that returns means
     * the EMP software is running, and an exception means it is not.
     */
    class WaitForSWStartupThread extends ControllableThread {
        private DMLDataObject dmlDataObject;

        public WaitForSWStartupThread(DMLDataObject dmlDataObject) {
            this.dmlDataObject = dmlDataObject;
        }

        @Override
        protected void doRun() {
            Abstract_Barco_LCDDLP_Connector connector = null;
            int address = dmlDataObject.getAddress();

            try {
                connector = (Abstract_Barco_LCDDLP_Connector) (Object) dmlDataObject.getConnector();
            } catch (Exception e) {
                EMPControlProgressDialog.this.getLogger().error("Could not create connector for emp '" + dmlDataObject.getName() + "'");
                stopDialogonError(e);
            }

            boolean isAvailable = false;

            try {
                // connection raises exception if device is not available
                connector.readCString(address,
                        DigitalGoboCommConstants.CMD_EMP_READ_SOFTWARE_VERSION);
                isAvailable = true;
            } catch (Exception e) {
                isAvailable = false;
            }

            // first check if the embedded software is already available
            long to = System.currentTimeMillis() + timeout;
            // If the software already answers, it must first be seen to stop before the start-up
            // wait begins. If it does not answer, the stop phase is skipped and only the start is
            // awaited.
            if (isAvailable) {
                setMessage(translator.translate("EMP software is stopping ..."));

                // software is running, wait until not anymore
                while (!checkStopRunning() && isAvailable) {
                    to = System.currentTimeMillis() + timeout;
                    boolean timedOut = false;

                    while (!checkStopRunning() && isAvailable && !timedOut) {
                        try {
                            Thread.sleep(1000);
                            connector.readCString(address,
                                    DigitalGoboCommConstants.CMD_EMP_READ_SOFTWARE_VERSION);
                            isAvailable = true;

                            // The deadline is tested only after a successful read, so timedOut can
                            // become true only while the software is still running.
                            timedOut = System.currentTimeMillis() > to;
                        } catch (Exception e) {
                            isAvailable = false;
                        }
                    }

                    // A window that ends because the software stopped leaves timedOut false, which
                    // skips the prompt, and isAvailable false then ends the stop phase.
                    if (timedOut) {
                        boolean stopDialog = true;

                        if (!quiet) {
                            MessageDialog dlg = MessageDialog.createConfirmDialog(
                                    translator.translate("Waiting for software to stop, timed out. Do you want to continue waiting?"),
                                    EMPControlProgressDialog.this);

                            dlg.setVisible(true);
                            stopDialog = dlg.isNoPressed();
                        }

                        if (stopDialog) {
                            stopDialog(true);
                        }
                    }
                }
            }

            // check until stop running.
            while (!checkStopRunning() && !isAvailable) {

                // The start phase reuses isAvailable from the stop phase. Each window polls once a
                // second; for example, timeout 30000 gives about 30 version reads.
                setMessage(translator.translate("EMP software is starting ..."));

                to = System.currentTimeMillis() + timeout;

                while (!checkStopRunning() && !isAvailable && System.currentTimeMillis() < to) {
                    try {
                        Thread.sleep(1000);

                        connector.readCString(address,
                                DigitalGoboCommConstants.CMD_EMP_READ_SOFTWARE_VERSION);
                        isAvailable = true;
                    } catch (Exception e) {
                        isAvailable = false;
                    }
                }

                // A successful read ends the wait with stopDialog(false). Otherwise, unless the
                // thread was stopped, the same continue-or-stop prompt as in the stop phase
                // follows.
                if (isAvailable) {
                    stopDialog(false);
                } else if (!checkStopRunning()) {
                    boolean stopDialog = true;

                    if (!quiet) {
                        MessageDialog dlg = MessageDialog.createConfirmDialog(
                                translator.translate("Waiting for software to start up, timed out. Do you want to continue waiting?"),
                                EMPControlProgressDialog.this);

                        dlg.setVisible(true);
                        stopDialog = dlg.isNoPressed();
                    }

                    if (stopDialog) {
                        stopDialog(true);
                    }
                }
            }
        }
    }

    /**
     * Follows the same two phases as the software thread, but the probe is emp.checkReachable and
     * polls run every 2 seconds.
     */
    class WaitForOSStartupThread extends ControllableThread {

        private DML_EMPDataObject emp;

        public WaitForOSStartupThread(DML_EMPDataObject emp) {
            this.emp = emp;
        }

        @Override
        protected void doRun() {

            // This first probe decides whether a shutdown phase is needed; an OS that already
            // cannot be reached goes straight to the start-up wait.
            boolean isAvailable = emp.checkReachable();

            long to = System.currentTimeMillis() + timeout;
            boolean timedOut = false;

            if (isAvailable) {
                // wait until operating system is stopped
                setMessage(translator.translate("Operating system is shutting down ..."));

                while (!checkStopRunning() && isAvailable) {
                    to = System.currentTimeMillis() + timeout;
                    timedOut = false;

                    while (!checkStopRunning() && isAvailable && !timedOut) {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            // nop
                        }

                        // timedOut is updated only while the OS is still reachable. An unreachable
                        // result leaves it false and ends both loops of the shutdown phase.
                        isAvailable = emp.checkReachable();
                        if (isAvailable) {
                            timedOut = System.currentTimeMillis() > to;
                        }
                    }

                    if (timedOut) {
                        boolean stopDialog = true;

                        if (!quiet) {
                            MessageDialog dlg = MessageDialog.createConfirmDialog(
                                    translator.translate("Waiting for OS to stop, timed out. Do you want to continue waiting?"),
                                    EMPControlProgressDialog.this);

                            dlg.setVisible(true);
                            stopDialog = dlg.isNoPressed();
                        }

                        if (stopDialog) {
                            stopDialog(true);
                        }
                    }
                }
            }

            // wait until the operating system is reachable again
            while (!checkStopRunning() && !isAvailable) {

                to = System.currentTimeMillis() + timeout;
                timedOut = false;

                setMessage(translator.translate("Operating system is starting up..."));

                while (!checkStopRunning() && !isAvailable && !timedOut) {

                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        // nop
                    }

                    // Here the deadline is checked only while the OS is still unreachable, so a
                    // reachable result always ends the window as a success.
                    isAvailable = emp.checkReachable();

                    if (!isAvailable) {
                        timedOut = System.currentTimeMillis() > to;
                    }
                }

                if (isAvailable) {
                    stopDialog(false);
                } else if (!checkStopRunning()) {
                    boolean stopDialog = true;

                    if (!quiet) {
                        MessageDialog dlg = MessageDialog.createConfirmDialog(
                                translator.translate("Waiting for OS to start up, timed out. Do you want to continue waiting?"),
                                EMPControlProgressDialog.this);

                        dlg.setVisible(true);
                        stopDialog = dlg.isNoPressed();
                    }

                    if (stopDialog) {
                        stopDialog(true);
                    }
                }
            }
        }
    }
}
