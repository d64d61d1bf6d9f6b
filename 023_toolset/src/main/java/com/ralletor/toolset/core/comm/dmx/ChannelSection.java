package com.ralletor.toolset.core.comm.dmx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of channels of a DMX chart.
 */
public class ChannelSection {

    private final String name;
    private final List<Channel> channels = new ArrayList<Channel>();

    public ChannelSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    /**
     * A read-only view that also shows channels added later.
     */
    public List<Channel> getChannels() {
        return Collections.unmodifiableList(channels);
    }

    public int getChannelCount() {
        return channels.size();
    }
}
