/*
 * Displays a projector's diagnostic readings and its current error code in a two-panel Swing form,
 * backed by the diagnostics data object passed to the constructor. The constructor calls initUI,
 * which builds a "Projector diagnostics" panel of label/field rows and an "Error codes" panel, and
 * creates the text fields that refreshUI later fills. refreshFromHardware asks ApplyFactory to
 * retrieve the data object and the two lamp-hour settings. refreshUI then copies the settings into
 * the fields. The error code string becomes a symbolic name through a chain of exact string
 * matches plus helper methods. Each helper parses the code as hexadecimal and splits it into a
 * type byte, an item number and a sub-error nibble, and the short and long description chains use
 * the same mappings.
 */
package com.ralletor.plugin.projector.elephant.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantConstants;
import com.ralletor.plugin.projector.elephant.dao.ElephantDiagnosticsDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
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
 * Diagnostics view showing the actual projector data and error codes.
 */
public class ElephantDiagnosticsActualView extends AbstractDiagnosticsActualView {

    /** Translator reference. */
    private static Translator translator = Translator.getInstanceFor(ElephantConstants.class);

    /** Diagnostic information. */
    private JTextField pixelClockOutput;
    /**
     * Like pixelClockOutput, each diagnostics output field is created by createTextField inside
     * getDiagnosticsPanel and overwritten on every refreshUI call; none of them exists until
     * initUI has run.
     */
    private JTextField signalOutput;
    private JTextField hRefreshOutput;
    private JTextField vRefreshOutput;
    /**
     * The two lamp-hour fields are filled from lamp entries 0 and 1 of the projector's lamp
     * configuration, not from the diagnostics settings themselves.
     */
    private JTextField lamp01HoursOutput;
    private JTextField lamp02HoursOutput;
    /**
     * Filled from the "projector.runtime" setting of the diagnostics data object.
     */
    private JTextField projectorRuntimeOutput;

    /** Error code information. */
    private JTextField errorCodeOutput;
    /**
     * The short description field is 200 wide. Both show methods also write errorCodeOutput, so
     * refreshUI sets the code field twice, each time from a fresh read of "error.code".
     */
    private JTextField errorMessageShortDescriptionOutput;
    /**
     * The long description field is 600 wide and sits on its own row under the short description.
     */
    private JTextField errorMessageLongDescriptionOutput;

    /**
     * Constructor.
     *
     * @param dao
     *            data object to use
     */
    public ElephantDiagnosticsActualView(ElephantDiagnosticsDataObject dao) {
        // The superclass receives the data object first, so diagnosticsDAO is available to the
        // later refresh methods.
        super(dao);
        // The fields must be built here, because refreshUI and both show methods dereference them
        // without null checks.
        initUI();
    }

