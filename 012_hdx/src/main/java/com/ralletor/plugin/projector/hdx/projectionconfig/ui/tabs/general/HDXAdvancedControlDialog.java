/*
 * Builds an advanced-settings dialog for one projector as a tabbed panel: input locking, splash
 * image, no-signal behaviour, LCD, test patterns, miscellaneous device settings and a scheduler.
 * User edits reach the device in two ways. Some go straight through a lazily created
 * HDXSeriesProjectorReadWriter; others set values on the HDXProjectorDataObject and apply them.
 * refreshFromHardware asks ApplyFactory to retrieve named setting groups into the data object, and
 * refreshUI then copies those values into the widgets. While refreshUI runs, it sets the inherited
 * refreshingUI flag so that the slider and checkbox listeners do not write the same values back.
 * getContentPanel must run before refreshUI, because the widget fields it dereferences are created
 * only by the panel builders.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general.scheduler.HDXSeriesSchedulerPanel;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt.HDXTransitionEffectsDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractAdvancedControlDialog;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Uses several fields inherited from AbstractAdvancedControlDialog rather than declared here:
 * projector, refreshingUI, contrastEnhPanel, lblContrast, lblNoSignalColor, the black, blue and
 * auto-shutdown no-signal controls, and sourceSwitchEffectStatusOutput. Many methods cast
 * projector to HDXProjectorDataObject, so the dialog expects that concrete type.
 */
public class HDXAdvancedControlDialog extends AbstractAdvancedControlDialog {
    /**
     * Static, so every instance shares one translator bound to the plugin class; all
     * translate(...) keys in this class are resolved through it.
     */
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    /**
     * Created on first use by getHDXReadWriter and then reused for every direct read or write this
     * dialog makes.
     */
    private HDXSeriesProjectorReadWriter hdxReadWriter = null;
    /**
     * Cached so that the tab, refreshUI and refreshFromHardware all work on the same panel
     * instance.
     */
    private HDXInputLockingPanel hdxInputLockingPanel = null;
    /**
     * Holds the transition-effects dialog opened by switchEffectActionPerformed; its listener
     * reads this field and resets it to null once an effect has been applied.
     */
    private HDXTransitionEffectsDialog dialog = null;
    /**
     * The panels below are filled lazily by their getters and stay null until first requested;
     * afterwards the same instance is always returned.
     */
    private JPanel customSettingsPanel;
    private JPanel calibrateLensPanel;
    private JPanel lensSettingsLayoutPanel;
    private JPanel autoPictureAlignmentPanel;
    private JPanel lcdTimeoutPanel;
    private JPanel lcdBacklightIntensityPanel;
    private JPanel clockPanel;
    private JPanel lcdBackdropPanel;
    private JPanel lcdSplashPanel;
    private JPanel previewPanel;

    /**
     * Created inside getClockPanel and null before it runs; doRefreshClock writes into them and
     * doSetClock reads from them.
     */
    private ToolsetSpinner yearInput;
    private ToolsetSpinner monthInput;
    private ToolsetSpinner dayInput;
    private ToolsetSpinner hourInput;
    private ToolsetSpinner minuteInput;
    /**
     * Mirrors the lens-setting-for-layouts flag read from the device when its panel is built.
     */
    private JCheckBox lensSettingLayoutInput;
    /**
     * Three mutually exclusive boxes that stand for the APA indices 0, 1 and 2 used by
     * readAPASettings and writeAPASetting.
     */
    private JCheckBox apaSetting01_onFile;
    private JCheckBox apaSetting02_apaOff;
    private JCheckBox apaSetting03_always;

    /**
     * Created in getContrastEnhPanel and read back in refreshContrastEnhancementSettings, so that
     * refresh needs the panel to exist first.
     */
    private JValueSpinnerSlider contrastEnhancementInput;
    private JValueSpinnerSlider intensityInput;
    /**
     * Created by the LCD panel getters; refreshUI sets both directly, so those getters must have
     * run before it.
     */
    private JValueSpinnerSlider lcdBacklightIntensityInput;
    private JValueSpinnerSlider lcdTimeoutInput;
    protected JRadioButton noSignalColorUseImageInput;
    /**
     * Each button stands for a fixed no-signal shutdown time in seconds: 60, 180, 300 and 600.
     */
    private JRadioButton noSignal01Minute;
    private JRadioButton noSignal03Minute;
    private JRadioButton noSignal05Minute;
    private JRadioButton noSignal10Minute;
    /**
     * Created in createSplashImagePanel; refreshSplashImageUI enables, disables and fills them
     * from the data object.
     */
    private JCheckBox splashImageToggleInput;
    private JValueSpinnerSlider splashImageTimeoutInput;
    /**
     * Created on demand by getSelectorFactory so that the splash, no-signal and LCD image
     * selectors all come from one factory bound to this dialog.
     */
    SelectorPanelFactory selectorFactory = null;
    private HDXSeriesSchedulerPanel schedulerPanel;

    /**
     * Builds no widgets; every UI field stays null until getContentPanel and the panel builders
     * run.
     */
    public HDXAdvancedControlDialog(AbstractProjectorDataObject projector) {
        super(projector);
    }

    /**
     * Builds the factory on first call, passing this dialog and the projector, and returns the
     * cached instance afterwards.
     */
    private SelectorPanelFactory getSelectorFactory() {
        if(selectorFactory == null) {
            selectorFactory = new SelectorPanelFactory(this, projector);
        }
        return selectorFactory;
    }

    /**
     * Builds the tabbed pane and places it alone in a GridBagLayout cell that fills all space.
     * Each tab builder runs exactly once here and creates the widget fields that the refresh
     * methods later use.
     */
    @Override
    protected JPanel getContentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        int row = 0;

        // Building the tabs is not free of device traffic: the clock, lens-layout and APA panels
        // each read the projector while they are being constructed.
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(translator.translate("advanced.tab.locking"), getHDXInputLockingPanel());
        tabbedPane.add(translator.translate("advanced.tab.splash.image"), createSplashImagePanel());
        tabbedPane.add(translator.translate("advanced.tab.no.signal"), createNoSignalPanel());
        tabbedPane.add(translator.translate("advanced.tab.lcd"), createLCDSpecificPanel());
        tabbedPane.add(translator.translate("advanced.tab.test.patterns"), createTestPatternsPanel());
        tabbedPane.add(translator.translate("advanced.tab.misc"), getDeviceSpecificPanel());
        tabbedPane.add("Scheduler", getHDXSchedulerPanel());

