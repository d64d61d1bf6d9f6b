/*
 * Extends the shared lens control panel so that a DML projector's zoom and focus are driven over
 * DMX. initUI adds a zoom column, a focus column, or both, depending on the lens data object's
 * availability flags. Each column stacks coarse in, in, center, out and coarse out buttons.
 * actionButtonPressed identifies the pressed button by reference and reads the current value of
 * channel 6 (zoom) or 7 (focus) from the projector. It computes the new value and sends it through
 * setDMXValue, which sends nothing outside 0..255. Only after a successful send is the value
 * mirrored into the lens data object's zoom.value or focus.value setting.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class DMLLensControlPanel extends LensControlPanel
{

    private static final long serialVersionUID = -5962188690989891724L;
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * getCurrentDMXValue and setDMXValue accept only these two channel numbers and throw
     * IllegalArgumentException for any other.
     */
    private final int CHANNEL_ZOOM = 6;
    private final int CHANNEL_FOCUS = 7;

    /**
     * This is the 8-bit DMX value range. setDMXValue rejects anything outside it, and the coarse
     * step clamps to it.
     */
    private final int DMX_MIN_VALUE = 0;
    private final int DMX_MAX_VALUE = 255;
    /**
     * Both center buttons send this value directly, without reading the current one.
     */
    private final int CENTER_VALUE = 128;

    /**
     * Each coarse step moves the value by 5, clamped at 0 and 255 by getNextValueWithCoarseStep.
     */
    private final int COARSE_STEP = 5;

    /**
     * The center buttons are kept as fields so that actionButtonPressed can match event sources
     * against them by reference.
     */
    private JButton zoomCenter;
    private JButton focusCenter;
    /**
     * INSET is the bottom gap under each stacked button; the topmost button also gets 10 px of
     * left and right padding.
     */
    private final int INSET = 4;

    /**
     * Constructor
     *
     * @param dao
     */
    public DMLLensControlPanel(ProjectorLensDataObject dao)
    {
        super(dao);
    }

    /**
     * Builds the zoom and focus panels for the lens functions that are available.
     */
    @Override
    protected void initUI()
    {
        // With a null lens data object, the panel stays empty, with no border or layout set.
        if (this.getProjectorLensDataObject() != null)
        {
            setBorder(new TitledBorder(translator.translate("Lens control")));
            setLayout(new GridBagLayout());
            // col is pre-incremented, so the first added panel lands in column 1. With both
            // functions available, zoom takes column 1 and focus column 2, each weighted 0.5; with
            // only focus available, focus takes column 1.
            int col = 0;
            // Zoom
            if (this.getProjectorLensDataObject().getZoomAvailability())
            {
                JPanel panel = createZoomPanel();
                add(panel, new GridBagConstraints(++col, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            // Focus
            if (this.getProjectorLensDataObject().getFocusAvailability())
            {
                JPanel panel = createFocusPanel();
                add(panel, new GridBagConstraints(++col, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
        }
    }

    private JPanel createZoomPanel()
    {
        JPanel zoomPanel = new JPanel(new GridBagLayout());
        zoomPanel.setOpaque(false);
        zoomPanel.setBorder(new TitledBorder(translator.translate("Zoom")));

        // These assign the inherited button fields that actionButtonPressed compares against the
        // event source.
        zoomInCoarse = createLensButton("/images/projection/lens/arrow_up_green.png");
        zoomIn = createLensButton("/images/general/nav_up_green.png");
        zoomOut = createLensButton("/images/general/nav_down_green.png");
        zoomOutCoarse = createLensButton("/images/projection/lens/arrow_down_green.png");
        zoomCenter = createCenterButton();

        zoomInCoarse.setToolTipText(translator.translate("Zoom in coarse"));
        zoomIn.setToolTipText(translator.translate("Zoom in"));
        zoomOut.setToolTipText(translator.translate("Zoom out"));
        zoomOutCoarse.setToolTipText(translator.translate("Zoom out coarse"));
        zoomCenter.setToolTipText(translator.translate("Zoom center"));

        // Rows 1 to 5 run top to bottom: coarse in, in, center, out, coarse out. The focus panel
        // uses the same layout.
        int row = 0;
        zoomPanel.add(zoomInCoarse, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, INSET, 10), 0, 0));
        zoomPanel.add(zoomIn, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));
        zoomPanel.add(zoomCenter, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));
        zoomPanel.add(zoomOut, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));
        zoomPanel.add(zoomOutCoarse, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));

        return zoomPanel;
    }

    private JPanel createFocusPanel()
    {
        JPanel focusPanel = new JPanel(new GridBagLayout());
        focusPanel.setOpaque(false);
        focusPanel.setBorder(new TitledBorder(translator.translate("Focus")));

        focusInCoarse = createLensButton("/images/projection/lens/arrow_up_green.png");
        focusIn = createLensButton("/images/general/nav_up_green.png");
        focusOut = createLensButton("/images/general/nav_down_green.png");
        focusOutCoarse = createLensButton("/images/projection/lens/arrow_down_green.png");
        focusCenter = createCenterButton();

        focusInCoarse.setToolTipText(translator.translate("Focus in coarse"));
        focusIn.setToolTipText(translator.translate("Focus in"));
        focusOut.setToolTipText(translator.translate("Focus out"));
        focusOutCoarse.setToolTipText(translator.translate("Focus out coarse"));
        focusCenter.setToolTipText(translator.translate("Focus center"));

        int row = 0;
        focusPanel.add(focusInCoarse, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, INSET, 10), 0, 0));
        focusPanel.add(focusIn, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));
        focusPanel.add(focusCenter, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));
        focusPanel.add(focusOut, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));
        focusPanel.add(focusOutCoarse, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, INSET, 0), 0, 0));

        return focusPanel;
    }

    private JButton createCenterButton()
    {
        JButton center = new JButton(ImageLoader.getImageIcon("/images/projection/lens/lens_center.gif"));
        // Center clicks go through the same handler as the step buttons, where they are told apart
        // by source.
        center.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                actionButtonPressed(event);
            }
        });
        return center;
    }

    @Override
    protected void actionButtonPressed(ActionEvent event)
    {

        // The lens data object's projector must be a DMLDataObject to provide readDMX and sendDMX;
        // for any other projector, the press is only logged.
        if (getProjectorLensDataObject().getProjector() instanceof DMLDataObject)
        {
            DMLDataObject dml = (DMLDataObject) getProjectorLensDataObject().getProjector();
            boolean valueWasSet = false;
            Object source = event.getSource();
            getLogger().debug("" + event.getSource());

            if (source == zoomCenter)
            {
                // center zoom
                getLogger().debug("center zoom");
                valueWasSet = setDMXValue(CHANNEL_ZOOM, CENTER_VALUE, dml);

                if (valueWasSet)
                {
                    getProjectorLensDataObject().setSetting("zoom.value", CENTER_VALUE);
                }

            }
            else if (source == focusCenter)
            {
                // center focus
                getLogger().debug("center focus");
                valueWasSet = setDMXValue(CHANNEL_FOCUS, CENTER_VALUE, dml);

                if (valueWasSet)
                {
                    getProjectorLensDataObject().setSetting("focus.value", CENTER_VALUE);
                }

            }
            else if (source == zoomInCoarse || source == zoomIn || source == zoomOut || source == zoomOutCoarse)
            {
                // zooming
                getLogger().debug("zooming");

                // The current zoom value is read from the device once, before the branch; each
                // step then adjusts this copy.
                int currentValue = getCurrentDMXValue(CHANNEL_ZOOM, dml);

                if (source == zoomInCoarse)
                {
                    // zoom in
                    getLogger().debug("zooming in - coarse");
                    // The coarse step clamps first, so from 253 a coarse zoom in gives 258,
                    // clamped to 255, and that value is sent. At 255, another coarse in sends 255
                    // again.
                    currentValue = getNextValueWithCoarseStep(currentValue, true);
                    valueWasSet = setDMXValue(CHANNEL_ZOOM, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("zoom.value", currentValue);
                    }
                }
                else if (source == zoomIn)
                {
                    // zoom in
                    getLogger().debug("zooming in");
                    // The fine step is not clamped. From 255 it gives 256, which setDMXValue
                    // rejects, so nothing is sent and zoom.value stays unchanged.
                    currentValue++;
                    valueWasSet = setDMXValue(CHANNEL_ZOOM, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("zoom.value", currentValue);
                    }
                }
                else if (source == zoomOut)
                {
                    // zoom out
                    getLogger().debug("zooming out");
                    // From 0 this gives -1, which setDMXValue rejects without sending.
                    currentValue--;
                    valueWasSet = setDMXValue(CHANNEL_ZOOM, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("zoom.value", currentValue);
                    }
                }
                else if (source == zoomOutCoarse)
                {
                    // zoom out
                    getLogger().debug("zooming out - coarse");
                    currentValue = getNextValueWithCoarseStep(currentValue, false);
                    valueWasSet = setDMXValue(CHANNEL_ZOOM, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("zoom.value", currentValue);
                    }
                }
            }
            else if (source == focusInCoarse || source == focusIn || source == focusOut || source == focusOutCoarse)
            {
                getLogger().debug("focussing");

                // Focus follows the same read, step, send and store sequence on channel 7, with
                // the same clamping and rejection rules.
                int currentValue = getCurrentDMXValue(CHANNEL_FOCUS, dml);

                if (source == focusInCoarse)
                {
                    // focus in
                    getLogger().debug("focus in - coarse");
                    currentValue = getNextValueWithCoarseStep(currentValue, true);
                    valueWasSet = setDMXValue(CHANNEL_FOCUS, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("focus.value", currentValue);
                    }
                }
                else if (source == focusIn)
                {
                    // focus in
                    getLogger().debug("focus in");
                    currentValue++;
                    valueWasSet = setDMXValue(CHANNEL_FOCUS, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("focus.value", currentValue);
                    }
                }
                else if (source == focusOut)
                {
                    // focus out
                    getLogger().debug("focus out");
                    currentValue--;
                    valueWasSet = setDMXValue(CHANNEL_FOCUS, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("focus.value", currentValue);
                    }
                }
                else if (source == focusOutCoarse)
                {
                    // focus out
                    getLogger().debug("focus out - coarse");
                    currentValue = getNextValueWithCoarseStep(currentValue, false);
                    valueWasSet = setDMXValue(CHANNEL_FOCUS, currentValue, dml);

                    if (valueWasSet)
                    {
                        getProjectorLensDataObject().setSetting("focus.value", currentValue);
                    }
                }
            }
            else
            {
                getLogger().debug("An unknown button was pressed.");
            }

        }
        else
        {
            getLogger().debug("Not a DML");
        }
    }

    private int getNextValueWithCoarseStep(int currentValue, boolean increment)
    {
        // For example, 3 with increment false gives -2, clamped to 0, and 100 with increment true
        // gives 105.
        int valueToSet = currentValue;
        if (increment)
        {
            valueToSet += COARSE_STEP;
            if (valueToSet > DMX_MAX_VALUE)
            {
                valueToSet = DMX_MAX_VALUE;
            }
        }
        else
        {
            valueToSet -= COARSE_STEP;
            if (valueToSet < DMX_MIN_VALUE)
            {
                valueToSet = DMX_MIN_VALUE;
            }
        }
        return valueToSet;
    }

    private int getCurrentDMXValue(int channel, DMLDataObject dml)
    {
        // Only the zoom and focus channels are allowed; any other channel number fails
        // immediately.
        if (channel == CHANNEL_ZOOM || channel == CHANNEL_FOCUS)
        {
            // fine
        }
        else
        {
            throw new IllegalArgumentException("The channel '" + channel + "' is not supported by " + DMLLensControlPanel.class);
        }

        int currentValue = 0;
        // The read covers the single channel from channel to channel. If the list is empty, the
        // value stays 0, so a fine step out then gives -1 (rejected) and a coarse in gives 5.
        List<DMXValue> data = dml.readDMX(channel, channel);
        if (data.size() > 0)
        {
            // there should always be only one channel value
            currentValue = data.get(0).getIntValue();
        }
        getLogger().debug("Current value for channel [" + channel + "] = " + currentValue);
        return currentValue;
    }

    private boolean setDMXValue(int channel, int valueToSet, DMLDataObject dml)
    {
        boolean valueWasSet = false;
        if (channel == CHANNEL_ZOOM || channel == CHANNEL_FOCUS)
        {
            // fine
        }
        else
        {
            throw new IllegalArgumentException("The channel '" + channel + "' is not supported by " + DMLLensControlPanel.class);
        }

        // A value out of range only logs a message and returns false, so the caller skips updating
        // the lens setting.
        if (valueToSet < DMX_MIN_VALUE)
        {
            getLogger().debug("Already at the DMX minimum value.");
        }
        else if (valueToSet > DMX_MAX_VALUE)
        {
            getLogger().debug("Already at the DMX maximum value.");
        }
        else
        {
            // The value is sent first, and then true is returned, so the lens setting is only
            // written for values actually sent.
            dml.sendDMX(channel, new DMXValue(valueToSet));
            getLogger().debug("Setting value for channel [" + channel + "] = " + valueToSet);
            valueWasSet = true;
        }
        return valueWasSet;
    }

}
