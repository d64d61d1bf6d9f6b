/*
 * Read-only Swing panel showing the current diagnostic values of a CLMWHD projector: pixel clock,
 * signal type, horizontal and vertical refresh, two lamp runtimes, projector runtime, and a
 * numeric status code with a translated description. The constructor builds two titled GridBag
 * sections once through initUI. refreshFromHardware asks ApplyFactory to retrieve values into the
 * diagnosticsDAO, and refreshUI copies them from that object into the text fields without
 * contacting the device. setDataObject swaps the object, and the next refreshUI reads from the new
 * one.
 */
package com.ralletor.plugin.projector.clmwhd.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDDiagnosticsDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.UIFactory;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsActualView;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * This panel displays the Actual diagnostic information for the CLM Projectors.
 */
public class CLMWHDDiagnosticsActualView extends AbstractDiagnosticsActualView
{
	private static final long serialVersionUID = 5562658101977425868L;
    /**
     * All labels, titles, signal names and status descriptions are looked up through this
     * translator keyed on the plugin class.
     */
    private Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

    // UI Elements
    private JTextField pixelClockOutput;    // MHz
    private JTextField signalOutput;    // Invalid, Separate, Sync on Green, Sync on Composite
    private JTextField hRefreshOutput;    //Horizontal Refresh ( in uints of KHz)
    private JTextField vRefreshOutput;    //Vertical Refresh 
    private JTextField lamp01HoursOutput;
    private JTextField lamp02HoursOutput;
    private JTextField projectorRuntimeOutput;

    /**
     * refreshUI fills this with the raw status number, and the description field beside it gets
     * the translated text for that number, or "-" when the number has no match.
     */
    private JTextField diagnosticsCodeOutput;
    private JTextField diagnosticsMessageShortDescriptionOutput;

    /**
     * initUI runs here so that the text fields exist before any refreshUI call, which writes to
     * them.
     */
    public CLMWHDDiagnosticsActualView(CLMWHDDiagnosticsDataObject dao)
    {
        super(dao);
        initUI();
    }

