/*
 * Shows a moving-mirror control as four vertical 0–255 DMX sliders (pan coarse/fine, tilt
 * coarse/fine) plus two checkboxes, and keeps them in step with the projector settings object and
 * the hardware. A slider change copies all four slider values into the settings object and writes
 * only the pan or tilt group through the read/writer. Each checkbox writes its own single setting.
 * refreshFromHardware only loads settings from the device into the settings object, so refreshUI
 * must follow it to push those values into the widgets. While refreshUI runs, the isRefreshing
 * flag stops slider events from writing values back.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.dmx;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesDigiMirrorReadWriter;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.toolset.core.ui.dmx.DMXSlider;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Registers itself as the adjustment listener of each of the four sliders, so every slider change
 * arrives in sliderAdjusted.
 */
public class DigiMirrorPanel extends JPanel implements RefreshablePanel, SliderAdjustmentListener {

    /**
     * Read and write failures in this panel are only logged here, never rethrown, so callers get
     * no sign that a hardware access failed.
     */
    private Logger logger = Logger.getInstanceFor(this);

    private        JCheckBox       configLoop;
    private        JCheckBox       storeSettings;
    private        JPanel          panPanel;
    private        JPanel          tiltPanel;
    private        JPanel          panCoarsePanel;
    private        JPanel          panFinePanel;
    private        JPanel          tiltCoarsePanel;
    private        JPanel          tiltFinePanel;
    private        JPanel          buttonPanel;

    private        DMXSlider       panCoarseSlider;
    private        DMXSlider       panFineSlider;
    private        DMXSlider       tiltCoarseSlider;
    private        DMXSlider       tiltFineSlider;

    /**
     * One shared preferred size for all four coarse/fine sub-panels, so each slider column is 50
     * wide and 280 tall.
     */
    private        Dimension       panelDim = new Dimension(50, 280);

    /**
     * Created on first use by getReadWriter; the same instance then serves every read and write
     * made by this panel.
     */
    private        HDXSeriesDigiMirrorReadWriter readWriter;
    /**
     * Shared settings store: slider and checkbox handlers write into it before each hardware
     * write, and refreshUI reads it to set the widgets.
     */
    private        AbstractHDXSeriesProjectorDataObject dao;

    /**
     * True only while refreshUI sets widget values, so sliderAdjusted ignores those programmatic
     * changes instead of writing them back to the hardware.
     */
    private boolean                isRefreshing;

    /**
     * The UI is built at once, but no settings are shown until refreshUI is called; until then the
     * sliders sit at 0.
     */
    public DigiMirrorPanel(AbstractHDXSeriesProjectorDataObject dao) {
        this.dao = dao;
        initUI();
    }

