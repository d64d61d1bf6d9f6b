package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Entry of an IPv4 address: four fields, one per byte. A field takes digits only, and no value
 * above the limit of its byte; typing '.' moves on to the next field.
 */
public class JIPPanel extends JPanel implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    /** Every byte may be up to 255. */
    public static final int[] DEFAULT_LIMITS = { 255, 255, 255, 255 };

    private final JTextField[] fields = new JTextField[4];
    private int[] limits = DEFAULT_LIMITS.clone();
    /**
     * While set, the filter skips the byte limits, so setIP can show values above them.
     */
    private boolean settingIP;

    public JIPPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                add(new JLabel("."));
            }
            JTextField f = new JTextField(3);
            f.setHorizontalAlignment(JTextField.CENTER);
            f.setPreferredSize(new Dimension(36, f.getPreferredSize().height));
            ((AbstractDocument) f.getDocument()).setDocumentFilter(new ByteFilter(i));
            fields[i] = f;
            add(f);
        }
    }

    /**
     * Shows the address "a.b.c.d" as it is (the limits only hold for typing); <code>null</code> or
     * an empty text empties the fields.
     */
    public void setIP(String ip) {
        // The -1 keeps trailing empty parts, so "1.2." gives "1", "2", "". Parts past the fourth
        // are ignored.
        String[] parts = ip == null || ip.trim().isEmpty() ? new String[0] : ip.trim().split("\\.", -1);
        settingIP = true;
        try {
            for (int i = 0; i < fields.length; i++) {
                // The filter still refuses a part that is not one to three digits, and such a
                // field keeps its old text.
                fields[i].setText(i < parts.length ? parts[i].trim() : "");
            }
        } finally {
            // Reset in finally, so a failing setText does not leave the limits switched off.
            settingIP = false;
        }
    }

    /** @return the address "a.b.c.d" (an empty field counts as 0), or "" when all fields are empty */
    public String getIP() {
        StringBuilder sb = new StringBuilder();
        boolean empty = true;
        for (int i = 0; i < fields.length; i++) {
            String t = fields[i].getText().trim();
            empty &= t.isEmpty();
            sb.append(i > 0 ? "." : "").append(t.isEmpty() ? "0" : t);
        }
        return empty ? "" : sb.toString();
    }

    /** Sets the highest value of each of the four bytes; values above a new limit are lowered. */
    public void setLimits(int[] limits) {
        // Stored first, so the lowered value below passes the filter's limit check.
        this.limits = limits.clone();
        for (int i = 0; i < fields.length; i++) {
            String t = fields[i].getText();
            // parseInt cannot fail here, since the filter only lets one to three digits in.
            if (!t.isEmpty() && Integer.parseInt(t) > limits[i]) {
                fields[i].setText(String.valueOf(limits[i]));
            }
        }
    }

    /** Aligns the text in the fields (a <code>SwingConstants</code> value). */
    public void setAlignment(int alignment) {
        for (JTextField f : fields) {
            f.setHorizontalAlignment(alignment);
        }
    }

    public void setEditable(boolean editable) {
        for (JTextField f : fields) {
            f.setEditable(editable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JTextField f : fields) {
            f.setEnabled(enabled);
        }
    }

    /** Removes the input checks from the fields. */
    @Override
    public void cleanUp() {
        // Afterwards the fields take any text and '.' no longer jumps.
        for (JTextField f : fields) {
            ((AbstractDocument) f.getDocument()).setDocumentFilter(null);
        }
    }

    /** Lets a field hold a number from 0 up to the limit of its byte. */
    private class ByteFilter extends DocumentFilter {
        private final int index;

        ByteFilter(int index) {
            this.index = index;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
                throws BadLocationException {
            // Inserts go through replace, so typing, pasting and setText all get the same checks.
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            String in = text == null ? "" : text;
            // Only a '.' typed into the focused field jumps, so setText or a paste into another
            // field never moves focus. In the last field the '.' stays, and the digit check below
            // refuses it.
            if (in.endsWith(".") && index < fields.length - 1 && fields[index].isFocusOwner()) {
                fields[index + 1].requestFocusInWindow();
                fields[index + 1].selectAll();
                in = in.substring(0, in.length() - 1);
            }
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            String result = current.substring(0, offset) + in + current.substring(offset + length);
            // With limit 255, typing "6" after "25" gives "256" and is refused. An empty result is
            // always allowed, so the field can be cleared.
            if (result.isEmpty() || (result.matches("\\d{1,3}") && (settingIP || Integer.parseInt(result) <= limits[index]))) {
                fb.replace(offset, length, in, attrs);
            }
        }
    }
}
