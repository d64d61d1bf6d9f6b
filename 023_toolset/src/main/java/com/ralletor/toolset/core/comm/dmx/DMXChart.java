package com.ralletor.toolset.core.comm.dmx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One version of the DMX chart of a device: its channels, grouped in sections.
 */
public class DMXChart {

    private final String version;
    private final List<ChannelSection> sections = new ArrayList<ChannelSection>();

    public DMXChart(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void addSection(ChannelSection section) {
        sections.add(section);
    }

    public List<ChannelSection> getSections() {
        return Collections.unmodifiableList(sections);
    }

    /** @return the channels of all sections, in order */
    public List<Channel> getAllChannels() {
        // A new list on each call, so callers may change it freely.
        List<Channel> all = new ArrayList<Channel>();
        for (ChannelSection s : sections) {
            all.addAll(s.getChannels());
        }
        return all;
    }

    /** @return the number of channels of the chart */
    public int getChannelCount() {
        // Same as getAllChannels().size(), but without building the list.
        int count = 0;
        for (ChannelSection s : sections) {
            count += s.getChannelCount();
        }
        return count;
    }
}
