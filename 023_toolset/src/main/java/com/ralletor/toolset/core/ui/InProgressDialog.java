package com.ralletor.toolset.core.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.util.lang.ControllableThread;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A modal dialog that waits for something to happen: a check thread (from
 * {@link #createCheckThread()}) watches for it and ends the dialog with {@link #stopDialog(boolean)};
 * the user may cancel. The listeners hear how the dialog ended.
 */
public abstract class InProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(InProgressDialog.class);

    /**
     * Copy-on-write, so listeners may be added or removed from any thread, even while a close
     * notification is iterating.
     */
    private final List<InProgressListener> listeners = new CopyOnWriteArrayList<InProgressListener>();
    private final JLabel messageLabel = new JLabel(" ");
    private final transient Logger logger = Logger.getInstanceFor(this);
    /**
     * Guarded by this object's lock, like stopped, so markStopped and startCheckThread always see
     * the same thread.
     */
    private transient ControllableThread checkThread;
    /**
     * Set once by markStopped and never reset. A dialog ends only once and cannot be shown again.
     */
    private boolean stopped;

    /** A dialog owned by the main window. */
    protected InProgressDialog(String title) {
        this(Framework.getParentFrame(), title);
    }

    /** A dialog owned by the given window. */
    protected InProgressDialog(Window owner, String title) {
        // Application modal: setVisible(true) blocks the caller until the dialog closes. The check
        // thread must therefore be started before the dialog is shown.
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window counts as a cancel and goes through the same once-only stop.
                stopDialog(true);
            }
        });
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton cancel = new JButton(translator.translate("Cancel"));
        cancel.addActionListener(e -> stopDialog(true));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        buttons.add(cancel);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
    }

    /** Creates the thread that watches for the end of the wait and calls {@link #stopDialog(boolean)}. */
    protected abstract ControllableThread createCheckThread();

    public void addListener(InProgressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InProgressListener listener) {
        listeners.remove(listener);
    }

    /** Shows the given message; may be called from any thread. */
    public void setMessage(final String message) {
        runOnEventThread(new Runnable() {
            public void run() {
                // The message is wrapped in html so long text wraps in the label. It is not
                // escaped, so < and & in it are read as markup.
                messageLabel.setText("<html>" + message + "</html>");
            }
        });
    }

    /** Sets the size of the dialog: the packed size, but at least the given one. */
    protected void packTo(Dimension minimum) {
        pack();
        // Example: a packed size of 280x90 with a minimum of 350x120 gives 350x120; a packed
        // 400x90 gives 400x120.
        setSize(Math.max(getWidth(), minimum.width), Math.max(getHeight(), minimum.height));
    }

    /** Starts the check thread (a new one from {@link #createCheckThread()}). */
    protected synchronized void startCheckThread() {
        checkThread = createCheckThread();
        // An exception the thread does not catch ends the dialog as an error. A Throwable that is
        // not an Exception is wrapped, so listeners always get an Exception.
        checkThread.setUncaughtExceptionHandler((t, e) -> stopDialogonError(
                e instanceof Exception ? (Exception) e : new Exception(e)));
        checkThread.start();
    }

    protected synchronized boolean isCheckThreadRunning() {
        return checkThread != null && checkThread.isRunning();
    }

    /** Does not show a dialog that has ended already (its check thread may end before it shows). */
    @Override
    public void setVisible(boolean visible) {
        // The check thread may stop the dialog before it is shown. A modal dialog shown after that
        // would block with nothing left to close it.
        if (visible && isStopped()) {
            return;
        }
        super.setVisible(visible);
    }

    /**
     * Ends the dialog: stops the check thread, closes the dialog and tells the listeners.
     *
     * @param canceled true when the wait did not end as hoped (the user canceled, or it timed out)
     */
    public void stopDialog(final boolean canceled) {
        // Only the first of done, cancel or error goes on. Later calls return at once, so
        // listeners hear of the end only once.
        if (!markStopped()) {
            return;
        }
        close(new Runnable() {
            public void run() {
                for (InProgressListener l : listeners) {
                    // Each listener gets onProgressDone and then onDialogClosed before the next
                    // listener is called.
                    if (!canceled) {
                        l.onProgressDone();
                    }
                    l.onDialogClosed(canceled);
                }
            }
        });
    }

    /** Ends the dialog because the wait failed with the given error. */
    protected void stopDialogonError(final Exception error) {
        // Logged even when the dialog has stopped already, so an error after a cancel still shows
        // in the log.
        logger.error("Waiting failed: " + error.getMessage(), error);
        if (!markStopped()) {
            return;
        }
        close(new Runnable() {
            public void run() {
                for (InProgressListener l : listeners) {
                    l.onDialogClosedWithError(error);
                }
            }
        });
    }

    protected Logger getLogger() {
        return logger;
    }

    private synchronized boolean isStopped() {
        return stopped;
    }

    /** @return false when the dialog was stopped already */
    private synchronized boolean markStopped() {
        if (stopped) {
            return false;
        }
        stopped = true;
        // Runs under the lock, so startCheckThread cannot start a new thread between the check and
        // the stop.
        if (checkThread != null && checkThread.isRunning()) {
            checkThread.stopRunning();
        }
        return true;
    }

    private void close(final Runnable notification) {
        runOnEventThread(new Runnable() {
            public void run() {
                InProgressDialog.super.setVisible(false);
                dispose();
                // Listeners run on the event thread, after the dialog is hidden and disposed.
                notification.run();
            }
        });
    }

    private static void runOnEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            // Off the event thread the work is queued, and the caller returns before the dialog
            // has closed.
            SwingUtilities.invokeLater(r);
        }
    }
}
