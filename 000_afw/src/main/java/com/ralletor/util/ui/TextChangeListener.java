package com.ralletor.util.ui;

/**
 * Hears the valid text changes of a {@link ValidatingTextField}.
 */
public interface TextChangeListener {

    /** Called after each change that leaves the field with a valid text. */
    void onTextChanged(ValidatingTextField source, String newValue);
}
