package com.ralletor.ptoolset.diagnostics.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.HistoryDiagnosticsDataObject;
import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Shows a diagnostics log file: the newest lines (up to a limit) whose level passes the level
 * filter of the diagnostics data object ("level.errors.only", "level.normal" (no debug lines) or
 * "level.all"), coloured by level. The log can be refreshed from the device, saved to a file and
 * cleared.
 */
public class DiagnosticsLogView extends JPanel implements CleanablePanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(DiagnosticsLogView.class);
    /**
     * This order is the order of the options combo box: its selected index picks the filter here.
     */
    private static final String[] LEVELS = { "level.errors.only", "level.normal", "level.all" };

    protected HistoryDiagnosticsDataObject diagnDAO;
    protected AbstractDiagnosticsHistoryView historyView;
    /** The file shown, or null. */
    protected String logFilename;
    protected JButton saveLog;
    protected JButton clearLog;
    protected JButton optionsForLog;
    private JButton refreshLog;
    private final LogArea logPane = new LogArea();
    private final List<DiagnosticsItem> items = new ArrayList<DiagnosticsItem>();
    /**
     * 0 means no limit.
     */
    private int linesLimit = 1000;
    /**
     * Transient, so it is recreated on first use after deserialisation.
     */
    private transient Logger logger;

    /**
     * @param diag the diagnostics data object holding the level filter
     * @param hisView the history view this log belongs to (it reads the log from the device)
     */
    public DiagnosticsLogView(HistoryDiagnosticsDataObject diag, AbstractDiagnosticsHistoryView hisView) {
        super(new BorderLayout());
        this.diagnDAO = diag;
        this.historyView = hisView;
        setOpaque(false);
        refreshLog = new JButton(translator.translate("Refresh"));
        saveLog = new JButton(translator.translate("Save..."));
        clearLog = new JButton(translator.translate("Clear"));
        optionsForLog = new JButton(translator.translate("Options..."));
        refreshLog.addActionListener(e -> onRefreshPressed());
        saveLog.addActionListener(e -> onSavePressed());
        clearLog.addActionListener(e -> onClearPressed());
        optionsForLog.addActionListener(e -> onOptionsPressed());
        // Save and clear stay off until some lines are shown.
        saveLog.setEnabled(false);
        clearLog.setEnabled(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.setOpaque(false);
        buttons.add(refreshLog);
        buttons.add(saveLog);
        buttons.add(clearLog);
        buttons.add(optionsForLog);
        JScrollPane scroll = new JScrollPane(logPane);
        scroll.setPreferredSize(new Dimension(600, 400));
        add(buttons, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }

    public LogArea getLogPane() {
        return logPane;
    }

    /** @return the largest number of lines shown, 0 for no limit */
    public int getLinesLimit() {
        return linesLimit;
    }

    /** Reads a line of the log. */
    protected DiagnosticsItem createItem(String data) throws Exception {
        return new DiagnosticsItem(data);
    }

    /** @return the style of a line: "debug", "normal", "warning" or "error" */
    protected String getLogStyle(DiagnosticsItem item) {
        if (DiagnosticsItem.TYPE_ERROR.equals(item.getType())) {
            return "error";
        } else if (DiagnosticsItem.TYPE_WARNING.equals(item.getType())) {
            return "warning";
        } else if (DiagnosticsItem.TYPE_DEBUG.equals(item.getType())) {
            return "debug";
        }
        return "normal";
    }

    /** @return true when lines of the given level pass the level filter */
    protected boolean matchesLevelFilter(String level) {
        String filter = diagnDAO == null ? null : diagnDAO.getLevelFilter();
        if ("level.errors.only".equals(filter)) {
            return DiagnosticsItem.TYPE_ERROR.equals(level);
        } else if ("level.all".equals(filter)) {
            return true;
        }
        return !DiagnosticsItem.TYPE_DEBUG.equals(level);
    }

    /** Reads the log file (null or "" shows an empty log) and shows it. */
    public void loadFile(String fileToLoad) throws IOException {
        items.clear();
        logFilename = fileToLoad;
        if (fileToLoad != null && fileToLoad.length() > 0) {
            // A file that cannot be opened throws before the display is refilled.
            try (BufferedReader in = new BufferedReader(new FileReader(fileToLoad))) {
                String line;
                while ((line = in.readLine()) != null) {
                    try {
                        items.add(createItem(line));
                    } catch (Exception e) {
                        // An unreadable line is skipped, so one bad line does not stop the rest of
                        // the file.
                        getLogger().debug("Cannot read log line '" + line + "'");
                    }
                }
            }
        }
        refillLog();
    }

    /** Shows the newest lines of the log that pass the level filter, up to the lines limit. */
    protected void refillLog() {
        List<DiagnosticsItem> shown = new ArrayList<DiagnosticsItem>();
        // Walks from the last (newest) line and stops at the limit. With 5000 passing lines and a
        // limit of 1000, the last 1000 are shown. Inserting at 0 keeps file order.
        for (int i = items.size() - 1; i >= 0 && (linesLimit == 0 || shown.size() < linesLimit); i--) {
            if (matchesLevelFilter(items.get(i).getType())) {
                shown.add(0, items.get(i));
            }
        }
        getLogPane().clearMessages();
        for (DiagnosticsItem item : shown) {
            getLogPane().appendMessage(item.getText(), getLogStyle(item));
        }
        saveLog.setEnabled(!shown.isEmpty());
        clearLog.setEnabled(!shown.isEmpty());
    }

    public void setSaveButtonEnabled(boolean enabled) {
        saveLog.setEnabled(enabled);
    }

    public void setClearButtonEnabled(boolean enabled) {
        clearLog.setEnabled(enabled);
    }

    /** Reads the log from the device again, in the background, and shows it. */
    private void onRefreshPressed() {
        // Off while a refresh runs, so only one background read runs from this button at a time.
        refreshLog.setEnabled(false);
        Thread t = new Thread("Diagnostics log refresh") {
            @Override
            public void run() {
                try {
                    historyView.refreshFromHardware();
                } finally {
                    // The UI is refreshed on the event thread, even when reading from the device
                    // throws.
                    SwingUtilities.invokeLater(() -> {
                        historyView.refreshUI();
                        // Follows the panel's state, so a panel disabled during the refresh keeps
                        // the button disabled.
                        refreshLog.setEnabled(isEnabled());
                    });
                }
            }
        };
        // Daemon, so a pending device read does not keep the application from exiting.
        t.setDaemon(true);
        t.start();
    }

    /** Saves the lines shown to a file the user chooses. */
    protected void onSavePressed() {
        JFileChooser fc = new JFileChooser();
        if (fc.showSaveDialog(Framework.getParentFrame()) == JFileChooser.APPROVE_OPTION) {
            try (Writer out = new FileWriter(fc.getSelectedFile())) {
                // Saves only the lines shown, i.e. filtered and limited, not the whole file.
                out.write(getLogPane().getText());
            } catch (IOException e) {
                MessageDialog.showErrorDialog(translator.translate("Cannot save the log."), e);
            }
        }
    }

    /** Clears the log shown. */
    protected void onClearPressed() {
        // Only the view is cleared; the log file stays. Changing the options afterwards shows
        // nothing until the file is loaded again.
        items.clear();
        getLogPane().clearMessages();
        saveLog.setEnabled(false);
        clearLog.setEnabled(false);
    }

    /** Lets the user choose the level filter and the lines limit, then shows the log again. */
    protected void onOptionsPressed() {
        JComboBox<String> level = new JComboBox<String>();
        for (String l : LEVELS) {
            level.addItem(translator.translate(l));
        }
        String current = diagnDAO == null ? null : diagnDAO.getLevelFilter();
        // No filter preselects "level.normal". A filter not among LEVELS preselects index 0.
        level.setSelectedIndex(current == null ? 1 : Math.max(0, Arrays.asList(LEVELS).indexOf(current)));
        // Limit from 0 (all lines) to 1000000, in steps of 100.
        JSpinner lines = new JSpinner(new SpinnerNumberModel(linesLimit, 0, 1000000, 100));
        JPanel p = new JPanel(new GridLayout(2, 2, 5, 5));
        p.add(new JLabel(translator.translate("Level")));
        p.add(level);
        p.add(new JLabel(translator.translate("Maximum lines (0 = all)")));
        p.add(lines);
        if (JOptionPane.showConfirmDialog(Framework.getParentFrame(), p, translator.translate("Log options"),
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            if (diagnDAO != null) {
                diagnDAO.setLevelFilter(LEVELS[level.getSelectedIndex()]);
            }
            // The model was built from ints, so its value is an Integer.
            linesLimit = (Integer) lines.getValue();
            refillLog();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Save and clear are not touched here: they follow the lines shown and the device
        // connection.
        refreshLog.setEnabled(enabled);
        optionsForLog.setEnabled(enabled);
        logPane.setEnabled(enabled);
    }

    public void cleanUp() {
        Cleaner.removeButtonActionListeners(refreshLog);
        Cleaner.removeButtonActionListeners(saveLog);
        Cleaner.removeButtonActionListeners(clearLog);
        Cleaner.removeButtonActionListeners(optionsForLog);
        items.clear();
    }

    /** The text of the log, one coloured line per message. */
    public static class LogArea extends JTextPane {

        private static final long serialVersionUID = 1L;

        public LogArea() {
            setEditable(false);
        }

        /** Adds a line in the colour of the style ("debug", "normal", "warning" or "error"). */
        public void appendMessage(String message, String style) {
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            // Error is red, warning orange-brown, debug grey, and anything else black.
            StyleConstants.setForeground(attrs, "error".equals(style) ? Color.RED : "warning".equals(style)
                    ? new Color(0xC0, 0x70, 0x00) : "debug".equals(style) ? Color.GRAY : Color.BLACK);
            StyledDocument doc = getStyledDocument();
            try {
                // Inserting at the document length cannot fail, so a failure is rethrown
                // unchecked.
                doc.insertString(doc.getLength(), message + "\n", attrs);
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        }

        public void clearMessages() {
            setText("");
        }
    }
}
