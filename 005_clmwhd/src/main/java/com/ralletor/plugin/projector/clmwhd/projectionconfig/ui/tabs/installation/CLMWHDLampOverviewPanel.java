/*
 * A Swing panel that shows and edits a projector's lamp settings held in a lamp configuration data
 * object: power mode, dimming, high altitude and operation mode, plus the status, runtime and
 * maximum runtime of two lamps. initUI builds three bordered sub-panels whose input widgets are
 * created lazily by their getters and wired to do...Changed handlers, each pushing one value
 * through an apply method of the data object while a wait cursor is shown. refreshFromHardware
 * asks ApplyFactory to retrieve each setting for the data object, and refreshUI copies the data
 * object's values into the widgets. The refreshingUI flag, shared by refreshUI and every handler,
 * keeps that copy from being applied back. Several methods cast the data object to
 * CLMWHDLampConfigurationDataObject, so it must be of that subtype.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class CLMWHDLampOverviewPanel extends AbstractToolsetPanel {

  private static final long serialVersionUID = -2133844850171654286L;

  /**
   * Supplies every visible text by key from the plugin's translations.
   */
  private Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

  /**
   * Icons swapped on the two lamp status labels by refreshUI; both labels start with lampOff.
   */
  private final ImageIcon lampOn = ImageLoader.getImageIcon("/images/projection/lightbulb_on.png");
  private final ImageIcon lampOff =
      ImageLoader.getImageIcon("/images/projection/lightbulb.png");

  /**
   * Created once by their getters, so initUI, the handlers, refreshUI and setEnabled all work on
   * the same instances.
   */
  private JComboBox powerModeInput;
  private InputSettingPropertyBox dimmingInput;
  private JCheckBox highAltitudeInput;

  private JComboBox operationModeInput;
  /**
   * These labels are created only in getLampOverview, so refreshUI must not run before initUI has
   * built the panel.
   */
  private JLabel lamp01Status;
  private JLabel lamp02Status;
  private JLabel lamp01MaxRuntime;
  private JLabel lamp02MaxRuntime;
  private JLabel lamp01Runtime;
  private JLabel lamp02Runtime;

  /**
   * Left indent, in pixels, applied to the row labels in every sub-panel.
   */
  private int leftInset = 25;

  private LampConfigurationDataObject lampConfigurationDAO;
  /**
   * True only while refreshUI is setting widget values; the handlers check it so those
   * programmatic changes are not applied to the projector.
   */
  private boolean refreshingUI;

  /**
   * Builds the widgets right away but reads no values; they show defaults and placeholders until
   * refreshUI runs.
   */
  public CLMWHDLampOverviewPanel(LampConfigurationDataObject lampConfigurationDAO) {
    this.lampConfigurationDAO = lampConfigurationDAO;

    initUI();
  }

  @Override
  protected void initUI() {
    setLayout(new GridBagLayout());

    setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.settings.border")));

    // row is pre-incremented, so the three sub-panels land in grid rows 1, 2 and 3 of a single
    // column.
    int row = 0;
    JPanel lampPowerMode = getLampPowerMode();
    add(lampPowerMode, new GridBagConstraints(0, ++row, 1, 1, 1.0D, 0.0D, 10,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    JPanel lampOperationMode = getLampOperationMode();
    add(lampOperationMode, new GridBagConstraints(0, ++row, 1, 1, 1.0D, 0.0D, 10,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    JPanel lampOverview = getLampOverview();
    // Only this sub-panel has a vertical weight, so any extra height goes to the lamp overview.
    add(lampOverview, new GridBagConstraints(0, ++row, 1, 1, 1.0D, 1.0D, 10,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  private JLabel createLabel(String text) {
    JLabel tmp = new JLabel(text);
    // A fixed 120x25 preferred size keeps the row labels the same width, which lines up the inputs
    // beside them.
    tmp.setPreferredSize(new Dimension(120, 25));
    return tmp;
  }

  private JPanel getLampPowerMode() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.power.mode.border")));

    JLabel powerMode = createLabel(translator.translate("power.mode"));
    JLabel dimming = createLabel(translator.translate("dimming"));
    JLabel percentage = new JLabel("%");
    percentage.setHorizontalAlignment(SwingConstants.LEFT);

    int row = 0;
    // The combo box spans columns 1 and 2; on the next row the dimming box sits in column 1 with
    // the percent sign in column 2, and the checkbox spans columns 1 and 2 below them.
    panel.add(powerMode,
        new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, leftInset, 0, 0),
            0, 0));
    panel.add(getPowerModeInput(),
        new GridBagConstraints(1, row, 2, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 0), 0, 0));

    panel.add(dimming,
        new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, 17, GridBagConstraints.HORIZONTAL,
            new Insets(5, leftInset, 0, 0), 0, 0));
    // The -15 left inset shifts the dimming box 15 pixels left of its cell.
    panel.add(getDimmingInput(),
        new GridBagConstraints(1, row, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, -15, 0, 0), 0, 0));
    panel.add(percentage,
        new GridBagConstraints(2, row, 1, 1, 1.0D, 1.0D, 17, 0, new Insets(5, 0, 0, 0), 0, 0));

    JCheckBox highAltitudeInput = getHighAltitudeInput();
    panel.add(highAltitudeInput,
        new GridBagConstraints(1, ++row, 2, 1, 1.0D, 0.0D, 17, 0, new Insets(5, 0, 0, 0), 0, 0));
    return panel;
  }

  private InputSettingPropertyBox getDimmingInput() {
    if (dimmingInput == null) {

      // Seven dimming steps from 85 to 100 in steps of 2.5, given to the box as strings.
      String[] data = new String[]{"85", "87.5", "90", "92.5", "95", "97.5", "100"};

      dimmingInput = new InputSettingPropertyBox("", data, 0, 0);
      dimmingInput.setAdjustementPolicyOnRelease();
      dimmingInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener() {

        @Override
        public void sliderAdjusted(BaseValueSlider slider, int value) {
          doDimmingInputChanged();
        }
      });
    }

    return dimmingInput;
  }

  /**
   * Besides the refresh flag, this handler also skips the apply while the projector is in standby.
   */
  private void doDimmingInputChanged() {

    // we don't want to apply values if the value come from
    // refresh UI or while the projector is in standby
    if (!refreshingUI && !lampConfigurationDAO.getProjector().isDeviceInStandby()) {

      /**
       * Change the cursor, apply the value, and reset the cursor
       */
      Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        // An ApplyException is only logged; the slider keeps the user's value and is not reset to
        // the projector's.
        lampConfigurationDAO.applyLampDimmingValue(getDimmingInput().getSpinnerSlider().getValue());
      } catch (ApplyException e) {
        getLogger().error("Error while setting dimming.", e);
      } finally {
        // Runs whether the apply succeeded or threw, so the wait cursor never stays on.
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    }

  }

  private JCheckBox getHighAltitudeInput() {
    if (highAltitudeInput == null) {
      highAltitudeInput = new JCheckBox(translator.translate("high.altitude.input"));
      highAltitudeInput.setOpaque(false);
      highAltitudeInput.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          doHighAltitudeChanged();
        }
      });

    }
    return highAltitudeInput;
  }

  /**
   * Unlike the dimming handler, this one applies even while the projector is in standby.
   */
  private void doHighAltitudeChanged() {

    if (!refreshingUI) {

      /**
       * Change the cursor, apply the value, and reset the cursor
       */
      Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO)
            .applyHighAltitude(getHighAltitudeInput().isSelected());
      } catch (ApplyException e) {
        getLogger().error("Error while setting lamp power mode.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    }
  }

  /**
   * The item order must match the index-to-mode mapping in doPowerModeInputChanged and refreshUI:
   * 0 normal, 1 economic, 2 the third mode.
   */
  private JComboBox getPowerModeInput() {
    if (powerModeInput == null) {
      powerModeInput = new JComboBox<>();
      powerModeInput.addItem(translator.translate("lamp.power.mode.normal"));
      powerModeInput.addItem(translator.translate("lamp.power.mode.economic"));
      powerModeInput.addItem(translator.translate("lamp.power.mode.power"));
      powerModeInput.setPreferredSize(new Dimension(150, 25));
      // JComboBox also fires this listener when the selection is changed in code, which is why
      // refreshUI raises refreshingUI first.
      powerModeInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doPowerModeInputChanged();
        }
      });
    }
    return powerModeInput;
  }

  /**
   * After a successful apply it re-reads the settings from hardware and refreshes the widgets, so
   * the dimming enablement and other values follow the new mode; the nested selection change made
   * by refreshUI returns here and is skipped by the flag.
   */
  private void doPowerModeInputChanged() {

    // we don't want to apply values if the value come from
    // refresh UI
    if (!refreshingUI) {

      /**
       * Change the cursor, apply the value, and reset the cursor
       */
      Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        // Starts at NORMAL_MODE, so a selected index of -1 (nothing selected) matches no branch
        // and applies normal mode.
        LampPowerMode lampPowerModeToSet = LampPowerMode.NORMAL_MODE;
        int selected = getPowerModeInput().getSelectedIndex();
        if (selected == 0) {
          lampPowerModeToSet = LampPowerMode.NORMAL_MODE;
        } else if (selected == 1) {
          lampPowerModeToSet = LampPowerMode.ECONOMIC_MODE;
        } else if (selected == 2) {
          lampPowerModeToSet = LampPowerMode.CLO_MODE;
        }

        lampConfigurationDAO.applyLampPowerMode(lampPowerModeToSet);
        // Retrieval comes before refreshUI so the widgets show what the projector reports after
        // the change.
        refreshFromHardware();
        refreshUI();

      } catch (ApplyException e) {
        // If the apply throws, neither the hardware re-read nor the refresh happens.
        getLogger().error("Error while setting lamp power mode.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    }
  }

  /**
   * Index 0 is single lamp and index 1 dual lamp; the data object counts modes from 1, so the
   * handler adds 1 and refreshUI subtracts 1.
   */
  private JComboBox getOperationModeInput() {
    if (operationModeInput == null) {
      operationModeInput = new JComboBox<>();
      operationModeInput.addItem(translator.translate("single.lamp"));
      operationModeInput.addItem(translator.translate("dual.lamp"));
      operationModeInput.setPreferredSize(new Dimension(150, 25));
      operationModeInput.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          doOperationModeInputChanged();
        }
      });
    }
    return operationModeInput;
  }

  private void doOperationModeInputChanged() {
    // we don't want to apply values if the value come from
    // refresh UI
    if (!refreshingUI) {

      /**
       * Change the cursor, apply the value, and reset the cursor
       */
      Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      try {
        // For example, choosing dual lamp at index 1 applies operation mode 2.
        lampConfigurationDAO.applyOperationMode(getOperationModeInput().getSelectedIndex() + 1);
      } catch (Exception e) {
        getLogger().error("Error while setting lamp power mode.", e);
      } finally {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  private JPanel getLampOperationMode() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.operation.mode.border")));

    JLabel operationMode = createLabel(translator.translate("operation.mode"));

    int row = 0;
    panel.add(operationMode,
        new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, leftInset, 0, 0), 0,
            0));
    panel.add(getOperationModeInput(),
        new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(0, 5, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Column 0 holds the row labels, column 1 lamp 1 and column 2 lamp 2; the 150-pixel right inset
   * on column 2 cells keeps space to the right of that column.
   */
  private JPanel getLampOverview() {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.overview.border")));

    JLabel lamp01 = new JLabel(translator.translate("lamp.01"));
    JLabel lamp02 = new JLabel(translator.translate("lamp.02"));

    lamp01Status = new JLabel();
    lamp02Status = new JLabel();
    lamp01Status.setIcon(lampOff);
    lamp02Status.setIcon(lampOff);

    // Placeholders shown until refreshUI writes the runtime texts.
    lamp01MaxRuntime = new JLabel("-");
    lamp02MaxRuntime = new JLabel("-");
    lamp01Runtime = new JLabel("-");
    lamp02Runtime = new JLabel("-");

    lamp01.setHorizontalAlignment(SwingConstants.CENTER);
    lamp02.setHorizontalAlignment(SwingConstants.CENTER);
    lamp01Status.setHorizontalAlignment(SwingConstants.CENTER);
    lamp02Status.setHorizontalAlignment(SwingConstants.CENTER);
    lamp01MaxRuntime.setHorizontalAlignment(SwingConstants.CENTER);
    lamp02MaxRuntime.setHorizontalAlignment(SwingConstants.CENTER);
    lamp01Runtime.setHorizontalAlignment(SwingConstants.CENTER);
    lamp02Runtime.setHorizontalAlignment(SwingConstants.CENTER);

    int row = 0;
    panel.add(lamp01,
        new GridBagConstraints(1, ++row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(0, 0, 20, 0), 0, 0));
    panel.add(lamp02,
        new GridBagConstraints(2, row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(0, 0, 20, 150), 0, 0));

    JLabel label = createLabel(translator.translate("lamp.status"));
    panel.add(label,
        new GridBagConstraints(0, ++row, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(10, leftInset, 0, 0),
            0, 0));
    panel.add(lamp01Status,
        new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(10, 0, 0, 0), 0, 0));
    panel.add(lamp02Status,
        new GridBagConstraints(2, row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(10, 0, 0, 150), 0, 0));

    label = createLabel(translator.translate("lamp.max.runtime"));
    panel.add(label,
        new GridBagConstraints(0, ++row, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, leftInset, 0, 0), 0,
            0));
    panel.add(lamp01MaxRuntime,
        new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(lamp02MaxRuntime,
        new GridBagConstraints(2, row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 150), 0, 0));

    label = createLabel(translator.translate("lamp.runtime"));
    // The last row label takes the vertical weight and is anchored to the top left, so leftover
    // height falls below the table.
    panel.add(label, new GridBagConstraints(0, ++row, 1, 1, 1.0D, 1.0D, 18,
        GridBagConstraints.HORIZONTAL, new Insets(0, leftInset, 0, 0), 0, 0));
    panel.add(lamp01Runtime,
        new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(lamp02Runtime,
        new GridBagConstraints(2, row, 1, 1, 1.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 150), 0, 0));

    return panel;
  }

  @Override
  public void cleanUp() {
  }

  @Override
  public void refreshUI() {
    // Setting the widgets below fires their listeners; the flag makes every do...Changed handler
    // skip the apply, so a refresh never writes values back to the projector. It is reset in the
    // finally block, even if a getter below throws.
    refreshingUI = true;
    try {

    // Reads values only through the data object's getters; doPowerModeInputChanged calls
    // refreshFromHardware just before this.
    LampPowerMode lampPowerMode = lampConfigurationDAO.getLampPowerMode();
    // A mode other than these three leaves the combo box on its previous selection.
    if (lampPowerMode == LampPowerMode.NORMAL_MODE) {
      getPowerModeInput().setSelectedIndex(0);
    } else if (lampPowerMode == LampPowerMode.ECONOMIC_MODE) {
      getPowerModeInput().setSelectedIndex(1);
    } else if (lampPowerMode == LampPowerMode.CLO_MODE) {
      getPowerModeInput().setSelectedIndex(2);
    }
    // Must follow the power mode selection, since the enabled state is taken from the selected
    // index.
    checkDimmingEnable();

    int dimming = lampConfigurationDAO.getLampDimmingValue();
    getDimmingInput().getSpinnerSlider().setValue(dimming);

    boolean inHighAltitude =
        ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).isInHighAltitude();
    getHighAltitudeInput().setSelected(inHighAltitude);

    int operationMode = lampConfigurationDAO.getOperationMode();
    // Mode 1 selects index 0 and mode 2 index 1; a mode of 0 gives -1 and clears the selection,
    // while a larger mode gives an index JComboBox rejects with IllegalArgumentException, which
    // skips the rest of the refresh.
    getOperationModeInput().setSelectedIndex(operationMode - 1);

    boolean isLamp01On = ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).isLamp01StatusOn();
    if (isLamp01On) {
      lamp01Status.setIcon(lampOn);
    } else {
      lamp01Status.setIcon(lampOff);
    }

    boolean isLamp02On = ((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).isLamp02StatusOn();
    if (isLamp02On) {
      lamp02Status.setIcon(lampOn);
    } else {
      lamp02Status.setIcon(lampOff);
    }

    // Each runtime is shown as the value, a space and the translated hours unit.
    String hrs = translator.translate("lamp.hrs");

    lamp01MaxRuntime.setText(((CLMWHDLampConfigurationDataObject) lampConfigurationDAO)
        .getLamp01MaxRuntime()
        + " " + hrs);
    lamp02MaxRuntime.setText(((CLMWHDLampConfigurationDataObject) lampConfigurationDAO)
        .getLamp02MaxRuntime()
        + " " + hrs);

    lamp01Runtime
        .setText(((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).getLamp01Runtime()
            + " " + hrs);
    lamp02Runtime
        .setText(((CLMWHDLampConfigurationDataObject) lampConfigurationDAO).getLamp02Runtime()
            + " " + hrs);

    } finally {
      refreshingUI = false;
    }
  }

  /**
   * Dimming is editable only when the third power mode (index 2) is selected; in standby the
   * enabled state is left as it was.
   */
  private void checkDimmingEnable() {
    if (!lampConfigurationDAO.getProjector().isDeviceInStandby()) {
      if (getPowerModeInput().getSelectedIndex() == 2) {
        getDimmingInput().setEnabled(true);
      } else {
        getDimmingInput().setEnabled(false);
      }
    }
  }

  /**
   * Each setting is retrieved in its own try block, so a failure is logged at debug level and the
   * remaining settings are still retrieved.
   */
  @Override
  public void refreshFromHardware() {
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "power.mode");
    } catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp power mode setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "dimming.value");
    } catch (Exception e) {
      getLogger().debug("Failed to retrieve dimming setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "high.altitude");
    } catch (Exception e) {
      getLogger().debug("Failed to retrieve high altitude setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "operation.mode");
    } catch (Exception e) {
      getLogger().debug("Failed to retrieve operation mode setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "status");
    } catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp status setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "lamp.max.runtime");
    } catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp max runtime setting: " + e.getMessage());
    }
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "lamp.runtime");
    } catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp runtime setting: " + e.getMessage());
    }
  }

  /**
   * @param lampConfigurationDAO The lampConfigurationDAO to set.
   */
  public void setLampConfiguration(LampConfigurationDataObject lampConfigurationDAO) {
    // Swaps the data object without refreshing; the widgets keep their old values until refreshUI
    // runs, and the new object must also be the CLMWHD subtype.
    this.lampConfigurationDAO = lampConfigurationDAO;
  }

  /**
   * Enabling turns the dimming box on whatever the power mode is; only the next refreshUI
   * reapplies the rule in checkDimmingEnable.
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    getPowerModeInput().setEnabled(enabled);
    getDimmingInput().setEnabled(enabled);
    getHighAltitudeInput().setEnabled(enabled);
    getOperationModeInput().setEnabled(enabled);
  }
}
