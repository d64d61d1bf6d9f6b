/*
 * Builds a Swing panel that shows one thermal reading, eight fan-speed readings and eight sensor
 * readings, each as a label beside a text field. The constructor passes the data object to the
 * superclass and builds the layout at once, so every output field exists before any refresh.
 * refreshFromHardware asks ApplyFactory to retrieve the three diagnostic groups for the device.
 * refreshUI then reads the device's current settings by key and writes them into the fields
 * through showValue. refreshUI never contacts the hardware itself; it shows only what the data
 * object already holds.
 */
package com.ralletor.plugin.projector.fseries.diagnostics.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.UIFactory;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * <p>
 * Description: Projector Diagnostics panel
 * </p>
 * <p>
 * DocType: UI
 * </p>
 * 
 */
@SuppressWarnings("serial")
public class FSeriesDiagnosticsActualView extends AbstractConfigComponentPanel {
  /**
   * Used only by refreshFromHardware, to log each retrieval that throws.
   */
  private Logger logger = Logger.getInstanceFor(this);
  /**
   * These seventeen output fields are assigned in getDiagnosticsPanel and written in refreshUI.
   * They stay null until initUI has run, which is why the constructor calls it right away.
   */
  private JTextField thermalOutput;
  private JTextField fanSpeed01Output;
  private JTextField fanSpeed02Output;
  private JTextField fanSpeed03Output;
  private JTextField fanSpeed04Output;
  private JTextField fanSpeed05Output;
  private JTextField fanSpeed06Output;
  private JTextField fanSpeed07Output;
  private JTextField fanSpeed08Output;
  private JTextField sensor01Output;
  private JTextField sensor02Output;
  private JTextField sensor03Output;
  private JTextField sensor04Output;
  private JTextField sensor05Output;
  private JTextField sensor06Output;
  private JTextField sensor07Output;
  private JTextField sensor08Output;

  /**
   * Constructor.
   * 
   * @param dao
   *          {@link FSeriesProjectorDataObject}
   */
  public FSeriesDiagnosticsActualView(FSeriesProjectorDataObject dao) {
    // The data object is handed to the superclass here, and refreshUI and refreshFromHardware get
    // it back later through getDevice().
    super(1, dao);
    // Must run in the constructor: refreshUI dereferences the output fields, which initUI creates
    // through getDiagnosticsPanel.
    initUI();
  }

  /**
   * Code to initialize the panel.
   */
  public void initUI() {
    setLayout(new GridBagLayout());
    setOpaque(false);

    // row is incremented before use, so the diagnostics panel sits in grid row 1. Row 0 stays
    // empty, and an empty GridBagLayout row takes no space.
    int row = 0;
    JPanel diagnosticsPanel = getDiagnosticsPanel();
    row++;
    // Both weights are 1.0 with HORIZONTAL fill, so the panel stretches to the full width but
    // keeps its preferred height. It is anchored to the top-left with a 10-pixel gap above.
    add(diagnosticsPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
  }

  /**
   * Builds the titled grid of label and field pairs. As a side effect it assigns every output
   * field of this class, so calling it again would replace the fields that refreshUI writes to.
   */
  private JPanel getDiagnosticsPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    // Title border setup
    Font f = (new JLabel()).getFont();
    // Keeps the font family of a default JLabel but forces it to bold at 12 points for the border
    // title.
    Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);

    TitledBorder border = new TitledBorder("Projector diagnostics");
    border.setTitleFont(borderFont);
    panel.setBorder(border);

