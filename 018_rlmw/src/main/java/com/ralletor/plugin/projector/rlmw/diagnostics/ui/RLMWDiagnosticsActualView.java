/*
 * Builds a Swing panel that shows projector diagnostic readings and the current error code with a
 * short and a long description, and fills it from a diagnostics data object. The constructor hands
 * the data object to the superclass and then calls initUI, which stacks two titled sub-panels and
 * creates every output field. refreshUI writes into those fields, so it can only run after initUI
 * has created them. refreshFromHardware asks ApplyFactory to retrieve values into the data object
 * and two lamp objects reached through it. refreshUI only reads the settings those objects already
 * hold and copies them as text into the fields, and setDataObject swaps the object that both
 * refresh methods use.
 */
package com.ralletor.plugin.projector.rlmw.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWConstants;
import com.ralletor.plugin.projector.rlmw.dao.RLMWDiagnosticsDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory;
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

public class RLMWDiagnosticsActualView extends AbstractDiagnosticsActualView {
    /**
     * Shared by every instance; it turns the panel titles and row labels into the current
     * language, while the error message strings below are set as written.
     */
    private static Translator translator = Translator.getInstanceFor(RLMWConstants.class);

    /**
     * Output fields are created in getDiagnosticsPanel and getErrorCodePanel, so they stay null
     * until initUI has run.
     */
    private JTextField pixelClockOutput;
    private JTextField signalOutput;
    private JTextField hRefreshOutput;
    private JTextField vRefreshOutput;
    private JTextField lamp01HoursOutput;
    private JTextField lamp02HoursOutput;
    private JTextField projectorRuntimeOutput;
    private JTextField errorCodeOutput;
    /**
     * Holds the code-style message name for the current error, filled by
     * showErrorShortDescription.
     */
    private JTextField errorMessageShortDescriptionOutput;
    /**
     * Holds the readable sentence for the current error, filled by showErrorLongDescription.
     */
    private JTextField errorMessageLongDescriptionOutput;    

    public RLMWDiagnosticsActualView(RLMWDiagnosticsDataObject dao) {
        // The superclass stores the data object in diagnosticsDAO, the field that setDataObject
        // later replaces and that both refresh methods read.
        super(dao);
        // Builds the components straight away, so the view is laid out before any caller can call
        // refreshUI.
        initUI();
    }
    
