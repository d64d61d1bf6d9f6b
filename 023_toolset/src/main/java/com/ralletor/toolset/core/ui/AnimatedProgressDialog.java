package com.ralletor.toolset.core.ui;

import com.ralletor.afw.Framework;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog with a moving bar and a message that does not block: it is shown while work goes on
 * in the background, which updates the message and closes it with {@link #closeDialog()}.
 */
public class AnimatedProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * A single blank gives the label a line's height before the first message arrives.
     */
    private final JLabel messageLabel = new JLabel(" ");

    public AnimatedProgressDialog(String title) {
        // Modeless, so setVisible(true) returns at once. The work started after it can then update
        // the dialog and close it.
        super(Framework.getParentFrame(), title, ModalityType.MODELESS);
        // The user cannot close it; only closeDialog does.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        setContentPane(panel);
        setSize(400, 110);
        setResizable(false);
        setLocationRelativeTo(getOwner());
    }

    /** Shows the given message; may be called from any thread. */
    public void setMessage(final String message) {
        Runnable r = new Runnable() {
            public void run() {
                messageLabel.setText(message);
            }
        };
        // On the event thread the text is set at once; from any other thread the change is queued.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** Closes the dialog; may be called from any thread. */
    public void closeDialog() {
        Runnable r = new Runnable() {
            public void run() {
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
