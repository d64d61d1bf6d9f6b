package com.ralletor.toolset.core.ui.dmx;

import com.ralletor.toolset.core.comm.dmx.Channel;
import com.ralletor.toolset.core.comm.dmx.DMXListener;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The control of one DMX channel: its number and function above a slider. Moving the slider sets
 * the value in the {@link DMXDataModel}; values read into the model move the slider. A control
 * whose enabling is locked stays disabled.
 */
public class DMXChannelControl extends JPanel implements DMXListener, SliderAdjustmentListener, CleanablePanel {

    private static final long serialVersionUID = 1L;

    private final DMXDataModel model;
    private final Channel channel;
    private final String sectionName;
    private final DMXSlider slider;
    private boolean enableLocked;
    /**
     * Set while a model value moves the slider. Without it, the slider's adjustment event would
     * send that value straight back to every device.
     */
    private boolean updating;

    public DMXChannelControl(DMXDataModel model, Channel channel, String sectionName) {
        super(new BorderLayout(0, 2));
        this.model = model;
        this.channel = channel;
        this.sectionName = sectionName;
        setOpaque(false);

        JLabel label = new JLabel("<html><center>" + channel.getChannelNumber() + "<br>" + channel.getFunction()
                + "</center></html>", SwingConstants.CENTER);
        label.setToolTipText(channel.getLongDescription());
        slider = new DMXSlider(SwingConstants.VERTICAL, DMXSlider.DMX_MIN, DMXSlider.DMX_MAX,
                model.getValue(channel.getChannelNumber()));
        slider.setToolTipText(channel.getRangeDescription());
        slider.setResetOnDoubleClickEnabled(true, channel.getDefaultValue());
        slider.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
        slider.addAdjustmentListener(this);
        add(label, BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
        // Registered only after the slider exists, because dmxValueChanged reads it.
        model.addListener(this);
    }

    /** @return the name of the chart section of the channel */
    public String getSectionName() {
        return sectionName;
    }

    /** With the lock on, the control stays disabled whatever {@link #setEnabled(boolean)} asks. */
    public void setEnableLocked(boolean locked) {
        this.enableLocked = locked;
        if (locked) {
            // Locking disables the control at once. Unlocking does not enable it again; that needs
            // a later setEnabled(true).
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean e = enabled && !enableLocked;
        super.setEnabled(e);
        slider.setEnabled(e);
    }

    public void sliderAdjusted(BaseValueSlider source, int value) {
        if (!updating) {
            model.setValue(channel.getChannelNumber(), value);
        }
    }

    public void dmxValueChanged(int channelNumber, DMXValue value) {
        // Values for other channels, and values the slider already shows, are ignored, which
        // avoids needless slider updates.
        if (channelNumber == channel.getChannelNumber() && slider.getValue() != value.getIntValue()) {
            updating = true;
            try {
                slider.setValue(value.getIntValue());
            } finally {
                updating = false;
            }
        }
    }

    public void cleanUp() {
        // Removing the listener stops the model from updating a discarded control and from keeping
        // it reachable.
        model.removeListener(this);
        slider.cleanUp();
    }
}