        // row starts at 0 and is raised to 1 before use, so the tabbed pane sits in grid row 1
        // with nothing above it.
        row++;
        panel.add(tabbedPane, new GridBagConstraints(0, row, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Treats every connector except the serial connector as a network link. A null connector also
     * counts as network, because instanceof is false for null. The result decides whether
     * image-upload selectors are offered.
     */
    private boolean isNetworkConnected() {
        boolean isNetworkConnected = true;
        try {
            Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
            if(connector instanceof Barco_LCDDLP_Serial_Connector) {
                isNetworkConnected = false;
            }
        } catch (RuntimeException e) {
            getLogger().debug("Error while checking connection.");
        }
        return isNetworkConnected;
    }

    /**
     * Builds a new on-screen test-pattern panel on each call; the projector cast throws if the
     * data object is not an HDXProjectorDataObject.
     */
    private JPanel createTestPatternsPanel() {
        return new HDXTestPatternPanel((HDXProjectorDataObject) projector, HDXTestPatternPanel.PatternType.PATTERN_TYPE_OSD);
    }

    /**
     * Lazily created and cached, so refreshUI and refreshFromHardware reach the same locking panel
     * that the tab displays.
     */
    private HDXInputLockingPanel getHDXInputLockingPanel() {
        if(hdxInputLockingPanel == null) {
            hdxInputLockingPanel = new HDXInputLockingPanel(projector);
        }
        return hdxInputLockingPanel;
    }

    /**
     * Stacks the backlight and timeout panels across two columns. A third row then holds either
     * the splash and backdrop image selectors side by side or an empty filler label.
     */
    private JPanel createLCDSpecificPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;

        JPanel lcdBackLightIntensityPanel = getLCDBackLightIntensityPanel();
        row++;
        panel.add(lcdBackLightIntensityPanel, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel lcdTimeoutPanel = getLCDTimeoutPanel();
        row++;
        panel.add(lcdTimeoutPanel, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Image selectors are offered only over a network connection and not on Mac OS X; a serial
        // link or a Mac gets the empty filler row instead.
        if(isNetworkConnected() && !Framework.isRunningOnMacOSX()) {
            JPanel lcdSplashPanel = getLCDSplashPanel();
            row++;
            panel.add(lcdSplashPanel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

            // The backdrop panel's weights of 1 take the spare space, so the rows above stay
            // packed at the top.
            panel.add(getLCDBackdropPanel(), new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        } else {
            // The empty label spans both columns with weights of 1, so on the serial or Mac path
            // it absorbs the spare space in place of the backdrop panel.
            JLabel label = new JLabel();
            row++;
            panel.add(label, new GridBagConstraints(0, row, 2, 1, 1, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        return panel;
    }
    /**
     * Opens a new transition-effects dialog on every call. When that dialog fires its action, the
     * chosen filename is shown in the status field and applied to the projector as the switching
     * effect.
     */
    @Override
    protected void switchEffectActionPerformed() {
        dialog = new HDXTransitionEffectsDialog(projector);
        dialog.addActionPerformedListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The status text is updated before the apply call, so it shows the chosen
                // filename even when applying fails and only a debug message is logged.
                sourceSwitchEffectStatusOutput.setText(dialog.getFilename());
                try {
                    projector.applySwitchingEffect(dialog.getFilename());
                } catch (ApplyException e) {
                    getLogger().debug("Error while applying switching effect.");
                }
                // The listener reads the dialog field, so the field must still refer to this
                // dialog when the event fires; it is cleared here after use.
                dialog = null;
            }
        });
        // The new dialog is refreshed before the superclass handler runs.
        dialog.refreshUI();
        super.switchEffectActionPerformed();
    }

    /**
     * Builds a new container on each call but reuses the cached sub-panels. Swing removes a
     * component from its previous parent when it is added elsewhere, so a second call moves those
     * panels out of any container returned earlier.
     */
    public JPanel getDeviceSpecificPanel() {
        JPanel hdxSpecificPanel = new JPanel(new GridBagLayout());
        int row = 0;

        JPanel imageLoadSettingsPanel = getImageLoadSettingsPanel();
        row++;
        hdxSpecificPanel.add(imageLoadSettingsPanel, new GridBagConstraints(0, row, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel contrastEnhPanel = getContrastEnhPanel();
        row++;
        hdxSpecificPanel.add(contrastEnhPanel, new GridBagConstraints(0, row, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel lensCalibrationPanel = getLensCalibrationPanel();
        row++;
        hdxSpecificPanel.add(lensCalibrationPanel, new GridBagConstraints(0, row, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The lens-layout panel sits in column 0 and the APA panel in column 2 of the same row,
        // while the full-width rows span all three columns.
        JPanel lensSettingsLayoutPanel = getLensSettingsLayoutPanel();
        row++;
        hdxSpecificPanel.add(lensSettingsLayoutPanel, new GridBagConstraints(0, row, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        hdxSpecificPanel.add(getAutoPictureAlignmentPanel(), new GridBagConstraints(2, row, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel customSettingsPanel = getCustomSettingsPanel();
        row++;
        hdxSpecificPanel.add(customSettingsPanel, new GridBagConstraints(0, row, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel clockPanel = getClockPanel();
        row++;
        hdxSpecificPanel.add(clockPanel, new GridBagConstraints(0, row, 3, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel previewPanel = getPreviewPanel();
        row++;
        // Only the preview row has weights of 1.0, so it takes the remaining height and keeps the
        // settings rows above at their preferred sizes.
        hdxSpecificPanel.add(previewPanel, new GridBagConstraints(0, row, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return hdxSpecificPanel;
    }

    /**
     * Builds the preview controls once. The toggle button sends -1 and the four source buttons
     * send 1 to 4 through doShowPreview.
     */
    private JPanel getPreviewPanel() {
        if (previewPanel == null) {
            previewPanel = new JPanel(new GridBagLayout());
            previewPanel.setBorder(BorderFactory.createTitledBorder("Preview on side panel"));
            Dimension dim = new Dimension(100,30);

            JButton previewToggle = new JButton("Toggle Preview");
            previewToggle.setToolTipText("Toggle preview on side panel");
            previewToggle.setPreferredSize(new Dimension(130, 30));
            previewToggle.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // -1 is the value this toggle sends, as opposed to the source numbers 1 to 4
                    // used by the other buttons.
                    doShowPreview(-1);
                }
            });

            JButton preview01 = new JButton("Source 01");
            preview01.setToolTipText("Show preview source 01");
            preview01.setPreferredSize(dim);
            preview01.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doShowPreview(1);
                }
            });

            JButton preview02 = new JButton("Source 02");
            preview02.setToolTipText("Show preview source 02");
            preview02.setPreferredSize(dim);
            preview02.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doShowPreview(2);
                }
            });

            JButton preview03 = new JButton("Source 03");
            preview03.setToolTipText("Show preview source 03");
            preview03.setPreferredSize(dim);
            preview03.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doShowPreview(3);
                }
            });

            JButton preview04 = new JButton("Source 04");
            preview04.setToolTipText("Show preview source 04");
            preview04.setPreferredSize(dim);
            preview04.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doShowPreview(4);
                }
            });

            int row = 0;
            previewPanel.add(previewToggle, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 10, 20), 0, 0));
            previewPanel.add(preview01, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            previewPanel.add(preview02, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            previewPanel.add(preview03, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            previewPanel.add(preview04, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return previewPanel;
    }

    /**
     * Passes the input number straight to writePreviewSetting; a ConnectionException is logged and
     * the UI is left unchanged.
     */
    private void doShowPreview(int input) {
        try {
            getHDXReadWriter().writePreviewSetting(projector, input);
        } catch (ConnectionException e) {
            getLogger().error("Error while changing preview setting.", e);
        }
    }

    /**
     * One button that asks the device, through the read-writer, to save its custom settings; built
     * once and cached.
     */
    private JPanel getCustomSettingsPanel() {
        if (customSettingsPanel == null) {
            customSettingsPanel = new JPanel(new GridBagLayout());
            customSettingsPanel.setBorder(BorderFactory.createTitledBorder("Custom Settings"));

            JButton saveCustomSettings = new JButton("Save Custom Settings");
            saveCustomSettings.setPreferredSize(new Dimension(160, 25));
            saveCustomSettings.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSaveCustomSettings();
                }
            });

            int row = 0;
            // The pre-increment puts the button in grid row 1, with row 0 left empty.
            customSettingsPanel.add(saveCustomSettings, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        }
        return customSettingsPanel;
    }

    /**
     * Failures to reach the projector are logged as errors and not shown to the user.
     */
    private void doSaveCustomSettings() {
        try {
            getHDXReadWriter().saveCustomSettings(projector);
        } catch (ConnectionException e) {
            getLogger().error("Error while saving custom settings.", e);
        }
    }

    /**
     * Builds the clock editor once: five spinners for year, month, day, hour and minute, a refresh
     * button and a set button. It then fills the spinners from the device before returning.
     */
    private JPanel getClockPanel() {
        if (clockPanel== null) {
            clockPanel = new JPanel(new GridBagLayout());
            clockPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("device.clock.border")));

            JButton clockRefresh = new JButton(ImageLoader.getImageIcon("/images/general/recycle.png", 20, 20));
            clockRefresh.setToolTipText(translator.translate("clock.refresh.tooltip"));
            clockRefresh.setPreferredSize(new Dimension(60, 30));
            clockRefresh.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doRefreshClock();
                }
            });

            JButton clockSet = new JButton(translator.translate("clock.set"));
            clockSet.setIcon(ImageLoader.getImageIcon("/images/general/timer/clock.png", 20, 20));
            clockSet.setToolTipText(translator.translate("clock.set.tooltip"));
            clockSet.setPreferredSize(new Dimension(100, 30));
            clockSet.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSetClock();
                }
            });

            // Each spinner bounds its field: year 1900 to 2100, month 1 to 12, day 1 to 31, hour 0
            // to 23 and minute 0 to 59. The day range does not depend on the month.
            yearInput = new ToolsetSpinner(1900, 2100, 1);
            monthInput = new ToolsetSpinner(1, 12, 1);
            dayInput = new ToolsetSpinner(1, 31, 1);
            hourInput = new ToolsetSpinner(0, 23, 1);
            minuteInput = new ToolsetSpinner(0, 59, 1);

            yearInput.setHorizontalAlignment(JLabel.CENTER);
            monthInput.setHorizontalAlignment(JLabel.CENTER);
            dayInput.setHorizontalAlignment(JLabel.CENTER);
            hourInput.setHorizontalAlignment(JLabel.CENTER);
            minuteInput.setHorizontalAlignment(JLabel.CENTER);

            yearInput.setPreferredSize(new Dimension(60, 25));
            monthInput.setPreferredSize(new Dimension(40, 25));
            dayInput.setPreferredSize(new Dimension(40, 25));
            hourInput.setPreferredSize(new Dimension(40, 25));
            minuteInput.setPreferredSize(new Dimension(40, 25));

            yearInput.setToolTipText(translator.translate("clock.set.year"));
            monthInput.setToolTipText(translator.translate("clock.set.month"));
            dayInput.setToolTipText(translator.translate("clock.set.day"));
            hourInput.setToolTipText(translator.translate("clock.set.hour"));
            minuteInput.setToolTipText(translator.translate("clock.set.minute"));

            // col is pre-incremented on every add, so the first spinner lands in column 1 and
            // column 0 stays empty.
            int row = 0;
            int col = 0;
            clockPanel.add(yearInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(12, 4, 10, 0), 0, 0));
            clockPanel.add(monthInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(12, 4, 10, 0), 0, 0));
            clockPanel.add(dayInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(12, 4, 10, 0), 0, 0));
            // A dash label separates the date spinners from the hour and minute spinners, matching
            // the dash in the clock string format.
            clockPanel.add(new JLabel("-"), new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(12, 4, 10, 0), 0, 0));
            clockPanel.add(hourInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(12, 4, 10, 0), 0, 0));
            clockPanel.add(minuteInput, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(12, 4, 10, 0), 0, 0));

            clockPanel.add(clockRefresh, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 4, 10, 0), 0, 0));
            // The set button carries weights of 1.0, so it absorbs the spare width and the earlier
            // columns stay left-aligned.
            clockPanel.add(clockSet, new GridBagConstraints(++col, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

            // Reads the device clock as the panel is built, so the first request for this panel
            // already causes a connection call.
            doRefreshClock();
        }
        return clockPanel;
    }

    /**
     * Parses the clock reply in the form year.month.day-hour:minute. For a reply laid out as
     * YYYY.MM.DD-hh:mm, the separators are found at indexes 4, 7, 10 and 13, giving five
     * substrings that are parsed as integers into the spinners.
     */
    private void doRefreshClock() {
        try {
            String data = getHDXReadWriter().readClockData(projector);
            // A null or blank reply leaves all five spinners unchanged.
            if(data != null && data.trim().length() > 0) {
                // Each search starts just after the previous separator, so the separators must
                // appear in exactly this order. Only ConnectionException is caught here, so a
                // reply without them, or with non-numeric fields, throws out of this method.
                int index01 = data.indexOf(".");
                int index02 = data.indexOf(".", index01 + 1);
                int index03 = data.indexOf("-", index02 + 1);
                int index04 = data.indexOf(":", index03 + 1);
                String d1 = data.substring(0, index01);
                String d2 = data.substring(index01 + 1, index02);
                String d3 = data.substring(index02 + 1, index03);
                String d4 = data.substring(index03 + 1, index04);
                // The minute field runs from after the colon to the end of the reply.
                String d5 = data.substring(index04 + 1, data.length());
                yearInput.setValue(Integer.parseInt(d1));
                monthInput.setValue(Integer.parseInt(d2));
                dayInput.setValue(Integer.parseInt(d3));
                hourInput.setValue(Integer.parseInt(d4));
                minuteInput.setValue(Integer.parseInt(d5));
            }
        } catch (ConnectionException e) {
            getLogger().error("Error while reading clock data.", e);
        }
    }

    /**
     * Sends the five spinner values to the device as one year.month.day-hour:minute string. For
     * example, year YYYY, month 3, day 7, hour 9 and minute 5 become "YYYY.03.07-09:05".
     */
    private void doSetClock() {
        try {
            // Spinner values are unboxed from Integer, so each spinner model is expected to hold
            // Integer values.
            int d1 = (Integer) yearInput.getValue();
            int d2 = (Integer) monthInput.getValue();
            int d3 = (Integer) dayInput.getValue();
            int d4 = (Integer) hourInput.getValue();
            int d5 = (Integer) minuteInput.getValue();

            StringBuffer dateTime = new StringBuffer();
            // The year is appended as is, without padding; only the month, day, hour and minute go
            // through format.
            dateTime.append(d1);
            dateTime.append(".");
            dateTime.append(format(d2));
            dateTime.append(".");
            dateTime.append(format(d3));
            dateTime.append("-");
            dateTime.append(format(d4));
            dateTime.append(":");
            dateTime.append(format(d5));

            getHDXReadWriter().writeClockData(projector, dateTime.toString());
        } catch (ConnectionException e) {
            getLogger().error("Error while setting clock data.", e);
        }
    }

    /**
     * Pads a one-character number with a leading zero: 7 becomes "07", while 12 and 0 become "12"
     * and "00". Longer strings are returned as they are.
     */
    private String format(int valueToFormat) {
        String formattedData = Integer.toString(valueToFormat);
        if(formattedData.length() == 1) {
            formattedData = "0" + formattedData;
        }
        return formattedData;
    }

    /**
     * Always true here, so refreshFromHardware always retrieves the contrast enhancement group for
     * this dialog.
     */
    @Override
    public boolean isContrastEnhancementSupported() {
        return true;
    }

    /**
     * Two buttons on one row that start lens zoom and lens focus calibration through the
     * read-writer; built once.
     */
    private JPanel getLensCalibrationPanel() {
        if (calibrateLensPanel == null) {
            calibrateLensPanel = new JPanel(new GridBagLayout());
            calibrateLensPanel.setBorder(BorderFactory.createTitledBorder(
                    translator.translate("calibrate lens zoom and focus border")));

            JButton calibrateLensZoom = new JButton(translator.translate("Calibrate lens zoom"));
            calibrateLensZoom.setPreferredSize(new Dimension(160, 25));
            calibrateLensZoom.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doCalibrateLensZoom();
                }
            });

            JButton calibrateLensFocus = new JButton(translator.translate("Calibrate lens focus"));
            calibrateLensFocus.setPreferredSize(new Dimension(160, 25));
            calibrateLensFocus.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doCalibrateLensFocus();
                }
            });

            int row = 0;
            // row becomes 1 for the zoom button, and the focus button reuses that same row in
            // column 1.
            calibrateLensPanel.add(calibrateLensZoom, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
            calibrateLensPanel.add(calibrateLensFocus, new GridBagConstraints(1, row, 1, 1, 0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        }
        return calibrateLensPanel;
    }

    /**
     * Reads the current lens-setting-for-layouts flag from the device before attaching the
     * listener. Because of that order, setting the initial state does not send it straight back.
     */
    private JPanel getLensSettingsLayoutPanel() {
        if (lensSettingsLayoutPanel == null) {
            lensSettingsLayoutPanel = new JPanel(new GridBagLayout());
            lensSettingsLayoutPanel.setBorder(BorderFactory.createTitledBorder(
                    translator.translate("lens settings layout border")));

            lensSettingLayoutInput = new JCheckBox(translator.translate("lens settings layout"));
            try {
                boolean isSelected = getHDXReadWriter().readLensSettingForLayouts(projector);
                lensSettingLayoutInput.setSelected(isSelected);
            } catch (ConnectionException e) {
                // If the read fails, the box keeps its default unselected state and only a debug
                // message is logged.
                getLogger().debug("Error while getting LensSettingLayouts status.");
            }
            // Fires on both select and deselect, and each time writes the checkbox's current
            // state, so the device follows the box.
            lensSettingLayoutInput.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    doLensSettingLayoutsChanged();
                }
            });

            int row = 0;
            lensSettingsLayoutPanel.add(lensSettingLayoutInput, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        }
        return lensSettingsLayoutPanel;
    }

    /**
     * Builds the three-way APA choice once, selects the device's current value and then attaches
     * the listeners, so the initial selection causes no write.
     */
    private JPanel getAutoPictureAlignmentPanel() {
        if (autoPictureAlignmentPanel== null) {
            autoPictureAlignmentPanel = new JPanel(new GridBagLayout());
            autoPictureAlignmentPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto Picture Alignment (APA) border")));

            apaSetting01_onFile = new JCheckBox(translator.translate("apa 01 - on file"));
            apaSetting02_apaOff = new JCheckBox(translator.translate("apa 02 - APA off"));
            apaSetting03_always = new JCheckBox(translator.translate("apa 03 - always"));

            // The button group makes the three checkboxes behave as exclusive choices.
            ButtonGroup group = new ButtonGroup();
            group.add(apaSetting01_onFile);
            group.add(apaSetting02_apaOff);
            group.add(apaSetting03_always);

            try {
                int selectedValue = getHDXReadWriter().readAPASettings(projector);
                // Device values 0, 1 and 2 map to the three boxes in order; any other value leaves
                // none of them selected.
                if(selectedValue == 0) {
                    apaSetting01_onFile.setSelected(true);
                } else if(selectedValue == 1) {
                    apaSetting02_apaOff.setSelected(true);
                } else if(selectedValue == 2) {
                    apaSetting03_always.setSelected(true);
                }
            } catch (ConnectionException e) {
                getLogger().debug("Error while getting LensSettingLayouts status.");
            }
            // Each listener sends its own fixed index without checking whether the event is a
            // selection or a deselection.
            apaSetting01_onFile.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    doAPASelectionChanged(0);
                }
            });
            apaSetting02_apaOff.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    doAPASelectionChanged(1);
                }
            });
            apaSetting03_always.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    doAPASelectionChanged(2);
                }
            });

            int row = 0;
            autoPictureAlignmentPanel.add(apaSetting01_onFile, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            autoPictureAlignmentPanel.add(apaSetting02_apaOff, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            autoPictureAlignmentPanel.add(apaSetting03_always, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }
        return autoPictureAlignmentPanel;
    }

    /**
     * Builds the LCD timeout row once: a right-aligned label, the slider and a seconds label.
     * Slider changes go to doLCDTimeoutChanged.
     */
    private JPanel getLCDTimeoutPanel() {
        if (lcdTimeoutPanel == null) {
            lcdTimeoutPanel = new JPanel();
            lcdTimeoutPanel.setBorder(new TitledBorder(translator.translate("lcd.timeout.border.title")));
            lcdTimeoutPanel.setLayout(new GridBagLayout());

            JLabel lcdTimeout = new JLabel(translator.translate("lcd.timeout"));
            lcdTimeout.setPreferredSize(new Dimension(165, 25));
            lcdTimeout.setHorizontalAlignment(SwingConstants.RIGHT);

            JLabel lcdTimeoutSeconds = new JLabel(translator.translate("lcd.timeout.seconds"));
            lcdTimeoutSeconds.setPreferredSize(new Dimension(165, 25));

            lcdTimeoutInput = new JValueSpinnerSlider(0, 0, 255, 0);
            lcdTimeoutInput.setAdjustPolicy(1);
            lcdTimeoutInput.addAdjustmentListener(new SliderAdjustmentListener() {
                public void sliderAdjusted(BaseValueSlider slider, int value) {
                    doLCDTimeoutChanged(value);
                }
            });

            lcdTimeoutPanel.add(lcdTimeout, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(10, 0, 10, 5), 0, 0));
            lcdTimeoutPanel.add(lcdTimeoutInput, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
            lcdTimeoutPanel.add(lcdTimeoutSeconds, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        }
        return lcdTimeoutPanel;
    }

    /**
     * Builds the backlight row once; slider changes go to doChangeLCDBacklight, which applies them
     * through the data object.
     */
    private JPanel getLCDBackLightIntensityPanel() {
        if (lcdBacklightIntensityPanel == null) {
            lcdBacklightIntensityPanel = new JPanel();
            lcdBacklightIntensityPanel.setBorder(new TitledBorder(translator.translate("lcd.backlight.border.title")));
            lcdBacklightIntensityPanel.setLayout(new GridBagLayout());

            JLabel lcdBacklightIntensity = new JLabel(translator.translate("lcd.backlight.intensity"));
            lcdBacklightIntensity.setPreferredSize(new Dimension(165, 25));
            lcdBacklightIntensity.setHorizontalAlignment(SwingConstants.RIGHT);

            lcdBacklightIntensityInput = new JValueSpinnerSlider(0, 0, 255, 0);
            lcdBacklightIntensityInput.setAdjustPolicy(1);
            lcdBacklightIntensityInput.addAdjustmentListener(new SliderAdjustmentListener() {
                public void sliderAdjusted(BaseValueSlider slider, int value) {
                    doChangeLCDBacklight(value);
                }
            });

            lcdBacklightIntensityPanel.add(lcdBacklightIntensity, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 5), 0, 0));
            // The slider spans five columns and carries the weights, so the label stays at its
            // preferred width on the left.
            lcdBacklightIntensityPanel.add(lcdBacklightIntensityInput, new GridBagConstraints(1, 0, 5, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        }
        return lcdBacklightIntensityPanel;
    }

    /**
     * Applies the new intensity through the data object and logs any exception as an error.
     */
    private void doChangeLCDBacklight(int value) {
        // refreshUI sets refreshingUI while it pushes model values into the sliders, so this guard
        // keeps those programmatic updates from being written back to the projector.
        if(! refreshingUI) {
            try {
                ((HDXProjectorDataObject) projector).applyLCDBacklightIntensity(value);
            } catch (Exception e) {
                getLogger().error("Error while setting LCD backlight intensity.", e);
            }
        }
    }

    /**
     * Wraps the backdrop image selector from the shared factory; it is requested only on the
     * network, non-Mac path of createLCDSpecificPanel.
     */
    private JPanel getLCDBackdropPanel() {
        if (lcdBackdropPanel == null) {
            lcdBackdropPanel = new JPanel();
            lcdBackdropPanel.setBorder(new TitledBorder(translator.translate("lcd.backdrop.border.title")));
            lcdBackdropPanel.setLayout(new GridBagLayout());

            int row = 0;
            lcdBackdropPanel.add(getSelectorFactory().getLCDBackdropImageSelector(), new GridBagConstraints(0, ++row, 1, 1, 1, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 10, 20), 0, 0));
        }
        return lcdBackdropPanel;
    }

    /**
     * Wraps the LCD splash image selector from the shared factory in a titled panel, built once.
     */
    private JPanel getLCDSplashPanel() {
        if (lcdSplashPanel == null) {
            lcdSplashPanel = new JPanel();
            lcdSplashPanel.setBorder(new TitledBorder(translator.translate("lcd.splash.border.title")));
            lcdSplashPanel.setLayout(new GridBagLayout());

            int row = 0;
            lcdSplashPanel.add(getSelectorFactory().getLCDSplashImageSelector(), new GridBagConstraints(0, ++row, 1, 1, 1, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 10, 20), 0, 0));
        }
        return lcdSplashPanel;
    }

    /**
     * Writes the checkbox's current state rather than the event's, so the value sent always
     * matches what the box shows.
     */
    private void doLensSettingLayoutsChanged() {
        getLogger().debug("The lens Setting Layouts Changed: " + lensSettingLayoutInput.isSelected());
        try {
            getHDXReadWriter().writeLensSettingLayouts(projector, lensSettingLayoutInput.isSelected());
        } catch (ConnectionException e) {
            getLogger().error("Error while setting LensSettingLayouts status.", e);
        }
    }

    /**
     * Starts zoom calibration through the read-writer; a ConnectionException is logged as an error
     * and nothing else happens.
     */
    private void doCalibrateLensZoom() {
        getLogger().debug("Calibrate Lens Zoom");
        try {
            getHDXReadWriter().calibrateLensZoom(projector);
        } catch (ConnectionException e) {
            getLogger().error("Error while calibrating lens zoom.", e);
        }
    }

    /**
     * Same flow as zoom calibration, but for focus.
     */
    private void doCalibrateLensFocus() {
        getLogger().debug("Calibrate Lens Focus");
        try {
            getHDXReadWriter().calibrateLensFocus(projector);
        } catch (ConnectionException e) {
            getLogger().error("Error while calibrating lens focus.", e);
        }
    }

    /**
     * Guarded by refreshingUI like the backlight handler, but it catches only ApplyException from
     * applyLCDTimeout.
     */
    private void doLCDTimeoutChanged(int selectedValue) {
        if(! refreshingUI) {
            try {
                ((HDXProjectorDataObject) projector).applyLCDTimeout(selectedValue);
            } catch (ApplyException e) {
                getLogger().error("Error while changing LCD Timeout setting.", e);
            }
        }
    }

    /**
     * Sends the index of the box that fired; the device value uses the same 0 to 2 mapping that
     * the panel reads at build time.
     */
    private void doAPASelectionChanged(int selectedValue) {
        getLogger().debug("The APA setting changed to " + selectedValue);
        try {
            getHDXReadWriter().writeAPASetting(projector, selectedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while changing APA setting.", e);
        }
    }

    /**
     * Builds the no-signal tab on each call. It has colour choices (black, blue or an image), an
     * optional image selector, and an auto-shutdown checkbox with four delay options.
     */
    private JPanel createNoSignalPanel() {
        JPanel noSignalPanel = new JPanel();
        noSignalPanel.setLayout(new GridBagLayout());
        noSignalPanel.setBorder(new TitledBorder(translator.translate("no.signal.border.title")));

        lblNoSignalColor = new JLabel(translator.translate("no.signal.color"));

        JLabel blackLabel = new JLabel(ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif", 20, 20));
        JLabel blueLabel = new JLabel(ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif", 20, 20));
        JLabel imageLabel = new JLabel(ImageLoader.getImageIcon("/images/projection/patterns/pattern_no.gif", 20, 20));

        noSignalColorBlackInput = new JRadioButton(translator.translate("no.signal.color.black"));
        noSignalColorBlackInput.setToolTipText(translator.translate("no.signal.color.black.tooltip"));
        // The black, blue and auto-shutdown controls send their action events to this dialog's
        // inherited actionPerformed; only the image option and the delay buttons use their own
        // listeners.
        noSignalColorBlackInput.addActionListener(this);

        noSignalColorBlueInput = new JRadioButton(translator.translate("no.signal.color.blue"));
        noSignalColorBlueInput.setToolTipText(translator.translate("no.signal.color.blue.tooltip"));
        noSignalColorBlueInput.addActionListener(this);

        noSignalColorUseImageInput = new JRadioButton(translator.translate("no.signal.color.use.image"));
        noSignalColorUseImageInput.setToolTipText(translator.translate("no.signal.color.use.image.tooltip"));
        // Choosing the image option sends a separate use-no-signal-image write through the
        // read-writer instead of going through the inherited handler.
        noSignalColorUseImageInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doSelectedNoSignalImage();
            }
        });

        ButtonGroup group2 = new ButtonGroup();
        group2.add(noSignalColorBlackInput);
        group2.add(noSignalColorBlueInput);
        group2.add(noSignalColorUseImageInput);

        noSignalColorAutoShutdownInput = new JCheckBox(translator.translate("no.signal.shutdown.check"));
        noSignalColorAutoShutdownInput.addActionListener(this);

        JLabel shutdownTime = new JLabel(translator.translate("no.signal.shutdown.time"));

        noSignal01Minute = new JRadioButton("1 minute");
        noSignal03Minute = new JRadioButton("3 minutes");
        noSignal05Minute = new JRadioButton("5 minutes");
        noSignal10Minute = new JRadioButton("10 minutes");

        // Action listeners, unlike item listeners, are not fired by setSelected, so
        // refreshNoSignalSettings can select these buttons without causing a write. Each one sends
        // its delay in seconds.
        noSignal01Minute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doNoSignalMinuteChanged(60);
            }
        });
        noSignal03Minute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doNoSignalMinuteChanged(180);
            }
        });
        noSignal05Minute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doNoSignalMinuteChanged(300);
            }
        });
        noSignal10Minute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doNoSignalMinuteChanged(600);
            }
        });

        // Grouping keeps exactly one delay selected once the user or a refresh has picked one;
        // none is selected initially.
        ButtonGroup signalGroup = new ButtonGroup();
        signalGroup.add(noSignal01Minute);
        signalGroup.add(noSignal03Minute);
        signalGroup.add(noSignal05Minute);
        signalGroup.add(noSignal10Minute);

        //Adding to the Panel
        int row = 0;
        noSignalPanel.add(blackLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        noSignalPanel.add(noSignalColorBlackInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        noSignalPanel.add(blueLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        noSignalPanel.add(noSignalColorBlueInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        noSignalPanel.add(imageLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        noSignalPanel.add(noSignalColorUseImageInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Same network and non-Mac rule as the LCD tab: the image selector and the separator above
        // it appear only on that path.
        if(isNetworkConnected() && !Framework.isRunningOnMacOSX()) {
            JSeparator separator = new JSeparator();
            row++;
            noSignalPanel.add(separator, new GridBagConstraints(0, row, 6, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));

            ImageSelectorComponent noSignalImageSelector = getSelectorFactory().getNoSignalImageSelector();
            row++;
            noSignalPanel.add(noSignalImageSelector, new GridBagConstraints(0, row, 6, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
        }

        // This separator is always added, so the shutdown section is set apart whether or not the
        // image selector is shown.
        JSeparator separator = new JSeparator();
        row++;
        noSignalPanel.add(separator, new GridBagConstraints(0, row, 6, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(15, 0, 10, 0), 0, 0));

        // The shutdown label and the first delay option share a row; the remaining options stack
        // beneath in column 1. The last option carries the weights that pin the layout to the top
        // left.
        noSignalPanel.add(noSignalColorAutoShutdownInput, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 17, 0, 0), 0, 0));
        noSignalPanel.add(shutdownTime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 38, 0, 0), 0, 0));
        noSignalPanel.add(noSignal01Minute, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        noSignalPanel.add(noSignal03Minute, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        noSignalPanel.add(noSignal05Minute, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        noSignalPanel.add(noSignal10Minute, new GridBagConstraints(1, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        return noSignalPanel;
    }

    /**
     * Builds the splash tab on each call: an enable checkbox, an image selector panel and a
     * duration panel. Both the checkbox and the duration slider feed doChangeSplashImageSettings.
     */
    private JPanel createSplashImagePanel() {
        JPanel splashImagePanel = new JPanel();
        splashImagePanel.setLayout(new GridBagLayout());
        splashImagePanel.setBorder(new TitledBorder(translator.translate("splash.image.border.title")));

        splashImageToggleInput = new JCheckBox("Enable splash image");
        // Uses an action listener, which is not fired by setSelected, so refreshSplashImageUI does
        // not trigger it; the handler also checks refreshingUI.
        splashImageToggleInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doSplashImageToggled();
            }
        });

        JLabel splashDuration = new JLabel(translator.translate("splash.duration"));
        splashDuration.setPreferredSize(new Dimension(165, 25));
        splashDuration.setHorizontalAlignment(SwingConstants.RIGHT);

        splashImageTimeoutInput = new JValueSpinnerSlider(0, 1, 15, 1);
        splashImageTimeoutInput.setAdjustPolicy(1);
        splashImageTimeoutInput.addAdjustmentListener(new SliderAdjustmentListener() {
            public void sliderAdjusted(BaseValueSlider slider, int value) {
                doSplashImageTimeoutChanged();
            }
        });

        JLabel splashDurationSeconds = new JLabel(translator.translate("splash.duration.seconds"));
        splashDurationSeconds.setPreferredSize(new Dimension(165, 25));

        int row = 0;

        JPanel splash01Panel = new JPanel();
        splash01Panel.setLayout(new GridBagLayout());
        splash01Panel.setBorder(new TitledBorder(translator.translate("splash.image.selector.border.title")));
        // The selector is offered only over a network connection and not on Mac OS X; otherwise a
        // fixed "Not possible" label takes its place.
        if(isNetworkConnected() && !Framework.isRunningOnMacOSX()) {
            ImageSelectorComponent splashImageSelector = getSelectorFactory().getSplashImageSelector();
            row++;
            splash01Panel.add(splashImageSelector, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
        } else {
            JLabel label = new JLabel("Not possible");
            row++;
            splash01Panel.add(label, new GridBagConstraints(0, row, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        }

        // row is reset before each sub-panel because each one has its own grid that starts at row
        // 1.
        row = 0;
        JPanel splash02Panel = new JPanel();
        splash02Panel.setLayout(new GridBagLayout());
        splash02Panel.setBorder(new TitledBorder(translator.translate("splash.image.duration.border.title")));
        splash02Panel.add(splashDuration, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
        splash02Panel.add(splashImageTimeoutInput, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
        splash02Panel.add(splashDurationSeconds, new GridBagConstraints(2, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));

        row = 0;
        splashImagePanel.add(splashImageToggleInput, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
        splashImagePanel.add(splash01Panel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        splashImagePanel.add(splash02Panel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        return splashImagePanel;
    }

    /**
     * Sends the toggle state together with the current duration, since both go to the device in
     * one write.
     */
    private void doSplashImageToggled() {
        if(! refreshingUI) {
            getLogger().debug("doSplashImageToggled " + splashImageToggleInput.isSelected());
            doChangeSplashImageSettings(splashImageToggleInput.isSelected(), splashImageTimeoutInput.getValue());
        }
    }

    /**
     * Like the toggle handler, it sends both the enabled flag and the duration, so neither value
     * is lost when only one changes.
     */
    private void doSplashImageTimeoutChanged() {
        if(! refreshingUI) {
            getLogger().debug("doSplashImageTimeoutChanged " + splashImageTimeoutInput.getValue());
            doChangeSplashImageSettings(splashImageToggleInput.isSelected(), splashImageTimeoutInput.getValue());
        }
    }

    /**
     * Stores both values in the data object first, then writes the "splash.image.usage" setting
     * group. That order matters if the write reads them from the object. Apply and connection
     * failures are logged separately.
     */
    private void doChangeSplashImageSettings(boolean isEnabled, int duration) {
        getLogger().debug("doChangeSplashImageSettings " + isEnabled  + ", duration: " + duration);
        ((HDXProjectorDataObject) projector).setSplashImageUsage(isEnabled);
        ((HDXProjectorDataObject) projector).setSplashImageDuration(duration);
        try {
            getHDXReadWriter().writeSettings(projector, "splash.image.usage");
        } catch (ApplyException e) {
            getLogger().error("Could not apply values", e);
        } catch (ConnectionException e) {
            getLogger().error("Could not connect", e);
        }
    }

    /**
     * Applies the delay in seconds through the data object. It has no refreshingUI guard, because
     * its callers are action listeners that setSelected does not fire.
     */
    private void doNoSignalMinuteChanged(int value) {
        try {
            ((HDXProjectorDataObject)projector).applyNoSignalTime(value);
        } catch (ApplyException e) {
            getLogger().error("Error while changing no signal setting.", e);
        }
    }

    /**
     * Builds the contrast enhancement and intensity sliders once into the inherited
     * contrastEnhPanel field; each slider forwards its changes to a guarded handler.
     */
    protected JPanel getContrastEnhPanel() {
        if (contrastEnhPanel == null) {
            contrastEnhPanel = new JPanel();
            contrastEnhPanel.setLayout(new GridBagLayout());
            contrastEnhPanel.setBorder(new TitledBorder(translator.translate("contrast.enhancement.border.title")));

            lblContrast = new JLabel(translator.translate("contrast.enhancement"));
            lblContrast.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_contrast.gif"));
            lblContrast.setPreferredSize(new Dimension(160, 25));
            lblContrast.setHorizontalAlignment(SwingConstants.RIGHT);

            contrastEnhancementInput = new JValueSpinnerSlider(0, 0, 5, 0);
            contrastEnhancementInput.setAdjustPolicy(1);
            contrastEnhancementInput.addAdjustmentListener(new SliderAdjustmentListener() {
                public void sliderAdjusted(BaseValueSlider slider, int value) {
                    doChangeContrastEnhancement(value);
                }
            });

            JLabel intensity = new JLabel(translator.translate("contrast.enhancement.intensity"));
            intensity.setPreferredSize(new Dimension(160, 25));
            intensity.setHorizontalAlignment(SwingConstants.RIGHT);

            intensityInput = new JValueSpinnerSlider(0, 64, 255, 255);
            intensityInput.setAdjustPolicy(1);
            intensityInput.addAdjustmentListener(new SliderAdjustmentListener() {
                public void sliderAdjusted(BaseValueSlider slider, int value) {
                    doChangeIntensity(value);
                }
            });

            int row = 0;
            contrastEnhPanel.add(lblContrast, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
            contrastEnhPanel.add(contrastEnhancementInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            contrastEnhPanel.add(intensity, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(10, 0, 10, 5), 0, 0));
            // The intensity slider holds the weights, which pins both rows to the top left of the
            // panel.
            contrastEnhPanel.add(intensityInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        }
        return contrastEnhPanel;
    }

    /**
     * Applies the value through the base data object. Failures are logged only at debug level, so
     * the slider can show a value the device did not accept.
     */
    private void doChangeContrastEnhancement(int value) {
        if (!refreshingUI) {
            getLogger().debug("Enhance contrast value '" + value + "'");
            try {
                projector.applyContrastEnhancement(value);
            } catch (ApplyException e) {
                getLogger().debug("Could not set enhanced contrast value '" + value + "'");
            }
        }
    }

    /**
     * Same pattern as the contrast handler, but it casts to HDXProjectorDataObject for the
     * intensity setter.
     */
    private void doChangeIntensity(int value) {
        if (!refreshingUI) {
            getLogger().debug("Intensity value '" + value + "'");
            try {
                ((HDXProjectorDataObject) projector).applyContrastEnhancementIntensity(value);
            } catch (ApplyException e) {
                getLogger().debug("Could not set intensity value '" + value + "'");
            }
        }
    }

    /**
     * Copies both contrast values from the data object into the sliders. It does not set
     * refreshingUI itself, so whether the handlers stay quiet depends on the caller having set the
     * flag.
     */
    protected void refreshContrastEnhancementSettings() {
        contrastEnhancementInput.setValue(projector.getContrastEnhancement());
        intensityInput.setValue(((HDXProjectorDataObject) projector).getContrastEnhancementIntensity());
    }

    /**
     * Overridden as a no-op, so this dialog takes no minimum-delay refresh from the base class.
     */
    protected void refreshMinimumDelaySettings() {
        // do nothing
    }

    /**
     * Also a no-op; this dialog has no source-switching widgets to refresh.
     */
    protected void refreshSourceSwitchingSettings() {
        // do nothing
    }

    /**
     * Pushes the data object's LCD and splash values into the widgets with refreshingUI set. It
     * then clears the flag, runs the superclass refresh and refreshes the locking panel.
     */
    @Override
    public void refreshUI() {
        refreshingUI = true;

        int lcdValue = ((HDXProjectorDataObject) projector).getLCDBacklightIntensity();
        lcdBacklightIntensityInput.setValue(lcdValue);
        lcdValue = ((HDXProjectorDataObject) projector).getLCDTimeout();
        lcdTimeoutInput.setValue(lcdValue);
        refreshSplashImageUI();

        // The flag is cleared before the superclass refresh runs, so that call is not covered by
        // the flag set here.
        refreshingUI = false;

        super.refreshUI();
        getHDXInputLockingPanel().refreshUI();
    }

    /**
     * Reads the splash flag and duration from the data object and either disables the splash
     * controls or fills them in.
     */
    private void refreshSplashImageUI() {
        boolean enabledSplashImage = ((HDXProjectorDataObject) projector).isSplashImageUsed();
        int splashImageDuration = ((HDXProjectorDataObject) projector).getSplashImageDuration();

        // A duration of -1 marks the feature as unsupported. The toggle, the slider and the splash
        // image selector are then disabled, and tooltips explain why.
        if(splashImageDuration == -1) {
            splashImageToggleInput.setToolTipText("Not supported by current version of HDX embedded software.");
            splashImageTimeoutInput.setToolTipText("Not supported by current version of HDX embedded software.");
            splashImageToggleInput.setEnabled(false);
            splashImageTimeoutInput.setEnabled(false);
            getSelectorFactory().getSplashImageSelector().setEnabled(false);
        } else {
            // This branch enables and sets only the toggle, then fills the slider.
            splashImageToggleInput.setEnabled(true);
            splashImageToggleInput.setSelected(enabledSplashImage);

            // Durations above 15 are clamped to 15 before display; for example, 20 is shown as 15.
            // Values at or below 15 pass through unchanged.
            if(splashImageDuration > 15) {
                splashImageDuration = 15;
            }
            splashImageTimeoutInput.setValue(splashImageDuration);
        }
    }

    /**
     * Selects the no-signal image option if the data object uses an image. Otherwise it picks
     * black or blue from the stored colour, and then sets the shutdown flag and the delay button.
     */
    @Override
    protected void refreshNoSignalSettings() {
        if(((HDXProjectorDataObject) projector).isNoSignalImageUsed()) {
            noSignalColorUseImageInput.setSelected(true);
        } else {
            // Colours are compared with equals against Color.BLACK and Color.BLUE, so only exact
            // RGB and alpha matches select a button.
            Color color = projector.getNoSignalColor();
            if ( color.equals(Color.BLACK)) {
                noSignalColorBlackInput.setSelected(true);
            } else if ( color.equals(Color.BLUE)) {
                noSignalColorBlueInput.setSelected(true);
            } else {
                // For any other colour, neither the black nor the blue button is requested.
                noSignalColorBlueInput.setSelected(false);
                noSignalColorBlackInput.setSelected(false);
            }
        }

        noSignalColorAutoShutdownInput.setSelected(projector.getNoSignalShutdown());

        // Times other than 60, 180, 300 or 600 seconds leave the delay buttons as they were.
        int timeInSeconds = projector.getNoSignalTime();
        if (timeInSeconds == 60) {
            noSignal01Minute.setSelected(true);
        } else if (timeInSeconds == 180) {
            noSignal03Minute.setSelected(true);
        } else if (timeInSeconds == 300) {
            noSignal05Minute.setSelected(true);
        } else if (timeInSeconds == 600) {
            noSignal10Minute.setSelected(true);
        }
    }

    /**
     * Refreshes the locking panel from the device, then asks ApplyFactory to retrieve each named
     * setting group for the projector. It does not touch the widgets itself; refreshUI must run
     * afterwards to show the new values.
     */
    public void refreshFromHardware() {
        getHDXInputLockingPanel().refreshFromHardware();

        // Each retrieve has its own try block, so a failure in one group is logged at debug level
        // and the remaining groups are still fetched.
        try {
            ApplyFactory.getInstance().retrieve(projector, "splash.image.usage");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve Splash Image settings");
        }
        try {
            ApplyFactory.getInstance().retrieve(projector, "lcd.backlight.intensity");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve LCD backlight intensity");
        }
        try {
            ApplyFactory.getInstance().retrieve(projector, "lcd.timeout");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve LCD timeout");
        }
        try {
            ApplyFactory.getInstance().retrieve(projector, "no.signal.color");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve no signal color");
        }
        try {
            ApplyFactory.getInstance().retrieve(projector, "no.signal.shutdown.enabled");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve no signal shutdown");
        }
        try {
            ApplyFactory.getInstance().retrieve(projector, "no.signal.shutdown.time");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve no signal shutdown time");
        }
        try {
            ApplyFactory.getInstance().retrieve(projector, "image.load.setting");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve image load setting");
        }

        // The check always passes here, so contrast enhancement is always retrieved last.
        if(isContrastEnhancementSupported()) {
            try {
                ApplyFactory.getInstance().retrieve(projector, "image.contrast.enhancement");
            } catch (Exception e) {
                getLogger().debug("Failed to retrieve contrast enhancement");
            }
        }

    }

    /**
     * Logs failure without the exception, and leaves the image radio button selected even if the
     * write did not reach the device.
     */
    private void doSelectedNoSignalImage() {
        try {
            getHDXReadWriter().writeUseNoSignalImage(projector);
        } catch (ConnectionException e) {
            getLogger().error("Could not set no signal image.");
        }
    }

    /**
     * Creates the read-writer on first use and then returns the same instance for the rest of the
     * dialog's life.
     */
    private HDXSeriesProjectorReadWriter getHDXReadWriter() {
        if (hdxReadWriter == null) {
            hdxReadWriter = new HDXSeriesProjectorReadWriter();
        }

        return hdxReadWriter;
    } 
    
    /**
     * Created lazily from the projector and cached, so each call returns the same scheduler panel.
     */
    public JPanel getHDXSchedulerPanel() {
        if (schedulerPanel== null) {
            schedulerPanel = new HDXSeriesSchedulerPanel(projector);
        }
        return schedulerPanel;
    }

}
