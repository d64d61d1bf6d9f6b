package com.ralletor.toolset.core.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A small modal dialog with a message and a progress bar, shown while a long action runs. The
 * action hides it (or calls {@link #progressFinished()}) when it is done.
 */
public class ProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel messageLabel;

    /**
     * @param owner the frame or dialog the dialog belongs to
     * @param message the text shown, also the title of the dialog
     */
    public ProgressDialog(Window owner, String message) {
        // The message is also the title.
        super(owner, message, ModalityType.APPLICATION_MODAL);
        // The user cannot close it. The action must hide it or call progressFinished, or the modal
        // dialog keeps blocking the application.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        messageLabel = new JLabel(message);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        setContentPane(panel);
        setResizable(false);
        pack();
        // Example: a packed width of 220 becomes 350, and 500 stays 500. The height is always the
        // packed one.
        setSize(Math.max(getWidth(), 350), getHeight());
        // A later pack does not shrink the width below 350.
        setMinimumSize(new Dimension(350, getHeight()));
        setLocationRelativeTo(owner);
    }

    /** Shows a moving bar (true) when the length of the action is not known. */
    public void setProgressIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /** The action is done: the bar shows the end and the dialog closes. */
    public void progressFinished() {
        Runnable r = new Runnable() {
            public void run() {
                // Indeterminate mode is switched off first so the bar shows its full value instead
                // of the moving bar.
                progressBar.setIndeterminate(false);
                progressBar.setValue(progressBar.getMaximum());
                setVisible(false);
                dispose();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