    private void initUI() {
        setOpaque(false);
        setBorder(BorderFactory.createTitledBorder("Moving Mirror System"));
        setLayout(new GridBagLayout());

        configLoop = new JCheckBox("Use loop through");
        configLoop.setOpaque(false);
        // Toggling loop-through writes the config setting and enables or disables all four
        // sliders.
        configLoop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doChangedConfig();
            }
        });

        storeSettings = new JCheckBox("Store settings per layout");
        storeSettings.setOpaque(false);
        // Toggling writes the per-layout storage flag straight to the hardware.
        storeSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doStoreSettings();
            }
        });

        //
        // create layout
        //
        int row;
        int col;
        // Rows are pre-incremented when used, so the first grid row is 1 and the store-settings
        // checkbox lands on row 2.
        row = 0;
        col = 0;
        // The loop-through checkbox sits in column 0 of row 1, left of the pan and tilt groups.
        add(configLoop, new GridBagConstraints(col, ++row, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        JPanel panPanel = getPanPanel();
        add(panPanel, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0, 0));
        JPanel tiltPanel = getTiltPanel();
        add(tiltPanel, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        // Empty label spanning two rows with weight 1.0 in both directions soaks up all spare
        // space, keeping the real controls packed at the top left.
        JLabel  label = new JLabel("");
        add(label, new GridBagConstraints(++col, row, 1, 2, 1.0, 1.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));

        // Column is reset to 0 and the checkbox spans two columns, placing it under the
        // loop-through checkbox and the pan group.
        add(storeSettings, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Built once and cached; holds the pan coarse and fine sub-panels side by side.
     */
    private JPanel getPanPanel() {
        if (panPanel == null) {
            panPanel = new JPanel();
            panPanel.setOpaque(false);
            panPanel.setBorder(BorderFactory.createTitledBorder("Pan"));

            panPanel.add(getPanCoarsePanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panPanel.add(getPanFinePanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }
        return panPanel;
    }

    /**
     * Built once and cached; holds the tilt coarse and fine sub-panels, with a 20-pixel left inset
     * before the coarse column.
     */
    private JPanel getTiltPanel() {
        if (tiltPanel == null) {
            tiltPanel = new JPanel();
            tiltPanel.setOpaque(false);
            tiltPanel.setBorder(BorderFactory.createTitledBorder("Tilt"));

            tiltPanel.add(getTiltCoarsePanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
            tiltPanel.add(getTiltFinePanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }
        return tiltPanel;
    }

    /**
     * Each coarse/fine sub-panel is built the same way: a label on grid row 1 above its slider on
     * row 2, inside a raised bevel border of the shared size.
     */
    private JPanel getPanCoarsePanel() {
        if (panCoarsePanel == null) {
            panCoarsePanel = new JPanel();
            panCoarsePanel.setLayout(new GridBagLayout());
            panCoarsePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            panCoarsePanel.setOpaque(false);
            panCoarsePanel.setPreferredSize(panelDim);

            JLabel  label = new JLabel("Coarse");
            label.setToolTipText("Pan Coarse");
            int row = 0;
            panCoarsePanel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panCoarsePanel.add(getPanCoarseSlider(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }
        return panCoarsePanel;
    }

    private JPanel getPanFinePanel() {
        if (panFinePanel == null) {
            panFinePanel = new JPanel();
            panFinePanel.setLayout(new GridBagLayout());
            panFinePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            panFinePanel.setOpaque(false);
            panFinePanel.setPreferredSize(panelDim);

            JLabel  label = new JLabel("Fine");
            label.setToolTipText("Pan Fine");
            int row = 0;
            panFinePanel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            panFinePanel.add(getPanFineSlider(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }
        return panFinePanel;
    }

    private JPanel getTiltCoarsePanel() {
        if (tiltCoarsePanel == null) {
            tiltCoarsePanel = new JPanel();
            tiltCoarsePanel.setLayout(new GridBagLayout());
            tiltCoarsePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            tiltCoarsePanel.setOpaque(false);
            tiltCoarsePanel.setPreferredSize(panelDim);

            JLabel  label = new JLabel("Coarse");
            label.setToolTipText("Tilt Coarse");
            int row = 0;
            tiltCoarsePanel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            tiltCoarsePanel.add(getTiltCoarseSlider(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }
        return tiltCoarsePanel;
    }

    private JPanel getTiltFinePanel() {
        if (tiltFinePanel == null) {
            tiltFinePanel = new JPanel();
            tiltFinePanel.setLayout(new GridBagLayout());
            tiltFinePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            tiltFinePanel.setOpaque(false);
            tiltFinePanel.setPreferredSize(panelDim);

            JLabel  label = new JLabel("Fine");
            label.setToolTipText("Tilt Fine");
            int row = 0;
            tiltFinePanel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            tiltFinePanel.add(getTiltFineSlider(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }
        return tiltFinePanel;
    }

    /**
     * Arranges four arrow buttons in a cross on a three-column grid: tilt up at top centre, pan
     * left and right on the middle row, tilt down at bottom centre.
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.setOpaque(false);
 
            // Icon size for the arrows; rollover and pressed icons are drawn 2 pixels smaller in
            // each direction.
            int w = 30;
            int h = 30;
            // Each button's id chooses the slider and direction in doPressed; see the mapping
            // noted there.
            JButton panLeft   = createRepeaterButton(2,
                    "/images/general/nav_left_green.png", "/images/general/nav_left_green.png",
                    "/images/general/nav_left_blue.png",  w, h);
            JButton panRight  = createRepeaterButton(4,
                    "/images/general/nav_right_green.png", "/images/general/nav_right_green.png",
                    "/images/general/nav_right_blue.png",  w, h);
            JButton tiltUp    = createRepeaterButton(1,
                    "/images/general/nav_up_green.png", "/images/general/nav_up_green.png",
                    "/images/general/nav_up_blue.png",  w, h);
            JButton tiltDown  = createRepeaterButton(3,
                    "/images/general/nav_down_green.png", "/images/general/nav_down_green.png",
                    "/images/general/nav_down_blue.png",  w, h);

            int row = 0;
            buttonPanel.add(tiltUp, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel.add(panLeft, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel.add(panRight, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel.add(tiltDown, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return buttonPanel;
    }

    /**
     * Builds an icon-only PressButton with no border, fill or focus ring. Preferred size is fixed
     * at 40x30 whatever w and h are, and with w = h = 30 the normal icon is 30x30 while the
     * rollover and pressed icons are 28x28.
     */
    private JButton createRepeaterButton(final int id, String icon, String rolloverIcon, String pressedIcon,
        int w, int h) {
        JButton  tmp = new PressButton("", null, 100);
        tmp.setFont(new Font("arial", Font.BOLD, 12));
        tmp.setPreferredSize(new Dimension(40, 30));
        tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        tmp.setBorderPainted(false);
        tmp.setContentAreaFilled(false);
        tmp.setFocusPainted(false);
        tmp.setIcon(ImageLoader.getImageIcon(icon, w, h));
        tmp.setRolloverIcon(ImageLoader.getImageIcon(rolloverIcon, w-2, h-2));
        tmp.setPressedIcon(ImageLoader.getImageIcon(pressedIcon, w-2, h-2));
        tmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The press handler runs only for events whose action command matches this
                // auto-repeat command; any other action from the button is ignored.
                if (event.getActionCommand() == "autoRepeat action") {
                    doPressed(id);
                }
            }
        });
        return tmp;
    }

    // ids: 1 = tilt up, 2 = pan left, 3 = tilt down, 4 = pan right
    private void doPressed(int id) {
        // Each call moves a coarse slider by one step, clamped to 0..255, and the fine sliders are
        // never touched. For example, pan coarse at 0 with id 2 stays 0, and at 254 with id 4
        // becomes 255. Ids outside 1..4 do nothing.
        if (id == 2) {
            int tmp = getPanCoarseSlider().getValue();
            if (tmp > 0) {
                getPanCoarseSlider().setValue(--tmp);
            }
        }
        else if (id == 4) {
            int tmp = getPanCoarseSlider().getValue();
            if (tmp < 255) {
                getPanCoarseSlider().setValue(++tmp);
            }
        }
        else if (id == 1) {
            int tmp = getTiltCoarseSlider().getValue();
            if (tmp < 255) {
                getTiltCoarseSlider().setValue(++tmp);
            }
        }
        else if (id == 3) {
            int tmp = getTiltCoarseSlider().getValue();
            if (tmp > 0) {
                getTiltCoarseSlider().setValue(--tmp);
            }
        }
    }

    private DMXSlider getPanCoarseSlider() {
        if (panCoarseSlider == null) {
            // Vertical slider over the full DMX byte range 0–255, starting at 0; a double-click
            // resets it to 0. The other three slider getters build theirs the same way.
            panCoarseSlider = new DMXSlider(SwingConstants.VERTICAL, 0, 255, 0);
            panCoarseSlider.setToolTipText("Sets the Pan Coarse value");
            panCoarseSlider.setResetOnDoubleClickEnabled(true, 0);
            panCoarseSlider.setAdjustPolicy(0);
            panCoarseSlider.addAdjustmentListener(this);
        }
        return panCoarseSlider;
    }

    private DMXSlider getPanFineSlider() {
        if (panFineSlider == null) {
            panFineSlider = new DMXSlider(SwingConstants.VERTICAL, 0, 255, 0);
            panFineSlider.setToolTipText("Sets the Pan Fine value");
            panFineSlider.setResetOnDoubleClickEnabled(true, 0);
            panFineSlider.setAdjustPolicy(0);
            panFineSlider.addAdjustmentListener(this);
        }
        return panFineSlider;
    }  

    private DMXSlider getTiltCoarseSlider() {
        if (tiltCoarseSlider == null) {
            tiltCoarseSlider = new DMXSlider(SwingConstants.VERTICAL, 0, 255, 0);
            tiltCoarseSlider.setToolTipText("Sets the Tilt Coarse value");
            tiltCoarseSlider.setResetOnDoubleClickEnabled(true, 0);
            tiltCoarseSlider.setAdjustPolicy(0);
            tiltCoarseSlider.addAdjustmentListener(this);
        }
        return tiltCoarseSlider;
    }

    private DMXSlider getTiltFineSlider() {
        if (tiltFineSlider == null) {
            tiltFineSlider = new DMXSlider(SwingConstants.VERTICAL, 0, 255, 0);
            tiltFineSlider.setToolTipText("Sets the Tilt Fine value");
            tiltFineSlider.setResetOnDoubleClickEnabled(true, 0);
            tiltFineSlider.setAdjustPolicy(0);
            tiltFineSlider.addAdjustmentListener(this);
        }
        return tiltFineSlider;
    }

    /**
     * Copies all four slider values into the settings object, whichever slider moved, then writes
     * only the group of the slider that moved. For example, moving tilt fine to 40 updates all
     * four keys but sends only "digimirrror.tilt". A slider that is none of the four updates the
     * settings but writes nothing. A failed write is logged, and the settings object keeps the new
     * values.
     */
    public void sliderAdjusted(BaseValueSlider slider, int value) {
        // Skipped entirely during refreshUI, so loading values into the sliders does not trigger
        // hardware writes.
        if (!isRefreshing) {
            dao.setSetting("digimirrror.pan.coarse", getPanCoarseSlider().getValue());
            dao.setSetting("digimirrror.pan.fine", getPanFineSlider().getValue());
            dao.setSetting("digimirrror.tilt.coarse", getTiltCoarseSlider().getValue());
            dao.setSetting("digimirrror.tilt.fine", getTiltFineSlider().getValue());

            if (slider.equals(getPanCoarseSlider()) ||
                slider.equals(getPanFineSlider())) {
                try {
                    getReadWriter().writeSettings(dao, "digimirrror.pan");
                }
                catch(Exception e) {
                    logger.error("Could not write DigiMirror Pan data.");
                }
            }
            else if (slider.equals(getTiltCoarseSlider()) ||
                     slider.equals(getTiltFineSlider())) {
                try {
                    getReadWriter().writeSettings(dao, "digimirrror.tilt");
                } catch (Exception e) {
                    logger.error("Could not write DigiMirror Tilt data.");
                }
            }
        }
    }

    /**
     * The stored value is inverted relative to the checkbox: checked (loop through) stores 0,
     * unchecked stores 1. refreshUI applies the same mapping when reading it back.
     */
    private void doChangedConfig() {
        int     value = 1;
        if (configLoop.isSelected()) {
            value = 0;
        }
        try {
            dao.setSetting("digimirrror.config", value);
            getReadWriter().writeSettings(dao, "digimirrror.config");
        }
        catch(Exception e) {
            logger.error("Could not write DigiMirror data.");
        }
        finally {
            boolean enableSliders = !(configLoop.isSelected());
            getPanCoarseSlider().setEnabled(enableSliders);
            getPanFineSlider().setEnabled(enableSliders);
            getTiltCoarseSlider().setEnabled(enableSliders);
            getTiltFineSlider().setEnabled(enableSliders);
        }
    }

    /**
     * Checked stores 1 and unchecked stores 0; refreshUI reads this key back as a boolean to
     * restore the checkbox.
     */
    private void doStoreSettings() {
        int     value = 0;
        if (storeSettings.isSelected()) {
            value = 1;
        }
        try {
            dao.setSetting("digimirrror.store.dmx.settings.per.layout", value);
            getReadWriter().writeSettings(dao, "digimirrror.store.dmx.settings.per.layout");
        }
        catch(Exception e) {
            logger.error("Could not write DigiMirror data.");
        }
    }

    /**
     * Lazy creation means no read/writer exists until the first hardware read or write.
     */
    private HDXSeriesDigiMirrorReadWriter getReadWriter() {
        if (readWriter == null) {
            readWriter = new HDXSeriesDigiMirrorReadWriter();
        }
        return (readWriter);
    }

    /**
     * Overrides the panel-wide enable to pass the state straight to the checkboxes and sliders.
     * Enabling turns the sliders on even while loop-through is checked, until refreshUI or a
     * checkbox toggle applies the config rule again.
     */
    @Override
    public void setEnabled(boolean enabled) {
        configLoop.setEnabled(enabled);
        storeSettings.setEnabled(enabled);
        getPanCoarseSlider().setEnabled(enabled);
        getPanFineSlider().setEnabled(enabled);
        getTiltCoarseSlider().setEnabled(enabled);
        getTiltFineSlider().setEnabled(enabled);
    }

    /**
     * Pushes the settings object into the widgets without writing anything back, because
     * sliderAdjusted checks the flag set here. A config value of 0 checks loop-through and
     * disables the sliders; any other value, e.g. 1, unchecks it and enables them.
     */
    public void refreshUI() {
        isRefreshing = true;
        // The enable state is set before the slider values, so the sliders reflect the config rule
        // before their values change.
        int tmpConfig = dao.getSettingAsInt("digimirrror.config");
        boolean enableSliders = false;
        if (tmpConfig == 0) {
            configLoop.setSelected(true);
            enableSliders = false;
        }
        else {
            configLoop.setSelected(false);
            enableSliders = true;
        }
        getPanCoarseSlider().setEnabled(enableSliders);
        getPanFineSlider().setEnabled(enableSliders);
        getTiltCoarseSlider().setEnabled(enableSliders);
        getTiltFineSlider().setEnabled(enableSliders);

        int value = dao.getSettingAsInt("digimirrror.pan.coarse");
        getPanCoarseSlider().setValue(value);
        value = dao.getSettingAsInt("digimirrror.pan.fine");
        getPanFineSlider().setValue(value);
        value = dao.getSettingAsInt("digimirrror.tilt.coarse");
        getTiltCoarseSlider().setValue(value);
        value = dao.getSettingAsInt("digimirrror.tilt.fine");
        getTiltFineSlider().setValue(value);
        storeSettings.setSelected(dao.getSettingAsBoolean("digimirrror.store.dmx.settings.per.layout"));
        // Cleared only after every widget is set, so no slider event fired during the load reaches
        // the hardware.
        isRefreshing = false;
    }

    /**
     * Reads the config, pan, tilt and per-layout groups from the hardware into the settings
     * object, without touching any widget; call refreshUI afterwards to show the results. All four
     * reads share one try block, so the first failure skips the rest. For example, a failed pan
     * read leaves tilt and the store flag unread.
     */
    public void refreshFromHardware() {
        try {
            getReadWriter().readSettings(dao, "digimirrror.config");
            getReadWriter().readSettings(dao, "digimirrror.pan");
            getReadWriter().readSettings(dao, "digimirrror.tilt");
            getReadWriter().readSettings(dao, "digimirrror.store.dmx.settings.per.layout");
        }
        catch(Exception e) {
            logger.error("Could not read DigiMirror data.");
        }
    }
 }
