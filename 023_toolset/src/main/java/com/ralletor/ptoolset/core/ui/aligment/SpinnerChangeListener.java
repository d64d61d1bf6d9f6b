package com.ralletor.ptoolset.core.ui.aligment;

/**
 * Hears the values of an {@link OrientationSpinnerPanel} that the user changes, and its reset.
 */
public interface SpinnerChangeListener {

    /**
     * Carries the four values after the user changed one of them.
     */
    void onSpinnerChange(int top, int bottom, int left, int right);

    /**
     * The user reset the panel.
     */
    void onSpinnerReset();
}
