package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.input.LIONInputSettingsDialog;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.LIONDataFactory;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.UIFactory;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.UIUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel with layout settings. At the moment only main and PIP settings.
 */
public class LIONLayoutMainPanel extends JPanel implements RefreshablePanel {
  private static final long serialVersionUID = 255123568561704908L;
  private Logger logger = Logger.getInstanceFor(this);
  private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
  /** Data object. **/
  private LIONProjectorDataObject lionProjectorDAO;
  /** Slider for main zoom. **/
  private JValueSpinnerSlider mainZoomSlider;
  /** Dropdown list for auto image adjust. **/
  private JComboBox autoImageAdjustInput;
  /** Dropdown list for aspect ratio. **/
  private JComboBox aspectInput;
  /** Drop down list to select a main window for source. **/
  private JComboBox mainWindowInput;
  /** Checkbox to "switch on/off" the PIP. **/
  private JCheckBox pipOnOffInput;
  /** Drop down list to select a PIP window for source. **/
  private JComboBox pipWindowInput;
  /** Drop down list to select a PIP position. **/
  private JComboBox pipPositionInput;
  /** Drop down list to select a PIP size. **/
  private JComboBox pipSizeInput;
  /** List of supported pip position. **/
  private List<String> supportedPIPPositions;
  /** Trigger to open input settings dialog. **/
  private JButton inputSettingsTrigger;
  /** Output to show help for LIONProjector. **/
  private JLabel helpOutput;
  /** Default dimension for combo box. **/
  private Dimension comboDimension = new Dimension(180, 24);
  /** Flag to stop actions during refresh. **/
  private boolean refreshingUI;

  /**
   * Helper class for supported slot.
   */
  private class SupportedSlotItem {
    private String strItemText;
    private int itemNumber;

    /**
     * Create supported slot.
     * 
     * @param strItemText Item text.
     * @param itemNumber Item number.
     */
    public SupportedSlotItem(String strItemText, int itemNumber) {
      this.strItemText = strItemText;
      this.itemNumber = itemNumber;
    }

    String getItemText() {
      return this.strItemText;
    }

    int getItemNumber() {
      return this.itemNumber;
    }

    @Override
    public String toString() {
      return this.strItemText;
    }
  }

  /**
   * Creates a new instance.
   * 
   * @param lionProjectorDataObject {@link LIONProjectorDataObject}.
   */
  public LIONLayoutMainPanel(LIONProjectorDataObject lionProjectorDataObject) {
    lionProjectorDAO = lionProjectorDataObject;

    initUI();
  }

  /**
   * Initialize UI components.
   */
  private void initUI() {
    setLayout(new GridBagLayout());
    setOpaque(false);
    int row = 0;
    JPanel windowsPanel = getWindowsPanel();
    row++;
    add(windowsPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JPanel slotsPanel = getSlotsPanel();
    row++;
    add(slotsPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JPanel inputSettingsPanel = getInputSettingsPanel();
    row++;
    add(inputSettingsPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Create and return auto image adjust and aspect panel.
   * 
   * @return JPanel - Panel with auto image adjust and aspect ratio.
   */
  private JPanel getWindowsPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("windows.panel.border")));

    JLabel autoImageAdjust = UIFactory.createLabel(translator.translate("auto.image.adjust"));
    JLabel aspect = UIFactory.createLabel(translator.translate("aspect"));
    JLabel zoom = UIFactory.createLabel(translator.translate("main.zoom"));
    int row = 0;
    row++;
    panel.add(autoImageAdjust, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    panel.add(getAutoImageAdjustInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    row++;
    panel.add(aspect, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 20, 0, 0), 0, 0));
    panel.add(getAspectInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    row++;
    panel.add(zoom, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 20, 10, 0), 0, 0));
    panel.add(getMainZoomSlider(), new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));

