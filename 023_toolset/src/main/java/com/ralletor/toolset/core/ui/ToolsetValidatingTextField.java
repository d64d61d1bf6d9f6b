package com.ralletor.toolset.core.ui;

import com.ralletor.util.ui.ValidatingTextField;

/**
 * A text field for names used in the toolset (device, file and configuration names): it accepts
 * letters, digits, blanks and the characters <code>- _ . ( )</code>. Subclasses widen or narrow
 * this through {@link #supportedChar(char)}.
 */
public class ToolsetValidatingTextField extends ValidatingTextField {

    private static final long serialVersionUID = 1L;

    /**
     * Includes the blank, so names with spaces are accepted.
     */
    private static final String EXTRA_CHARS = "-_.() ";

    public ToolsetValidatingTextField() {
        super();
    }

    /**
     * @param maxLen the maximum number of characters
     * @param initValue the initial text
     */
    public ToolsetValidatingTextField(int maxLen, String initValue) {
        super();
        setMaxLength(maxLen);
        setText(initValue);
    }

    /** @return true when the character may be part of the text */
    protected boolean supportedChar(char c) {
        // isLetterOrDigit accepts any Unicode letter or digit, not only ASCII. For example 'é'
        // passes.
        return Character.isLetterOrDigit(c) || EXTRA_CHARS.indexOf(c) >= 0;
    }

    @Override
    protected boolean isTextValid(String text) {
        // The base class check comes first; only a text it accepts has its characters tested.
        if (!super.isTextValid(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!supportedChar(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
