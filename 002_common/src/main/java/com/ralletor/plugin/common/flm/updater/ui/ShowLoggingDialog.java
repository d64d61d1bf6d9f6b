/*
 * Non-modal error dialog that shows a message, an error text and the whole contents of the
 * application log file, with a button that copies the log text to the system clipboard. Both
 * constructors store the message and throwable, build the content panel once through the lazy
 * getContentPanel, then pack the dialog and center it on the main window. The layout is a single
 * GridBagLayout column of six rows, where only the log area takes extra space when the dialog
 * grows.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.util.io.FileUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ShowLoggingDialog extends JDialog {

    private JPanel contentPanel;

    private JLabel msgOutput;
    private JTextArea errorOutput;

    private JTextArea logOutput;

    /**
     * msg is used both as the header label and, when a throwable is given, as the text of the
     * error area.
     */
    private String msg;
    private Throwable e;

    /**
     * Construct and center the dialog
     */
    public ShowLoggingDialog(String msg, Throwable e) {
        this.msg = msg;
        this.e = e;
        initUI();
        setModal(false);
        pack();
        Framework.getMainWindow().center(this);
    }

    /**
     * Construct and center the dialog
     * 
     * @param parentDlg
     */

    public ShowLoggingDialog(Dialog parentDlg, String msg, Throwable e) {
        super(parentDlg);
        this.msg = msg;
        this.e = e;
        initUI();
        setModal(false);
        pack();
        Framework.getMainWindow().center(this);
    }

    private void initUI() {
        setTitle("Error while updating");
        setContentPane(getContentPanel());
    }

    /**
     * Built lazily: the null check means the panel and its child components are created only once,
     * on the first call from initUI.
     */
    private JPanel getContentPanel() {

        if (contentPanel == null) {

            contentPanel = new JPanel(new GridBagLayout());
            msgOutput = new JLabel(msg);
            errorOutput = new JTextArea();
            errorOutput.setEditable(false);
            // Error area text: a dash when there is no throwable; otherwise msg if it is non-null,
            // falling back to the throwable's own message.
            if (e == null)
                errorOutput.setText("-");
            else if (msg != null)
                errorOutput.setText(msg);
            else
                errorOutput.setText(e.getMessage());
            JScrollPane scroller01 = new JScrollPane(errorOutput);
            scroller01.setPreferredSize(new Dimension(450, 120));

            logOutput = new JTextArea();
            logOutput.setEditable(false);
            // Reads the whole log file synchronously while the dialog is being built; if the read
            // fails, the text is null and the area stays empty.
            logOutput.setText(getLogFileContent());
            JScrollPane scroller02 = new JScrollPane(logOutput);
            scroller02.setPreferredSize(new Dimension(450, 300));

            JButton copyToClipboard = new JButton("Copy to clipboard");
            copyToClipboard.setPreferredSize(new Dimension(200, 25));
            copyToClipboard.setToolTipText("Copy the log text to the clipboard");
            // Copies whatever the log area holds when the button is pressed, not a fresh read of
            // the file.
            copyToClipboard.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doCopyLog();
                }

            });

            JLabel logLabel = new JLabel("LogFile");
            logLabel.setPreferredSize(new Dimension(250, 25));
            JLabel textLabel01 = new JLabel("Please send logfile to Acme service center for further analysis");
            textLabel01.setPreferredSize(new Dimension(400, 25));

            // row is pre-incremented, so the six components go into grid rows 1 to 6 of column 0.
            int row = 0;
            contentPanel.add(msgOutput, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            contentPanel.add(scroller01, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
            contentPanel.add(logLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            // Only the log scroller has weight 1 in both directions and fills BOTH, so it absorbs
            // any extra space when the dialog is resized.
            contentPanel.add(scroller02, new GridBagConstraints(0, ++row, 1, 1, 1d, 1d, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
            contentPanel.add(textLabel01, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            contentPanel.add(copyToClipboard, new GridBagConstraints(0, ++row, 1, 1, 0.0d, 0.0d,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

        }
        return contentPanel;
    }

    private void doCopyLog() {
        // Puts the log text on the system clipboard; with a null owner, nothing is notified when
        // the clipboard contents are later replaced.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable transferable = new StringSelection(logOutput.getText());
        clipboard.setContents(transferable, null);
    }

    /**
     * Reads the file named by Logger.getLogFilename and decodes it with the platform default
     * charset; on any exception it prints the stack trace and returns null.
     */
    private String getLogFileContent() {

        String logData = null;
        try {
            byte[] data = FileUtils.readTextFile(Logger.getLogFilename());
            logData = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logData;
    }

    private void closeDlg() {
    }

}
