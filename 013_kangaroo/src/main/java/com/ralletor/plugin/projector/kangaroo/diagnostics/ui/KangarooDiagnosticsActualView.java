/*
 * Builds and fills a read-only Swing view of projector diagnostics: one titled panel of label and
 * text-field rows, and a second panel holding the error code. The constructor lays out all
 * components, so every output field exists before anything writes to it. refreshFromHardware asks
 * ApplyFactory to retrieve the diagnostics data object and both lamp entries, logging each failure
 * on its own. refreshUI then reads settings from those objects by key, turns numeric codes into
 * display words or adds units, and sets the text of each field. setDataObject swaps the object
 * that both refresh methods read.
 */
package com.ralletor.plugin.projector.kangaroo.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooConstants;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooDiagnosticsDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Reads its settings through the inherited diagnosticsDAO field and adds its own components, laid
 * out with GridBagLayout, to itself.
 */
public class KangarooDiagnosticsActualView extends AbstractDiagnosticsActualView {
    /**
     * Static, so every instance shares it; used here for the diagnostics border title and for the
     * error code title and label.
     */
    private static Translator translator = Translator.getInstanceFor(KangarooConstants.class);

    /**
     * Created during construction by getDiagnosticsPanel and written by refreshUI, so refreshUI
     * relies on the UI having been built first.
     */
    private JTextField mcuVersionOutput;
    private JTextField scuVersionOutput;
    private JTextField lanVersionOutput;
    private JTextField serialOutput;
    private JTextField signalOutput;
    private JTextField powerOutput;
    private JTextField inputDataOutput;
    private JTextField powerOnOffEnabledOutput;
    private JTextField contactControlOutput;
    private JTextField filterTimeOutput;
    private JTextField resolutionOutput;
    private JTextField verticalFrequencyOutput;
    private JTextField horizontalFrequencyOutput;
    private JTextField syncTypeOutput;
    private JTextField lamp01HoursOutput;
    private JTextField lamp02HoursOutput;

    /**
     * Created by getErrorCodePanel rather than createTextField, so it has its own width argument.
     */
    private JTextField errorCodeOutput;
    /**
     * Passed to every label this view creates, so the label column of both panels lines up at the
     * same width.
     */
    private int labelWidth = 140;

    /**
     * Builds the components right away, so a refresh can run on any constructed instance without a
     * null output field.
     */
    public KangarooDiagnosticsActualView(KangarooDiagnosticsDataObject dao) {
        super(dao);
        initUI();
    }

    /**
     * Stacks the two panels in one column; row goes 1 then 2, and GridBagLayout orders rows by
     * index only, so the unused row 0 takes no space.
     */
    public void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        int row = 0;

