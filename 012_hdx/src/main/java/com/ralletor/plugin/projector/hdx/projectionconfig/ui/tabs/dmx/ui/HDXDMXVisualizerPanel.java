/*
 * Shows a projector's DMX channels as sliders in one tab and offers a DMX file panel in another,
 * keeping the current channel values in a list shared with both. refreshUI maps the projector's
 * DMX mode to a chart version and reloads the chart only when that version changes. It then reads
 * the channel values from the device, or uses zeros in standby, and pushes them into the sliders.
 * A file chosen in the file panel comes back through setValues, which checks its channel count
 * against the sliders, merges it into the values and writes it to the device. Slider moves come
 * back through valueChanged and update the shared list in place.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.HDXDMXChart;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.DMXValuesReadWriter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.dmx.Channel;
import com.ralletor.toolset.core.comm.dmx.DMXChart;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Container for the DMX file selection and display panel.
 */
public class HDXDMXVisualizerPanel extends JPanel implements RefreshablePanel, DMXInteraction {

    /** Translator. */
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    /** Logger. */
    private Logger logger = Logger.getInstanceFor(this);

    /** DMX data panel. */
    private JPanel dataPanel;

    /** DMX file panel. */
    private HDXDMXDataFilePanel filePanel;

    /** List of each channel. */
    private List<HDXDMXSlider> dmxSliders;

    /** DMX values. */
    private List<Integer> dmxValues;

    /** DMX chart. */
    private DMXChart dmxChart;

    /** Projector DAO. */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Constructor.
     * 
     * @param projectorDAO
     *            projector DAO
     */
    public HDXDMXVisualizerPanel(AbstractProjectorDataObject projectorDAO) {
        // The DAO is stored before initUI and reInitDataPanel because the sliders built later are
        // handed this same DAO.
        this.projectorDAO = projectorDAO;
        initUI();
        setOpaque(false);
        // dmxValues is still null at this point, so the data tab first shows only the "No data"
        // label until refreshUI loads a chart and values.
        reInitDataPanel();
        setPreferredSize(new Dimension(600, 370));
    }

    /**
     * {@inheritDoc}
     */
    public List<Integer> getValues() {
        // Returns the live list, not a copy, so valueChanged edits are visible to whoever holds
        // it.
        return dmxValues;
    }

