package com.ralletor.toolset.core;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * What the core of the toolset offers to all parts: the program version and the status bar of the
 * main window.
 */
public final class ToolsetCoreModule {

    private static final ToolsetAppVersionInfo appVersion = new ToolsetAppVersionInfo();
    /**
     * Created lazily under the lock of getStatusBar.
     */
    private static StatusBar statusBar;

    private ToolsetCoreModule() {
    }

    public static ToolsetAppVersionInfo getAppVersion() {
        return appVersion;
    }

    /** The status bar, to be placed at the bottom of the main window. */
    public static synchronized StatusBar getStatusBar() {
        // getStatusBar is synchronized, so two threads asking at once still get one and the same
        // bar.
        if (statusBar == null) {
            statusBar = new StatusBar();
        }
        return statusBar;
    }

    /**
     * A message and a progress bar. Its methods may be called from any thread.
     */
    public static class StatusBar extends JPanel {

        private static final long serialVersionUID = 1L;

        /**
         * A single space, not "", keeps the label at text height, so the bar does not shrink when
         * there is no message.
         */
        private final JLabel message = new JLabel(" ");
        private final JProgressBar progress = new JProgressBar();
        private Timer clearTimer;

        StatusBar() {
            super(new BorderLayout(5, 0));
            setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            // The progress bar stays hidden until a progress is started.
            progress.setVisible(false);
            add(message, BorderLayout.CENTER);
            add(progress, BorderLayout.EAST);
        }

        /** Shows the message with a running progress bar of unknown length. */
        public void initIndeterminateProgress(final String text) {
            // Every change runs later on the event thread, as Swing requires, which is why callers
            // on any thread are allowed.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // A clear timer still pending from an earlier finishProgress would otherwise
                    // blank this new message.
                    stopClearTimer();
                    message.setText(text);
                    progress.setIndeterminate(true);
                    progress.setVisible(true);
                }
            });
        }

        /** Stops the progress bar and shows the message for the given time (in ms). */
        public void finishProgress(final String text, final int showMillis) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Stopping the old timer first means only the newest message is ever cleared.
                    stopClearTimer();
                    progress.setIndeterminate(false);
                    progress.setVisible(false);
                    message.setText(text);
                    // A Swing Timer fires on the event thread. With showMillis 3000, the text goes
                    // back to " " after 3 s, once.
                    clearTimer = new Timer(showMillis, e -> message.setText(" "));
                    clearTimer.setRepeats(false);
                    clearTimer.start();
                }
            });
        }

        private void stopClearTimer() {
            if (clearTimer != null) {
                clearTimer.stop();
                clearTimer = null;
            }
        }
    }
}
