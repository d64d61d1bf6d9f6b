/*
 * Dialog with one button that reports an UpdateFailedException: its message in bold red at the top
 * and, below it, a log pane filled from the exception's log message elements. initUI walks the
 * elements in order and keeps only those whose cat attribute is log, ignoring case. Level info
 * maps to a normal message, error to an error message, and any other level to a debug line that
 * names the level. The dialog is packed and centered on the main window during construction, and
 * any button or key closes it.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.afw.ui.MultiLingualTitledBorder;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.plugin.common.flm.updater.UpdateFailedException;
import com.ralletor.plugin.common.flm.updater.feedback.UpdateFeedbackParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

/**
 * Dialog that shows log messages inside an {@link UpdateFailedException} <br/>
 * Only log elements with category "log" are shown
 */
public class UpdateFailedExceptionDialog extends CustomizableButtonDialog {
    private static final long serialVersionUID = -2583434797785487646L;

    /**
     * May be null; initUI then shows a fixed placeholder message and leaves the log empty.
     */
    private UpdateFailedException exception;

    /**
     * @param parent
     * @param exc
     * @param modal
     */
    public UpdateFailedExceptionDialog(Dialog parent, UpdateFailedException exc, boolean modal) {
        super(parent, "Update failed", modal);
        this.exception = exc;
        initUI();
    }

    /**
     * Create an update failure dialog on the parent frame; the modal flag is not used
     * 
     * @param exc
     * @param modal
     */
    public UpdateFailedExceptionDialog(UpdateFailedException exc, boolean modal) {
        super(Framework.getParentFrame(), "Update failed");
        this.exception = exc;
        initUI();
    }

    private void initUI() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalStrut(10));
        MultiLingualLabel lbl = null;
        if (exception != null) {
            lbl = new MultiLingualLabel(exception.getMessage());
        } else {
            lbl = new MultiLingualLabel("Null pointer exception");
        }
        lbl.setFont(new Font("Verdana", Font.BOLD, 12));
        lbl.setForeground(Color.RED);
        panel.add(lbl);
        panel.add(Box.createVerticalStrut(10));
        LogPane log = new LogPane();
        JScrollPane sp = new JScrollPane(log);
        sp.setBorder(new MultiLingualTitledBorder("Log"));
        panel.add(sp);
        panel.add(Box.createVerticalStrut(10));
        panel.add(Box.createVerticalGlue());
        getContentPane().add(panel, BorderLayout.CENTER);
        // 1 is a CustomizableButtonDialog button ID; any press closes the dialog through
        // onButtonPressed.
        setButtons(1);
        if (exception != null) {
            for (Element el : exception.getLogMessages()) {
                String category = el.getAttribute("cat");
                if ("log".equalsIgnoreCase(category)) {
                    String level = el.getAttribute("level");
                    // Collects the element's children as a single string through
                    // UpdateFeedbackParser.
                    String info = UpdateFeedbackParser.extractChildsAsStrings(el);
                    // A null or empty text ends the whole loop, not only this element, so later
                    // log elements are not shown; for example, elements with texts A, empty and B
                    // show only A.
                    if (info == null || info.length() == 0) {
                        break;// finished
                    }
                    if ("info".equalsIgnoreCase(level)) {
                        log.appendNormalMessage(info);
                    } else if ("error".equalsIgnoreCase(level)) {
                        log.appendErrorMessage(info);
                    } else {
                        // Example: level warn with text X appears as the debug line "(unknown
                        // level:warn): X".
                        log.appendDebugMessage("(unknown level:" + level + "): " + info);
                    }
                }
            }
        }
        // Packing after the log is filled sizes the dialog to its final contents before centering.
        pack();
        Framework.getMainWindow().center(this);
    }

    /*
     * (non-Javadoc)
     * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
     */
    @Override
    protected void onButtonPressed(int button) {
        closeDialog();
    }

    /*
     * (non-Javadoc)
     * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
     */
    @Override
    protected void onKeyPressed(int key) {
        closeDialog();
    }
}
