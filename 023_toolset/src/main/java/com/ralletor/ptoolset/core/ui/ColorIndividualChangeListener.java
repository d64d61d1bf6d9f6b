package com.ralletor.ptoolset.core.ui;

/**
 * Hears each color of a {@link ColorLinkedSpinnerSlider} that the user changes.
 */
public interface ColorIndividualChangeListener {

    /**
     * Only the color the user moved is reported; linked moves are not.
     */
    void onRedChange(int red);

    void onGreenChange(int green);

    void onBlueChange(int blue);
}