    return panel;
  }

  /**
   * Create and return slider fo main zoom.
   * 
   * @return JValueSpinnerSlider
   */
  private JValueSpinnerSlider getMainZoomSlider() {
    if (mainZoomSlider == null) {
      // The range is -20 to 10, starting at 0, with the middle label on 0. The ticks set here
      // replace the defaults set in createSlider.
      mainZoomSlider = createSlider(-20, 10, 0, 0, "-20", "0", "10");
      mainZoomSlider.setPaintTicks(true, 10, 2);
      mainZoomSlider.setToolTipText(translator.translate("main.zoom.tooltip"));
      mainZoomSlider.addAdjustmentListener(new SliderAdjustmentListener() {
        @Override
        public void sliderAdjusted(BaseValueSlider slider, int value) {
          // Slider moves made by refreshUI are ignored here, so only user input reaches the
          // projector.
          if (!refreshingUI) {
            doMainZoomChanged(value);
          }
        }
      });
    }

    return mainZoomSlider;
  }

  /**
   * Main zoom changed.
   * 
   * @param value Value to be applied.
   */
  private void doMainZoomChanged(int value) {
    // The flag is set around setValue so that the slider's own adjustment listener does not call
    // back into this method for the same value.
    if (!refreshingUI) {
      refreshingUI = true;
      getMainZoomSlider().setValue(value);
      refreshingUI = false;
      Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        lionProjectorDAO.applySetting("setting.main.zoom", value);
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'setting.main.zoom'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Create a new slider with given parameters.
   * 
   * @param min min value
   * @param max max value
   * @param value current value
   * @param middle middle value (needed for labels)
   * @param labelLeft label for min
   * @param labelMiddle label for middle
   * @param labelRight label for max
   * @return JValueSpinnerSlider
   */
  private JValueSpinnerSlider createSlider(int min, int max, int value, int middle, String labelLeft,
      String labelMiddle, String labelRight) {
    JValueSpinnerSlider slider = new JValueSpinnerSlider(SwingConstants.CENTER, min, max, value);
    slider.setOpaque(false);
    slider.setAlignmentY(Component.TOP_ALIGNMENT);
    slider.setPaintTicks(true, 16, 2);
    // A double click resets the value to 0, whatever min and max are.
    slider.setResetOnDoubleClickEnabled(true, 0);

    slider.setAdjustPolicy(1);

    // Labels are drawn only when all three texts are given, so min, middle and max always come as
    // one set.
    if ((labelLeft != null) && (labelRight != null) && (labelMiddle != null)) {
      Hashtable<Integer, JComponent> labels = null;
      labels = new Hashtable<Integer, JComponent>();
      labels.put(min, new JLabel(labelLeft));
      labels.put(middle, new JLabel(labelMiddle));
      labels.put(max, new JLabel(labelRight));
      slider.getSlider().setLabelTable(labels);
      slider.getSlider().setPaintLabels(true);
    }

    return slider;
  }

  /**
   * Create and return combo for auto image adjust.
   * 
   * @return JComboBox
   */
  private JComboBox getAutoImageAdjustInput() {
    if (autoImageAdjustInput == null) {
      autoImageAdjustInput = new JComboBox();
      autoImageAdjustInput.setPreferredSize(comboDimension);
      autoImageAdjustInput.addItem(translator.translate("off"));
      autoImageAdjustInput.addItem(translator.translate("always"));
      autoImageAdjustInput.addItem(translator.translate("auto"));
      autoImageAdjustInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doAutoImageAdjustInputChanged();
        }
      });
    }

    return autoImageAdjustInput;
  }

  /**
   * Create and return combo for aspect.
   * 
   * @return JComboBox
   */
  private JComboBox getAspectInput() {
    if (aspectInput == null) {
      aspectInput = new JComboBox();
      aspectInput.setPreferredSize(comboDimension);
      List<String> supportedAspectRatios = LIONDataFactory.getSupportedAspectRatios();
      for (String ratio : supportedAspectRatios) {
        aspectInput.addItem(ratio);
      }
      aspectInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doAspectInputChanged();
        }
      });
    }

    return aspectInput;
  }

  /**
   * Auto image adjust dropdown changed.
   */
  private void doAutoImageAdjustInputChanged() {
    if (!refreshingUI) {
      try {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int index = getAutoImageAdjustInput().getSelectedIndex();
        // The selected index is sent as is, so the item order in getAutoImageAdjustInput must
        // match the projector's setting values.
        lionProjectorDAO.applySetting("auto.image.adjust", index);
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'auto.image.adjust'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Aspect dropdown changed.<BR>
   * Retrieves the aspect ratio again after apply and refreshes its UI.
   */
  private void doAspectInputChanged() {
    if (!refreshingUI) {
      try {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int index = getAspectInput().getSelectedIndex();
        lionProjectorDAO.applySetting("setting.aspect", index);
        // The aspect is read back after the apply because the projector may keep a different
        // ratio. It is skipped when no input is available.
        refreshFromHardwareAspectSetting();
        refreshUIAspectSetting();
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'setting.aspect'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Create and return slots panel.
   * 
   * @return JPanel - Panel with slots.
   */
  private JPanel getSlotsPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("slots.panel.border")));

    JLabel mainWindow = UIFactory.createLabel(translator.translate("main.window"));
    JLabel pipWindow = UIFactory.createLabel(translator.translate("pip.window"));
    JLabel pipPosition = UIFactory.createLabel(translator.translate("pip.position"));
    JLabel pipSize = UIFactory.createLabel(translator.translate("pip.size"));
    final JCheckBox showHelpInput = new JCheckBox("Show help");
    showHelpInput.setOpaque(false);
    showHelpInput.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        doShowHelp(showHelpInput.isSelected());
      }
    });
    // add image to describe main and PIP windows
    helpOutput = new JLabel(ImageLoader.getImageIcon("/icons/adjustment/lion_main_pip_matrix.jpg", 450, 220));
    helpOutput.setVisible(false);
    int row = 0;
    row++;
    panel.add(mainWindow, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    panel.add(getMainWindowInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    JCheckBox pipOnOffInput = getPIPOnOffInput();
    row++;
    panel.add(pipOnOffInput, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(20, 17, 0, 0), 0, 0));
    row++;
    panel.add(pipWindow, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    panel.add(getPIPWindowInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    row++;
    panel.add(pipPosition, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
    panel.add(getPIPPositionInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    row++;
    panel.add(pipSize, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 20, 10, 0), 0, 0));
    panel.add(getPIPSizeInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
    row++;
    panel.add(showHelpInput, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 17, 10, 0), 0, 0));
    row++;
    panel.add(helpOutput, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 165, 10, 0), 0, 0));

    return panel;
  }

  /**
   * Show help output.
   * 
   * @param showHelp whether the help image is visible
   */
  private void doShowHelp(boolean showHelp) {
    helpOutput.setVisible(showHelp);
  }

  /**
   * Create a return dropdown list for main slot.
   * 
   * @return JComboBox
   */
  private JComboBox getMainWindowInput() {
    if (mainWindowInput == null) {
      mainWindowInput = new JComboBox();
      mainWindowInput.setPreferredSize(comboDimension);
      int iSlot = 0;
      // Main items are numbered in the order LIONDataFactory returns them, and these numbers are
      // the values sent as setting.main.select.
      for (String slot : LIONDataFactory.getSupportedMainSlots(lionProjectorDAO)) {
        SupportedSlotItem supportedSlotItem = new SupportedSlotItem(slot, iSlot);
        mainWindowInput.addItem(supportedSlotItem);
        iSlot++;
      }
      mainWindowInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doMainWindowSlotChanged();
        }
      });
    }
    return mainWindowInput;
  }

  /**
   * Create a return dropdown list for PIP slot.
   * 
   * @return JComboBox
   */
  private JComboBox getPIPWindowInput() {
    if (pipWindowInput == null) {
      pipWindowInput = new JComboBox();
      pipWindowInput.setPreferredSize(comboDimension);
      pipWindowInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doPIPWindowSlotChanged();
        }
      });
    }
    return pipWindowInput;
  }

  /**
   * Create and return checkbox to "switch on/off" PIP.
   * 
   * @return JCheckBox
   */
  private JCheckBox getPIPOnOffInput() {
    if (pipOnOffInput == null) {
      pipOnOffInput = new JCheckBox(translator.translate("enable.pip"));
      pipOnOffInput.setOpaque(false);
      pipOnOffInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doPIPOnOfChanged();
        }
      });
    }
    return pipOnOffInput;
  }

  /**
   * Create and return dropdown list for PIP position.
   * 
   * @return JComboBox
   */
  private JComboBox getPIPPositionInput() {
    if (pipPositionInput == null) {
      pipPositionInput = new JComboBox();
      pipPositionInput.setPreferredSize(comboDimension);
      for (String pipPosition : getSupportedPIPPositions()) {
        pipPositionInput.addItem(pipPosition);
      }
      pipPositionInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doPIPPositionChanged();
        }
      });
    }
    return pipPositionInput;
  }

  /**
   * Create and return dropdown list for PIP size.
   * 
   * @return JComboBox
   */
  private JComboBox getPIPSizeInput() {
    if (pipSizeInput == null) {
      pipSizeInput = new JComboBox();
      pipSizeInput.setPreferredSize(comboDimension);
      pipSizeInput.addItem(translator.translate("pip.size.small"));
      pipSizeInput.addItem(translator.translate("pip.size.medium"));
      pipSizeInput.addItem(translator.translate("pip.size.large"));
      pipSizeInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doPIPSizeChanged();
        }
      });
    }
    return pipSizeInput;
  }

  /**
   * Main slot changed.
   */
  private void doMainWindowSlotChanged() {
    if (!refreshingUI) {
      try {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        int iSlot = 0;
        // The item carries the slot number, so the value sent does not depend on the item's
        // position in the list. With no selection, slot 0 is sent.
        SupportedSlotItem supportedSlotItem = (SupportedSlotItem) getMainWindowInput().getSelectedItem();
        if (supportedSlotItem != null) {
          iSlot = supportedSlotItem.getItemNumber();
        }
        lionProjectorDAO.applySetting("setting.main.select", iSlot);
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'setting.main.select'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The main slot decides which PIP slots are allowed, so everything is read back on a
        // separate thread to keep the event thread free. Only refreshUI is handed back to the
        // Swing thread. This runs in finally, so it also runs when the apply failed.
        Runnable r = new Runnable() {
          @Override
          public void run() {
            refreshFromHardware();
            SwingUtilities.invokeLater(new Runnable() {

              @Override
              public void run() {
                refreshUI();
              }
            });
          }
        };
        // The thread is started unnamed and not tracked, so several quick main-slot changes can
        // overlap their hardware reads.
        new Thread(r).start();
      }
    }
  }

  /**
   * PIP slot changed.
   */
  private void doPIPWindowSlotChanged() {
    if (!refreshingUI) {
      Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        int iSlot = 0;
        // PIP items are a filtered subset, so the position in the list differs from the slot
        // number. The slot number stored in the item is sent instead.
        SupportedSlotItem supportedSlotItem = (SupportedSlotItem) getPIPWindowInput().getSelectedItem();
        if (supportedSlotItem != null) {
          iSlot = supportedSlotItem.getItemNumber();
        }
        lionProjectorDAO.applySetting("setting.pip.select", iSlot);
        // The PIP slot is read back right after applying it so the combo shows the slot the
        // projector actually took.
        try {
          ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.pip.select");
        }
        catch (Exception e) {
          logger.debug("Failed to retrieve pip select setting: " + e.getMessage());
        }
        finally {
          // refreshUI runs even if the read-back fails, so the PIP combo is rebuilt from whatever
          // the data object holds.
          refreshUI();
        }
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'setting.pip.select'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * PIP ON/OFF changed.
   */
  private void doPIPOnOfChanged() {
    if (!refreshingUI) {
      try {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        lionProjectorDAO.applySetting("setting.pip.enable", getPIPOnOffInput().isSelected());
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'setting.pip.enable'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
    // These lines run outside the refreshingUI check, so the PIP controls follow the checkbox even
    // when it is changed during a refresh or when the apply fails.
    getPIPWindowInput().setEnabled(getPIPOnOffInput().isSelected());
    getPIPPositionInput().setEnabled(getPIPOnOffInput().isSelected());
    getPIPSizeInput().setEnabled(getPIPOnOffInput().isSelected());

    // The PIP values are read again only when PIP is switched on, because the combos are
    // meaningless while it is off.
    if (getPIPOnOffInput().isSelected()) {
      refreshFromHardwarePIPSettings();
      boolean wasRefreshing = refreshingUI;
      refreshingUI = true;
      try {
        refreshUIPIPSetting();
      } finally {
        refreshingUI = wasRefreshing;
      }
    }
  }

  /**
   * PIP position changed.
   */
  private void doPIPPositionChanged() {
    if (!refreshingUI) {
      try {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        lionProjectorDAO.applySetting("setting.pip.position", getPIPPositionInput().getSelectedIndex());
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'setting.pip.position'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * PIP size changed.
   */
  private void doPIPSizeChanged() {
    if (!refreshingUI) {
      try {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        lionProjectorDAO.applySetting("setting.pip.size", getPIPSizeInput().getSelectedIndex());
      } catch (ApplyException e) {
        logger.error("Error while applying value for 'setting.pip.size'.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  /**
   * Return supported PIP positions.
   * 
   * @return List<String> - list of supported positions.
   */
  private List<String> getSupportedPIPPositions() {
    // Built once. The order is top left, top right, bottom left, bottom right, and the index in
    // this list is the value sent for setting.pip.position.
    if (supportedPIPPositions == null) {
      supportedPIPPositions = new ArrayList<String>();
      supportedPIPPositions.add(translator.translate("pip.position.top.left"));
      supportedPIPPositions.add(translator.translate("pip.position.top.right"));
      supportedPIPPositions.add(translator.translate("pip.position.bottom.left"));
      supportedPIPPositions.add(translator.translate("pip.position.bottom.right"));
    }
    return supportedPIPPositions;
  }

  /**
   * Create and return panel with trigger for input settings dialog.
   * 
   * @return JPanel
   */
  private JPanel getInputSettingsPanel() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("input.settings.border")));
    int row = 0;
    JButton inputSettingsButton = getInputSettingsButton();
    row++;
    panel.add(inputSettingsButton, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
    return panel;
  }

  /**
   * Create and return trigger for input settings dialog.
   * 
   * @return JButton
   */
  private JButton getInputSettingsButton() {
    if (inputSettingsTrigger == null) {
      inputSettingsTrigger = new JButton(translator.translate("button.adjust.input.settings"));
      inputSettingsTrigger.setPreferredSize(new Dimension(140, 24));
      inputSettingsTrigger.setToolTipText(translator.translate("button.adjust.input.settings.tooltip"));
      inputSettingsTrigger.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doInputSettings();
        }
      });
    }
    return inputSettingsTrigger;
  }

  /**
   * Open input settings dialog.
   */
  private void doInputSettings() {
    Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      // The input state is read fresh before the dialog opens. If the read fails, the last known
      // availability decides whether the dialog is shown.
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "check.input.available");
    } catch (Exception e) {
      logger.error("Could not retrieve input availability.",e);
    } 
    
    if (lionProjectorDAO.isInputAvailable()) {
      LIONInputSettingsDialog dialog = new LIONInputSettingsDialog(lionProjectorDAO);
      // The dialog is expected to block here, which keeps the wait cursor on until it closes.
      UIUtils.center(dialog, Framework.getParentFrame());
      dialog.setVisible(true);
    } else {
      logger.debug("no input source connected, no input manipulation possible");
      MessageDialog.showInfoDialog(translator.translate("no.input.connected"));
    }
    Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Set projector.
   * 
   * @param lionProjectorDAO to set.
   */
  public void setProjector(LIONProjectorDataObject lionProjectorDAO) {
    this.lionProjectorDAO = lionProjectorDAO;
  }

  /**
   * Update UI.
   * 
   * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshUI()
   */
  public synchronized void refreshUI() {
    refreshingUI = true;
    try {
    // main slot
    int index = lionProjectorDAO.getMainSelect();
    // Slot numbers above 4 match no main-slot item, so the combo is cleared instead of keeping a
    // stale selection. The loop below selects by item number rather than by position.
    if (index <= 4) {
      int iSlot = 0;
      for (iSlot = 0; iSlot < getMainWindowInput().getItemCount(); iSlot++) {
        SupportedSlotItem supportedSlotItem = (SupportedSlotItem) getMainWindowInput().getItemAt(iSlot);
        if (index == supportedSlotItem.getItemNumber()) {
          getMainWindowInput().setSelectedIndex(iSlot);
        }
      }
    } else {
      // no supported slot in
      getMainWindowInput().setSelectedIndex(-1);
    }
    boolean pipEnabled = lionProjectorDAO.isPipEnabled();
    getPIPOnOffInput().setSelected(pipEnabled);
    // if device in StandBy the UI controls should not be enabled
    if (!lionProjectorDAO.isDeviceInStandby()) {
      getPIPWindowInput().setEnabled(pipEnabled);
      getPIPPositionInput().setEnabled(pipEnabled);
      getPIPSizeInput().setEnabled(pipEnabled);
    } 
    refreshUIPIPSetting();
    // auto image adjust
    index = lionProjectorDAO.getAutoImageAdjust();
    // The data value is used as a list index: 0 off, 1 always, 2 auto, in the order the items were
    // added. Indexes past the end of the list are ignored.
    if (index < getAutoImageAdjustInput().getItemCount()) {
      getAutoImageAdjustInput().setSelectedIndex(index);
    }
    refreshUIAspectSetting();
    index = lionProjectorDAO.getMainZoom();
    getMainZoomSlider().setValue(index);
    // zoom only accessible if pip is off
    getMainZoomSlider().setEnabled(!lionProjectorDAO.isPipEnabled());
    } finally {
      refreshingUI = false;
    }
  }

  /**
   * Refresh UI for aspect ratio setting.
   */
  private void refreshUIAspectSetting() {
    // aspect ratio
    if (lionProjectorDAO.isInputAvailable()) {
      int index = lionProjectorDAO.getAspectRatio();
      // Indexes past the end of the list are ignored rather than passed to setSelectedIndex, which
      // would throw.
      if (index < getAspectInput().getItemCount()) {
        getAspectInput().setSelectedIndex(index);
      }
    }
    else {
      // Without input the aspect combo stays disabled. Nothing in this method turns it back on,
      // but setEnabled(true) on the panel will.
      getAspectInput().setEnabled(false);
    }
  }

  /**
   * Refresh UI for PIP settings.
   */
  private void refreshUIPIPSetting() {
    // PIP slot (through main slot)
    // if main slot is set to SLOT1/SLOT2, this leads to PIPs SLOT3/SLOT4/SLOT5
    // if main is set to one of the slots 3-5, this leads to PIPs: SLOT1 and SLOT2
    int indexMain = lionProjectorDAO.getMainSelect();

    // The PIP list is rebuilt on every refresh because the allowed PIP slots depend on the current
    // main slot. removeAllItems fires action events, which are ignored only while refreshingUI is
    // set, so a caller outside a refresh sets the flag around this call.
    getPIPWindowInput().removeAllItems();
    int iSlot = 0;
    for (String slot : LIONDataFactory.getSupportedPIPSlots(lionProjectorDAO)) {
      boolean bAdd = false;
      // Main slots 0 and 1 offer PIP slots 2 to 4, and main slots 2 to 4 offer PIP slots 0 and 1.
      // Any other main value, such as -1 or 5, leaves the PIP list empty.
      if ((indexMain >= 0) && (indexMain <= 1)) {
        // only slot 3,4,5
        if ((iSlot >= 2) && (iSlot <= 4)) {
          bAdd = true;
        }
      }
      else {
        // only slot 1,2
        if ((indexMain >= 2) && (indexMain <= 4) && (iSlot >= 0) && (iSlot <= 1)) {
          bAdd = true;
        }
      }
      if (bAdd) {
        // iSlot counts every supported PIP slot, including skipped ones, so each item keeps its
        // hardware slot number. For example, with main slot 0 the combo holds items numbered 2, 3
        // and 4 at positions 0, 1 and 2.
        SupportedSlotItem supportedSlotItem = new SupportedSlotItem(slot, iSlot);
        getPIPWindowInput().addItem(supportedSlotItem);
      }
      iSlot++;
    }
    // The PIP selection is matched by item number, not by index. If the stored PIP slot is not
    // among the allowed ones, no item is selected by this loop.
    int index = lionProjectorDAO.getPIPSelect();
    for (iSlot = 0; iSlot < getPIPWindowInput().getItemCount(); iSlot++) {
      SupportedSlotItem supportedSlotItem = (SupportedSlotItem) getPIPWindowInput().getItemAt(iSlot);
      if (index == supportedSlotItem.getItemNumber()) {
        getPIPWindowInput().setSelectedIndex(iSlot);
      }
    }
    // PIP position
    index = lionProjectorDAO.getPIPPosition();
    // The position and size values map to list indexes in the order the items were added in
    // getPIPPositionInput and getPIPSizeInput. Indexes past the end of the list are ignored.
    if (index < getPIPPositionInput().getItemCount()) {
      getPIPPositionInput().setSelectedIndex(index);
    }
    // PIP size
    index = lionProjectorDAO.getPIPSize();
    if (index < getPIPSizeInput().getItemCount()) {
      getPIPSizeInput().setSelectedIndex(index);
    }
  }

  /**
   * Retrieves the following values from the hardware:
   * - auto.image.adjust
   * - check.input.available
   * - setting.aspect
   * - setting.main.zoom
   * - setting.main.select
   * - setting.pip.enable
   * and the PIP settings if PIP is enabled.
   */
  public void refreshFromHardware() {
    // auto image adjust
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "auto.image.adjust");
    }
    catch (Exception e) {
      logger.debug("Failed to retrieve auto image adjust setting: " + e.getMessage());
    }
    
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "check.input.available");
    } catch (Exception e) {
      logger.error("Could not retrieve input availability.",e);
    }
    
    // aspect ratio
    refreshFromHardwareAspectSetting();
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.main.zoom");
    }
    catch (Exception e) {
      logger.debug("Failed to retrieve main zoom setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.main.select");
    }
    catch (Exception e) {
      logger.debug("Failed to retrieve main select setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.pip.enable");
    }
    catch (Exception e) {
      logger.debug("Failed to retrieve pip enabled setting: " + e.getMessage());
    }
    if (lionProjectorDAO.isPipEnabled()) {
      refreshFromHardwarePIPSettings();
    }
  }

  /**
   * Retrieves the aspect ratio from the hardware:
   * - setting.aspect
   */
  private void refreshFromHardwareAspectSetting() {
    // aspect ratio retrieve only if input available
    if (lionProjectorDAO.isInputAvailable()) {
      try {
        ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.aspect");
      }
      catch (Exception e) {
        logger.debug("Failed to retrieve aspect setting: " + e.getMessage());
      }
    }
  }

  /**
   * Retrieves the following PIP values from the hardware:
   * - setting.pip.select 
   * - setting.pip.position 
   * - setting.pip.size
   */
  private void refreshFromHardwarePIPSettings() {
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.pip.select");
    }
    catch (Exception e) {
      logger.debug("Failed to retrieve pip select setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.pip.position");
    }
    catch (Exception e) {
      logger.debug("Failed to retrieve pip position setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.pip.size");
    }
    catch (Exception e) {
      logger.debug("Failed to retrieve pip size setting: " + e.getMessage());
    }
  }

  /**
   * Enabled controls or not.
   * @param enabled control accessible or not
   * @see java.awt.Component#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled) {
    // Enabling here also turns on the zoom slider and the aspect combo, even while PIP is on or no
    // input is present, until the next refreshUI.
    getInputSettingsButton().setEnabled(enabled);
    getMainZoomSlider().setEnabled(enabled);
    getAutoImageAdjustInput().setEnabled(enabled);
    getAspectInput().setEnabled(enabled);
    getMainWindowInput().setEnabled(enabled);
    getPIPOnOffInput().setEnabled(enabled);
    getPIPSizeInput().setEnabled(enabled);
    // PIP window and position are only disabled here; enabling follows the PIP state
    if (!enabled) {
      getPIPWindowInput().setEnabled(enabled);
      getPIPPositionInput().setEnabled(enabled);
    }
  }
}
