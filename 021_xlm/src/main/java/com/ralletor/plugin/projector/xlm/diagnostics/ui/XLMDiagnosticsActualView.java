/*
 * Builds a Swing diagnostics page for a projector and fills it from a diagnostics data object. The
 * constructor lays out two equal columns. The left column stacks the general status, serial
 * number, water flow, a runtime/lamp/cooling box and an error log. The right column holds three
 * tree views for temperatures, fan speeds and voltages, each seeded with placeholder rows keyed by
 * integer IDs. updateGUI reads settings from the data object and its voltage, temperature and
 * fan-speed sub-objects and pushes them through per-row setters, so the IDs it uses must match
 * those seeded in initializeTrees. refreshFromHardware asks ApplyFactory to retrieve fresh values
 * into the shared diagnosticsDAO, while refreshUI only redraws from what that object already
 * holds.
 */
package com.ralletor.plugin.projector.xlm.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.cooling.XLMDiagnosticsCoolingView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.ui.ProjectorRuntimePanel;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsTreeview;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Inherits the diagnosticsDAO field and getLogger used below. All child components are created in
 * the constructor, so every setter assumes construction has finished; before that the fields they
 * touch are null.
 */
public class XLMDiagnosticsActualView extends AbstractDiagnosticsActualView {

    private static final long       serialVersionUID      = 6550704709483399441L;

    // color for good status
    private static final Color      COLOR_STATUS_OK       = new JLabel().getForeground();
    /**
     * Error text color used by setStatus. The OK color above is read once, at class load, from a
     * fresh JLabel's default foreground, so it matches the look and feel active at that moment.
     */
    private static final Color      COLOR_STATUS_ERR      = Color.RED;

    /**
     * Translator bound to XLMProjectorPlugin. Every caption, status word and tree-row label on the
     * page is looked up through it by key.
     */
    private Translator               translator            = Translator.getInstanceFor(XLMProjectorPlugin.class);

    /**
     * Status text and bullet icon are always changed together by setStatus. Both are created
     * inside getGeneralPanel, not at declaration.
     */
    private JLabel                   lblGeneralStatus;
    private JLabel                   lblGeneralStatusIcon;

    /**
     * Receives one cooling flag per color channel through setCooling.
     */
    private XLMDiagnosticsCoolingView    coolingView;
    /**
     * Created in getWaterFlowPanel. Its text and color are set by setWaterCoolingError.
     */
    private JLabel                   lblWaterFlowStatus;
    /**
     * Created in getSerialNbrPanel. setSerialNumber shows the raw string given to it.
     */
    private JLabel                   lblSerialNumberStatus;

    /**
     * Error log. updateGUI clears it and then appends every message from the data object's
     * error-message list.
     */
    private LogPane                  errorMessagePane;

    /**
     * Row IDs used by this view are 1 to 12 for voltages, 33 to 43 for temperatures and 65 to 75
     * for fan speeds. Setters address rows only by these numbers.
     */
    private DiagnosticsTreeview      voltageTreeView;
    private DiagnosticsTreeview      temperatureTreeView;
    private DiagnosticsTreeview      fanSpeedTreeView;
    /**
     * Shows lamp runtime, remaining hours and strike count, fed by setLRT and setStrikes.
     */
    private LampRunTimePanel         lrtPanel;

    /**
     * Bound to the projector of diagnosticsDAO. setDataObject rebinds it, and both refresh methods
     * forward to it after handling the diagnostics data.
     */
    private ProjectorRuntimePanel    runTimePanel;

    /**
     * Selects which cooling indicator setCooling updates. updateGUI makes one call per constant,
     * reading settings cooling.red, cooling.green and cooling.blue.
     */
    public enum formatter_Enum {
        RED,
        GREEN,
        BLUE
    }

    /**
     * Order matters here. initGUI creates the tree views and must run before initializeTrees fills
     * them, or the addItem calls would hit null fields. initGUI also reads
     * diagnosticsDAO.getProjector(), so the field must already hold the dao when it runs.
     */
    public XLMDiagnosticsActualView(XLMDiagnosticsDataObject dao) {
        super(dao);

        initGUI();

        initializeTrees();

    }