    // Static Text Output
    int width = 100;
    // All labels get the same width of 100, so the label column lines up regardless of text
    // length.
    JLabel thermal = UIFactory.createLabel("Thermal", width);
    JLabel fanSpeed01 = UIFactory.createLabel("FanSpeed 01", width);
    JLabel fanSpeed02 = UIFactory.createLabel("FanSpeed 02", width);
    JLabel fanSpeed03 = UIFactory.createLabel("FanSpeed 03", width);
    JLabel fanSpeed04 = UIFactory.createLabel("FanSpeed 04", width);
    JLabel fanSpeed05 = UIFactory.createLabel("FanSpeed 05", width);
    JLabel fanSpeed06 = UIFactory.createLabel("FanSpeed 06", width);
    JLabel fanSpeed07 = UIFactory.createLabel("FanSpeed 07", width);
    JLabel fanSpeed08 = UIFactory.createLabel("FanSpeed 08", width);
    JLabel sensor01 = UIFactory.createLabel("Sensor 01", width);
    JLabel sensor02 = UIFactory.createLabel("Sensor 02", width);
    JLabel sensor03 = UIFactory.createLabel("Sensor 03", width);
    JLabel sensor04 = UIFactory.createLabel("Sensor 04", width);
    JLabel sensor05 = UIFactory.createLabel("Sensor 05", width);
    JLabel sensor06 = UIFactory.createLabel("Sensor 06", width);
    JLabel sensor07 = UIFactory.createLabel("Sensor 07", width);
    JLabel sensor08 = UIFactory.createLabel("Sensor 08", width);

    // Dynamic Text Output
    thermalOutput = createTextField();
    // Every output field comes from createTextField, so all of them share a width of 120 and
    // centred text.
    fanSpeed01Output = createTextField();
    fanSpeed02Output = createTextField();
    fanSpeed03Output = createTextField();
    fanSpeed04Output = createTextField();
    fanSpeed05Output = createTextField();
    fanSpeed06Output = createTextField();
    fanSpeed07Output = createTextField();
    fanSpeed08Output = createTextField();
    sensor01Output = createTextField();
    sensor02Output = createTextField();
    sensor03Output = createTextField();
    sensor04Output = createTextField();
    sensor05Output = createTextField();
    sensor06Output = createTextField();
    sensor07Output = createTextField();
    sensor08Output = createTextField();

