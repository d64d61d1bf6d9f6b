package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.readwriter.RLSWLampReadWriter;
import com.ralletor.util.lang.ControllableThread;

import javax.swing.SwingUtilities;

/**
 * Waits for the after-cool of the lamps of an RLSW projector before a lamp switch, as the RLMW
 * dialog does, polling the remaining time through the {@link RLSWLampReadWriter} every 500 ms;
 * OK (Enter) is enabled once it is 0, Cancel (Escape, closing the window) gives up the switch.
 */
public class AfterCoolDialog extends MessageDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);

    private final ControllableThread poll;
    private AfterCoolDialogListener listener;
    private String afterCoolDoneMsg;

    public AfterCoolDialog(int time, RLSWProjectorDataObject projector) {
        // Set before updateMessage runs below, which shows it once the time reaches 0.
        afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
        createDialog(OK | CANCEL, "", null);
        setDefaultButtonID(OK);
        setEscapeButtonID(CANCEL);
        setModal(true);
        // Shown before polling starts. With a time of 0, OK is enabled at once and the poll ends
        // without a read.
        updateMessage(time);
        poll = new ControllableThread("WaitForAfterCool_Thread") {
            @Override
            protected void doRun() {
                RLSWLampReadWriter rw = new RLSWLampReadWriter();
                int acTime = time;
                // Stops when asked to, or once a read returns 0 or less.
                while (!checkStopRunning() && acTime > 0) {
                    try {
                        Thread.sleep(500);
                        // A failed read is logged and retried 500 ms later, keeping the last known
                        // time.
                        final int remaining = acTime = rw.readAfterCoolStatus(projector);
                        // The message and buttons are changed on the Swing event thread.
                        SwingUtilities.invokeLater(() -> updateMessage(remaining));
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        getLogger().error("Failed to read/update aftercool time: " + e.getMessage(), e);
                    }
                }
            }
        };
        poll.start();
    }

    public void setListener(AfterCoolDialogListener newListener) {
        this.listener = newListener;
    }

    public void setAfterCoolDoneMsg(String s) {
        this.afterCoolDoneMsg = s;
    }

    private void updateMessage(int time) {
        setMessage(time > 0 ? translator.translate("aftercool.is.busy", String.valueOf(time)) : afterCoolDoneMsg);
        setButtonEnabled(OK, time <= 0);
    }

    private void stopDialog(boolean ok) {
        poll.stopRunning();
        closeDialog();
        // The listener has to be set before any button is pressed.
        listener.onDialogClosed(ok);
    }

    @Override
    protected void onButtonPressed(int button) {
        stopDialog(button == OK);
    }
}