    public void initUI() {
        // GridBagLayout stacks the two panels in column 0. Turning off opacity lets the parent's
        // background show through.
        setLayout(new GridBagLayout());
        setOpaque(false);

        // row is pre-incremented, so the first panel lands at gridy 1. GridBagLayout gives the
        // empty row 0 no height, so only the relative order matters.
        int row = 0;
        JPanel diagnosticsPanel = getDiagnosticsPanel();
        add(diagnosticsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        JPanel errorCodePanel = getErrorCodePanel();
        // The weights of 1.0 give this cell all spare space. With a NORTHWEST anchor and
        // horizontal fill, both panels stay at the top and stretch sideways.
        add(errorCodePanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }

    /**
     * Get diagnostics panel.
     */
    private JPanel getDiagnosticsPanel() {
        JPanel panel = new JPanel();

        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        // A throwaway JLabel supplies only the default font's face name. The title is forced to
        // bold at 12 points so both panel titles look alike.
        Font f = new JLabel().getFont();
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        // The title passes through the translator, so it follows the active language like every
        // label text here.
        TitledBorder border = new TitledBorder(translator.translate("Projector diagnostics"));
        border.setTitleFont(borderFont);
        panel.setBorder(border);

        // Every label gets the same width, passed to UIFactory.createLabel, so the field column
        // lines up.
        int width = 100;
        JLabel pixelClock = UIFactory.createLabel(translator.translate("pixel clock"), width);
        JLabel signal = UIFactory.createLabel(translator.translate("signal"), width);
        JLabel hRefresh = UIFactory.createLabel(translator.translate("horizontal refresh"), width);
        JLabel vRefresh = UIFactory.createLabel(translator.translate("vertical refresh"), width);
        JLabel lamp01Hours = UIFactory.createLabel(translator.translate("lamp 01 hours"), width);
        JLabel lamp02Hours = UIFactory.createLabel(translator.translate("lamp 02 hours"), width);
        JLabel projectorRuntime = UIFactory.createLabel(translator.translate("projector runtime"), width);

        // All seven fields come from createTextField, so they share width 120 and centered text.
        pixelClockOutput = createTextField();
        signalOutput = createTextField();
        hRefreshOutput = createTextField();
        vRefreshOutput = createTextField();
        lamp01HoursOutput = createTextField();
        lamp02HoursOutput = createTextField();
        projectorRuntimeOutput = createTextField();

        int row = 0;
        // ++row appears only on each label line, so a label in column 0 and its field in column 1
        // share a row. Pixel clock lands on row 1, signal on row 2, and projector runtime on row
        // 7.
        panel.add(pixelClock, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(pixelClockOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(signal, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(signalOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(hRefresh, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(hRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(vRefresh, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(vRefreshOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp01Hours, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp01HoursOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp02Hours, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        panel.add(lamp02HoursOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // The last row gets a bottom inset of 10, which pads it from the titled border.
        panel.add(projectorRuntime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        // Weights of 1.0 on the final cell absorb the spare space. This keeps the rows packed at
        // the top-left instead of centered in the panel.
        panel.add(projectorRuntimeOutput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Get error message panel.
     */
    private JPanel getErrorCodePanel() {
        JPanel panel = new JPanel();

        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        Font f = new JLabel().getFont();
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
        TitledBorder border = new TitledBorder(translator.translate("Error codes"));
        border.setTitleFont(borderFont);
        panel.setBorder(border);

        // The label width matches the diagnostics panel, so the two panels align.
        int width = 100;
        JLabel errorCode = UIFactory.createLabel(translator.translate("error code"), width);
        JLabel errorMessage = UIFactory.createLabel(translator.translate("error message"), width);

        // The code field is 50 wide with centered text. The description fields keep the default
        // alignment that UIFactory.createTextField gives them.
        errorCodeOutput = UIFactory.createTextField(50);
        errorCodeOutput.setHorizontalAlignment(SwingConstants.CENTER);
        errorMessageShortDescriptionOutput = UIFactory.createTextField(200);
        errorMessageLongDescriptionOutput = UIFactory.createTextField(600);

        int row = 0;
        // The first row uses a top inset of 20 rather than the 10 used elsewhere, which leaves
        // extra room under the border title.
        panel.add(errorCode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        panel.add(errorCodeOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        panel.add(errorMessage, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // The short description sits on row 2, beside the "error message" label.
        panel.add(errorMessageShortDescriptionOutput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        // The long description goes on row 3 in column 1 with nothing in column 0, so it appears
        // directly below the short description. Its weights take the spare space.
        panel.add(errorMessageLongDescriptionOutput, new GridBagConstraints(1, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

        return panel;
    }

    /**
     * Creates a text field in order generate diagnostic information.
     *
     * @return the one used to render diagnostic data
     */
    private JTextField createTextField() {
        // Width 120 and centered text are shared by every diagnostics output field.
        JTextField tmp = UIFactory.createTextField(120);
        tmp.setHorizontalAlignment(SwingConstants.CENTER);
        return tmp;
    }

    /**
     * Copies the value that getSetting returns for each key into its field. refreshFromHardware is
     * the method that asks ApplyFactory to retrieve these values. A null setting clears the field,
     * as documented for JTextComponent.setText.
     */
    public void refreshUI() {
        // pixel clock
        String data = diagnosticsDAO.getSetting("pixel.clock");
        pixelClockOutput.setText(data);

        // signal
        data = diagnosticsDAO.getSetting("signal");
        signalOutput.setText(data);

        // vertical refresh
        data = diagnosticsDAO.getSetting("v.refresh");
        vRefreshOutput.setText(data);

        // horizontal refresh
        data = diagnosticsDAO.getSetting("h.refresh");
        hRefreshOutput.setText(data);

        // projector runtime
        data = diagnosticsDAO.getSetting("projector.runtime");
        projectorRuntimeOutput.setText(data);

        // error message (short description)
        showErrorShortDescription();

        // error message (long description)
        showErrorLongDescription();

        // lamp 01 hours
        data = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0).getSetting("lamp1.hours");
        lamp01HoursOutput.setText(data);

        // lamp 02 hours
        data = diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(1).getSetting("lamp2.hours");
        lamp02HoursOutput.setText(data);
    }

    /**
     * show error message (short description)
     */
    private void showErrorShortDescription() {
        // The raw code is shown as-is, next to the decoded name.
        String data = diagnosticsDAO.getSetting("error.code");
        errorCodeOutput.setText(data);
        // The dash stays only for a missing code. Any code that misses the first eight literal
        // tests gets message reassigned from the lamp helper's result.
        String message = "-";

        // The null test must come first, because every helper calls Integer.valueOf, and that
        // throws NumberFormatException on null.
        if (data == null) {
            message = "-";
        } else if (data.equals("0111")) {
            message = "ErrFmtRInitFail";
        } else if (data.equals("0121")) {
            message = "ErrFmtGInitFail";
        } else if (data.equals("0131")) {
            message = "ErrFmtRGInitFail";
        } else if (data.equals("0141")) {
            message = "ErrFmtBInitFail";
        } else if (data.equals("0151")) {
            message = "ErrFmtRBInitFail";
        } else if (data.equals("0161")) {
            message = "ErrFmtGBInitFail";
        } else if (data.equals("0171")) {
            message = "ErrFmtRGBInitFail";
        } else if (data.equals("0101")) {
            message = "ErrFmtInitFail";
        } else if ((message = showErrorShortDescriptionLampx(data)) == null) {
            if (data.equals("0301")) {
                message = "ErrLedRInitFail";
            } else if (data.equals("0302")) {
                message = "ErrLedRLitFail";
            } else if (data.equals("0303")) {
                message = "ErrLedROverTemp";
            } else if (data.equals("0304")) {
                message = "ErrLedROvp";

            } else if (data.equals("0311")) {
                message = "ErrLedGInitFail";
            } else if (data.equals("0312")) {
                message = "ErrLedGLitFail";
            } else if (data.equals("0313")) {
                message = "ErrLedGOverTemp";
            } else if (data.equals("0314")) {
                message = "ErrLedGOvp";

            } else if (data.equals("0321")) {
                message = "ErrLedBInitFail";
            } else if (data.equals("0322")) {
                message = "ErrLedBLitFail";
            } else if (data.equals("0323")) {
                message = "ErrLedBOverTemp";
            } else if (data.equals("0324")) {
                message = "ErrLedBOvp";
            } else if ((message = showErrorShortDescriptionBalastx(data)) == null && (message = showErrorShortDescriptionSystemFanx(data)) == null
                    && (message = showErrorShortDescriptionLampFanx(data)) == null) {
                if (data.equals("0801")) {
                    message = "ErrCwSpin";
                } else if (data.equals("0802")) {
                    message = "ErrCwCoverOpen";

                } else if (data.equals("1011")) {
                    message = "ErrInletSensorFail";
                } else if (data.equals("1012")) {
                    message = "ErrInletSensorOverTemp";

                } else if (data.equals("1021")) {
                    message = "ErrOutletSensorFail";
                } else if (data.equals("1022")) {
                    message = "ErrOutletSensorOverTemp";

                } else if (data.equals("1031")) {
                    message = "ErrDmdSensorFail";
                } else if (data.equals("1032")) {
                    message = "ErrDmdSensorOverTemp";

                } else if ((message = showErrorShortDescriptionLampDoorOpenx(data)) == null && (message = showErrorShortDescriptionLampThermalBreakx(data)) == null) {
                    // The "1401" test must precede the MCU helper. 0x1401 has type 0x14, item 1
                    // and sub-error 1, which the helper would turn into "ErrMcuHostI2c1Fail"; the
                    // literal wins because it is tested first.
                    if (data.equals("1401")) {
                        message = "ErrEepromCommFail";
                    } else if ((message = showErrorShortDescriptionMCUx(data)) == null) {
                        if (data.equals("2101")) {
                            message = "ErrScalerInitFail";
                        } else if (data.equals("2102")) {
                            message = "ErrScalerCommFail";
                        } else if (data.equals("2103")) {
                            message = "ErrScalerLoadOsdFail";
                        } else if (data.equals("2104")) {
                            message = "ErrScalerReset";
                        } else if ((message = showErrorShortDescriptionDigitalReceiverx(data)) == null && (message = showErrorShortDescriptionADCDecoderx(data)) == null
                                && (message = showErrorShortDescriptionVideoDecoderx(data)) == null && (message = showErrorShortDescriptionFPGAx(data)) == null
                                && (message = showErrorShortDescriptionTMDSTransmitterx(data)) == null && (message = showErrorShortDescriptionExpandGPIOx(data)) == null
                                && (message = showErrorShortDescriptioningChipx(data)) == null) {
                            // Codes 3011 through 3205 have type bytes 0x30 to 0x32. None of the
                            // helpers claims those types, so these codes are resolved only by the
                            // literal tests here.
                            if (data.equals("3011")) {
                                message = "ErrMotorInitFail";
                            } else if (data.equals("3012")) {
                                message = "ErrMotorCommFail";

                            } else if (data.equals("3021")) {
                                message = "ErrMotorHAndVSensorsNOTCalibrated";
                            } else if (data.equals("3022")) {
                                message = "ErrMotorHPositionSensorReadFail";
                            } else if (data.equals("3023")) {
                                message = "ErrMotorVPositionSensorReadFail";
                            } else if (data.equals("3024")) {
                                message = "ErrMotorEEPROMReadWriteFail";
                            } else if (data.equals("3025")) {
                                message = "ErrMotorInvalidParameter";
                            } else if (data.equals("3026")) {
                                message = "ErrMotorInvalidOrUnrecognizedCommand";

                            } else if (data.equals("3101")) {
                                message = "ErrRj45InitFail";
                            } else if (data.equals("3102")) {
                                message = "ErrRj45CommFail";

                            } else if (data.equals("3201")) {
                                message = "ErrCoolingUnitInitFail";
                            } else if (data.equals("3202")) {
                                message = "ErrCoolingUnitCommFail";
                            } else if (data.equals("3203")) {
                                message = "ErrCoolingUnitTemperatureTooHigh";
                            } else if (data.equals("3204")) {
                                message = "ErrCoolingUnitTemperatureTooCold";
                            } else if (data.equals("3205")) {
                                message = "ErrCoolingUnitThermalSensor";

                            }
                        }
                    }
                }
            }
        }

        // At this point message holds the dash for a missing code, a literal or decoded name, or
        // null when nothing matched; null leaves the field empty.
        errorMessageShortDescriptionOutput.setText(message);
    }

    /**
     * show error log, short description / long description
     */
    private String showErrorShortDescriptionLampx(String error) {
        // Parses the code as hexadecimal. The type is everything above the last two hex digits,
        // the item is the third-from-right digit plus one, and the sub-error is the last digit.
        // Returns null whenever the type or sub-error is not one this method names.
        String message = null;
        int iError = Integer.valueOf(error, 16);
        // For a four-digit code, dividing by 256 keeps the first two hex digits, so "0213" gives
        // 2.
        int iType = iError / 256;
        if (iType == 2) {
            // Subtracting iType*256 leaves the low byte, and /16 takes its high nibble. Adding 1
            // makes items 1-based, so "0201" refers to lamp 1.
            int iItem = (iError - (iType * 256)) / 16 + 1;
            // Only sub-errors 1 to 5 are named. Any other nibble, such as 0 or 6, returns null and
            // lets the caller keep searching.
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrLamp" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrLamp" + iItem + "LitFail";
            } else if (iSubError == 3) {
                message = "ErrLamp" + iItem + "OverTemp";
            } else if (iSubError == 4) {
                message = "ErrLamp" + iItem + "Ovp";
            } else if (iSubError == 5) {
                // Sub-error 5 puts the item number at the end of the name: "0225" gives item 3, so
                // the name is "ErrNoLamp3".
                message = "ErrNoLamp" + iItem;
            }
        }

        return message;
    }

    /**
     * Handles ballast codes: type 5 with sub-error 1 to 3. Example: "0512" parses as 0x512, giving
     * item 2 and sub-error 2, so the name is "ErrBal2OverTemp"; anything else returns null.
     */
    private String showErrorShortDescriptionBalastx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 5) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrBal" + iItem + "CommFail";
            } else if (iSubError == 2) {
                message = "ErrBal" + iItem + "OverTemp";
            } else if (iSubError == 3) {
                message = "ErrBal" + iItem + "OverLife";
            }
        }

        return message;
    }

    /**
     * Handles system fan codes: type 6 with sub-error 1 to 3. The item number comes from the third
     * hex digit plus one; other codes return null.
     */
    private String showErrorShortDescriptionSystemFanx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 6) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrFan" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrFan" + iItem + "Rotate";
            } else if (iSubError == 3) {
                message = "ErrFan" + iItem + "Speed";
            }
        }

        return message;
    }

    /**
     * Handles lamp fan codes: type 7 with sub-error 1 to 3. Example: "0713" gives item 2 and
     * sub-error 3, so the name is "ErrLampFan2Speed".
     */
    private String showErrorShortDescriptionLampFanx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 7) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrLampFan" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrLampFan" + iItem + "Rorate";
            } else if (iSubError == 3) {
                message = "ErrLampFan" + iItem + "Speed";
            }
        }

        return message;
    }

    /**
     * Type 0x0B accepts only sub-error 1, so "0B12" returns null even though its type matches.
     */
    private String showErrorShortDescriptionLampDoorOpenx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x0B) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrLamp" + iItem + "DoorOpen";
            }
        }

        return message;
    }

    /**
     * Type 0x0C with sub-error 1 only. Example: "0C21" gives item 3, so the name is
     * "ErrThermalBreak3Trig".
     */
    private String showErrorShortDescriptionLampThermalBreakx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x0C) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrThermalBreak" + iItem + "Trig";

            }
        }

        return message;
    }

    /**
     * Handles MCU codes: type 0x14 with sub-error 1 to 3. Item 1 is named Host and any other item
     * Standby, so "1411" (item 2, sub-error 1) gives "ErrMcuStandbyI2c1Fail".
     */
    private String showErrorShortDescriptionMCUx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x14) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrMcu" + ((iItem == 1) ? "Host" : "Standby") + "I2c1Fail";
            } else if (iSubError == 2) {
                message = "ErrMcu" + ((iItem == 1) ? "Host" : "Standby") + "I2c2Fail";
            } else if (iSubError == 3) {
                message = "ErrMcu" + ((iItem == 1) ? "Host" : "Standby") + "SpiFail";
            }
        }

        return message;
    }

    /**
     * Handles type 0x16 with sub-error 1 or 2. Example: "1621" gives item 3 and sub-error 1, so
     * the name is "ErrDigitalRx3InitFail"; any other code returns null.
     */
    private String showErrorShortDescriptionDigitalReceiverx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x16) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrDigitalRx" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrDigitalRx" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Handles type 0x17 with sub-error 1 or 2. Example: "1702" gives item 1 and sub-error 2, so
     * the name is "ErrAdc1CommFail".
     */
    private String showErrorShortDescriptionADCDecoderx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x17) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrAdc" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrAdc" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Handles type 0x18 with sub-error 1 or 2. Example: "1811" gives item 2, so the name is
     * "ErrVideoDecoder2InitFail".
     */
    private String showErrorShortDescriptionVideoDecoderx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x18) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrVideoDecoder" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrVideoDecoder" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Handles type 0x19 with sub-error 1 or 2. Example: "1932" has low byte 0x32 = 50, and 50 / 16
     * + 1 = 4, so the name is "ErrFpga4CommFail".
     */
    private String showErrorShortDescriptionFPGAx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x19) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrFpga" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrFpga" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Handles type 0x1A with sub-error 1 or 2. Example: "1A01" gives item 1, so the name is
     * "ErrDigitalTx1InitFail".
     */
    private String showErrorShortDescriptionTMDSTransmitterx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x1A) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrDigitalTx" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrDigitalTx" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Handles type 0x1B with sub-error 1 or 2. Example: "1B12" gives item 2 and sub-error 2, so
     * the name is "ErrExGpio2CommFail".
     */
    private String showErrorShortDescriptionExpandGPIOx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x1B) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrExGpio" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrExGpio" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Returns "ErrGerChip" with the item number and then InitFail or CommFail when the type byte
     * is 0x18 and the sub-error is 1 or 2; otherwise it returns null.
     */
    private String showErrorShortDescriptioningChipx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x18) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrGerChip" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrGerChip" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * show error message (long description)
     */
    private void showErrorLongDescription() {
        // The code is read again and rewritten into errorCodeOutput, so the field shows this
        // latest read.
        String data = diagnosticsDAO.getSetting("error.code");
        errorCodeOutput.setText(data);
        String message = "-";

        // Guards against null for the same reason as the short chain: the long helpers also parse
        // with Integer.valueOf.
        if (data == null) {
            message = "-";
        } else if (data.equals("0111")) {
            message = "ErrFmtRInitFail";
        } else if (data.equals("0121")) {
            message = "ErrFmtGInitFail";
        } else if (data.equals("0131")) {
            message = "ErrFmtRGInitFail";
        } else if (data.equals("0141")) {
            message = "ErrFmtBInitFail";
        } else if (data.equals("0151")) {
            message = "ErrFmtRBInitFail";
        } else if (data.equals("0161")) {
            message = "ErrFmtGBInitFail";
        } else if (data.equals("0171")) {
            message = "ErrFmtRGBInitFail";
        } else if (data.equals("0101")) {
            message = "ErrFmtInitFail";
        } else if ((message = showErrorLongDescriptionLampx(data)) == null) {
            if (data.equals("0301")) {
                message = "ErrLedRInitFail";
            } else if (data.equals("0302")) {
                message = "ErrLedRLitFail";
            } else if (data.equals("0303")) {
                message = "ErrLedROverTemp";
            } else if (data.equals("0304")) {
                message = "ErrLedROvp";

            } else if (data.equals("0311")) {
                message = "ErrLedGInitFail";
            } else if (data.equals("0312")) {
                message = "ErrLedGLitFail";
            } else if (data.equals("0313")) {
                message = "ErrLedGOverTemp";
            } else if (data.equals("0314")) {
                message = "ErrLedGOvp";

            } else if (data.equals("0321")) {
                message = "ErrLedBInitFail";
            } else if (data.equals("0322")) {
                message = "ErrLedBLitFail";
            } else if (data.equals("0323")) {
                message = "ErrLedBOverTemp";
            } else if (data.equals("0324")) {
                message = "ErrLedBOvp";
            } else if ((message = showErrorLongDescriptionBalastx(data)) == null && (message = showErrorLongDescriptionSystemFanx(data)) == null
                    && (message = showErrorLongDescriptionLampFanx(data)) == null) {
                if (data.equals("0801")) {
                    message = "ErrCwSpin";
                } else if (data.equals("0802")) {
                    message = "ErrCwCoverOpen";

                } else if (data.equals("1011")) {
                    message = "ErrInletSensorFail";
                } else if (data.equals("1012")) {
                    message = "ErrInletSensorOverTemp";

                } else if (data.equals("1021")) {
                    message = "ErrOutletSensorFail";
                } else if (data.equals("1022")) {
                    message = "ErrOutletSensorOverTemp";

                } else if (data.equals("1031")) {
                    message = "ErrDmdSensorFail";
                } else if (data.equals("1032")) {
                    message = "ErrDmdSensorOverTemp";

                } else if ((message = showErrorLongDescriptionLampDoorOpenx(data)) == null && (message = showErrorLongDescriptionLampThermalBreakx(data)) == null) {
                    if (data.equals("1401")) {
                        message = "ErrEepromCommFail";
                    } else if ((message = showErrorLongDescriptionMCUx(data)) == null) {
                        if (data.equals("2101")) {
                            message = "ErrScalerInitFail";
                        } else if (data.equals("2102")) {
                            message = "ErrScalerCommFail";
                        } else if (data.equals("2103")) {
                            message = "ErrScalerLoadOsdFail";
                        } else if (data.equals("2104")) {
                            message = "ErrScalerReset";
                        } else if ((message = showErrorLongDescriptionDigitalReceiverx(data)) == null && (message = showErrorLongDescriptionADCDecoderx(data)) == null
                                && (message = showErrorLongDescriptionVideoDecoderx(data)) == null && (message = showErrorLongDescriptionFPGAx(data)) == null
                                && (message = showErrorLongDescriptionTMDSTransmitterx(data)) == null && (message = showErrorLongDescriptionExpandGPIOx(data)) == null
                                && (message = showErrorLongDescriptioningChipx(data)) == null) {
                            if (data.equals("3011")) {
                                message = "ErrMotorInitFail";
                            } else if (data.equals("3012")) {
                                message = "ErrMotorCommFail";

                            } else if (data.equals("3021")) {
                                message = "ErrMotorHAndVSensorsNOTCalibrated";
                            } else if (data.equals("3022")) {
                                message = "ErrMotorHPositionSensorReadFail";
                            } else if (data.equals("3023")) {
                                message = "ErrMotorVPositionSensorReadFail";
                            } else if (data.equals("3024")) {
                                message = "ErrMotorEEPROMReadWriteFail";
                            } else if (data.equals("3025")) {
                                message = "ErrMotorInvalidParameter";
                            } else if (data.equals("3026")) {
                                message = "ErrMotorInvalidOrUnrecognizedCommand";

                            } else if (data.equals("3101")) {
                                message = "ErrRj45InitFail";
                            } else if (data.equals("3102")) {
                                message = "ErrRj45CommFail";

                            } else if (data.equals("3201")) {
                                message = "ErrCoolingUnitInitFail";
                            } else if (data.equals("3202")) {
                                message = "ErrCoolingUnitCommFail";
                            } else if (data.equals("3203")) {
                                message = "ErrCoolingUnitTemperatureTooHigh";
                            } else if (data.equals("3204")) {
                                message = "ErrCoolingUnitTemperatureTooCold";
                            } else if (data.equals("3205")) {
                                message = "ErrCoolingUnitThermalSensor";

                            }
                        }
                    }
                }
            }
        }

        // An unmatched non-null code leaves message null, which clears the long description field.
        errorMessageLongDescriptionOutput.setText(message);
    }

    /**
     * show error log, short description / long description
     */
    private String showErrorLongDescriptionLampx(String error) {
        // Uses the same hex split as the short lamp helper. Example: "0234" gives item 4 and
        // sub-error 4, so the name is "ErrLamp4Ovp".
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 2) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrLamp" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrLamp" + iItem + "LitFail";
            } else if (iSubError == 3) {
                message = "ErrLamp" + iItem + "OverTemp";
            } else if (iSubError == 4) {
                message = "ErrLamp" + iItem + "Ovp";
            } else if (iSubError == 5) {
                message = "ErrNoLamp" + iItem;
            }
        }

        return message;
    }

    /**
     * Handles ballast codes: type 5 with sub-error 1 to 3. Example: "0523" gives item 3 and
     * sub-error 3, so the name is "ErrBal3OverLife".
     */
    private String showErrorLongDescriptionBalastx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 5) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrBal" + iItem + "CommFail";
            } else if (iSubError == 2) {
                message = "ErrBal" + iItem + "OverTemp";
            } else if (iSubError == 3) {
                message = "ErrBal" + iItem + "OverLife";
            }
        }

        return message;
    }

    /**
     * Handles system fan codes: type 6 with sub-error 1 to 3. Example: "0603" gives item 1, so the
     * name is "ErrFan1Speed".
     */
    private String showErrorLongDescriptionSystemFanx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 6) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrFan" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrFan" + iItem + "Rotate";
            } else if (iSubError == 3) {
                message = "ErrFan" + iItem + "Speed";
            }
        }

        return message;
    }

    /**
     * Handles lamp fan codes: type 7 with sub-error 1 to 3. Example: "0711" gives item 2, so the
     * name is "ErrLampFan2InitFail".
     */
    private String showErrorLongDescriptionLampFanx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 7) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrLampFan" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrLampFan" + iItem + "Rorate";
            } else if (iSubError == 3) {
                message = "ErrLampFan" + iItem + "Speed";
            }
        }

        return message;
    }

    /**
     * Type 0x0B with sub-error 1 only. Example: "0B01" gives "ErrLamp1DoorOpen".
     */
    private String showErrorLongDescriptionLampDoorOpenx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x0B) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrLamp" + iItem + "DoorOpen";
            }
        }

        return message;
    }

    /**
     * Type 0x0C with sub-error 1 only. Example: "0C01" gives "ErrThermalBreak1Trig".
     */
    private String showErrorLongDescriptionLampThermalBreakx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x0C) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrThermalBreak" + iItem + "Trig";

            }
        }

        return message;
    }

    /**
     * Type 0x14 with sub-error 1 to 3, where item 1 maps to Host and every other item to Standby.
     * Example: "1403" gives "ErrMcuHostSpiFail".
     */
    private String showErrorLongDescriptionMCUx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x14) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrMcu" + ((iItem == 1) ? "Host" : "Standby") + "I2c1Fail";
            } else if (iSubError == 2) {
                message = "ErrMcu" + ((iItem == 1) ? "Host" : "Standby") + "I2c2Fail";
            } else if (iSubError == 3) {
                message = "ErrMcu" + ((iItem == 1) ? "Host" : "Standby") + "SpiFail";
            }
        }

        return message;
    }

    /**
     * Type 0x16 with sub-error 1 or 2. Example: "1612" gives item 2, so the name is
     * "ErrDigitalRx2CommFail".
     */
    private String showErrorLongDescriptionDigitalReceiverx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x16) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrDigitalRx" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrDigitalRx" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Type 0x17 with sub-error 1 or 2. Example: "1721" gives item 3, so the name is
     * "ErrAdc3InitFail".
     */
    private String showErrorLongDescriptionADCDecoderx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x17) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrAdc" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrAdc" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Type 0x18 with sub-error 1 or 2. Example: "1802" gives item 1, so the name is
     * "ErrVideoDecoder1CommFail".
     */
    private String showErrorLongDescriptionVideoDecoderx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x18) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrVideoDecoder" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrVideoDecoder" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Type 0x19 with sub-error 1 or 2. Example: "1901" gives "ErrFpga1InitFail".
     */
    private String showErrorLongDescriptionFPGAx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x19) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrFpga" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrFpga" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Type 0x1A with sub-error 1 or 2. Example: "1A22" gives item 3, so the name is
     * "ErrDigitalTx3CommFail".
     */
    private String showErrorLongDescriptionTMDSTransmitterx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x1A) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrDigitalTx" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrDigitalTx" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Type 0x1B with sub-error 1 or 2. Example: "1B01" gives "ErrExGpio1InitFail".
     */
    private String showErrorLongDescriptionExpandGPIOx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x1B) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrExGpio" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrExGpio" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * Type 0x18 with sub-error 1 or 2 yields an "ErrGerChip" name carrying the item number; any
     * other code returns null.
     */
    private String showErrorLongDescriptioningChipx(String error) {
        String message = null;
        int iError = Integer.valueOf(error, 16);
        int iType = iError / 256;
        if (iType == 0x18) {
            int iItem = (iError - (iType * 256)) / 16 + 1;
            int iSubError = iError % 16;

            if (iSubError == 1) {
                message = "ErrGerChip" + iItem + "InitFail";
            } else if (iSubError == 2) {
                message = "ErrGerChip" + iItem + "CommFail";
            }
        }

        return message;
    }

    /**
     * The power state has no effect on this view.
     */
    public void setUIPowered(boolean isPowered) {
    }

    /**
     * Runs three independent retrievals, each in its own try block. A failure is logged and the
     * remaining retrievals still run; refreshUI then shows whatever the data objects hold.
     */
    public void refreshFromHardware() {
        try {
            // Retrieves the whole diagnostics object, which supplies the keys refreshUI reads from
            // it, including "error.code".
            ApplyFactory.getInstance().retrieve(diagnosticsDAO);
        } catch (Exception e) {
            getLogger().error("Error retrieving diagnostic data.", e);
        }

        try {
            // Retrieves only the "lamp1.hours" setting of lamp entry 0, matching what refreshUI
            // reads.
            ApplyFactory.getInstance().retrieve(diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(0), "lamp1.hours");
        } catch (Exception e) {
            getLogger().error("Error retrieving 'lamp1.hours' data.", e);
        }

        try {
            // Retrieves only the "lamp2.hours" setting of lamp entry 1.
            ApplyFactory.getInstance().retrieve(diagnosticsDAO.getProjector().getLampConfigurationDAO().getLamp(1), "lamp2.hours");
        } catch (Exception e) {
            getLogger().error("Error retrieving 'lamp2.hours' data.", e);
        }
    }

    /**
     * The enabled state has no effect on this view.
     */
    @Override
    public void setUIEnabled(boolean isEnabled) {
    }

    /**
     * Replaces the data object that later refreshFromHardware and refreshUI calls use. The fields
     * keep their old text until the next refreshUI.
     */
    public void setDataObject(ElephantDiagnosticsDataObject dao) {
        diagnosticsDAO = dao;
    }
}