    /**
     * Builds a titled box with the status text and a bullet icon on one row. It starts with empty
     * text and a grey bullet until setStatus picks red or green. Assigning the two label fields is
     * a side effect, so calling this again would replace the labels that setStatus updates.
     */
    private JPanel getGeneralPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("diagnostics general tl")));

        lblGeneralStatus = new JLabel("");
        lblGeneralStatusIcon = new JLabel(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png"));

        // Both items sit in row 1 (row is pre-incremented from 0). The icon's left inset is
        // leftInset2 + 13 = 68 pixels. Its weightx of 1.0 lets its cell take all spare width, and
        // the WEST anchor keeps both items flush left.
        int leftInset = 40;
        int leftInset2 = 55;

        int row=0;

        panel.add(lblGeneralStatus,    new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(lblGeneralStatusIcon, new GridBagConstraints(1, row,    1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset2+13, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Same one-row pattern as getGeneralPanel: a fixed translated caption in column 0 and the
     * value label in column 1. It assigns lblSerialNumberStatus as a side effect.
     */
    private JPanel getSerialNbrPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("diagnostics serialnr tl")));

        JLabel tmp = new JLabel(translator.translate("diagnostics serialnr"));
        lblSerialNumberStatus = new JLabel("");

        int leftInset = 40;
        int leftInset2 = 55;

        int row=0;

        panel.add(tmp,    new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(lblSerialNumberStatus, new GridBagConstraints(1, row,    1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset2+13, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Same one-row pattern again, for the water-flow status. It assigns lblWaterFlowStatus as a
     * side effect.
     */
    private JPanel getWaterFlowPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("diagnostics waterflow tl")));

        JLabel tmp = new JLabel(translator.translate("diagnostics waterflow"));
        lblWaterFlowStatus = new JLabel("");

        int leftInset = 40;
        int leftInset2 = 55;

        int row=0;

        panel.add(tmp,    new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        panel.add(lblWaterFlowStatus, new GridBagConstraints(1, row,    1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset2+13, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Creates every child component and the two-column layout. The label fields are created in the
     * helper panel builders called near the end, and the tree, log, lamp, cooling and runtime
     * fields are created in the body. Each must exist before any setter or updateGUI call.
     */
    private void initGUI() {

        TitledBorder tb = new TitledBorder(translator.translate("diagnostics general tl"));
        Font f = new JLabel().getFont();
        // Shared title font for the borders built in this method: the default label font face,
        // bold, fixed at 12 points. The three helper panels use BorderFactory titled borders and
        // keep the default title font.
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);

        Box variousStatusPanel = Box.createVerticalBox();
        tb = new TitledBorder(translator.translate("diagnostics various tl"));
        tb.setTitleFont(borderFont);
        variousStatusPanel.setBorder(tb);

        // The runtime panel needs the projector at construction, so diagnosticsDAO must be
        // non-null when the view is built.
        runTimePanel = new ProjectorRuntimePanel(diagnosticsDAO.getProjector());
        variousStatusPanel.add(runTimePanel);

        lrtPanel = new LampRunTimePanel();
        variousStatusPanel.add(lrtPanel);

        // 10-pixel struts separate the cooling view from the lamp panel and from the glue. The
        // trailing vertical glue takes any extra height so the items stay packed at the top.
        variousStatusPanel.add(Box.createVerticalStrut(10));
        coolingView = new XLMDiagnosticsCoolingView();
        variousStatusPanel.add(coolingView);
        variousStatusPanel.add(Box.createVerticalStrut(10));

        variousStatusPanel.add(Box.createVerticalGlue());

        // A 1x1 GridLayout makes the single scroll pane fill the whole titled box. The voltage,
        // temperature and fan boxes below use the same wrapper.
        JPanel errMsgPanel = new JPanel(new GridLayout(1, 1, 10, 10));
        errMsgPanel.setOpaque(false);
        tb = new TitledBorder(translator.translate("diagnostics errormsgs tl"));
        tb.setTitleFont(borderFont);
        errMsgPanel.setBorder(tb);

        errorMessagePane = new LogPane();
        // The preferred size is set on the log itself, inside the scroll pane. Content beyond 300
        // by 200 pixels therefore scrolls rather than enlarging the left column.
        errorMessagePane.setPreferredSize(new Dimension(300, 200));

        JScrollPane ps = new JScrollPane();
        ps.getViewport().add(errorMessagePane);
        errMsgPanel.add(ps);

        JPanel voltagePanel = new JPanel(new GridLayout(1, 1, 10, 10));
        voltagePanel.setOpaque(false);
        tb = new TitledBorder(translator.translate("voltages tl"));
        tb.setTitleFont(borderFont);
        voltagePanel.setBorder(tb);

        voltageTreeView = new DiagnosticsTreeview();
        voltagePanel.add(voltageTreeView);

        JPanel tempPanel = new JPanel(new GridLayout(1, 1, 10, 10));
        tempPanel.setOpaque(false);
        tb = new TitledBorder(translator.translate("temperatures tl"));
        tb.setTitleFont(borderFont);
        tempPanel.setBorder(tb);

        temperatureTreeView = new DiagnosticsTreeview();
        tempPanel.add(temperatureTreeView);

        JPanel fanPanel = new JPanel(new GridLayout(1, 1, 10, 10));
        fanPanel.setOpaque(false);
        tb = new TitledBorder(translator.translate("fanspeeds tl"));
        tb.setTitleFont(borderFont);
        fanPanel.setBorder(tb);

        fanSpeedTreeView = new DiagnosticsTreeview();
        fanPanel.add(fanSpeedTreeView);

        // setup the basic layout structure
        setLayout(new GridLayout(1, 2));
        // GridLayout(1, 2) splits the view into two columns of equal width, whatever the content
        // widths are.
        setOpaque(false);

        // The stacked content goes in NORTH of a BorderLayout so it keeps its preferred height at
        // the top instead of stretching to the column height.
        JPanel leftPanel  = new JPanel(new BorderLayout());
        leftPanel.setOpaque(false);

        // Three equal-height rows, filled in add order: temperatures on top, fan speeds in the
        // middle, voltages at the bottom.
        JPanel rightPanel = new JPanel(new GridLayout(3,1));
        rightPanel.setOpaque(false);

        add(leftPanel);
        add(rightPanel);

        Box leftSubPanel = new Box(BoxLayout.Y_AXIS);
        leftPanel.add(leftSubPanel, BorderLayout.NORTH);

        rightPanel.add(tempPanel);
        rightPanel.add(fanPanel);
        rightPanel.add(voltagePanel);

        // Add order sets the top-to-bottom order of the left column, with a 10-pixel strut after
        // each box. These calls also create the status, serial-number and water-flow label fields.
        leftSubPanel.add(getGeneralPanel());
        leftSubPanel.add(Box.createVerticalStrut(10));
        leftSubPanel.add(getSerialNbrPanel());
        leftSubPanel.add(Box.createVerticalStrut(10));

        leftSubPanel.add(getWaterFlowPanel());
        leftSubPanel.add(Box.createVerticalStrut(10));
        leftSubPanel.add(variousStatusPanel);
        leftSubPanel.add(Box.createVerticalStrut(10));
        leftSubPanel.add(errMsgPanel);
        leftSubPanel.add(Box.createVerticalStrut(10));
        leftSubPanel.add(Box.createVerticalGlue());
    }

    /**
     * Seeds each tree with its rows. Each row gets an integer ID, a translated label and three
     * "??" placeholder strings with the unit, shown until real readings arrive. The IDs here are
     * the only keys the setters and updateGUI use, so adding a reading means adding a row here and
     * a matching block in updateGUI.
     */
    public void initializeTrees() {

        // Voltage rows use IDs 1 to 12.
        voltageTreeView.addItem(1, translator.translate("+TEC"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(2, translator.translate("+Fan0"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(3, translator.translate("+Fan1"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(4, translator.translate("+Fan2"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(5, translator.translate("+Fan3"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(6, translator.translate("+5V"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(7, translator.translate("+3.3V"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(8, translator.translate("+24V"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(9, translator.translate("12 V ACSAR"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(10, translator.translate("+12V"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(11, translator.translate("++5V"), "?? V", "?? V", "?? V");
        voltageTreeView.addItem(12, translator.translate("++12V"), "?? V", "?? V", "?? V");

        // Temperature rows use IDs 33 to 43. The Unicode escape is the degree sign.
        temperatureTreeView.addItem(33, translator.translate("temp lamphouse"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(34, translator.translate("temp hs smsps 1 prim"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(35, translator.translate("temp hs smsps 2 prim"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(36, translator.translate("temp hs smsps 1 sec"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(37, translator.translate("temp hs smsps 2 sec"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(38, translator.translate("temp hs pcf"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(39, translator.translate("temp elca"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(40, translator.translate("temp dmd red"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(41, translator.translate("temp dmd green"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(42, translator.translate("temp dmd blue"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");
        temperatureTreeView.addItem(43, translator.translate("temp ambient"), "??  \u00B0 C", "??  \u00B0 C", "??  \u00B0 C");

        // Fan-speed rows use IDs 65 to 75.
        fanSpeedTreeView.addItem(65, translator.translate("fanspeed spg"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(66, translator.translate("fanspeed seal"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(67, translator.translate("fanspeed lamp top"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(68, translator.translate("fanspeed lamp cathode"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(69, translator.translate("fanspeed lamp anode"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(70, translator.translate("fanspeed cm top"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(71, translator.translate("fanspeed cm bottom"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(72, translator.translate("fanspeed elca 1"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(73, translator.translate("fanspeed elca 2"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(74, translator.translate("fanspeed elca 3"), "?? rpm", "?? rpm", "?? rpm");
        fanSpeedTreeView.addItem(75, translator.translate("fanspeed elca 4"), "?? rpm", "?? rpm", "?? rpm");
    }

    @Override
    public void setStatus(boolean error) {
        if (error) {
            lblGeneralStatus.setText(translator.translate("diagnostics status nok"));
            lblGeneralStatus.setForeground(COLOR_STATUS_ERR);
            lblGeneralStatusIcon.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png"));
        } else {
            lblGeneralStatus.setText(translator.translate("diagnostics status ok"));
            lblGeneralStatus.setForeground(COLOR_STATUS_OK);
            lblGeneralStatusIcon.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png"));
        }
        repaint();
    }

    @Override
    public void setLRT(int hours, int remaining) {
        lrtPanel.setLampRuntime(hours, remaining);
    }

    /**
     * Strike count goes to the same lamp panel. updateGUI reads it from setting strikes.
     */
    public void setStrikes(int strikes) {
        lrtPanel.setLampStrikes(strikes);
    }

    /**
     * Passes the channel and its flag straight to the cooling view, which decides how to show it.
     */
    public void setCooling(formatter_Enum formatterID, boolean cooling) {
        coolingView.setCooling(formatterID, cooling);
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        lblSerialNumberStatus.setText(serialNumber);
    }

    @Override
    public void addErrorMessages(String errorMessage) {
        errorMessagePane.appendErrorMessage(errorMessage);
    }

    @Override
    public void clearErrorMessages() {
        errorMessagePane.clearMessages();
    }

    @Override
    public void setWaterCoolingError(boolean error) {

        if (error)
            lblWaterFlowStatus.setText(translator.translate("diagnostics status nok"));
        else
            lblWaterFlowStatus.setText(translator.translate("diagnostics status ok"));

        lblWaterFlowStatus.setForeground(error ? Color.RED : Color.BLACK);
    }

    @Override
    public void setVoltage(int id, String value) {
        voltageTreeView.setItemValue(id, DiagnosticsElement.formatVoltage(value));
    }

    @Override
    public void setVoltageMinMax(int id, String min, String max) {
        voltageTreeView.setItemMinMax(id, DiagnosticsElement.formatVoltage(min), DiagnosticsElement.formatVoltage(max));
    }

    @Override
    public void setVoltageError(int id, boolean error) {
        // Marks the voltage row with this ID as in error or not. The tree view decides how that is
        // shown.
        voltageTreeView.setItemError(id, error);
    }


    @Override
    public void setTemperature(int id, String value) {
        // Same flow as setVoltage, but through formatTemperature, for rows 33 to 43.
        temperatureTreeView.setItemValue(id, DiagnosticsElement.formatTemperature(value));
    }

    @Override
    public void setTemperatureMinMax(int id, String min, String max) {
        temperatureTreeView.setItemMinMax(id, DiagnosticsElement.formatTemperature(min), DiagnosticsElement.formatTemperature(max));
    }

    @Override
    public void setTemperatureError(int id, boolean error) {
        // Marks the temperature row with this ID as in error or not.
        temperatureTreeView.setItemError(id, error);
    }

    @Override
    public void setFanSpeed(int id, String value) {
        // Same flow through formatFanspeed, for rows 65 to 75.
        fanSpeedTreeView.setItemValue(id, DiagnosticsElement.formatFanspeed(value));
    }

    @Override
    public void setFanSpeedMinMax(int id, String min, String max) {
        fanSpeedTreeView.setItemMinMax(id, DiagnosticsElement.formatFanspeed(min), DiagnosticsElement.formatFanspeed(max));
    }

    @Override
    public void setFanSpeedError(int id, boolean error) {
        // Marks the fan-speed row with this ID as in error or not.
        fanSpeedTreeView.setItemError(id, error);
    }

    @Override
    public void refreshUI() {
        updateGUI(diagnosticsDAO);
        runTimePanel.refreshUI();
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(diagnosticsDAO);
        } catch (Exception e) {
            getLogger().error("Failed to update actual Diagnostics", e);
        }
        runTimePanel.refreshFromHardware();
    }

    @Override
    public void updateGUI(AbstractDiagnosticsDataObject dao) {

        // general status bullet ball

        if (dao.getProjector().getGeneralStatus().equals("OK")) {
            this.setStatus(false);
        } else {
            this.setStatus(true);
        }

        // Serial number comes from setting serialNumber and is shown unchanged.
        this.setSerialNumber(dao.getSetting("serialNumber"));

        this.setWaterCoolingError(dao.getSettingAsBoolean("waterFlow"));

        // Clearing first keeps the log identical to the current message list; without it, every
        // refresh would repeat old messages.
        this.clearErrorMessages();
        List<String> list = dao.getErrorMessagesDAO().getList();
        for (String message : list) {
            this.addErrorMessages(message);
        }

        // Strikes and lamp hours are read as ints from the main object, not from a sub-object.
        this.setStrikes(dao.getSettingAsInt("strikes"));
        this.setLRT(dao.getSettingAsInt("lrt.actual"), dao.getSettingAsInt("lrt.remaining"));

        this.setCooling(formatter_Enum.RED, dao.getSettingAsBoolean("cooling.red"));
        this.setCooling(formatter_Enum.GREEN, dao.getSettingAsBoolean("cooling.green"));
        this.setCooling(formatter_Enum.BLUE, dao.getSettingAsBoolean("cooling.blue"));

        // Each fan block sets treeID and then writes value, error flag and min/max for that row.
        // For example, the block below sends speed.cm.bottom to row 71, whose label key is
        // "fanspeed cm bottom". The settings keys and row IDs must stay paired by hand.
        AbstractSettingsDataObject localdao = dao.getSubDiagnosticsDAO(AbstractDiagnosticsDataObject.DiagType.Fanspeeds);
        int treeID = 71;
        if (localdao != null) {
            this.setFanSpeed(treeID, localdao.getSetting("speed.cm.bottom"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.cm.bottom.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.cm.bottom.min"), localdao.getSetting("speed.cm.bottom.max"));

            // Every call addresses its row by ID, so the order of these blocks does not affect the
            // display.
            treeID = 70;
            this.setFanSpeed(treeID, localdao.getSetting("speed.cm.top"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.cm.top.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.cm.top.min"), localdao.getSetting("speed.cm.top.max"));

            treeID = 65;
            this.setFanSpeed(treeID, localdao.getSetting("speed.spg"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.spg.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.spg.min"), localdao.getSetting("speed.spg.max"));

            treeID = 66;
            this.setFanSpeed(treeID, localdao.getSetting("speed.sealing"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.sealing.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.sealing.min"), localdao.getSetting("speed.sealing.max"));

            treeID = 67;
            this.setFanSpeed(treeID, localdao.getSetting("speed.lamp.top"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.lamp.top.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.lamp.top..min"), localdao.getSetting("speed.lamp.top..max"));

            treeID = 68;
            this.setFanSpeed(treeID, localdao.getSetting("speed.lamp.cathode"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.lamp.cathode.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.lamp.cathode.min"), localdao.getSetting("speed.lamp.cathode.max"));

            treeID = 69;
            this.setFanSpeed(treeID, localdao.getSetting("speed.lamp.anode"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.lamp.anode.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.lamp.anode.min"), localdao.getSetting("speed.lamp.anode.max"));

            treeID = 72;
            this.setFanSpeed(treeID, localdao.getSetting("speed.elcabox.1"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.elcabox.1.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.elcabox.1.min"), localdao.getSetting("speed.elcabox.1.max"));

            treeID = 73;
            this.setFanSpeed(treeID, localdao.getSetting("speed.elcabox.2"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.elcabox.2.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.elcabox.2.min"), localdao.getSetting("speed.elcabox.2.max"));

            treeID = 74;
            this.setFanSpeed(treeID, localdao.getSetting("speed.elcabox.3"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.elcabox.3.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.elcabox.3.min"), localdao.getSetting("speed.elcabox.3.max"));

            treeID = 75;
            this.setFanSpeed(treeID, localdao.getSetting("speed.elcabox.4"));
            this.setFanSpeedError(treeID, localdao.getSettingAsBoolean("speed.elcabox.4.error"));
            this.setFanSpeedMinMax(treeID, localdao.getSetting("speed.elcabox.4.min"), localdao.getSetting("speed.elcabox.4.max"));
        }
        // Voltage sub-object. When it is null, treeID is still reset to 1 but nothing uses it.
        localdao = dao.getSubDiagnosticsDAO(AbstractDiagnosticsDataObject.DiagType.Voltages);
        treeID = 1;
        if (localdao != null) {
            this.setVoltage(treeID, localdao.getSetting("voltages.tec"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.tec.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.tec.min"), localdao.getSetting("voltages.tec.max"));

            treeID = 2;
            this.setVoltage(treeID, localdao.getSetting("voltages.fan0"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.fan0.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.fan0.min"), localdao.getSetting("voltages.fan0.max"));

            treeID = 3;
            this.setVoltage(treeID, localdao.getSetting("voltages.fan1"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.fan1.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.fan1.min"), localdao.getSetting("voltages.fan1.max"));

            treeID = 4;
            this.setVoltage(treeID, localdao.getSetting("voltages.fan2"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.fan2.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.fan2.min"), localdao.getSetting("voltages.fan2.max"));

            treeID = 5;
            this.setVoltage(treeID, localdao.getSetting("voltages.fan3"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.fan3.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.fan3.min"), localdao.getSetting("voltages.fan3.max"));

            treeID = 6;
            this.setVoltage(treeID, localdao.getSetting("voltages.plus5"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.plus5.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.plus5.min"), localdao.getSetting("voltages.plus5.max"));

            treeID = 7;
            this.setVoltage(treeID, localdao.getSetting("voltages.3_3"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.3_3.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.3_3.min"), localdao.getSetting("voltages.3_3.max"));

            treeID = 8;
            this.setVoltage(treeID, localdao.getSetting("voltages.24"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.24.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.24.min"), localdao.getSetting("voltages.24.max"));

            treeID = 9;
            this.setVoltage(treeID, localdao.getSetting("voltages.12_ACSAR"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.12_ACSAR.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.12_ACSAR.min"), localdao.getSetting("voltages.12_ACSAR.max"));

            treeID = 10;
            this.setVoltage(treeID, localdao.getSetting("voltages.12"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.12.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.12.min"), localdao.getSetting("voltages.12.max"));

            // Row 12 is written before row 11. Since each call is keyed by ID, this ordering has
            // no visible effect.
            treeID = 12;
            this.setVoltage(treeID, localdao.getSetting("voltages.plusplus12"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.plusplus12.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.plusplus12.min"), localdao.getSetting("voltages.plusplus12.max"));

            treeID = 11;
            this.setVoltage(treeID, localdao.getSetting("voltages.plusplus5"));
            this.setVoltageError(treeID, localdao.getSettingAsBoolean("voltages.plusplus5.error"));
            this.setVoltageMinMax(treeID, localdao.getSetting("voltages.plusplus5.min"), localdao.getSetting("voltages.plusplus5.max"));
        }
        // Temperature sub-object. Here treeID is assigned only inside the block, just before each
        // row.
        localdao = dao.getSubDiagnosticsDAO(AbstractDiagnosticsDataObject.DiagType.Temperatures);

        if (localdao != null) {
            treeID = 33;
            this.setTemperature(treeID, localdao.getSetting("temperatures.lamphouse"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.lamphouse.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.lamphouse.min"), localdao.getSetting("temperatures.lamphouse.max"));

            // The order of the temperature blocks differs from the row IDs; rows are addressed by
            // treeID, so this is harmless.
            treeID = 37;
            this.setTemperature(treeID, localdao.getSetting("temperatures.hs_smps2_sec"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.hs_smps2_sec.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.hs_smps2_sec.min"), localdao.getSetting("temperatures.hs_smps2_sec.max"));

            treeID = 35;
            this.setTemperature(treeID, localdao.getSetting("temperatures.hs_smps2_prim"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.hs_smps2_prim.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.hs_smps2_prim.min"), localdao.getSetting("temperatures.hs_smps2_prim.max"));

            treeID = 36;
            this.setTemperature(treeID, localdao.getSetting("temperatures.hs_smps1_sec"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.hs_smps1_sec.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.hs_smps1_sec.min"), localdao.getSetting("temperatures.hs_smps1_sec.max"));

            treeID = 34;
            this.setTemperature(treeID, localdao.getSetting("temperatures.hs_smps1_prim"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.hs_smps1_prim.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.hs_smps1_prim.min"), localdao.getSetting("temperatures.hs_smps1_prim.max"));

            treeID = 38;
            this.setTemperature(treeID, localdao.getSetting("temperatures.hs_pFC"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.hs_pFC.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.hs_pFC.min"), localdao.getSetting("temperatures.hs_pFC.max"));

            treeID = 39;
            this.setTemperature(treeID, localdao.getSetting("temperatures.elca"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.elca.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.elca.min"), localdao.getSetting("temperatures.elca.max"));

            treeID = 40;
            this.setTemperature(treeID, localdao.getSetting("temperatures.dmd.red"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.dmd.red.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.dmd.red.min"), localdao.getSetting("temperatures.dmd.red.max"));

            treeID = 42;
            this.setTemperature(treeID, localdao.getSetting("temperatures.dmd.blue"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.dmd.blue.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.dmd.blue.min"), localdao.getSetting("temperatures.dmd.blue.max"));

            treeID = 41;
            this.setTemperature(treeID, localdao.getSetting("temperatures.dmd.green"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.dmd.green.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.dmd.green.min"), localdao.getSetting("temperatures.dmd.green.max"));

            treeID = 43;
            this.setTemperature(treeID, localdao.getSetting("temperatures.ambient"));
            this.setTemperatureError(treeID, localdao.getSettingAsBoolean("temperatures.ambient.error"));
            this.setTemperatureMinMax(treeID, localdao.getSetting("temperatures.ambient.min"), localdao.getSetting("temperatures.ambient.max"));
        }
    }

    /**
     * Replaces the data object used by the refresh methods. Only a non-null object rebinds the
     * runtime panel to its projector; with null, the field is cleared and the runtime panel keeps
     * the projector it had.
     */
    public void setDataObject(XLMDiagnosticsDataObject dao) {
        this.diagnosticsDAO = dao;
        if (dao != null) {
            this.runTimePanel.setProjector(dao.getProjector());
        }
    }
    @Override
    public void setUIEnabled(boolean enabled) {
        lblGeneralStatus.setEnabled(enabled);
        lblGeneralStatusIcon.setEnabled(enabled);

        lblWaterFlowStatus.setEnabled(enabled);
        lblSerialNumberStatus.setEnabled(enabled);

        errorMessagePane.setEnabled(enabled);

        voltageTreeView.setEnabled(enabled);
        temperatureTreeView.setEnabled(enabled);
        fanSpeedTreeView.setEnabled(enabled);

        lrtPanel.setEnabled(enabled);
        runTimePanel.setEnabled(enabled);
    }

    @Override
    public void setUIPowered(boolean powered) {
    }

}
