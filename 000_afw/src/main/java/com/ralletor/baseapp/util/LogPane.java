package com.ralletor.baseapp.util;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A read-only text pane that lists messages line by line, each with its time and coloured by its
 * level. Messages may be added from any thread.
 */
public class LogPane extends JTextPane {

    private static final long serialVersionUID = 1L;

    private static final Color DEBUG = Color.GRAY;
    private static final Color NORMAL = Color.BLACK;
    private static final Color WARNING = new Color(0xC0, 0x70, 0x00);
    private static final Color ERROR = Color.RED;
    private static final Color FATAL = new Color(0x90, 0x00, 0x00);

    public LogPane() {
        setEditable(false);
    }

    public void appendDebugMessage(String message) {
        append(message, DEBUG, false);
    }

    public void appendNormalMessage(String message) {
        append(message, NORMAL, false);
    }

    /** @param bold whether the message is shown in bold, to make it stand out */
    public void appendNormalMessage(String message, boolean bold) {
        append(message, NORMAL, bold);
    }

    public void appendWarningMessage(String message) {
        append(message, WARNING, false);
    }

    public void appendErrorMessage(String message) {
        append(message, ERROR, false);
    }

    public void appendFatalErrorMessage(String message) {
        append(message, FATAL, true);
    }

    public void clearMessages() {
        if (!SwingUtilities.isEventDispatchThread()) {
            // Queued behind appends made before it, so the order is kept.
            SwingUtilities.invokeLater(this::clearMessages);
            return;
        }
        setText("");
    }

    private void append(String message, Color color, boolean bold) {
        // The time is taken at the call, not when the line is shown. A new SimpleDateFormat on
        // each call, because one instance must not be shared between threads.
        String line = new SimpleDateFormat("HH:mm:ss").format(new Date()) + "  " + message + "\n";
        if (!SwingUtilities.isEventDispatchThread()) {
            // Lines from one thread are queued and shown in the order they were added.
            SwingUtilities.invokeLater(() -> insert(line, color, bold));
        } else {
            insert(line, color, bold);
        }
    }

    private void insert(String line, Color color, boolean bold) {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setForeground(attrs, color);
        StyleConstants.setBold(attrs, bold);
        StyledDocument doc = getStyledDocument();
        try {
            // Inserting into the document works although the pane is not editable.
            doc.insertString(doc.getLength(), line, attrs);
            // Moving the caret to the end scrolls the new line into view.
            setCaretPosition(doc.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
