/*
 * Builds a lazily initialized Swing tab that shows and edits a projector's installation settings
 * in four sections: image orientation, a lamp overview, miscellaneous screen options and the lamp
 * power mode. onSelected posts a lazy-loading runnable to the event thread, and doLazyInitUI then
 * builds the panels through getters that create each widget on first call and cache it in a field.
 * Values flow in two directions. refreshFromHardware and the refreshFromHardware* helpers pull
 * settings into the data objects through ApplyFactory.retrieve, and refreshUI copies them into the
 * widgets. User edits go the other way: listeners write widget values into the data objects and
 * push them through ApplyFactory.apply, guarded by the shared isRefreshing flag so refreshUI's own
 * selection changes are not sent back.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Projector installation tab.
 */

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    /**
     * One translator shared by every instance, resolved for the plugin class; keys such as
     * "installation tab" are translated through it.
     */
    private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

    /**
     * The device every read and apply goes through; setDevice can replace it after construction.
     */
    private KangarooProjectorDataObject projectorDAO;
    /**
     * Created on first call to getImageOrientationPanel, so it stays null until something asks for
     * it.
     */
    private KangarooImageOrientationPanel imageOrientationPanel;
    private JPanel miscPanel;
    private JPanel miscSubPanel;
    private JPanel lampPanel;
    private JPanel lampSubPanel;
    /**
     * Section toggle for the misc settings: while unchecked, that section is hidden and is neither
     * retrieved from hardware nor refreshed into the widgets.
     */
    private JCheckBox showUIMisc;
    /**
     * Section toggle for the lamp power mode settings; it gates hiding, retrieval and refresh in
     * the same way as showUIMisc.
     */
    private JCheckBox showUILampPowerMode;

    private JComboBox powerModesInput;
    private JComboBox lampSelectInput;
    private JComboBox lampStandbyModeInput;

    private JLabel lamp01Status;
    private JLabel lamp02Status;
    private JLabel lamp01Runtime;
    private JLabel lamp02Runtime;

    private JComboBox miscOsdPositionInput;
    private JCheckBox miscZoomFocusLockInput;
    private JCheckBox miscLensShiftLockInput;
    private JComboBox miscAutoPowerOffInput;
    private JCheckBox miscAutoPowerOnInput;
    private JComboBox miscScreenInput;
    private JComboBox miscBackColorInput;
    private JButton lensShiftReset;
    /**
     * Shared preferred size (150 x 24) given to every combo box so the value columns line up.
     */
    private Dimension comboDimension = new Dimension(150, 24);
    /**
     * True only while refreshUI is writing values into the widgets, so listeners fired by those
     * writes skip sending anything to the projector.
     */
    private boolean isRefreshing;

    /**
     * Only stores the data object; no widgets exist until doLazyInitUI runs.
     */
    public InstallationCategoryChooser(KangarooProjectorDataObject dao) {
        super(translator.translate("installation tab"));
        this.projectorDAO = dao;
    }

    @Override
    protected boolean isLazyLoaded() {
        // Declares the tab lazily loaded, which is why the widgets are built in doLazyInitUI and
        // not in the constructor.
        return true;
    }

    @Override
    public void setLazyDimension() {
        // Uses the common configuration panel size, so the tab has its final size before its
        // content is built.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        // holds everything together
        setLayout(new GridBagLayout());
        // Transparent, so the enclosing panel's background shows through.
        setOpaque(false);

        // add everything
        int row = 0;

        // image orientation
        add(getImageOrientationPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // lamps overview
        add(createLampOverviewPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // misc panel
        add(getMiscPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // power mode panel
        add(getLampPowerModePanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // filler
        add(new JLabel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // refresh everything at once
        setUIPowered(!projectorDAO.isDeviceInStandby());

        // apply initial panel visibility
        doShowSetting("misc.screen");
        // Each call hides or shows one section according to its checkbox, retrieves that section
        // from hardware if shown, and then runs refreshUI. The two calls therefore make two
        // hardware and refresh passes during initialization. They have to come after the panel
        // getters above, because doShowSetting reads the checkbox fields those getters assign.
        doShowSetting("auto.power.on");

    }

    /**
     * Gets the image orientation panel.
     * 
     * @return the image orientation panel
     */
    private KangarooImageOrientationPanel getImageOrientationPanel() {
        // Built once and reused, so settings held inside the panel survive repeated calls;
        // setDevice relies on this when it updates an existing panel.
        if (imageOrientationPanel == null) {
            imageOrientationPanel = new KangarooImageOrientationPanel(projectorDAO);
        }

        return imageOrientationPanel;
    }

    private JCheckBox createShowSettingCheckBox(final String setting) {
        // The setting key passed in also names the section the checkbox controls; doShowSetting
        // maps it back to a sub-panel.
        JCheckBox tmp = KangarooUtil.createShowSettingCheckBox();
        tmp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggling the checkbox re-runs the section's hardware retrieval straight away, so
                // data appears as soon as a section is shown.
                doShowSetting(setting);
            }
        });
        return tmp;
    }

    private void doShowSetting(String setting) {
        // The hardware retrieval below runs synchronously on the calling thread, so a wait cursor
        // is shown until refreshUI finishes.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Only "misc.screen" and "auto.power.on" select a section; any other key skips visibility
        // and retrieval and only refreshes the UI.
        if (setting.equals("misc.screen")) {
            getMiscSubPanel().setVisible(showUIMisc.isSelected());
            refreshFromHardwareMiscData();
        } else if (setting.equals("auto.power.on")) {
            getLampPowerModeSubPanel().setVisible(showUILampPowerMode.isSelected());
            refreshFromHardwareLampPowerModeData();
        }
        refreshUI();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Gets the main misc panel.
     * 
     * @return the main misc panel
     */
    private JPanel getMiscPanel() {
        // The outer misc panel holds the section checkbox and the collapsible sub-panel; it is
        // built once and reused by later calls.
        if (miscPanel == null) {

            // main panel
            miscPanel = new JPanel();
            miscPanel.setOpaque(false);
            miscPanel.setLayout(new GridBagLayout());
            miscPanel.setBorder(BorderFactory.createTitledBorder("Misc"));

            // display checkbox
            showUIMisc = createShowSettingCheckBox("misc.screen");

            // gui elements
            int row = 0;
            miscPanel.add(showUIMisc, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            // Building the sub-panel here also creates every misc input widget. setUIPowered and
            // doChangedSelection read those fields directly, so this must run before either of
            // them.
            miscPanel.add(getMiscSubPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return miscPanel;
    }

    private JPanel getMiscSubPanel() {
        // Creates the misc inputs and lays them out in a two-column grid: labels in column 0 and
        // inputs in column 1. The checkboxes span column 0 alone, and the reset button shares the
        // lens shift lock row.
        if (miscSubPanel == null) {

            // main panel
            miscSubPanel = new JPanel();
            miscSubPanel.setOpaque(false);
            miscSubPanel.setLayout(new GridBagLayout());

            // zoom focus lock
            miscZoomFocusLockInput = new JCheckBox("Zoom/Focus lock");
            miscZoomFocusLockInput.setOpaque(false);
            miscZoomFocusLockInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The checkbox listeners have no isRefreshing check of their own;
                    // doChangedSelection performs that check instead.
                    doChangedSelection("zoom.focus.lock");
                }
            });

            // lens shift lock
            miscLensShiftLockInput = new JCheckBox("Lens Shift lock");
            miscLensShiftLockInput.setOpaque(false);
            miscLensShiftLockInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doChangedSelection("lens.shift.lock");
                }
            });

            // lens shift reset
            lensShiftReset = new JButton("Reset Lens Shift");
            lensShiftReset.setPreferredSize(new Dimension(150, 25));
            lensShiftReset.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The reset button goes through the same path as the other inputs: all misc
                    // values are written again, and only the name "lens.shift.reset" is handed to
                    // apply.
                    doChangedSelection("lens.shift.reset");
                }
            });

            // auto power on
            miscAutoPowerOnInput = new JCheckBox("Auto Power On");
            miscAutoPowerOnInput.setOpaque(false);
            miscAutoPowerOnInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doChangedSelection("auto.power.on");
                }
            });

            // gui elements
            int row = 0;
            miscSubPanel.add(UIFactory.createLabel("OSD position"), new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            miscSubPanel.add(getOSDPositionInput(), new GridBagConstraints(1, row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
            miscSubPanel.add(miscAutoPowerOnInput, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));

            miscSubPanel.add(UIFactory.createLabel("Auto power Off"), new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            miscSubPanel.add(getMiscAutoPowerOffInput(), new GridBagConstraints(1, row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

            miscSubPanel.add(UIFactory.createLabel("Screen"), new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            miscSubPanel.add(getMiscScreenInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

            miscSubPanel.add(UIFactory.createLabel("Back color"), new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            miscSubPanel.add(getMiscBackColorInput(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
            miscSubPanel.add(miscZoomFocusLockInput, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            miscSubPanel.add(miscLensShiftLockInput, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
            miscSubPanel.add(lensShiftReset, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));

        }
        return miscSubPanel;
    }

    /**
     * Copies the current value of every misc widget into the input data object, not only the one
     * that changed, and then applies under the changed key. Combo boxes contribute their index and
     * checkboxes their boolean. Apply failures are only logged, and the widget keeps the user's
     * choice. Skipped entirely while refreshUI is running.
     */
    private void doChangedSelection(String settingName) {
        if (!isRefreshing) {
            getLogger().debug("changed " + settingName);
            int selectedOSD = miscOsdPositionInput.getSelectedIndex();

            // the third entry (index 2) is sent to the projector as value 4
            if (selectedOSD == 2)
                selectedOSD = 4;

            // Example: choosing "Center" gives index 2, which is stored as 4. "Upper Left" and
            // "Lower Right" are stored as their indexes 0 and 1.
            projectorDAO.getInputDataObject().setSetting("osd.position", selectedOSD);
            projectorDAO.getInputDataObject().setSetting("auto.power.off", getMiscAutoPowerOffInput().getSelectedIndex());
            projectorDAO.getInputDataObject().setSetting("auto.power.on", miscAutoPowerOnInput.isSelected());
            projectorDAO.getInputDataObject().setSetting("misc.screen", getMiscScreenInput().getSelectedIndex());
            projectorDAO.getInputDataObject().setSetting("misc.back.color", getMiscBackColorInput().getSelectedIndex());
            projectorDAO.getInputDataObject().setSetting("zoom.focus.lock", miscZoomFocusLockInput.isSelected());
            projectorDAO.getInputDataObject().setSetting("lens.shift.lock", miscLensShiftLockInput.isSelected());
            try {
                // Passes the key that changed; the other six values were also written into the
                // data object just before.
                ApplyFactory.getInstance().apply(projectorDAO.getInputDataObject(), settingName);

            } catch (Exception e) {
                getLogger().error("Error setting value.", e);
            }
        }
    }

    /**
     * Gets the main power mode panel.
     * 
     * @return the main power mode panel
     */
    private JPanel getLampPowerModePanel() {
        // Built once like the misc panel: the section checkbox sits on top of a collapsible
        // sub-panel holding the three lamp inputs.
        if (lampPanel == null) {

            // main panel
            lampPanel = new JPanel();
            lampPanel.setOpaque(false);
            lampPanel.setLayout(new GridBagLayout());
            lampPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp power mode title")));

            // display checkbox
            showUILampPowerMode = createShowSettingCheckBox("auto.power.on");

            // gui elements
            int row = 0;
            lampPanel.add(showUILampPowerMode, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            lampPanel.add(getLampPowerModeSubPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return lampPanel;
    }

    private JPanel getLampPowerModeSubPanel() {
        if (lampSubPanel == null) {

            // main panel
            lampSubPanel = new JPanel();
            lampSubPanel.setOpaque(false);
            lampSubPanel.setLayout(new GridBagLayout());

            // labels
            JLabel powerMode = UIFactory.createLabel(translator.translate("lamp power mode"));
            JLabel lamps = UIFactory.createLabel(translator.translate("lamps"));
            // Unlike the two labels above, this caption is passed to the label as-is, without
            // translation.
            JLabel lampStandbyMode = UIFactory.createLabel("Standby mode");

            // gui elements
            int row = 0;
            lampSubPanel.add(powerMode, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            lampSubPanel.add(getLampPowerModeInput(), new GridBagConstraints(1, row, 1, 1, 1, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
            lampSubPanel.add(lamps, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            lampSubPanel.add(getLampSelectInput(), new GridBagConstraints(1, row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
            lampSubPanel.add(lampStandbyMode, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
            lampSubPanel.add(getLampStandbyModeInput(), new GridBagConstraints(1, row, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        }
        return lampSubPanel;
    }

    /**
     * Not cached, and each call replaces the four lamp label fields, so refreshUI updates
     * whichever labels the last call created; doLazyInitUI calls it once. The layout is a grid:
     * lamp names across row 1 in columns 1 and 2, then a status row and a runtime row with
     * captions in column 0.
     */
    private JPanel createLampOverviewPanel() {

        // main panel
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp overview title")));

        // labels
        JLabel lamp01 = UIFactory.createLabel(translator.translate("lamp 01"));
        JLabel lamp02 = UIFactory.createLabel(translator.translate("lamp 02"));
        JLabel status = UIFactory.createLabel(translator.translate("status"));
        JLabel runtime = UIFactory.createLabel(translator.translate("runtime"));

        // Placeholder text shown until refreshUI first runs, which clears the status text and sets
        // the runtime to "-" or the read value.
        lamp01Status = UIFactory.createLabel(translator.translate("loading"));
        lamp02Status = UIFactory.createLabel(translator.translate("loading"));
        lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));

        lamp01Runtime = UIFactory.createLabel(translator.translate("loading"));
        lamp02Runtime = UIFactory.createLabel(translator.translate("loading"));

        // gui elements
        int row = 0;
        panel.add(lamp01, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(lamp02, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 0, 0));
        panel.add(status, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 20, 0, 0), 0, 0));
        panel.add(lamp01Status, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(lamp02Status, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(runtime, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 20, 10, 0), 0, 0));
        panel.add(lamp01Runtime, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // Horizontal weight 1 on the last column takes up the spare width, keeping the lamp
        // columns packed to the left.
        panel.add(lamp02Runtime, new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

        return panel;
    }

    private JComboBox getLampPowerModeInput() {
        if (powerModesInput == null) {
            // The index is the value sent: 0 is Standard and 1 is Low. refreshUI selects the
            // stored value as the index directly.
            powerModesInput = new JComboBox<>();
            powerModesInput.setPreferredSize(comboDimension);
            powerModesInput.addItem("Standard mode");
            powerModesInput.addItem("Low mode");
            powerModesInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doLampPowerModeChanged();
                    }
                }
            });
        }
        return powerModesInput;
    }

    /**
     * Stores the selected index under "lamp.power.mode" in the lamp configuration and applies only
     * that key. A failure is logged and the combo keeps the user's selection.
     */
    private void doLampPowerModeChanged() {
        getLogger().debug("-- lamp mode changed");
        int index = getLampPowerModeInput().getSelectedIndex();
        projectorDAO.getLampConfigurationDAO().setSetting("lamp.power.mode", index);
        try {
            ApplyFactory.getInstance().apply(projectorDAO.getLampConfigurationDAO(), "lamp.power.mode");
        } catch (Exception ex) {
            getLogger().error("Error retrieving lamp power mode.", ex);
        }
    }

    private JComboBox getLampSelectInput() {
        if (lampSelectInput == null) {
            // Four entries whose indexes 0 to 3 are the values written to and read from
            // "lamps.select".
            lampSelectInput = new JComboBox<>();
            lampSelectInput.setPreferredSize(comboDimension);
            lampSelectInput.addItem("Dual mode");
            lampSelectInput.addItem("Single mode");
            lampSelectInput.addItem("Lamp 1 mode");
            lampSelectInput.addItem("Lamp 2 mode");
            lampSelectInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doLampsModeChanged();
                    }
                }
            });
        }
        return lampSelectInput;
    }

    /**
     * After a successful apply, re-reads everything from the projector and redraws, so the lamp
     * overview and inputs match the new selection. If apply throws, the refresh is skipped and the
     * error is only logged.
     */
    private void doLampsModeChanged() {
        getLogger().debug("-- lamps selection changed");
        int index = getLampSelectInput().getSelectedIndex();
        projectorDAO.getLampConfigurationDAO().setSetting("lamps.select", index);
        try {
            ApplyFactory.getInstance().apply(projectorDAO.getLampConfigurationDAO(), "lamps.select");
            refreshFromHardware();
            refreshUI();
        } catch (Exception ex) {
            getLogger().error("Error retrieving lamp power mode.", ex);
        }
    }

    private JComboBox getLampStandbyModeInput() {
        if (lampStandbyModeInput == null) {
            // Index 1 ("Low") is the choice that doLampStandbyModeChanged asks the user to confirm
            // before applying.
            lampStandbyModeInput = new JComboBox<>();
            lampStandbyModeInput.setPreferredSize(comboDimension);
            lampStandbyModeInput.addItem("Standard");
            lampStandbyModeInput.addItem("Low");
            lampStandbyModeInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doLampStandbyModeChanged();
                    }
                }
            });
        }
        return lampStandbyModeInput;
    }

    private JComboBox getOSDPositionInput() {
        if (miscOsdPositionInput == null) {
            // The indexes are not all device values: index 2 is sent as 4 in doChangedSelection,
            // and a stored 4 is shown as index 2 in refreshUI.
            miscOsdPositionInput = new JComboBox<>();
            miscOsdPositionInput.setPreferredSize(comboDimension);
            miscOsdPositionInput.addItem("Upper Left");
            miscOsdPositionInput.addItem("Lower Right");
            miscOsdPositionInput.addItem("Center");
            miscOsdPositionInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("osd.position");
                    }
                }
            });
        }
        return miscOsdPositionInput;
    }

    private JComboBox getMiscAutoPowerOffInput() {
        if (miscAutoPowerOffInput == null) {
            // Eight entries, so the stored "auto.power.off" value must lie between 0 and 7 for
            // refreshUI to select it.
            miscAutoPowerOffInput = new JComboBox<>();
            miscAutoPowerOffInput.setPreferredSize(comboDimension);
            miscAutoPowerOffInput.addItem("Off");
            miscAutoPowerOffInput.addItem("5 min");
            miscAutoPowerOffInput.addItem("10 min");
            miscAutoPowerOffInput.addItem("15 min");
            miscAutoPowerOffInput.addItem("30 min");
            miscAutoPowerOffInput.addItem("60 min");
            miscAutoPowerOffInput.addItem("4 hour");
            miscAutoPowerOffInput.addItem("8 hour");
            miscAutoPowerOffInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("auto.power.off");
                    }
                }
            });
        }
        return miscAutoPowerOffInput;
    }

    private JComboBox getMiscScreenInput() {
        // The entries depend on the model name held when the combo is first built, and the list is
        // never rebuilt. Because doLazyInitUI builds the widgets before the first "model.name"
        // retrieve, that retrieval does not change the list for this instance.
        if (miscScreenInput == null) {
            miscScreenInput = new JComboBox<>();
            miscScreenInput.setPreferredSize(comboDimension);
            // For this model index 0 is 4:3 and index 1 is 16:9. For every other model, index 0 is
            // 16:10, index 1 is 16:9 and index 2 is 4:3, so the same stored index means a
            // different ratio depending on the model.
            if (projectorDAO.getModelNameSetting() != null && projectorDAO.getModelNameSetting().equals("PHXG-91B")) {
                miscScreenInput.addItem("4:3");
                miscScreenInput.addItem("16:9");
            } else {
                miscScreenInput.addItem("16:10");
                miscScreenInput.addItem("16:9");
                miscScreenInput.addItem("4:3");
            }

            miscScreenInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("misc.screen");
                    }
                }
            });
        }
        return miscScreenInput;
    }

    private JComboBox getMiscBackColorInput() {
        if (miscBackColorInput == null) {
            // Indexes 0 to 2 are stored under "misc.back.color" as-is.
            miscBackColorInput = new JComboBox<>();
            miscBackColorInput.setPreferredSize(comboDimension);
            miscBackColorInput.addItem("Black");
            miscBackColorInput.addItem("Blue");
            miscBackColorInput.addItem("Image");

            miscBackColorInput.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("misc.back.color");
                    }
                }
            });
        }
        return miscBackColorInput;
    }

    /**
     * Choosing Low (index 1) first asks for confirmation, because the warning states that the
     * projector then cannot be powered up over the network. Standard applies straight away.
     */
    private void doLampStandbyModeChanged() {
        boolean continueWithApply = false;
        int index = getLampStandbyModeInput().getSelectedIndex();

        if (index == 1) {
            String msg = "When setting the standby mode to 'low' the projector cannot be powered up via network.\nAre you sure that you want to proceed with this action ?";
            int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution",
                    JOptionPane.OK_CANCEL_OPTION);
            if (choice == JOptionPane.OK_OPTION) {
                continueWithApply = true;
            } else {
                // On cancel, the selection reverts to Standard. Setting the index fires the
                // combo's listener again while isRefreshing is false, so this method re-enters
                // with index 0 and applies Standard before the outer call returns without
                // applying.
                getLampStandbyModeInput().setSelectedIndex(0);
            }
        } else {
            continueWithApply = true;
        }
        if (continueWithApply) {
            // Reads the selection again instead of reusing index; on this path both are equal.
            projectorDAO.getLampConfigurationDAO().setSetting("lamp.standby.mode",
                    getLampStandbyModeInput().getSelectedIndex());
            try {
                ApplyFactory.getInstance().apply(projectorDAO.getLampConfigurationDAO(), "lamp.standby.mode");
            } catch (Exception ex) {
                getLogger().error("Error setting standby mode value.", ex);
            }
        }

    }

    @Override
    public void onSelected() {
        // Sizes the tab before its content exists, so the layout is stable while loading.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        // The lazy-loading runnable is posted to the Swing event thread and runs after the current
        // event has finished.
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        // This tab edits one device at a time.
        return false;
    }

    /**
     * Kept empty; enabling by power state goes through setUIPowered instead.
     */
    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    }

    /**
     * Copies values the data objects already hold into the widgets; refreshFromHardware and its
     * helpers are what fill those objects. It reads showUIMisc, showUILampPowerMode and the lamp
     * labels directly, so it needs the panels from doLazyInitUI to exist.
     */
    @Override
    public void refreshUI() {
        // refresh connected status
        setUIPowered(!projectorDAO.isDeviceInStandby());

        // refresh images
        getImageOrientationPanel().refreshUI();

        // Set before any setSelectedIndex or setSelected call, so the listeners skip applying. It
        // is cleared in the finally block, so it is reset even when an exception occurs in
        // between.
        isRefreshing = true;
        try {

        // refresh misc panel
        if (showUIMisc.isSelected()) {

            // Inverse of the mapping in doChangedSelection: a stored 4 selects index 2 ("Center").
            // An index outside the list makes setSelectedIndex throw; the finally below still
            // clears the flag.
            int data = projectorDAO.getInputDataObject().getSettingAsInt("osd.position");
            if (data == 4)
                data = 2;
            getOSDPositionInput().setSelectedIndex(data);

            data = projectorDAO.getInputDataObject().getSettingAsInt("auto.power.off");
            // Stored indexes are used directly as combo positions, so their meaning depends on the
            // entry order in each getter.
            getMiscAutoPowerOffInput().setSelectedIndex(data);

            boolean isSelected = projectorDAO.getInputDataObject().getSettingAsBoolean("auto.power.on");
            miscAutoPowerOnInput.setSelected(isSelected);

            data = projectorDAO.getInputDataObject().getSettingAsInt("misc.screen");
            getMiscScreenInput().setSelectedIndex(data);

            data = projectorDAO.getInputDataObject().getSettingAsInt("misc.back.color");
            getMiscBackColorInput().setSelectedIndex(data);

            isSelected = projectorDAO.getInputDataObject().getSettingAsBoolean("zoom.focus.lock");
            miscZoomFocusLockInput.setSelected(isSelected);

            isSelected = projectorDAO.getInputDataObject().getSettingAsBoolean("lens.shift.lock");
            miscLensShiftLockInput.setSelected(isSelected);

        }

        // refresh lamp power mode panel
        if (showUILampPowerMode.isSelected()) {

            // lamp power mode is read as raw text, ":N" means no value
            String lampPowerModeData = projectorDAO.getLampConfigurationDAO().getSetting("lamp.power.mode");
            // Only numeric text can be parsed: a non-numeric string throws NumberFormatException
            // from new Integer here, and that exception is not caught in this method.
            if (lampPowerModeData != null && !lampPowerModeData.equals(":N")) {
                int lampPowerModeValue = new Integer(lampPowerModeData);
                getLampPowerModeInput().setSelectedIndex(lampPowerModeValue);
            }

            // lamps selection is read as raw text, ":N" means no value
            String lampsValue = projectorDAO.getLampConfigurationDAO().getSetting("lamps.select");
            if (lampsValue != null && !lampsValue.equals(":N")) {
                int lampSelectValue = 0;
                try {
                    // A parse failure is logged and leaves the current selection unchanged. An
                    // out-of-range number throws IllegalArgumentException from setSelectedIndex,
                    // which this catch does not cover.
                    lampSelectValue = new Integer(lampsValue);
                    getLampSelectInput().setSelectedIndex(lampSelectValue);
                } catch (NumberFormatException e) {
                    getLogger().error("------------------> Could not set lamp select data.", e);
                }
            }

            // Read as an int, unlike the two string settings above; the value must be 0 or 1 to
            // match the two entries.
            int standbyModeIndex = projectorDAO.getLampConfigurationDAO().getSettingAsInt("lamp.standby.mode");
            getLampStandbyModeInput().setSelectedIndex(standbyModeIndex);
        }

        // lamps overview
        lamp01Status.setText("");
        lamp02Status.setText("");

        lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));

        lamp01Runtime.setText("-");
        lamp02Runtime.setText("-");

        if (!projectorDAO.isDeviceInStandby()) {

            lamp01Status.setText("");
            lamp02Status.setText("");

            lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
            lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));

            // Lamp indexes 0 and 1 feed the two overview columns; a null lamp leaves its column at
            // the reset values.
            LampDataObject lamp01 = projectorDAO.getLampConfigurationDAO().getLamp(0);
            LampDataObject lamp02 = projectorDAO.getLampConfigurationDAO().getLamp(1);

            if (lamp01 != null) {
                if (lamp01.isLampOn()) {
                    lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png"));
                }

                // The runtime must be exactly six characters: four hour digits followed by two
                // minute digits. For example, "012345" is shown as "0123h, 45m". Null or any other
                // length leaves "-".
                String hhhhmm = lamp01.getSetting("lamp1.hours");
                if (hhhhmm != null && hhhhmm.length() == 6) {
                    String hhhh = hhhhmm.substring(0, 4);
                    String mm = hhhhmm.substring(4, 6);
                    lamp01Runtime.setText(hhhh + "h, " + mm + "m");
                }
            }

            if (lamp02 != null) {
                if (lamp02.isLampOn()) {
                    lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png"));
                }

                // Lamp 2 reads its own key, "lamp2.hours", and is formatted the same way as lamp
                // 1.
                String hhhhmm = lamp02.getSetting("lamp2.hours");

                if (hhhhmm != null && hhhhmm.length() == 6) {
                    String hhhh = hhhhmm.substring(0, 4);
                    String mm = hhhhmm.substring(4, 6);
                    lamp02Runtime.setText(hhhh + "h, " + mm + "m");
                }
            }
        }

        } finally {
            // Runs on every exit path, including the exceptions noted above, so later user edits
            // are not silently ignored.
            isRefreshing = false;
        }
    }

    /**
     * Updates the standby state first and fetches lamp hours only when the projector is powered.
     * The section helpers run in both states, each gated by its checkbox. If the standby check
     * throws ConnectionException, nothing else is retrieved and only a debug message is logged.
     * This method does not redraw; callers follow it with refreshUI.
     */
    @Override
    public void refreshFromHardware() {

        try {
            projectorDAO.checkDeviceInStandby();

            if (!projectorDAO.isDeviceInStandby()) {
                // refresh images
                getImageOrientationPanel().refreshFromHardware();

                LampDataObject lamp01 = projectorDAO.getLampConfigurationDAO().getLamp(0);
                LampDataObject lamp02 = projectorDAO.getLampConfigurationDAO().getLamp(1);

                try {
                    // Each lamp-hours retrieve has its own try, so a failure for lamp 1 still lets
                    // lamp 2 be read.
                    ApplyFactory.getInstance().retrieve(lamp01, "lamp1.hours");
                } catch (Exception e) {
                    getLogger().error("Error retrieving 'lamp1.hours' data.", e);
                }

                try {
                    ApplyFactory.getInstance().retrieve(lamp02, "lamp2.hours");
                } catch (Exception e) {
                    getLogger().error("Error retrieving 'lamp2.hours' data.", e);
                }

            }

            // Runs in standby too, so the misc and lamp-mode values are fetched even while
            // refreshUI keeps their inputs disabled.
            refreshFromHardwareMiscData();
            refreshFromHardwareLampPowerModeData();

        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    /**
     * Does nothing while the misc section is unchecked. Otherwise it retrieves the model name into
     * the projector object and the seven misc settings into the input data object. Each retrieve
     * has its own try, so one failing setting is logged and the rest are still read.
     */
    public void refreshFromHardwareMiscData() {
        if (showUIMisc.isSelected()) {

            try {
                ApplyFactory.getInstance().retrieve(projectorDAO, "model.name");
            } catch (Exception e) {
                getLogger().error("Failed to retrieve 'model.name' data.", e);
            }

            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "osd.position");
            } catch (Exception e) {
                getLogger().error("Error getting OSD position value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "auto.power.on");
            } catch (Exception e) {
                getLogger().error("Error getting auto power on value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "auto.power.off");
            } catch (Exception e) {
                getLogger().error("Error getting auto power off value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "misc.screen");
            } catch (Exception e) {
                getLogger().error("Error getting screen value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "misc.back.color");
            } catch (Exception e) {
                getLogger().error("Error getting back color value.", e);
            }

            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "zoom.focus.lock");
            } catch (Exception e) {
                getLogger().error("Error getting zoom focus lock value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "lens.shift.lock");
            } catch (Exception e) {
                getLogger().error("Error getting lens shift lock value.", e);
            }
        }
    }

    /**
     * Like the misc helper, but for the three lamp configuration settings, gated by the lamp power
     * mode checkbox. Failures are only logged, so refreshUI may show older values for any setting
     * that failed.
     */
    public void refreshFromHardwareLampPowerModeData() {
        if (showUILampPowerMode.isSelected()) {

            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getLampConfigurationDAO(), "lamp.power.mode");
            } catch (Exception e) {
                getLogger().error("Error retrieving 'lamp.power.mode' data.", e);
                // TODO - report to the user
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getLampConfigurationDAO(), "lamps.select");
            } catch (Exception e) {
                getLogger().error("Error retrieving 'lamps.select' data.", e);
                // TODO - report to the user
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getLampConfigurationDAO(), "lamp.standby.mode");
            } catch (Exception e) {
                getLogger().error("Error retrieving 'lamp.standby.mode' data.", e);
                // TODO - report to the user
            }
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // Objects that are not projectors are ignored, and the current device is kept.
        if (dao instanceof AbstractProjectorDataObject) {
            this.projectorDAO = (KangarooProjectorDataObject) dao;
            // Only an existing image panel is switched to the new projector; one created later
            // gets the new projectorDAO from getImageOrientationPanel. The widgets are not
            // refreshed here.
            if (imageOrientationPanel != null) {
                getImageOrientationPanel().setProjector((AbstractProjectorDataObject) dao);
            }
        }
    }

    // enables or disables all inputs depending on the power state
    public void setUIPowered(boolean isPowered) {
        // Disables the section checkboxes as well, so sections cannot be shown or hidden while the
        // projector is in standby. Several fields are used directly, so the panels must already be
        // built.
        getImageOrientationPanel().setEnabled(isPowered);
        showUILampPowerMode.setEnabled(isPowered);
        showUIMisc.setEnabled(isPowered);
        getOSDPositionInput().setEnabled(isPowered);
        miscAutoPowerOnInput.setEnabled(isPowered);
        getMiscAutoPowerOffInput().setEnabled(isPowered);
        getMiscScreenInput().setEnabled(isPowered);
        getMiscBackColorInput().setEnabled(isPowered);
        miscZoomFocusLockInput.setEnabled(isPowered);
        miscLensShiftLockInput.setEnabled(isPowered);
        lensShiftReset.setEnabled(isPowered);

        getLampPowerModeInput().setEnabled(isPowered);
        getLampSelectInput().setEnabled(isPowered);
        getLampStandbyModeInput().setEnabled(isPowered);
    }

    public void setUIEnabled(boolean isEnabled) {
        // Same effect as setUIPowered; the flag is treated as the powered state.
        setUIPowered(isEnabled);
    }

    public void cleanUp() {
        // Guarded so that cleaning up a tab that was never shown does not create the image panel
        // just to clean it up.
        if (isUIInitialized()) {
            getImageOrientationPanel().cleanUp();
        }
    }
}
