package com.ralletor.toolset.core.ui.dmx;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.dmx.Channel;
import com.ralletor.toolset.core.comm.dmx.DMXChart;
import com.ralletor.toolset.core.comm.dmx.DMXDevice;
import com.ralletor.toolset.core.comm.dmx.DMXListener;
import com.ralletor.toolset.core.comm.dmx.DMXValue;

import java.util.EventListener;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * The values of the channels of a DMX chart for the devices being edited: a value set here goes to
 * every device (on a background thread); reading takes the values of the first device. The
 * listeners hear of each value that changes, on the event thread.
 */
public class DMXDataModel {

    private static final Logger logger = Logger.getInstanceFor(DMXDataModel.class);

    private final DMXChart chart;
    /**
     * A concurrent map, because refreshFromDevices writes values off the event thread while the
     * event thread reads and sets them.
     */
    private final Map<Integer, Integer> values = new ConcurrentHashMap<Integer, Integer>();
    private final EventListenerList listeners = new EventListenerList();
    /**
     * A single thread keeps sends in the order the values were set. As a daemon, it does not keep
     * the JVM running.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DMXDataModel-sender");
        t.setDaemon(true);
        return t;
    });
    /**
     * Always replaced as a whole, never changed in place. Readers take one snapshot of it.
     */
    private volatile DMXDevice[] devices = new DMXDevice[0];

    public DMXDataModel(DMXChart chart) {
        this.chart = chart;
        for (Channel c : chart.getAllChannels()) {
            values.put(c.getChannelNumber(), c.getDefaultValue());
        }
    }

    public DMXChart getChart() {
        return chart;
    }

    /** Sets the devices that the values are sent to and read from. */
    public void setDevices(DMXDevice[] devices) {
        // Cloned, so later changes to the caller's array do not redirect sends.
        this.devices = devices == null ? new DMXDevice[0] : devices.clone();
    }

    /** @return the value of the channel as last read or set */
    public int getValue(int channel) {
        Integer v = values.get(channel);
        // A channel that was never read or set reads as 0.
        return v == null ? 0 : v;
    }

    /** Sets the value of a channel and sends it to every device. */
    public void setValue(final int channel, final int value) {
        values.put(channel, value);
        // Uses the devices current at call time. A later setDevices does not affect sends already
        // queued.
        final DMXDevice[] targets = devices;
        sender.execute(() -> {
            for (DMXDevice d : targets) {
                try {
                    d.sendDMX(channel, new DMXValue(value));
                } catch (RuntimeException e) {
                    logger.error("Failed to send DMX channel " + channel, e);
                }
            }
        });
        // Listeners hear of the value at once, before the devices have received it.
        fireValueChanged(channel, value);
    }

    /** Reads the values of all channels of the chart from the first device (not on the event thread). */
    public void refreshFromDevices() {
        DMXDevice[] current = devices;
        List<Channel> channels = chart.getAllChannels();
        if (current.length == 0 || channels.isEmpty()) {
            return;
        }
        // One contiguous range is read, covering every channel of the chart. For channels 1, 3 and
        // 10 that is channels 1..10, and channels 2 and 4..9 are stored too.
        int first = Integer.MAX_VALUE;
        int last = Integer.MIN_VALUE;
        for (Channel c : channels) {
            first = Math.min(first, c.getChannelNumber());
            last = Math.max(last, c.getChannelNumber());
        }
        List<DMXValue> read = current[0].readDMX(first, last);
        if (read == null) {
            logger.debug("No DMX values read from the device");
            return;
        }
        for (int i = 0; i < read.size(); i++) {
            // Value i belongs to channel first + i, so the device must return the values in
            // channel order from first onwards.
            int channel = first + i;
            int value = read.get(i).getIntValue();
            Integer old = values.put(channel, value);
            // Only changed values are announced. The comparison unboxes old, which is safe after
            // the null check.
            if (old == null || old != value) {
                fireValueChanged(channel, value);
            }
        }
    }

    public void addListener(DMXListener listener) {
        listeners.add(DMXListener.class, listener);
    }

    public void removeListener(DMXListener listener) {
        listeners.remove(DMXListener.class, listener);
    }

    public <T extends EventListener> T[] getListeners(Class<T> type) {
        return listeners.getListeners(type);
    }

    private void fireValueChanged(final int channel, final int value) {
        final DMXValue v = new DMXValue(value);
        Runnable r = () -> {
            // getListeners returns a copy, so a listener may remove itself while values are fired.
            for (DMXListener l : listeners.getListeners(DMXListener.class)) {
                l.dmxValueChanged(channel, v);
            }
        };
        // Listeners are Swing controls, so they are called only on the event thread: directly when
        // already on it, otherwise queued.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