    // Adding the dynamic fields
    int row = 0;
    // Thermal Value
    row++;
    // Each pair puts the label in column 0 and the field in column 1 of the same row, with no fill
    // (0 is NONE), anchored NORTHWEST and inset 10 pixels from the top and left. Counting from row
    // 1, thermal is row 1, fans are rows 2 to 9 and sensors are rows 10 to 17.
    panel.add(thermal, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(thermalOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Fan Speed 01 Value
    row++;
    panel.add(fanSpeed01, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed01Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Fan Speed 02 Value
    row++;
    panel.add(fanSpeed02, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed02Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Fan Speed 03 Value
    row++;
    panel.add(fanSpeed03, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed03Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Fan Speed 04 Value
    row++;
    panel.add(fanSpeed04, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed04Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Fan Speed 05 Value
    row++;
    panel.add(fanSpeed05, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed05Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Fan Speed 06 Value
    row++;
    panel.add(fanSpeed06, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed06Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Fan Speed 07 Value
    row++;
    panel.add(fanSpeed07, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed07Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Fan Speed 08 Value
    row++;
    panel.add(fanSpeed08, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(fanSpeed08Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Sensor 01 Value
    row++;
    panel.add(sensor01, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(sensor01Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Sensor 02 Value
    row++;
    panel.add(sensor02, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(sensor02Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Sensor 03 Value
    row++;
    panel.add(sensor03, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(sensor03Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));

    // Sensor 04 Value
    row++;
    panel.add(sensor04, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(sensor04Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Sensor 05 Value
    row++;
    panel.add(sensor05, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(sensor05Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Sensor 06 Value
    row++;
    panel.add(sensor06, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(sensor06Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Sensor 07 Value
    row++;
    panel.add(sensor07, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    panel.add(sensor07Output, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    
    // Sensor 08 Value
    row++;
    panel.add(sensor08, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 0, 0), 0, 0));
    // Only this last cell has weights of 1.0, so it absorbs all spare space and keeps the
    // seventeen rows packed at the top-left. Its extra 10-pixel bottom inset leaves a gap above
    // the border. Moving the weights to another cell would spread or shift the rows.
    panel.add(sensor08Output, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 0, new Insets(10, 10, 10, 0), 0, 0));

    return panel;
  }

  private JTextField createTextField() {
    // Width 120 is passed to UIFactory. Centred alignment keeps short numbers in the middle of the
    // wider field.
    JTextField tmp = UIFactory.createTextField(120);
    tmp.setHorizontalAlignment(JTextField.CENTER);
    return tmp;
  }

  /**
   * Refresh the panel with the provided dao data.
   */
  public void refreshUI() {
    // The cast relies on getDevice() returning the FSeriesProjectorDataObject given to the
    // constructor.
    FSeriesProjectorDataObject fseries = (FSeriesProjectorDataObject) getDevice();
    // Each setting key feeds exactly one field, in the same order as the layout rows. To add a
    // reading, a maintainer needs a new field, a new row in getDiagnosticsPanel and a new line
    // here.
    showValue(fseries.getSetting("THRM"), thermalOutput);
    showValue(fseries.getSetting("FAN1"), fanSpeed01Output);
    showValue(fseries.getSetting("FAN2"), fanSpeed02Output);
    showValue(fseries.getSetting("FAN3"), fanSpeed03Output);
    showValue(fseries.getSetting("FAN4"), fanSpeed04Output);
    showValue(fseries.getSetting("FAN5"), fanSpeed05Output);
    showValue(fseries.getSetting("FAN6"), fanSpeed06Output);
    showValue(fseries.getSetting("FAN7"), fanSpeed07Output);
    showValue(fseries.getSetting("FAN8"), fanSpeed08Output);
    showValue(fseries.getSetting("SNS1"), sensor01Output);
    showValue(fseries.getSetting("SNS2"), sensor02Output);
    showValue(fseries.getSetting("SNS3"), sensor03Output);
    showValue(fseries.getSetting("SNS4"), sensor04Output);
    showValue(fseries.getSetting("SNS5"), sensor05Output);
    showValue(fseries.getSetting("SNS6"), sensor06Output);
    showValue(fseries.getSetting("SNS7"), sensor07Output);
    showValue(fseries.getSetting("SNS8"), sensor08Output);
  }

  /**
   * Turns a raw setting string into display text. null, "!00001", "!00003" and the literal text
   * "null" all show as "-". Any other string that parses as an int is redisplayed in canonical
   * form, for example "0042" becomes "42", "+7" becomes "7" and "-05" becomes "-5". Strings that
   * fail to parse, such as "12.5", " 42" with a space, or a number beyond int range, are shown
   * unchanged rather than hidden.
   */
  private void showValue(String data, JTextField output) {
    if (data == null) output.setText("-");
    else if (data.equals("!00001") || data.equals("!00003") || data.equals("null")) output.setText("-");
    else {
      try {
        int tmp = Integer.parseInt(data);
        // Re-formatting through int is what strips leading zeros and a plus sign from the raw
        // value.
        output.setText("" + tmp);
      } catch (NumberFormatException e) {
        output.setText(data);
      }
    }
  }

  public void refreshFromHardware() {
    // If the connection check fails, nothing is retrieved and no error is logged.
    if (getDevice().isDeviceConnectionOK()) {
      // Each group has its own try block, so a failure for thermal still lets the fans and sensors
      // be fetched. Exceptions are only logged and never reach the caller, and the text fields are
      // not updated here; refreshUI must be called to display the data.
      try {
        ApplyFactory.getInstance().retrieve(getDevice(), "actual.diagnostics.thermal");
      } catch (Exception e) {
        logger.error("Failed to retrieve 'actual.diagnostics.thermal' data.", e);
      }
      try {
        ApplyFactory.getInstance().retrieve(getDevice(), "actual.diagnostics.fans");
      } catch (Exception e) {
        logger.error("Failed to retrieve 'actual.diagnostics.fans' data.", e);
      }
      try {
        ApplyFactory.getInstance().retrieve(getDevice(), "actual.diagnostics.sensors");
      } catch (Exception e) {
        logger.error("Failed to retrieve 'actual.diagnostics.sensors' data.", e);
      }

    }

  }

  /**
   * Intentionally does nothing: this panel has no controls that depend on the enabled state.
   */
  public void setUIEnabled(boolean isEnabled) {
  }

  /**
   * Also empty, so a change in power state leaves the displayed values as they are until the next
   * refresh.
   */
  public void setUIPowered(boolean isPowered) {
  }

}
