package com.ralletor.toolset.core.ui;

/**
 * A panel that shows values of a device. The refresh threads first call
 * {@link #refreshFromHardware()} (outside the event thread, it may talk to the device) and then
 * {@link #refreshUI()} (on the event thread, shows the values the data objects hold).
 */
public interface RefreshablePanel {

    /** Reads the values shown by this panel from the device into the data objects. */
    void refreshFromHardware();

    /** Shows the values that the data objects hold. */
    void refreshUI();
}
