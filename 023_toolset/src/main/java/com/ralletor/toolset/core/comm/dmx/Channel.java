package com.ralletor.toolset.core.comm.dmx;

/**
 * One channel of a DMX chart.
 */
public class Channel {

    private final int channelNumber;
    private final String function;
    private final String longDescription;
    private final String rangeDescription;
    private final int defaultValue;
    private final boolean futureExpansion;

    /**
     * Values are kept as given, with no range checks. DMXChartFile passes "" for missing text
     * attributes.
     */
    public Channel(int channelNumber, String function, String longDescription, String rangeDescription,
            int defaultValue, boolean futureExpansion) {
        this.channelNumber = channelNumber;
        this.function = function;
        this.longDescription = longDescription;
        this.rangeDescription = rangeDescription;
        this.defaultValue = defaultValue;
        this.futureExpansion = futureExpansion;
    }

    /** @return the channel number (1-based) */
    public int getChannelNumber() {
        return channelNumber;
    }

    /** @return the short name of what the channel does */
    public String getFunction() {
        return function;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /** @return what the value ranges of the channel mean */
    public String getRangeDescription() {
        return rangeDescription;
    }

    /**
     * As read from the file, 0 when missing. It is not limited to 0..255.
     */
    public int getDefaultValue() {
        return defaultValue;
    }

    /** @return true for a channel reserved for later use, which does nothing yet */
    public boolean isFutureExpansionChannel() {
        return futureExpansion;
    }

    @Override
    public String toString() {
        // For example "3 Zoom".
        return channelNumber + " " + function;
    }
}
