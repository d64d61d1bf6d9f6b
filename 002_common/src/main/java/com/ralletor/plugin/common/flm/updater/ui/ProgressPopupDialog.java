/*
 * Non-modal popup that shows an animated progress icon beside a text label, owned either by the
 * application's parent frame or by a given dialog. setVisible can be called from any thread: off
 * the event dispatch thread it re-posts itself with invokeLater. The first time the dialog is
 * shown it is packed, centered on the main window and locked against resizing; closeDlg hides and
 * disposes it.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.Framework;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dialog;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog that shows a progress. The closing should be done via code using {@link #closeDlg()} and such.<br>
 * The dialog is not resizable
 */
public class ProgressPopupDialog extends JDialog {
    private static final long serialVersionUID = 7163839096117891861L;
    /**
     * Shared by every instance and loaded once, when the class is initialised.
     */
    private static final Icon progressIcon = ImageLoader.getImageIcon("/images/general/progress/progress_anim.gif");

    /**
     * Guards the one-time pack, centering and setResizable on the first show, so later shows keep
     * the same size and position.
     */
    private boolean hasBeenVisible = false;

    public ProgressPopupDialog(String title, String label) {
        super(Framework.getParentFrame(), false);
        init(title, label);
    }

    public ProgressPopupDialog(Dialog base, String title, String label) {
        super(base, false);
        init(title, label);
    }

    private void init(String title, String label) {
        setTitle(title);
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(Box.createVerticalStrut(20));

        Box entry = new Box(BoxLayout.X_AXIS);
        entry.add(Box.createHorizontalStrut(10));
        JLabel lbl = new JLabel(label);
        lbl.setIcon(progressIcon);
        entry.add(lbl);
        entry.add(Box.createHorizontalStrut(10));
        entry.add(Box.createHorizontalGlue());

        p.add(entry);
        p.add(Box.createVerticalStrut(20));
        p.add(Box.createVerticalGlue());
        setContentPane(p);
    }

    public void closeDlg() {
        setVisible(false);
        dispose();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Window#setVisible(boolean)
     */
    @Override
    public void setVisible(final boolean b) {
        // Swing components must be changed on the event dispatch thread; other callers get the
        // same call queued there, so the actual show or hide happens after this method returns.
        if (SwingUtilities.isEventDispatchThread()) {
            if (b && !hasBeenVisible) {
                pack();
                Framework.getMainWindow().center(this);
                setResizable(false);
                hasBeenVisible = true;
            }
            super.setVisible(b);
        } else {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    setVisible(b);
                }
            });
        }
    }
}
