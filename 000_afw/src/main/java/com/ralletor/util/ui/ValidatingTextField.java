package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that checks its text on every change: an invalid text is shown in red, a valid one
 * is reported to the {@link TextChangeListener}s. A maximum length, when set, is enforced.
 */
public class ValidatingTextField extends JTextField implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    /**
     * A listener may add or remove listeners while it is being notified.
     */
    private final List<TextChangeListener> textChangeListeners = new CopyOnWriteArrayList<>();
    private int maxLength;
    /**
     * Non-null only while the text is shown red; it holds the colour to restore.
     */
    private Color validForeground;

    private final DocumentListener documentListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            textChanged();
        }

        public void removeUpdate(DocumentEvent e) {
            textChanged();
        }

        // Attribute changes leave the text unchanged.
        public void changedUpdate(DocumentEvent e) {
        }
    };

    public ValidatingTextField() {
        getDocument().addDocumentListener(documentListener);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                    throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                    throws BadLocationException {
                int added = text == null ? 0 : text.length();
                // Room is maxLength minus the length left after the removal. With limit 5, pasting
                // "wxyz" into "abc" keeps "wx". A limit of 0 or less never cuts.
                int room = maxLength <= 0 ? added : maxLength - (fb.getDocument().getLength() - length);
                if (room < added) {
                    // If the limit was lowered below the current length, nothing is added.
                    text = text.substring(0, Math.max(0, room));
                }
                fb.replace(offset, length, text, attrs);
            }
        });
    }

    /** Limits the text to the given number of characters (0: no limit). */
    public void setMaxLength(int maxLength) {
        // Existing longer text is not cut; it turns red at the next change.
        this.maxLength = maxLength;
    }

    /** @return <code>true</code> when the current text is valid */
    public boolean isValueValid() {
        return isTextValid(getText());
    }

    /** The check of a text; subclasses add their own rules. */
    protected boolean isTextValid(String text) {
        return maxLength <= 0 || text.length() <= maxLength;
    }

    public void addTextChangeListener(TextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    public void removeTextChangeListener(TextChangeListener listener) {
        textChangeListeners.remove(listener);
    }

    private void textChanged() {
        String text = getText();
        // Runs once per insert or removal. setText removes and then inserts, so listeners may also
        // hear the empty text in between when it is valid.
        boolean valid = isTextValid(text);
        if (!valid && validForeground == null) {
            validForeground = getForeground();
            setForeground(Color.RED);
        } else if (valid && validForeground != null) {
            setForeground(validForeground);
            validForeground = null;
        }
        // Listeners hear only valid texts.
        if (valid) {
            for (TextChangeListener l : textChangeListeners) {
                l.onTextChanged(this, text);
            }
        }
    }

    @Override
    public void cleanUp() {
        textChangeListeners.clear();
        // The length filter stays, so maxLength is still enforced after clean-up.
        getDocument().removeDocumentListener(documentListener);
    }
}