        JPanel diagnosticsPanel = getDiagnosticsPanel();
        row++;
        add(diagnosticsPanel, new GridBagConstraints(0, row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        JPanel errorCodePanel = getErrorCodePanel();
        row++;
        // Only this cell has weight 1.0, so extra height goes to the error-code row and, with the
        // NORTHWEST anchor, both panels stay at the top instead of being centred.
        add(errorCodePanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }

    private JPanel getDiagnosticsPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        // Takes the look-and-feel default label font and makes a bold 12-point font with the same
        // name for the border title.
        Font f = new JLabel().getFont();
        Font borderFont = new Font(f.getFontName(), f.BOLD, 12);

        TitledBorder border = new TitledBorder(translator.translate("Projector diagnostics"));
        border.setTitleFont(borderFont);
        panel.setBorder(border);

        JLabel mcuVersion = UIFactory.createLabel("MCU version", labelWidth);
        JLabel scuVersion = UIFactory.createLabel("SCU version", labelWidth);
        JLabel lanVersion = UIFactory.createLabel("LAN version", labelWidth);
        JLabel serial = UIFactory.createLabel("Serial", labelWidth);
        JLabel signal = UIFactory.createLabel("Signal", labelWidth);
        JLabel power = UIFactory.createLabel("Power", labelWidth);
        JLabel inputData = UIFactory.createLabel("Input", labelWidth);
        JLabel powerOnOffEnabled = UIFactory.createLabel("Power on/off", labelWidth);
        UIFactory.createLabel("Input Source", labelWidth);
        JLabel contactControl = UIFactory.createLabel("Contact Control", labelWidth);
        JLabel filterTime = UIFactory.createLabel("Filter time", labelWidth);
        JLabel resolution = UIFactory.createLabel("Resolution", labelWidth);
        JLabel verticalFrequency = UIFactory.createLabel("Vertical Freq", labelWidth);
        JLabel horizontalFrequency = UIFactory.createLabel("Hor Freq", labelWidth);
        JLabel syncType = UIFactory.createLabel("Sync Type", labelWidth);
        JLabel lamp01Hours = UIFactory.createLabel("Lamp01 runtime", labelWidth);
        JLabel lamp02Hours = UIFactory.createLabel("Lamp02 runtime", labelWidth);

        // Assigns the fields on every call, so refreshUI writes into the fields of the panel built
        // most recently.
        mcuVersionOutput = createTextField();
        scuVersionOutput = createTextField();
        lanVersionOutput = createTextField();
        serialOutput = createTextField();
        signalOutput = createTextField();
        powerOutput = createTextField();
        inputDataOutput = createTextField();
        powerOnOffEnabledOutput = createTextField();
        contactControlOutput = createTextField();
        filterTimeOutput = createTextField();
        resolutionOutput = createTextField();
        lamp01HoursOutput = createTextField();
        lamp02HoursOutput = createTextField();
        verticalFrequencyOutput = createTextField();
        horizontalFrequencyOutput = createTextField();
        syncTypeOutput = createTextField();

        // Each row puts a label in column 0 and its field in column 1; the row order here sets the
        // order on screen, which differs from the order the fields are declared and created.
        int row = 0;
        
        row++;
        panel.add(serial, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(serialOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(mcuVersion, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(mcuVersionOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(scuVersion, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(scuVersionOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(lanVersion, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lanVersionOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(signal, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(signalOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(power, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(powerOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(inputData, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(inputDataOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(powerOnOffEnabled, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(powerOnOffEnabledOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        
        row++;
        panel.add(contactControl, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(contactControlOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        row++;
        panel.add(resolution, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(resolutionOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        row++;
        panel.add(verticalFrequency, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(verticalFrequencyOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        panel.add(horizontalFrequency, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(horizontalFrequencyOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        panel.add(syncType, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(syncTypeOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        row++;
        panel.add(filterTime, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(filterTimeOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        row++;
        panel.add(lamp01Hours, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp01HoursOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        // The last row has a bottom inset of 10 to leave room above the border, unlike the rows
        // above, which only pad the top.
        row++;
        panel.add(lamp02Hours, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        // Weight 1.0 on this last field takes all leftover space to its right and below, so the
        // whole grid stays packed into the top-left corner of the panel.
        panel.add(lamp02HoursOutput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        return panel;
    }

    /**
     * Uses the same bold border title and inset style as the diagnostics panel, with a single
     * label and field row padded top and bottom.
     */
    private JPanel getErrorCodePanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        Font f = new JLabel().getFont();
        Font borderFont = new Font(f.getFontName(), f.BOLD, 12);

        TitledBorder border = new TitledBorder(translator.translate("error code"));
        border.setTitleFont(borderFont);
        panel.setBorder(border);

        JLabel errorCode = UIFactory.createLabel(translator.translate("error code"), labelWidth);

        errorCodeOutput = UIFactory.createTextField(50);
        errorCodeOutput.setHorizontalAlignment(JTextField.CENTER);
        
        int row = 0;
        
        row++;
        panel.add(errorCode, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        panel.add(errorCodeOutput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        return panel;
    }

    /**
     * Shared by the 16 diagnostics output fields, so they all get the same width argument and
     * centred text.
     */
    private JTextField createTextField() {
        JTextField tmp = UIFactory.createTextField(120);
        tmp.setHorizontalAlignment(JTextField.CENTER);
        return tmp;
    }
    
    /**
     * Only reads values the data objects already hold and does not contact the device;
     * refreshFromHardware fetches them, so it must run first for new values to appear.
     */
    public void refreshUI() {
        // Plain values such as serial and versions are shown exactly as stored.
        String data = diagnosticsDAO.getSetting("serial");
        serialOutput.setText(data);
        
        data = diagnosticsDAO.getSetting("mcu.version");
        mcuVersionOutput.setText(data);

        data = diagnosticsDAO.getSetting("scu.version");
        scuVersionOutput.setText(data);

        data = diagnosticsDAO.getSetting("lan.version");
        lanVersionOutput.setText(data);

        // getSetting must return a non-null string for each coded key, since equals is called on
        // it; "0" and "1" map to words, and any other value, such as "2" or "", shows "-".
        data = diagnosticsDAO.getSetting("signal");

        if (data.equals("0")) {
            signalOutput.setText("No Signal Supplied");
        }
        else if (data.equals("1")) {
            signalOutput.setText("Signal Supplied");
        }
        else {
            signalOutput.setText("-");
        }

        // Same two-code mapping as signal: "0" becomes "Power Off", "1" "Power On", anything else
        // "-".
        data = diagnosticsDAO.getSetting("power");

        if (data.equals("0")) {
            powerOutput.setText("Power Off");
        }
        else if (data.equals("1")) {
            powerOutput.setText("Power On");
        }
        else {
            powerOutput.setText("-");
        }

        data = diagnosticsDAO.getSetting("input");
        // The raw input code is turned into display text by KangarooUtil rather than by a local
        // mapping.
        inputDataOutput.setText(KangarooUtil.getInputDescription(data));

        // "0" shows "Disabled", "1" shows "Enabled", any other value "-".
        data = diagnosticsDAO.getSetting("power.on.off.enabled");

        if (data.equals("0")) {
            powerOnOffEnabledOutput.setText("Disabled");
        }
        else if (data.equals("1")) {
            powerOnOffEnabledOutput.setText("Enabled");
        }
        else {
            powerOnOffEnabledOutput.setText("-");
        }

        data = diagnosticsDAO.getSetting("input.source");
        data = diagnosticsDAO.getSetting("contact.control");
        data = diagnosticsDAO.getSetting("filter.time");
        // The unit is added with no space and without checking the value, so "250" shows "250h"
        // and an empty setting shows just "h".
        filterTimeOutput.setText(data + "h");
        
        data = diagnosticsDAO.getSetting("resolution");
        resolutionOutput.setText(data);
        
        data = diagnosticsDAO.getSetting("vertical.frequency");
        // The frequency units are added after a space, so "60" shows "60 Hz" and "31.5" in the
        // next field shows "31.5 kHz".
        verticalFrequencyOutput.setText(data + " Hz");
        
        data = diagnosticsDAO.getSetting("horizontal.frequency");
        horizontalFrequencyOutput.setText(data + " kHz");
        
        // Known codes are 0, 1 and 3 to 6; "2" has no case of its own, so it falls to the final
        // branch and shows "-" like any unknown value.
        data = diagnosticsDAO.getSetting("sync.type");

        if (data.equals("0")) {
            syncTypeOutput.setText("No Signal");
        }
        else if (data.equals("1")) {
            syncTypeOutput.setText("Invalid");
        }
        else if (data.equals("3")) {
            syncTypeOutput.setText("3 Wire");
        }
        else if (data.equals("4")) {
            syncTypeOutput.setText("4 Wire");
        }
        else if (data.equals("5")) {
            syncTypeOutput.setText("5 Wire");
        }
        else if (data.equals("6")) {
            syncTypeOutput.setText("SCART");
        }
        else {
            syncTypeOutput.setText("-");
        }

        // "0" shows "Normal", "1" shows "Contact", anything else "-".
        data = diagnosticsDAO.getSetting("contact.control");

        if (data.equals("0")) {
            contactControlOutput.setText("Normal");
        }
        else if (data.equals("1")) {
            contactControlOutput.setText("Contact");
        }
        else {
            contactControlOutput.setText("-");
        }

        data = diagnosticsDAO.getSetting("error.code");
        // The error code is shown as stored, with no mapping.
        errorCodeOutput.setText(data);

        // Six-digit lamp runtime: first four digits are hours, last two are minutes
        data = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0).getSetting("lamp1.hours");
        // For example "012345" becomes "0123h 45m"; a string of any other length, such as "12345",
        // is shown unchanged.
        if (data.length() == 6) {
            data = data.substring(0,4)+"h "+data.substring(4, 6)+"m";
        }
        lamp01HoursOutput.setText(data);

        // The second lamp is index 1 and uses its own key "lamp2.hours", with the same
        // six-character formatting as lamp 1.
        data = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(1).getSetting("lamp2.hours");
        if (data.length() == 6) {
            data = data.substring(0,4)+"h "+data.substring(4, 6)+"m";
        }
        lamp02HoursOutput.setText(data);
    }

    /**
     * Runs three retrieves, each in its own try, so a failure in one is logged and the others
     * still run; it does not update any field, so refreshUI has to follow for results to show.
     */
    public void refreshFromHardware() {
        try {
            // Retrieves the diagnostics object with no key, while the two lamp calls below each
            // name a single key.
            ApplyFactory.getInstance().retrieve(diagnosticsDAO);
        }
        catch (Exception e) {
            getLogger().error("Error retrieving diagnostic data.", e);
        }
        try {
        	// The key must match the one refreshUI reads from lamp index 0, or the shown value
        	// will not be the one just retrieved.
        	ApplyFactory.getInstance().retrieve(diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0), "lamp1.hours");
        }
        catch (Exception e) {
            getLogger().error("Error retrieving 'lamp1.hours' data.", e);
        }
        try {
        	ApplyFactory.getInstance().retrieve(diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(1), "lamp2.hours");
        }
        catch (Exception e) {
            getLogger().error("Error retrieving 'lamp2.hours' data.", e);
        }
    }

    /**
     * Only replaces the object the refresh methods read; the fields keep showing old values until
     * refreshUI runs again.
     */
    public void setDataObject(KangarooDiagnosticsDataObject dao) {
        this.diagnosticsDAO = dao;
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
    }

    public void setUIPowered(boolean isPowered) {
    }
}
