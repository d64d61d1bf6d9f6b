package com.ralletor.baseapp.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A progress dialog for work running on another thread. Showing it never blocks the caller, even
 * when it is modal: it appears on the event thread, and the work closes it with
 * {@link #progressFinished()}.
 */
public class GPProgressDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private final JLabel description = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar();
    private volatile boolean finished;

    /**
     * @param modal         whether the dialog blocks the other windows while on screen
     * @param stringPainted whether the progress bar shows its percentage
     */
    public GPProgressDialog(Window parent, String title, boolean modal, boolean stringPainted) {
        super(parent, title, modal);
        // Closing the window does nothing; only the work closes the dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // With no buttons, Enter and Escape reach onKeyPressed, which ignores them here.
        setButtons(0);
        progressBar.setStringPainted(stringPainted);
        JPanel p = new JPanel(new BorderLayout(0, 10));
        p.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        p.add(description, BorderLayout.NORTH);
        p.add(progressBar, BorderLayout.CENTER);
        getContentPane().add(p, BorderLayout.CENTER);
        packTo(new Dimension(350, 110));
    }

    public void setDescription(String text) {
        // Called from the working thread, so the change is passed to the event thread.
        SwingUtilities.invokeLater(() -> description.setText(text));
    }

    public void setProgressIndeterminate(boolean indeterminate) {
        SwingUtilities.invokeLater(() -> progressBar.setIndeterminate(indeterminate));
    }

    /** Shows the dialog later on the event thread, so that the caller goes on at once. */
    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            super.setVisible(false);
            return;
        }
        // Shown later on the event thread, so a modal showing blocks the event loop's nested
        // dispatch, not the caller.
        finished = false;
        SwingUtilities.invokeLater(() -> {
            // Work that finished before this runs leaves the dialog unshown.
            if (!finished) {
                super.setVisible(true);
            }
        });
    }

    /** Closes the dialog; also when it was not on screen yet. */
    public void progressFinished() {
        closeDialog();
    }

    @Override
    public void closeDialog() {
        // Set first, so a show still queued is skipped. It is volatile because the working thread
        // writes it and the event thread reads it.
        finished = true;
        if (SwingUtilities.isEventDispatchThread()) {
            super.closeDialog();
        } else {
            // The close is queued behind any pending show, so it runs after it.
            SwingUtilities.invokeLater(super::closeDialog);
        }
    }

    @Override
    protected void onKeyPressed(int key) {
        // the work decides when the dialog closes
    }
}
