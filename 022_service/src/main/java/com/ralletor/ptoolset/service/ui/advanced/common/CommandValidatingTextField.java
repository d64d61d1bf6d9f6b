package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.util.ui.ValidatingTextField;

/**
 * Text field for the bytes of a command: values separated by spaces, hexadecimal with a leading
 * "0x" or "\x", else decimal (e.g. "0x20 48 \x10"). A text with an invalid value shows in red.
 */
public class CommandValidatingTextField extends ValidatingTextField {

    private static final long serialVersionUID = 1L;

    /** @return the values of the text (empty for no text), or null when a value is not a number */
    public int[] getValues() {
        return parse(getText());
    }

    @Override
    protected boolean isTextValid(String text) {
        return super.isTextValid(text) && parse(text) != null;
    }

    private static int[] parse(String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.length() == 0) {
            // An empty or blank text is valid and gives no values, not null.
            return new int[0];
        }
        String[] tokens = trimmed.split("\\s+");
        int[] values = new int[tokens.length];
        try {
            for (int i = 0; i < tokens.length; i++) {
                String t = tokens[i];
                // A bare prefix is not taken as hex; parseInt then rejects it.
                boolean hex = t.length() > 2 && (t.startsWith("0x") || t.startsWith("0X") || t.startsWith("\\x"));
                // No range is checked: hex takes up to 0xFFFFFFFF, which comes back negative
                // ("0xFFFFFFFF" gives -1), and decimal may carry a sign.
                values[i] = hex ? Integer.parseUnsignedInt(t.substring(2), 16) : Integer.parseInt(t);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }
}
