package com.ralletor.ptoolset.updater;

/**
 * The progress of the update of a device: a step count out of a maximum, and what is being done.
 */
public class DeviceUpdateProgress {

    /**
     * Each field is volatile, so a write on the updating thread is seen by readers. The three
     * fields are not updated together as one unit.
     */
    public volatile String message;
    public volatile int current;
    public volatile int max;

    public DeviceUpdateProgress(String message, int max) {
        this.message = message;
        this.max = max;
    }
}