    public void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);

        // The row counter is increased before each add, so the first sub-panel lands in grid row
        // 1; the empty row 0 takes no space in GridBagLayout.
        int row = 0;

        JPanel diagnosticsPanel = getDiagnosticsPanel();
        row++;
        // HORIZONTAL fill stretches the diagnostics panel to the view's width, and its zero
        // weights give it no share of extra height.
        add(diagnosticsPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        
        JPanel errorCodePanel = getErrorCodePanel();
        row++;
        // Weight 1.0 on this last panel takes up all spare space, which keeps both panels packed
        // against the top left instead of centred.
        add(errorCodePanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

    }
    
    private JPanel getDiagnosticsPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        // A throwaway JLabel supplies the look-and-feel's default label font name, which is reused
        // at bold 12 point for the border title.
        Font f = new JLabel().getFont();
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        TitledBorder border = new TitledBorder(translator.translate("Projector diagnostics"));
        border.setTitleFont(borderFont);
        panel.setBorder(border);

        // The same width is passed for every label in this panel so the labels in column 0 line
        // up.
        int width = 100;
        JLabel pixelClock = UIFactory.createLabel(translator.translate("pixel clock"), width);
        JLabel signal = UIFactory.createLabel(translator.translate("signal"), width);
        JLabel hRefresh = UIFactory.createLabel(translator.translate("horizontal refresh"), width);
        JLabel vRefresh = UIFactory.createLabel(translator.translate("vertical refresh"), width);
        JLabel lamp01Hours = UIFactory.createLabel(translator.translate("lamp 01 hours"), width);
        JLabel lamp02Hours = UIFactory.createLabel(translator.translate("lamp 02 hours"), width);
        JLabel projectorRuntime = UIFactory.createLabel(translator.translate("projector runtime"), width);
        
        // All seven diagnostic fields come from createTextField, so they share one width and
        // centred text.
        pixelClockOutput = createTextField();
        signalOutput = createTextField();
        hRefreshOutput = createTextField();
        vRefreshOutput = createTextField();
        lamp01HoursOutput = createTextField();
        lamp02HoursOutput = createTextField();
        projectorRuntimeOutput = createTextField();
        

        // Each following block adds one label in column 0 and its output field in column 1 on the
        // same row, in the order pixel clock, signal, horizontal refresh, vertical refresh, lamp 1
        // hours, lamp 2 hours, projector runtime.
        int row = 0;

        row++;
        panel.add(pixelClock, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(pixelClockOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(signal, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(signalOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(hRefresh, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(hRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(vRefresh, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(vRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(lamp01Hours, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp01HoursOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        

        row++;
        panel.add(lamp02Hours, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp02HoursOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        
        row++;
        // The last row also gets a bottom inset of 10, giving space between the runtime row and
        // the panel border.
        panel.add(projectorRuntime, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        // Only this last field has weights of 1.0, so any extra space goes below and right of it
        // and the rows above stay together at the top left.
        panel.add(projectorRuntimeOutput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        
        return panel;
    }
    
    private JPanel getErrorCodePanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        Font f = new JLabel().getFont();
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        TitledBorder border = new TitledBorder(translator.translate("Error codes"));
        border.setTitleFont(borderFont);
        panel.setBorder(border);

        int width = 100;
        JLabel errorCode = UIFactory.createLabel(translator.translate("error code"), width);
        JLabel errorMessage = UIFactory.createLabel(translator.translate("error message"), width);
        
        // The error code field is narrower than the diagnostic fields because it shows only the
        // numeric code.
        errorCodeOutput = UIFactory.createTextField(50);
        errorCodeOutput.setHorizontalAlignment(SwingConstants.CENTER);
        // The short and long description fields get larger widths, 200 and 600, to fit the message
        // texts set by the two show methods.
        errorMessageShortDescriptionOutput = UIFactory.createTextField(200);
        errorMessageLongDescriptionOutput = UIFactory.createTextField(600);
        
        int row = 0;

        row++;
        // The first error row gets a top inset of 20 instead of 10, for more space under the panel
        // title.
        panel.add(errorCode, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        panel.add(errorCodeOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        
        row++;
        panel.add(errorMessage, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(errorMessageShortDescriptionOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        
        row++;
        // The long description goes in column 1 of a third row with no label, so it sits right
        // under the short description and both line up with the error message label's field
        // column.
        panel.add(errorMessageLongDescriptionOutput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        
        return panel;
    }
    
    /**
     * Makes the centred fields for the diagnostics panel; the error code field repeats these two
     * steps by hand with a smaller width.
     */
    private JTextField createTextField() {
        JTextField tmp = UIFactory.createTextField(120);
        tmp.setHorizontalAlignment(SwingConstants.CENTER);
        return tmp;
    }
    
    /**
     * Copies the current values from the data object into the fields; it does not retrieve
     * anything from the projector, so a caller wanting fresh values calls refreshFromHardware
     * first.
     */
    public void refreshUI() {

        String data = diagnosticsDAO.getSetting("pixel.clock");
        pixelClockOutput.setText(data);
        
        data = diagnosticsDAO.getSetting("signal");
        signalOutput.setText(data);
        
        data = diagnosticsDAO.getSetting("v.refresh");
        vRefreshOutput.setText(data);
        
        data = diagnosticsDAO.getSetting("h.refresh");
        hRefreshOutput.setText(data);
        
        data = diagnosticsDAO.getSetting("projector.runtime");
        projectorRuntimeOutput.setText(data);
        
        // Each show method reads error.code again and sets the error code field, so after these
        // two calls that field, the short description and the long description all match the same
        // code.
        this.showErrorShortDescription();
        this.showErrorLongDescription();

        // Lamp hours are not diagnostics settings; they are read from the lamp configuration, with
        // lamp index 0 holding the key lamp1.hours and index 1 holding lamp2.hours.
        data = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0).getSetting("lamp1.hours");
        lamp01HoursOutput.setText(data);
        
        data = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(1).getSetting("lamp2.hours");
        lamp02HoursOutput.setText(data);

    }
    
    /**
     * Maps the error code to a code-style message name and shows it with the raw code.
     */
    private void showErrorShortDescription() {
        // getSetting must return a non-null string here, because equals is called on it below.
        String data = diagnosticsDAO.getSetting("error.code");
        errorCodeOutput.setText(data);
        
        // The dash is kept for any value not matched below; matching is exact string equality, so
        // 5 matches but 05, a value with spaces or an empty string all show the dash.
        String message = "-";
        // Codes 0 to 38 each have their own name. For example, error.code 17 gives
        // ErrMsgLampLitFail and 32 gives ErrMsgLamp2LitFail.
        if (data.equals("0"))
            message = "ErrMsgOverTempInlet";
        else if (data.equals("1"))
            message = "ErrMsgOverTempDMD";
        else if (data.equals("2"))
            message = "ErrMsgOverTempLamp1";
        else if (data.equals("3"))
            message = "ErrMsgOverTempLamp2";
        else if (data.equals("4"))
            message = "ErrMsgOverTempBallast1";
        else if (data.equals("5"))
            message = "ErrMsgOverTempBallast2";
        else if (data.equals("6"))
            message = "ErrMsgFanInitError";
        else if (data.equals("7"))
            message = "ErrMsgFan1RotateError";
        else if (data.equals("8"))
            message = "ErrMsgFan2RotateError";
        else if (data.equals("9"))
            message = "ErrMsgFan3RotateError";
        else if (data.equals("10"))
            message = "ErrMsgFan4RotateError";
        else if (data.equals("11"))
            message = "ErrMsgFan5RotateError";
        else if (data.equals("12"))
            message = "ErrMsgFan6RotateError";
        else if (data.equals("13"))
            message = "ErrMsgFan7RotateError";
        else if (data.equals("14"))
            message = "ErrMsgFan8RotateError";
        else if (data.equals("15"))
            message = "ErrMsgDMDInitFail";
        else if (data.equals("16"))
            message = "ErrMsgLampInitFail";
        else if (data.equals("17"))
            message = "ErrMsgLampLitFail";
        else if (data.equals("18"))
            message = "ErrMsgBallastUartError";
        else if (data.equals("19"))
            message = "ErrMsgExGpioFail";
        else if (data.equals("20"))
            message = "ErrMsgInterLockOpen";
        else if (data.equals("21"))
            message = "ErrMsgGF9450NoResponse";
        else if (data.equals("22"))
            message = "ErrMsgSystemI2cFail";
        else if (data.equals("23"))
            message = "ErrMsgSoftwareI2cFail";
        else if (data.equals("24"))
            message = "ErrMsgEepromFail";
        else if (data.equals("25"))
            message = "ErrMsgEdidFail";
        else if (data.equals("26"))
            message = "ErrMsgEepVersionFail";
        else if (data.equals("27"))
            message = "ErrMsgRstGennum";            
        else if (data.equals("28"))
            message = "ErrMsgFan9RotateError";            
        else if (data.equals("29"))
            message = "ErrMsgFan10RotateError";            
        else if (data.equals("30"))
            message = "ErrMsgFan11RotateError";            
        else if (data.equals("31"))
            message = "ErrMsgFan12RotateError";
        else if (data.equals("32"))
            message = "ErrMsgLamp2LitFail";
        else if (data.equals("33"))
            message = "ErrMsgBallast2UartError";    
        else if (data.equals("34"))
            message = "ErrMsgGtInletTp";            
        else if (data.equals("35"))
            message = "ErrMsgGtDmdTp";            
        else if (data.equals("36"))
            message = "ErrMsgInletTempSensorFail";            
        else if (data.equals("37"))
            message = "ErrMsgDMDTempSensorFail";            
        else if (data.equals("38"))
            message = "ErrMsgGeoSystemFail";
        
        errorMessageShortDescriptionOutput.setText(message);
    }
    
    /**
     * Uses the same 0 to 38 codes as showErrorShortDescription but sets a readable sentence, so
     * both tables must be changed together when codes are added.
     */
    private void showErrorLongDescription() {
        String data = diagnosticsDAO.getSetting("error.code");
        errorCodeOutput.setText(data);
        
        String message = "-";
        // Example: error.code 17 gives Lamp 1 shut down while system is working, matching
        // ErrMsgLampLitFail in the short table, and any unmatched code keeps the dash.
        if (data.equals("0"))
            message = "Inlet (Ti) sensor over temperature (53 C)";
        else if (data.equals("1"))
            message = "DMD(Tc) sensor over temperature(69 C)";
        else if (data.equals("2"))
            message = "Lamp 1 over temperature";
        else if (data.equals("3"))
            message = "Lamp 2 over temperature";
        else if (data.equals("4"))
            message = "Ballast 1 over temperature";
        else if (data.equals("5"))
            message = "Ballast 2 over temperature";
        else if (data.equals("6"))
            message = "Fan error in powering on the projector";
        else if (data.equals("7"))
            message = "Fan 1 rotation error";
        else if (data.equals("8"))
            message = "Fan 2 rotation error";
        else if (data.equals("9"))
            message = "Fan 3 rotation error";
        else if (data.equals("10"))
            message = "Fan 4 rotation error";
        else if (data.equals("11"))
            message = "Fan 5 rotation error";
        else if (data.equals("12"))
            message = "Fan 6 rotation error";
        else if (data.equals("13"))
            message = "Fan 7 rotation error";
        else if (data.equals("14"))
            message = "Fan 8 rotation error";
        else if (data.equals("15"))
            message = "DDP3021 communication failure in powering on the projector";
        else if (data.equals("16"))
            message = "Lamp ignition failure (3 times) in powering on the projector";
        else if (data.equals("17"))
            message = "Lamp 1 shut down while system is working";
        else if (data.equals("18"))
            message = "Ballast 1 UART communication failure";
        else if (data.equals("19"))
            message = "PCF 8575 external GPIO communication failure";
        else if (data.equals("20"))
            message = "Lamp door open when system is powered on";
        else if (data.equals("21"))
            message = "Gennum SPI communication failure in powering on the projector";
        else if (data.equals("22"))
            message = "System hardware I2C communication failure";
        else if (data.equals("23"))
            message = "System software I2C communication failure";
        else if (data.equals("24"))
            message = "EEPROM check failure";
        else if (data.equals("25"))
            message = "EDID check failure";
        else if (data.equals("26"))
            message = "EEPROM version check failure";
        else if (data.equals("27"))       
            message = "GSPI bus communucation failure but not entering error state (only being recorded in log)";
        else if (data.equals("28"))
            message = "Fan 9 rotation error";            
        else if (data.equals("29"))
            message = "Fan 10 rotation error";            
        else if (data.equals("30"))
            message = "Fan 11 rotation error";            
        else if (data.equals("31"))
            message = "Fan 12 rotation error";
        else if (data.equals("32"))
            message = "Lamp 2 shut down while system is working";
        else if (data.equals("33"))
            message = "Ballast 2 UART communication failure";
        else if (data.equals("34"))
            message = "GT inlet tp failure";
        else if (data.equals("35"))
            message = "GT DMD tp failure";
        else if (data.equals("36"))
            message = "Inlet temp sensor failure";
        else if (data.equals("37"))
            message = "DMD temp sensor failure";
        else if (data.equals("38"))
            message = "Geo system failure";
        // These sentences are set as written and are not passed through the translator.
        errorMessageLongDescriptionOutput.setText(message);
    }
    
    /**
     * Call the retrieve methods on the ApplyFactory for all projector diagnostics related data controls on this view.
     */
    public void refreshFromHardware() {
        // Each retrieve is in its own try block, so a failure in one is logged and the other two
        // still run, and no exception reaches the caller.
        try {
            ApplyFactory.getInstance().retrieve(diagnosticsDAO);
        } catch (Exception e) {
            getLogger().error("Error retrieving diagnostic data.", e);
        }
        try {
            // Lamp hours are retrieved one key at a time on the lamp objects, using the same index
            // and key pairs that refreshUI reads: index 0 with lamp1.hours, index 1 with
            // lamp2.hours.
            ApplyFactory.getInstance().retrieve(diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0), "lamp1.hours");
        } catch (Exception e) {
            getLogger().error("Error retrieving 'lamp1.hours' data.", e);
        }
        try {
            ApplyFactory.getInstance().retrieve(diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(1), "lamp2.hours");
        } catch (Exception e) {
            getLogger().error("Error retrieving 'lamp2.hours' data.", e);
        }
    }

    /**
     * Replaces only the data object; the fields keep their old text until refreshUI runs again.
     */
    public void setDataObject(RLMWDiagnosticsDataObject dao){
        diagnosticsDAO = dao;
    }

	@Override
	public void setUIEnabled(boolean isEnabled) {
	}

	public void setUIPowered(boolean isPowered) {
	}
}
