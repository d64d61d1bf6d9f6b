package com.ralletor.ptoolset.core.ui.pattern;

/**
 * Hears the control buttons (for example test patterns) that are pressed.
 */
public interface ControlButtonSelectionListener {

    /** @param sourceID the id of the button pressed */
    void onButtonChanged(String sourceID);
}