    /**
     * Stacks the two sections in one column. row is incremented before each add, so the sections
     * land on grid rows 1 and 2. Only the second section has non-zero weights, so it takes any
     * spare space and the first stays at its preferred height at the top. Calling this again would
     * add a second pair of sections and reassign the fields.
     */
    public void initUI()
    {
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        int row = 0;

        //Display Queries
        JPanel diagnosticsPanel = getDiagnosticsPanel();        
        row++;
        this.add(diagnosticsPanel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        
        //Error Code
        JPanel errorCodePanel = getErrorCodePanel();        
        row++;
        this.add(errorCodePanel, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }

    /**
     * Status codes compared against getDiagnosticsStatus in refreshUI, each paired with one
     * description key. They run from 0x00 to 0x13 with no gaps, so a code below zero or above 0x13
     * has no match.
     */
    private static final int DIAGNOSTICS_LAMP_01_FAIL 					= 0x00;
    private static final int DIAGNOSTICS_LAMP_02_FAIL 					= 0x01;
    private static final int DIAGNOSTICS_LAMP_BOTH_FAIL 				= 0x02;
    private static final int DIAGNOSTICS_F_TYPE_FAN_ERROR 				= 0X03;
    private static final int DIAGNOSTICS_R_TYPE_FAN_ERROR 				= 0X04;
    private static final int DIAGNOSTICS_DDP303X_NOT_READY  			= 0X05;
    private static final int DIAGNOSTICS_TEC_ERROR  					= 0X06;
    private static final int DIAGNOSTICS_OVER_TEMP 						= 0X07;
    private static final int DIAGNOSTICS_LAMP_01_STRIKE_FAIL 			= 0X08;
    private static final int DIAGNOSTICS_LAMP_02_STRIKE_FAIL 			= 0X09;
    private static final int DIAGNOSTICS_LAMP_BOTH_STRIKE_FAIL 			= 0X0A;
    private static final int DIAGNOSTICS_COLOR_WHEEL_ERROR 				= 0X0B;
    private static final int DIAGNOSTICS_RESERVED_01 					= 0X0C;
    private static final int DIAGNOSTICS_SYSTEM_STANDBY 				= 0X0D;
    private static final int DIAGNOSTICS_SYSTEM_COOLING 				= 0X0E;
    private static final int DIAGNOSTICS_SYSTEM_WARMING_UP 				= 0X0F;
    private static final int DIAGNOSTICS_SYSTEM_NORMAL 					= 0X10;
    private static final int DIAGNOSTICS_F_TYPE_FAN_CALIBRATION 		= 0X11;
    private static final int DIAGNOSTICS_DOWNLOAD_MODE 					= 0X12;

    private static final int DIAGNOSTICS_INVALID 						= 0X13;

    /**
     * Builds the titled section of labelled value fields and assigns the seven output fields as a
     * side effect, so it must run before refreshUI. The title font takes the family of a default
     * JLabel's font but forces bold at 12 point.
     */
    private JPanel getDiagnosticsPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        Font f = (new JLabel()).getFont();
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        TitledBorder border = new TitledBorder(translator.translate("projector.diagnostics.border"));
        border.setTitleFont(borderFont);

        panel.setBorder(border);

        int width = 100;
        JLabel pixelClock = UIFactory.createLabel(translator.translate("pixel.clock"), width);
        JLabel signal = UIFactory.createLabel(translator.translate("signal"), width);
        JLabel hRefresh = UIFactory.createLabel(translator.translate("horizontal.refresh"), width);
        JLabel vRefresh = UIFactory.createLabel(translator.translate("vertical.refresh"), width);
        JLabel lamp01Hours = UIFactory.createLabel(translator.translate("lamp.01.hours"), width);
        JLabel lamp02Hours = UIFactory.createLabel(translator.translate("lamp.02.hours"), width);
        JLabel projectorRuntime = UIFactory.createLabel(translator.translate("projector.runtime"), width);

        pixelClockOutput = createTextField();
        signalOutput = createTextField();
        hRefreshOutput = createTextField();
        vRefreshOutput = createTextField();
        lamp01HoursOutput = createTextField();
        lamp02HoursOutput = createTextField();
        projectorRuntimeOutput = createTextField();

        int row = 0;
        row++;
        // Each row puts a label, built with width argument 100, in column 0 and its value field in
        // column 1, with a 10-pixel top and left gap.
        panel.add(pixelClock, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(pixelClockOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        panel.add(signal, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(signalOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        panel.add(hRefresh, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(hRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        panel.add(vRefresh, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(vRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        panel.add(lamp01Hours, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp01HoursOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        panel.add(lamp02Hours, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp02HoursOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        row++;
        // The last row adds a 10-pixel bottom inset to close the border. Its value cell carries
        // the section's only non-zero weights, so spare space collects at the bottom right and the
        // rows stay packed at the top left.
        panel.add(projectorRuntime, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        panel.add(projectorRuntimeOutput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Same layout as the values section, with a 20-pixel top gap on the first row. The code field
     * uses argument 50 and is centred, while the description field uses 200 to fit longer
     * translated text.
     */
    private JPanel getErrorCodePanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        Font f = (new JLabel()).getFont();
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        TitledBorder border = new TitledBorder(translator.translate("diagnostics.code.border"));
        border.setTitleFont(borderFont);
        panel.setBorder(border);

        int width = 100;
        JLabel errorCode = UIFactory.createLabel(translator.translate("diagnostics.code"), width);
        JLabel errorMessage = UIFactory.createLabel(translator.translate("diagnostics.message"), width);

        diagnosticsCodeOutput = UIFactory.createTextField(50);
        diagnosticsCodeOutput.setHorizontalAlignment(SwingConstants.CENTER);
        diagnosticsMessageShortDescriptionOutput = UIFactory.createTextField(200);

        int row = 0;
        row++;
        panel.add(errorCode, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        panel.add(diagnosticsCodeOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        row++;
        panel.add(errorMessage, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(diagnosticsMessageShortDescriptionOutput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Shared builder for the seven value fields: UIFactory with argument 120, with text centred.
     */
    private JTextField createTextField()
    {
        JTextField tmp = UIFactory.createTextField(120);
        tmp.setHorizontalAlignment(SwingConstants.CENTER);

        return tmp;
    }

    /**
     * Refresh all the UI items to represent updated values.
     * This should NOT read any data from device, instead just put the values into the UI correct way.
     */
    public void refreshUI()
    {
        // Each getter below casts the diagnosticsDAO field, so an object of another type throws
        // ClassCastException here. The double is appended in Java's default form, so 25.175 shows
        // as "25.175 MHz".
        double pixelClockValue = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getPixelClock();
        pixelClockOutput.setText(pixelClockValue + " MHz");

        int tmpValue = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getSignal();

        // Signal codes 0 to 3 map to translated names, and any other value, such as 4, keeps "-".
        // These are separate ifs, but the values differ, so at most one matches.
        String data = "-";
        if (tmpValue == 0x00)
            data = translator.translate("signal.invalid");
        if (tmpValue == 0x01)
            data = translator.translate("signal.separate");
        if (tmpValue == 0x02)
            data = translator.translate("signal.sync.on.green");
        if (tmpValue == 0x03)
            data = translator.translate("signal.sync.on.composite");

        signalOutput.setText(data);

        double hRefreshValue = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getHorizontalRefresh();
        // A whole-number double still prints a decimal, so 31 shows as "31.0 KHz".
        hRefreshOutput.setText(hRefreshValue + " KHz");

        // The int variable is reused for the integer readings, which print without decimals; for
        // example, 1200 from a runtime getter becomes "1200 hours".
        tmpValue = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getVerticalRefresh();
        vRefreshOutput.setText(tmpValue + " Hz");

        tmpValue = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getLamp01Runtime();
        lamp01HoursOutput.setText(tmpValue + " hours");

        tmpValue = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getLamp02Runtime();
        lamp02HoursOutput.setText(tmpValue + " hours");

        tmpValue = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getProjectorRuntime();
        projectorRuntimeOutput.setText(tmpValue + " hours");

        int tmpCode = ((CLMWHDDiagnosticsDataObject) diagnosticsDAO).getDiagnosticsStatus();
        // The code is shown in decimal, so status 0x10 appears as "16" next to its description.
        diagnosticsCodeOutput.setText("" + tmpCode);

        String tmpDescription = "-";

        // An else-if chain over the constants, so only the first match sets the text. A code
        // outside 0x00 to 0x13, such as 0x14, leaves "-".
        if (tmpCode == DIAGNOSTICS_LAMP_01_FAIL)
            tmpDescription = translator.translate("diagnostics.lamp01.fail");
        else if (tmpCode == DIAGNOSTICS_LAMP_02_FAIL)
            tmpDescription = translator.translate("diagnostics.lamp02.fail");
        else if (tmpCode == DIAGNOSTICS_LAMP_BOTH_FAIL)
            tmpDescription = translator.translate("diagnostics.lamps.fail");
        else if (tmpCode == DIAGNOSTICS_F_TYPE_FAN_ERROR)
            tmpDescription = translator.translate("diagnostics.f.type.fan.error");
        else if (tmpCode == DIAGNOSTICS_R_TYPE_FAN_ERROR)
            tmpDescription = translator.translate("diagnostics.r.type.fan.error");
        else if (tmpCode == DIAGNOSTICS_DDP303X_NOT_READY)
            tmpDescription = translator.translate("diagnostics.ddp303x.not.ready");
        else if (tmpCode == DIAGNOSTICS_TEC_ERROR)
            tmpDescription = translator.translate("diagnostics.tec.error");
        else if (tmpCode == DIAGNOSTICS_OVER_TEMP)
            tmpDescription = translator.translate("diagnostics.over.temp");
        else if (tmpCode == DIAGNOSTICS_LAMP_01_STRIKE_FAIL)
            tmpDescription = translator.translate("diagnostics.lamp.01.strike.fail");
        else if (tmpCode == DIAGNOSTICS_LAMP_02_STRIKE_FAIL)
            tmpDescription = translator.translate("diagnostics.lamp.02.strike.fail");
        else if (tmpCode == DIAGNOSTICS_LAMP_BOTH_STRIKE_FAIL)
            tmpDescription = translator.translate("diagnostics.lamps.strike.fail");
        else if (tmpCode == DIAGNOSTICS_COLOR_WHEEL_ERROR)
            tmpDescription = translator.translate("diagnostics.color.wheel.error");
        else if (tmpCode == DIAGNOSTICS_RESERVED_01)
            tmpDescription = translator.translate("diagnostics.reserved");
        else if (tmpCode == DIAGNOSTICS_SYSTEM_STANDBY)
            tmpDescription = translator.translate("diagnostics.system.standby");
        else if (tmpCode == DIAGNOSTICS_SYSTEM_COOLING)
            tmpDescription = translator.translate("diagnostics.system.cooling");
        else if (tmpCode == DIAGNOSTICS_SYSTEM_WARMING_UP)
            tmpDescription = translator.translate("diagnostics.system.warming.up");
        else if (tmpCode == DIAGNOSTICS_SYSTEM_NORMAL)
            tmpDescription = translator.translate("diagnostics.system.normal");
        else if (tmpCode == DIAGNOSTICS_F_TYPE_FAN_CALIBRATION)
            tmpDescription = translator.translate("diagnostics.f.type.fan.calibration");
        else if (tmpCode == DIAGNOSTICS_DOWNLOAD_MODE)
            tmpDescription = translator.translate("diagnostics.download.mode");
        else if (tmpCode == DIAGNOSTICS_INVALID)
            tmpDescription = translator.translate("diagnostics.invalid");

        diagnosticsMessageShortDescriptionOutput.setText(tmpDescription);
    }

    /**
     * Read values from hardware.
     */
    public void refreshFromHardware()
    {
        try
        {
            // Any exception is logged at debug level and swallowed, so none reaches the caller and
            // the fields are not cleared. The next refreshUI shows whatever values the DAO then
            // holds.
            ApplyFactory.getInstance().retrieve(diagnosticsDAO);
        }
        catch (Exception e)
        {
            getLogger().debug("Failed to retrieve CLMWHD Diagnostics");
        }
    }

    public void setDataObject(CLMWHDDiagnosticsDataObject dao)
    {
        // Nothing is redrawn here: the fields keep showing the old values until refreshUI runs
        // again.
        diagnosticsDAO = dao;
    }

    @Override
    public void setUIEnabled(boolean enabled)
    {
        // The view is read-only; nothing to enable or disable
    }

    public void setUIPowered(boolean powered)
    {
        // The view is read-only; nothing to change on power state
    }

}
