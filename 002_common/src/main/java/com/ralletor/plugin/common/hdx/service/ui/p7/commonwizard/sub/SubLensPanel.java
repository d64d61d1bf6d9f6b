/*
 * Builds a lens-control sub-panel with shutter, shift, zoom, focus, test-pattern and color-channel
 * controls, and sends each button press straight to the inherited `device` through its LCD/DLP
 * connector. The widget groups are built lazily by getter methods, which initContent calls once in
 * order to lay them out in a single row. Each button's listener captures its parameters and calls
 * either one do-method or writeToDevice. Test-pattern and clear actions also go to every entry in
 * the list given to setAllDevices when "All devices" is ticked, skipping entries whose connection
 * string equals the current device's. Errors are logged, and only the shutter toggle also shows an
 * error dialog.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class SubLensPanel
  extends AbstractSubPanel
{
  /**
   * Value sent with the "shift.center" setting. writeToDevice also compares against it to decide
   * whether the user must confirm first.
   */
  private final static String CENTER_VALUE = "1";
  /**
   * Ids captured by the color buttons and turned into a channel bit mask by
   * doIndividualColorButtonPressed; COLOR_ALL sets every bit.
   */
  private final int COLOR_ALL = 0;
  private final int COLOR_RED = 1;
  private final int COLOR_GREEN = 2;
  private final int COLOR_BLUE = 3;
  private JButton centerLensButton = null;
  /**
   * Each panel is created on the first call to its getter and reused after that, so it is built
   * only once.
   */
  private JPanel shiftPanel, zoomFocusPanel, zoomPanel, focusPanel, testPatternPanel, individualColorPanel;
  /**
   * Created inside getTestPatternPanel and read by doTestPatternSelected and doClearTestPatterns.
   * Those actions are reachable only from buttons in that panel, so the box already exists when
   * they run.
   */
  private JCheckBox patternAllDevices;
  private JButton clearButton;
  /**
   * Set only through setAllDevices. While it is null, the "All devices" fan-out is skipped even if
   * the box is ticked.
   */
  private List<AbstractLCDProjectorDataObject> devices;

  @Override
  String getTitle()
  {
    return "Lens";
  }

  @Override
  void initContent()
  {
    // Both counters are pre-incremented, so the five components fill row 1, columns 1 to 5, from
    // left to right.
    int row = 0;
    int col = 0;
    // Unlike the other widgets, the shutter button is not cached; a new one is created each time
    // initContent runs.
    JButton toggleShutterGroup = createToggleShutterButton();
    getContentPanel().add(toggleShutterGroup, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPanel().add(getShiftPanel(), new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPanel().add(getZoomFocusPanel(), new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPanel().add(getTestPatternPanel(), new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    getContentPanel().add(getIndividualColorPanel(), new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  private JPanel getShiftPanel()
  {
    if (shiftPanel == null)
    {
      shiftPanel = new JPanel(new GridBagLayout());
      shiftPanel.setOpaque(false);
      shiftPanel.setBorder(new TitledBorder("Shift"));
      // The position strings are later turned into numbers by Integer.parseInt in writeToDevice
      // and sent as the "shift.step" value, for example up sends 0 and right sends 3.
      PressButton shiftUp = createLensButton("shift.step", "0", "/images/projection/lens/arrow_up_green.png");
      PressButton shiftDown = createLensButton("shift.step", "1", "/images/projection/lens/arrow_down_green.png");
      PressButton shiftLeft = createLensButton("shift.step", "2", "/images/projection/lens/arrow_left_green.png");
      PressButton shiftRight = createLensButton("shift.step", "3", "/images/projection/lens/arrow_right_green.png");
      int row = 0;
      // The buttons form a cross: up at (1,1); left, center and right across row 2 in columns 0 to
      // 2; down at (1,3).
      shiftPanel.add(shiftUp, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      shiftPanel.add(shiftLeft, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      shiftPanel.add(getCenterLensButton(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      shiftPanel.add(shiftRight, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      shiftPanel.add(shiftDown, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    return shiftPanel;
  }

  private JPanel getZoomFocusPanel()
  {
    if (zoomFocusPanel == null)
    {
      zoomFocusPanel = new JPanel(new GridBagLayout());
      zoomFocusPanel.setOpaque(false);
      int row = 0;
      // A weighty of 0.5 on each row splits any extra height evenly between the zoom and focus
      // boxes.
      zoomFocusPanel.add(getZoomPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
      zoomFocusPanel.add(getFocusPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    return zoomFocusPanel;
  }

  private JPanel getZoomPanel()
  {
    if (zoomPanel == null)
    {
      zoomPanel = new JPanel(new GridBagLayout());
      zoomPanel.setOpaque(false);
      zoomPanel.setBorder(new TitledBorder("Zoom"));
      // Zoom in sends step value 0 and zoom out sends 1.
      PressButton zoomIn = createLensButton("zoom.step", "0", "/images/projection/lens/arrow_up_green.png");
      PressButton zoomOut = createLensButton("zoom.step", "1", "/images/projection/lens/arrow_down_green.png");
      int row = 0;
      zoomPanel.add(zoomIn, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      zoomPanel.add(zoomOut, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    return zoomPanel;
  }

  private JPanel getFocusPanel()
  {
    if (focusPanel == null)
    {
      focusPanel = new JPanel(new GridBagLayout());
      focusPanel.setOpaque(false);
      focusPanel.setBorder(new TitledBorder("Focus"));
      // The left arrow sends focus value 1 and the right arrow sends 0, the reverse of the order
      // used for zoom.
      PressButton focusIn = createLensButton("focus.step", "1", "/images/projection/lens/arrow_left_green.png");
      PressButton focusOut = createLensButton("focus.step", "0", "/images/projection/lens/arrow_right_green.png");
      int row = 0;
      focusPanel.add(focusIn, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      focusPanel.add(focusOut, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    return focusPanel;
  }

  private JPanel getTestPatternPanel()
  {
    if (testPatternPanel == null)
    {
      testPatternPanel = new JPanel(new GridBagLayout());
      testPatternPanel.setOpaque(false);
      testPatternPanel.setBorder(new TitledBorder("TestPatterns"));
      // The second argument is the pattern id written to the projector exactly as given. The third
      // is only the tooltip.
      JToggleButton testPatternRed = createButton("/images/projection/patterns/pattern_red.gif", "full screen red", "Red");
      JToggleButton testPatternGreen = createButton("/images/projection/patterns/pattern_green.gif", "full screen green", "Green");
      JToggleButton testPatternBlue = createButton("/images/projection/patterns/pattern_blue.gif", "full screen blue", "Blue");
      JToggleButton testPatternWhite = createButton("/images/projection/patterns/pattern_white.gif", "full screen white", "White");
      JToggleButton testPatternBlack = createButton("/images/projection/patterns/pattern_black.gif", "full screen black", "Black");
      JToggleButton testPatternChecker = createButton("/images/projection/patterns/pattern_checker.gif", "checkerboard", "Checkerboard");
      JToggleButton testPatternColorBars = createButton("/images/projection/patterns/pattern_colorbars.gif", "color bars", "Color Bars");
      JToggleButton testPatternConvergence = createButton("/images/projection/patterns/pattern_convergence.gif", "scenergix", "Scenergix");
      JToggleButton testPatternHatch = createButton("/images/projection/patterns/pattern_hatch.gif", "hatch", "Hatch");
      JToggleButton testPatternOutline = createButton("/images/projection/patterns/pattern_outline.gif", "outline", "Outline");
      patternAllDevices = new JCheckBox("All devices");
      patternAllDevices.setOpaque(false);
      int row = 0;
      int col = 0;
      // The ten patterns fill two rows of five in columns 1 to 5; col is reset to 0 before each
      // new row.
      testPatternPanel.add(testPatternRed, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternGreen, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternBlue, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternWhite, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternBlack, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      col = 0;
      testPatternPanel.add(testPatternChecker, new GridBagConstraints(++col, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternColorBars, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternConvergence, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternHatch, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(testPatternOutline, new GridBagConstraints(++col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      col = 0;
      // Clear spans columns 1 and 2. The checkbox starts at col + 2, which is column 3, and spans
      // 6 columns, with a 3-pixel top inset.
      testPatternPanel.add(getClearPatternButton(), new GridBagConstraints(++col, ++row, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      testPatternPanel.add(patternAllDevices, new GridBagConstraints(col + 2, row, 6, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
    }
    return testPatternPanel;
  }

  private JPanel getIndividualColorPanel()
  {
    if (individualColorPanel == null)
    {
      individualColorPanel = new JPanel(new GridBagLayout());
      individualColorPanel.setOpaque(false);
      individualColorPanel.setBorder(new TitledBorder("Colors"));
      JButton colorsAll = createIndividualColorButton(COLOR_ALL, "All", "/images/projection/patterns/pattern_colorbars.gif");
      JButton colorsRed = createIndividualColorButton(COLOR_RED, "Red", "/images/projection/patterns/pattern_red.gif");
      JButton colorsGreen = createIndividualColorButton(COLOR_GREEN, "Green", "/images/projection/patterns/pattern_green.gif");
      JButton colorsBlue = createIndividualColorButton(COLOR_BLUE, "Blue", "/images/projection/patterns/pattern_blue.gif");
      int row = 0;
      individualColorPanel.add(colorsAll, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      individualColorPanel.add(colorsRed, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      individualColorPanel.add(colorsGreen, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      individualColorPanel.add(colorsBlue, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    return individualColorPanel;
  }

  /**
   * The button has no label; text serves only as its tooltip. The listener captures id for
   * doIndividualColorButtonPressed.
   */
  private JButton createIndividualColorButton(final int id, String text, final String image)
  {
    JButton tmp = new JButton("", ImageLoader.getImageIcon(image, 15, 15));
    tmp.setToolTipText(text);
    tmp.setPreferredSize(new Dimension(50, 25));
    tmp.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doIndividualColorButtonPressed(id);
      }
    });
    return tmp;
  }

  /**
   * Builds the mask from the id: COLOR_GREEN gives 2, while COLOR_ALL passes all three tests and
   * gives 1 | 2 | 4 = 7.
   */
  private void doIndividualColorButtonPressed(int id)
  {
    // channel bit mask: red = 1, green = 2, blue = 4
    int rgbSelection = 0;
    if (id == COLOR_RED || id == COLOR_ALL)
    {
      rgbSelection = rgbSelection | 1;
    }
    if (id == COLOR_GREEN || id == COLOR_ALL)
    {
      rgbSelection = rgbSelection | 2;
    }
    if (id == COLOR_BLUE || id == COLOR_ALL)
    {
      rgbSelection = rgbSelection | 4;
    }
    try
    {
      // Force-apply is switched on before every color apply, whatever its previous state.
      device.getAlignmentDAO().setForceApply(true);
      device.getAlignmentDAO().applyDisplayColor(rgbSelection);
    }
    catch (ApplyException ex)
    {
      // Only ApplyException is caught. A failure is logged and no dialog is shown.
      getLogger().error("Failed to apply color selection: " + ex.getMessage(), ex);
    }
  }

  private JButton createToggleShutterButton()
  {
    JButton toggleShutterButton = new JButton("Shutter");
    toggleShutterButton.setToolTipText("Toggle Shutter");
    toggleShutterButton.setPreferredSize(new Dimension(75, 25));
    toggleShutterButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doToggleShutterGroup();
      }
    });
    return toggleShutterButton;
  }

  /**
   * Does nothing when device is null. When the device is not connected, it only logs at debug
   * level.
   */
  private void doToggleShutterGroup()
  {
    if (device != null)
    {
      if (device.isDeviceConnected())
      {
        try
        {
          Abstract_Barco_LCDDLP_Connector connector = device.getLCDDLPConnector();
          // The current shutter state is read first, and the opposite command is written: a reply
          // of 0 sends the open command, and any other reply sends close.
          int answer = connector.readByte(device.getAddress(), Barco_LCDDLP_Constants.CMD_READ_SHUTTER_OPEN);
          if (answer == 0)
          {
            connector.writeData(device.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_OPEN);
          }
          else
          {
            connector.writeData(device.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_SHUTTER_CLOSE);
          }
        }
        catch (ConnectionException e)
        {
          getLogger().error("Could not toggle shutter", e);
          // The error is both logged and reported to the user in a dialog.
          MessageDialog.showErrorDialog("Could not toggle shutter.", e);
        }
      }
      else
      {
        getLogger().debug("No connection to device.");
      }
    }
  }

  /**
   * The listener captures id, so each toggle button always sends the same pattern string.
   */
  private JToggleButton createButton(String imageName, final String id, String tooltip)
  {
    JToggleButton tmpButton = new JToggleButton(ImageLoader.getImageIcon(imageName));
    tmpButton.setToolTipText(tooltip);
    tmpButton.setPreferredSize(new Dimension(35, 30));
    tmpButton.setMaximumSize(new Dimension(35, 30));
    tmpButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doTestPatternSelected(id);
      }
    });
    return tmpButton;
  }

  /**
   * Writes the pattern to the current device first, then to the other devices if the fan-out
   * applies. The try encloses the loop, so a ConnectionException on any device stops the writes to
   * the remaining ones.
   */
  private void doTestPatternSelected(String patternID)
  {
    try
    {
      Abstract_Barco_LCDDLP_Connector connector = device.getLCDDLPConnector();
      connector.writeCString(device.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, patternID);
      // isSelected is checked before devices, and the loop runs only when both conditions hold.
      if (patternAllDevices.isSelected() && devices != null)
      {
        for (AbstractLCDProjectorDataObject tmp : devices)
        {
          // Entries are matched by connection string, so the current device, already written
          // above, is not written a second time.
          if (!tmp.getCommunicationDAO().getConnectionString().equals(device.getCommunicationDAO().getConnectionString()))
          {
            // Each device is written through its own connector, so connector is reassigned on
            // every pass.
            connector = tmp.getLCDDLPConnector();
            connector.writeCString(tmp.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_PATTERN, patternID);
          }
        }
      }
    }
    catch (ConnectionException e)
    {
      getLogger().error("Error applying test pattern", e);
    }
  }

  private JButton getClearPatternButton()
  {
    if (clearButton == null)
    {
      clearButton = new JButton("Clear");
      clearButton.setToolTipText("Clear test pattern");
      clearButton.setPreferredSize(new Dimension(65, 30));
      clearButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          doClearTestPatterns();
        }
      });
    }
    return clearButton;
  }

  /**
   * Clears the pattern with a new HDX read/writer on each click. The current device and any
   * fanned-out devices are cast to AbstractHDXSeriesProjectorDataObject, and the same
   * connection-string skip rule applies as for setting a pattern.
   */
  private void doClearTestPatterns()
  {
    try
    {
      HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
      hdxReadWriter.clearTestPatternData((AbstractHDXSeriesProjectorDataObject) device);
      // A ConnectionException from any device ends the loop early, and the exception is logged.
      if (patternAllDevices.isSelected() && devices != null)
      {
        for (AbstractLCDProjectorDataObject tmp : devices)
        {
          if (!tmp.getCommunicationDAO().getConnectionString().equals(device.getCommunicationDAO().getConnectionString()))
          {
            hdxReadWriter.clearTestPatternData((AbstractHDXSeriesProjectorDataObject) tmp);
          }
        }
      }
    }
    catch (ConnectionException e)
    {
      getLogger().error("Could not clear test pattern.", e);
    }
  }

  /**
   * The listener captures type and position, so every press of the button repeats the same
   * writeToDevice call.
   */
  protected PressButton createLensButton(final String type, final String position, String imageName)
  {
    PressButton lensButon = new PressButton(null, ImageLoader.getImageIcon(imageName, 15, 15), 10);
    lensButon.setPreferredSize(new Dimension(40, 25));
    lensButon.setMinimumSize(new Dimension(40, 25));
    lensButon.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        writeToDevice(type, position);
      }
    });
    return lensButon;
  }

  /**
   * Cached like the panels. A press asks writeToDevice to send "shift.center" with CENTER_VALUE,
   * which triggers the confirmation dialog.
   */
  private JButton getCenterLensButton()
  {
    if (centerLensButton == null)
    {
      centerLensButton = new JButton(ImageLoader.getImageIcon("/images/projection/lens/lens_center.gif", 15, 15));
      centerLensButton.setPreferredSize(new Dimension(40, 25));
      centerLensButton.setMinimumSize(new Dimension(40, 25));
      centerLensButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          writeToDevice("shift.center", CENTER_VALUE);
        }
      });
    }
    return centerLensButton;
  }

  /**
   * Returns without sending anything unless isDeviceConnectionOK holds. Only the exact pair
   * "shift.center" with CENTER_VALUE asks for confirmation; every other type and position pair is
   * sent at once.
   */
  public void writeToDevice(String type, String position)
  {
    if (device.isDeviceConnectionOK())
    {
      boolean sendCommand = false;
      if (type.equals("shift.center") && position.equals(CENTER_VALUE))
      {
        // The command is sent only when the dialog, opened with option code 6, returns 2. Any
        // other return leaves sendCommand false.
        if (MessageDialog.showConfirmDialog("Do you really want to shift the lens to the mid position ?", 6) == 2)
        {
          sendCommand = true;
        }
      }
      else
      {
        sendCommand = true;
      }
      if (sendCommand)
      {
        try
        {
          Abstract_Barco_LCDDLP_Connector connector = device.getLCDDLPConnector();
          // Position must be a decimal integer string; a non-numeric value would throw
          // NumberFormatException, which this method does not catch. For example, shift up becomes
          // writeSettingValue(address, "shift.step", 0).
          connector.writeSettingValue(device.getAddress(), type, Integer.parseInt(position));
        }
        catch (ConnectionException e)
        {
          // nothing we want to do here...
        }
      }
    }
    else
    {
      // When the connection check fails, only this debug line is written and the user sees
      // nothing.
      getLogger().debug("connection NOK");
    }
  }

  @Override
  public void setAllDevices(List<AbstractLCDProjectorDataObject> devices)
  {
    // Keeps the caller's list reference without copying it. Later changes to that list affect
    // which devices receive the fanned-out pattern commands.
    this.devices = devices;
  }
}