    /**
     * Set DMX values
     * 
     * @param values
     *            values to set
     */
    public void setValues(List<Integer> values) {
        // A file with more channels than the current chart has sliders is rejected outright:
        // nothing is merged, refreshed or written. For example, 10 file values against 8 sliders
        // only produce the dialog.
        if (values.size() > dmxSliders.size()) {
            String msg = "Current DMX chart (" + dmxSliders.size() + " channels) does not support chosen DMX file "
                    + "(" + values.size() + " channels).\nFile will not be applied.";
            logger.debug(msg);
            MessageDialog md = MessageDialog.createInfoDialog(msg);
            md.setVisible(true);
        } else {
            // Fewer channels is allowed but announced. For example, a 3-channel file on an
            // 8-slider chart shows the "only 3 channels" message, and the singular wording is used
            // when the file has exactly 1 channel.
            if (values.size() < dmxSliders.size()) {
                String msg = null;
                if (values.size() == 1) {
                    msg = "The chosen DMX file contains only 1 channel.\nOnly this channel will be applied.";
                } else {
                    msg = "The chosen DMX file contains only " + values.size() + " channels.\nOnly these "
                            + values.size() + " channels will be applied.";
                }
                logger.debug(msg);
                MessageDialog md = MessageDialog.createInfoDialog(msg);
                md.setVisible(true);
            }
            // The file values are copied; channels past the end of the file keep their current
            // values, so every slider still has an entry.
            List<Integer> merged = new ArrayList<Integer>(values);
            // Continuing the 3-of-8 example, merged holds the 3 file values and then current
            // entries 4 to 8, so its size stays equal to the old value list. If no values were
            // loaded yet, merged is just the file values.
            for (int i = values.size(); dmxValues != null && i < dmxValues.size(); i++) {
                merged.add(dmxValues.get(i));
            }
            dmxValues = merged;
            refreshSliders();
            DMXValuesReadWriter readWriter = new DMXValuesReadWriter();
            try {
                // Only the file's own values are sent to the device, not the merged list. A
                // connection failure is logged, and the sliders keep the new values.
                readWriter.writeDMXValues(projectorDAO, values);
            } catch (ConnectionException e) {
                logger.error("Could not write DMX values.", e);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void valueChanged(int channel, int value) {
        // Channels are numbered from 1 while the list is indexed from 0, so channel 1 updates
        // index 0. This relies on dmxValues already holding an entry for that channel.
        dmxValues.set(channel - 1, value);
    }

    /**
     * Initialize the UI.
     */
    public void initUI() {
        // Lays out a single tabbed pane that fills the whole panel, with the sliders tab first and
        // the file tab second.
        setBorder(BorderFactory.createTitledBorder(translator.translate("dmx.visualizer.border")));
        // main panel
        setLayout(new GridBagLayout());
        int row = 0;

        // chart config and data file panels
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setOpaque(false);
        tabbedPane.add(translator.translate("dmx.visualizer.tab.dmx.sliders"), getDataPanel());
        tabbedPane.add(translator.translate("dmx.visualizer.tab.dmx.files"), getFilePanel());
        row++;
        add(tabbedPane, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Getter for the data panel.
     * 
     * @return data panel
     */
    private JPanel getDataPanel() {
        // Created lazily, so initUI, reInitDataPanel and setEnabled all share one instance
        // regardless of which calls it first.
        if (dataPanel == null) {
            dataPanel = new JPanel();
            dataPanel.setOpaque(false);
            dataPanel.setLayout(new GridBagLayout());
        }
        return dataPanel;
    }

    /**
     * Getter for the DMX data file panel.
     * 
     * @return the DMX data file panel
     */
    private JPanel getFilePanel() {
        if (filePanel == null) {
            // The file panel receives this object so that a chosen file can be returned through
            // setValues.
            filePanel = new HDXDMXDataFilePanel(this);
        }
        return filePanel;
    }

    /**
     * Re-Initialize the data panel after DMX values have changed.
     */
    private void reInitDataPanel() {
        // Clears the old sliders before rebuilding, so changing the chart never leaves stale
        // channels on screen.
        getDataPanel().removeAll();

        int row = 0;
        int col = 0;

        // check dmx values
        if (dmxValues == null) {
            JPanel dataPanel = getDataPanel();
            JLabel label = new JLabel("No data");
            row++;
            dataPanel.add(label, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.NORTH,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        } else {
            // A fresh slider list replaces the old one, so refreshSliders and setEnabled only ever
            // see sliders of the current chart.
            dmxSliders = new ArrayList<HDXDMXSlider>();
            // create panel for each channel
            for (Channel tmpChannel : dmxChart.getAllChannels()) {
                // One slider is created per chart channel, placed left to right from column 1 in a
                // single row, with zero weight so the sliders keep their size.
                HDXDMXSlider slider = new HDXDMXSlider(projectorDAO, tmpChannel, this);
                slider.setPreferredSize(new Dimension(180, 480));
                dmxSliders.add(slider);
                JPanel dataPanel = getDataPanel();
                col++;
                dataPanel.add(slider, new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            }
            JPanel dataPanel = getDataPanel();
            // filler taking the remaining space
            JLabel label = new JLabel("");
            col++;
            // The empty label after the last slider carries all the weight and absorbs the extra
            // width, which keeps the sliders packed to the left.
            dataPanel.add(label, new GridBagConstraints(col, row, 1, 1, 1, 1, GridBagConstraints.NORTH,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        // Swing needs revalidate and repaint after removing and adding components while the panel
        // may already be visible.
        getDataPanel().revalidate();
        getDataPanel().repaint();
    }

    /**
     * Refresh sliders from DMX values.
     */
    private void refreshSliders() {
        // pass DMX values to sliders
        if (dmxValues == null || dmxSliders == null) {
            // Before any chart or values exist there is nothing to push, so this returns quietly.
            return;
        }
        int index = -1;
        for (Integer tmpValue : dmxValues) {
            index++;
            // Values beyond the slider count are skipped. For example, 5 values and 3 sliders set
            // only the first 3.
            if (index < dmxSliders.size()) {
                HDXDMXSlider slider = dmxSliders.get(index);
                slider.setValue(tmpValue);
            }
        }
    }

    /**
     * Refresh the UI, reloading the DMX chart if the DMX mode has changed.
     */
    public void refreshUI() {
        // Mode 0 selects chart "1-1", mode 1 selects "1-0" and mode 2 selects "1-2". Any other
        // mode falls back to the initial "1-0".
        String chartVersion = "1-0";
        if (projectorDAO.getDMXMode() == 0) {
            chartVersion = "1-1";
        } else if (projectorDAO.getDMXMode() == 1) {
            chartVersion = "1-0";
        } else if (projectorDAO.getDMXMode() == 2) {
            chartVersion = "1-2";
        }

        // When the loaded chart already has this version and sliders exist, only the values are
        // reloaded. Otherwise the chart, the values and the slider layout are rebuilt in that
        // order, because the sliders are made from the chart and filled from the values.
        if (dmxChart != null && dmxSliders != null && dmxChart.getVersion().equals(chartVersion)) {
            loadDMXData();
            refreshSliders();
        } else {
            loadChart(chartVersion);
            loadDMXData();
            reInitDataPanel();
            refreshSliders();
        }
    }

    /**
     * Load DMX data.
     */
    private void loadDMXData() {
        // do not get values if projector is in standby
        if (projectorDAO.isDeviceInStandby()) {
            // In standby the device is not queried, and one zero per chart channel is used
            // instead.
            dmxValues = new ArrayList<Integer>();
            for (int i = 0; i < dmxChart.getChannelCount(); i++) {
                dmxValues.add(0);
            }
        } else {
            DMXValuesReadWriter readWriter = new DMXValuesReadWriter();
            try {
                // Reads chart-count channels starting at channel 1. If the read fails, the error
                // is logged and dmxValues keeps its previous contents.
                dmxValues = readWriter.readDMXValues(projectorDAO, 1, dmxChart.getChannelCount());
                logger.debug("retrieved dmxValues: " + dmxValues);
            } catch (Exception e) {
                logger.error("Could not retrieve DMX values.");
            }
        }
    }

    /**
     * Load DMX chart.
     * 
     * @param chartVersion
     *            chart version to load
     */
    private void loadChart(String chartVersion) {
        try {
            // On failure dmxChart keeps its previous chart, and only the message and the cause are
            // logged.
            dmxChart = HDXDMXChart.getInstance().getDMXChart(chartVersion);
            logger.debug("Got chart '" + dmxChart.getVersion() + "'");
        } catch (Exception e) {
            logger.error("Failed to get DMX chart '" + chartVersion + "'.");
            if (e.getCause() != null) {
                logger.error("Cause: " + e.getCause().getMessage());
            }
        }
    }

    /**
     * Refresh from hardware.
     */
    public void refreshFromHardware() {
        try {
            // Asks ApplyFactory to retrieve the "dmx.mode" property for this projector; refreshUI
            // reads the DMX mode from the same DAO. Failures are logged at debug level only.
            ApplyFactory.getInstance().retrieve(projectorDAO, "dmx.mode");
        } catch (Exception e) {
            logger.debug("Error while getting DMX mode.");
        }
    }

    /**
     * Enable or disable the UI.
     * 
     * @param enabled
     *            true to enable
     */
    public void setUIEnabled(boolean enabled) {
        // Delegates to the overridden setEnabled below.
        setEnabled(enabled);
    }

    /**
     * Enables or disables the sliders and the file panel.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // dmxSliders is null until the first rebuild with values, so only the file panel is
        // affected before then.
        if (dmxSliders != null) {
            for (HDXDMXSlider tmpSlider : dmxSliders) {
                tmpSlider.setEnabled(enabled);
            }
        }

        getFilePanel().setEnabled(enabled);
    }
}
