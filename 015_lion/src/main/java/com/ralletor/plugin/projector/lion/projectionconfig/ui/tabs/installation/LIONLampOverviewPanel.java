/*
 * Shows and edits the lamp settings of one lamp configuration data object: power mode, dimming,
 * high altitude, and the read-only status, maximum runtime and runtime of lamp 1. User edits reach
 * the do...Changed methods through listeners. These apply the value to the DAO under a wait cursor
 * and log any ApplyException. refreshFromHardware retrieves six named properties into the DAO
 * through ApplyFactory, and refreshUI copies the DAO values into the controls. refreshUI raises
 * refreshingUI so that listeners fired by its own updates do not write back to the device. Several
 * paths cast the DAO to LIONLampConfigurationDataObject, so it must be of that type.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONLampConfigurationDataObject;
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

/**
 * <p>
 * Panel for viewing lamp related settings.
 * </p>
 */
class LIONLampOverviewPanel extends AbstractToolsetPanel {

	private static final long serialVersionUID = -2133844850171654286L;
private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

  /**
   * Icons swapped on lamp01Status by refreshUI according to the lamp's on state.
   */
  private final ImageIcon lampOn = ImageLoader.getImageIcon("/images/projection/lightbulb_on.png");
  private final ImageIcon lampOff = ImageLoader.getImageIcon("/images/projection/lightbulb.png");
  private JComboBox powerModeInput;
  private InputSettingPropertyBox dimmingInput;

  private JCheckBox highAltitudeInput;
  
  /**
   * This label and the two runtime labels are created in getLampOverview, which the constructor
   * reaches through initUI, so refreshUI can use them directly.
   */
  private JLabel lamp01Status;
  
  private JLabel lamp01MaxRuntime;
  
  private JLabel lamp01Runtime;

  /**
   * Left indent in pixels shared by the caption labels of both sub-panels so they line up.
   */
  private int leftInset = 25;

  /**
   * Replaced by setLampConfiguration; the controls keep showing old values until the next
   * refreshUI.
   */
  private LampConfigurationDataObject lampConfigurationDAO;

  /**
   * Flag indicating ui is being refreshed.
   */
  private boolean refreshingUI;

  public LIONLampOverviewPanel (LampConfigurationDataObject lampConfigurationDAO) {
    this.lampConfigurationDAO = lampConfigurationDAO;
    // All controls are built here, before any refresh, because refreshUI assumes they exist.
    initUI();
  }

  protected void initUI () {
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.settings.border")));

    int row = 0;

    JPanel lampPowerMode = getLampPowerMode();
    add(lampPowerMode, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JPanel lampOverview = getLampOverview();
    add(lampOverview, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  private JLabel createLabel (String text) {
    JLabel tmp = new JLabel(text);
    // A fixed 120x25 size keeps the captions in column 0 aligned across rows.
    tmp.setPreferredSize(new Dimension(120, 25));
    return tmp;
  }

  private JPanel getLampPowerMode () {
    final JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.power.mode.border")));

    JLabel powerMode = createLabel(translator.translate("power.mode"));
    JLabel dimming = createLabel(translator.translate("dimming"));
    JLabel dimmingUnit = new JLabel(translator.translate("dimming.unit"));
    dimmingUnit.setHorizontalAlignment(SwingConstants.LEFT);

    int row = 0;

    panel.add(powerMode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
    // Spans columns 1 and 2, so the combo box covers both the dimming box and its unit label
    // below.
    panel.add(getPowerModeInput(), new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    panel.add(dimming, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, leftInset, 0, 0), 0, 0));
    // The negative left inset pulls the dimming box 15 pixels toward the caption column.
    panel.add(getDimmingInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -15, 0, 0), 0, 0));
    // The unit cell carries all the spare weight, so the inputs to its left keep their preferred
    // sizes.
    panel.add(dimmingUnit, new GridBagConstraints(2, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

	JCheckBox highAltitudeInput = getHighAltitudeInput();

	// Placed in column 1 with no caption, aligned under the inputs above.
	panel.add(highAltitudeInput, new GridBagConstraints(1, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    return panel;
  }

  private InputSettingPropertyBox getDimmingInput () {
    if (null == dimmingInput) {
      String[] data = {"276.4 ", "300", "321", "343.1", "360", "378", "400", "420", "442", "462"};
      dimmingInput = new InputSettingPropertyBox("", data, 0, 0);
      dimmingInput.setAdjustementPolicyOnRelease();
      // Every adjustment the slider reports calls doDimmingInputChanged. Adjustments caused by
      // refreshUI's setValue are dropped by the refreshingUI check.
      dimmingInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener () {

        public void sliderAdjusted (BaseValueSlider slider, int value) {
          doDimmingInputChanged();
        }
      });
    }
    return dimmingInput;
  }

  private void doDimmingInputChanged () {
    // Dimming is also skipped while the projector is in standby; power mode and high altitude
    // check only refreshingUI.
    if (refreshingUI || lampConfigurationDAO.getProjector().isDeviceInStandby())
      return;
    // The apply call runs synchronously on the calling thread, and the finally block restores the
    // default cursor even if it throws.
    Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    try {
      // Sends the slider's current integer value. On failure the error is only logged and the
      // control keeps the rejected value.
      lampConfigurationDAO.applyLampDimmingValue(getDimmingInput().getSpinnerSlider().getValue());
    }
    catch (ApplyException e) {
      getLogger().error("Error while setting dimming.", e);
    }
    finally {
      Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private JCheckBox getHighAltitudeInput () {
    if (null == highAltitudeInput) {
      highAltitudeInput = new JCheckBox(translator.translate("high.altitude.input"));
      highAltitudeInput.setOpaque(false);
      highAltitudeInput.addActionListener(new ActionListener () {
        @SuppressWarnings("synthetic-access")
        public void actionPerformed (ActionEvent e) {
          doHighAltitudeChanged();
        }
      });
    }
    return highAltitudeInput;
  }
  
  
  private void doHighAltitudeChanged () {
    if (refreshingUI)
      return;
    Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // The cast requires the DAO to be a LIONLampConfigurationDataObject.
    try {
      ((LIONLampConfigurationDataObject) lampConfigurationDAO).applyHighAltitude(getHighAltitudeInput().isSelected());
    }
    catch (ApplyException e) {
      getLogger().error("Error while setting lamp power mode.", e);
    }
    finally {
      Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }
  

  private JComboBox getPowerModeInput () {
    if (null == powerModeInput) {

      powerModeInput = new JComboBox();
      // Item order fixes the index mapping used by doPowerModeInputChanged, refreshUI and
      // checkDimmingEnable: 0 normal, 1 economic, 2 CLO. Reordering the items must update all
      // three.
      powerModeInput.addItem(translator.translate("lamp.power.mode.normal"));
      powerModeInput.addItem(translator.translate("lamp.power.mode.economic"));
      powerModeInput.addItem(translator.translate("lamp.power.mode.power"));

      powerModeInput.setPreferredSize(new Dimension(150, 25));
      powerModeInput.addActionListener(new ActionListener () {

        public void actionPerformed (ActionEvent e) {
          doPowerModeInputChanged();
        }
      });
    }
    return powerModeInput;
  }

  private void doPowerModeInputChanged () {
    if (refreshingUI)
      return;
    Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    try {
      // Falls back to NORMAL when no item is selected (index -1).
      LampPowerMode lampPowerModeToSet = LampPowerMode.NORMAL_MODE;
      int selected = getPowerModeInput().getSelectedIndex();
      if (selected == 0) {
        lampPowerModeToSet = LampPowerMode.NORMAL_MODE;
      }
      else if (selected == 1) {
        lampPowerModeToSet = LampPowerMode.ECONOMIC_MODE;
      }
      else if (selected == 2) {
        lampPowerModeToSet = LampPowerMode.CLO_MODE;
      }
      lampConfigurationDAO.applyLampPowerMode(lampPowerModeToSet);
      // After the mode is applied, all six properties are re-read and redrawn. For example,
      // switching to index 2 lets checkDimmingEnable enable the dimming box; refreshUI's
      // re-selection does not re-enter here because of refreshingUI.
      refreshFromHardware();
      refreshUI();
    }
    catch (ApplyException e) {
      getLogger().error("Error while setting lamp power mode.", e);
    }
    finally {
      Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private JPanel getLampOverview () {
    final JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.overview.border")));

    JLabel lamp01 = new JLabel(translator.translate("lamp.01"));
    // Status starts with the off icon and the runtimes with "-" until the first refreshUI.
    lamp01Status = new JLabel();
    lamp01Status.setIcon(lampOff);
    lamp01MaxRuntime = new JLabel("-");
    lamp01Runtime = new JLabel("-");
    
    lamp01.setHorizontalAlignment(SwingConstants.CENTER);
    lamp01Status.setHorizontalAlignment(SwingConstants.CENTER);
    lamp01MaxRuntime.setHorizontalAlignment(SwingConstants.CENTER);
    lamp01Runtime.setHorizontalAlignment(SwingConstants.CENTER);
    
    int row = 0;

    // Column header placed above the value column, with a bottom gap before the first row.
    panel.add(lamp01, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

    JLabel label = createLabel(translator.translate("lamp.status"));
    panel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, leftInset, 0, 0), 0, 0));
    panel.add(lamp01Status, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

    label = createLabel(translator.translate("lamp.max.runtime"));
    panel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, leftInset, 0, 0), 0, 0));
    panel.add(lamp01MaxRuntime, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    label = createLabel(translator.translate("lamp.runtime"));
    panel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, leftInset, 0, 0), 0, 0));
    // The last value cell absorbs the spare space in both directions, keeping the grid packed at
    // the top left.
    panel.add(lamp01Runtime, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

    return panel;
  }

  public void cleanUp () {
    
  }

  
  public void refreshUI () {
    // Raised before any control is changed so that listeners triggered by these updates return
    // without applying.
    refreshingUI = true;
    LampPowerMode lampPowerMode = lampConfigurationDAO.getLampPowerMode();
    // Mirrors the combo item order; any other mode leaves the current selection unchanged.
    if (lampPowerMode == LampPowerMode.NORMAL_MODE) getPowerModeInput().setSelectedIndex(0);
    else if (lampPowerMode ==  LampPowerMode.ECONOMIC_MODE) getPowerModeInput().setSelectedIndex(1);
    else if (lampPowerMode ==  LampPowerMode.CLO_MODE) getPowerModeInput().setSelectedIndex(2);
    
    // Must run after the combo box is updated because it reads the selected index.
    checkDimmingEnable();
    int dimming = lampConfigurationDAO.getLampDimmingValue();
    getDimmingInput().getSpinnerSlider().setValue(dimming);
    
    boolean inHighAltitude = ((LIONLampConfigurationDataObject)lampConfigurationDAO).isInHighAltitude();
    getHighAltitudeInput().setSelected(inHighAltitude);
    
    boolean isLamp01On = ((LIONLampConfigurationDataObject)lampConfigurationDAO).isLamp01StatusOn();
    if (isLamp01On) {
    	 lamp01Status.setIcon(lampOn);
    } else {
    	 lamp01Status.setIcon(lampOff);
    }
    // A runtime of 1200 with the unit text "h" is shown as "1200 h".
    String hrs = translator.translate("lamp.hrs");
    lamp01MaxRuntime.setText(((LIONLampConfigurationDataObject)lampConfigurationDAO).getLamp01MaxRuntime() + " " + hrs);
    lamp01Runtime.setText(((LIONLampConfigurationDataObject)lampConfigurationDAO).getLamp01Runtime() + " " + hrs);
    // Cleared only after every control is updated, so no listener call in between reaches the
    // device.
    refreshingUI = false;
  }

  private void checkDimmingEnable () {
    // In standby the dimming box keeps whatever enabled state it had.
    if (!lampConfigurationDAO.getProjector().isDeviceInStandby()) {
      // Index 2 is CLO mode in the combo's item order, the only mode where dimming is editable.
      if (getPowerModeInput().getSelectedIndex() == 2) { // Constant light output
        getDimmingInput().setEnabled(true);
      }
      else {
        getDimmingInput().setEnabled(false);
      }
    }
  }

  public void refreshFromHardware () {
    // Each property has its own try block, so one failed retrieval does not stop the rest.
    // Failures are logged only at debug level.
    try { ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "power.mode"); }
    catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp power mode setting: " + e.getMessage());
    }

    try { ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "dimming.value"); }
    catch (Exception e) {
      getLogger().debug("Failed to retrieve dimming setting: " + e.getMessage());
    }

    try { ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "high.altitude");}
    catch (Exception e) {
      getLogger().debug("Failed to retrieve high altitude setting: " + e.getMessage());
    }
  
    try { ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "status");}
    catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp status setting: " + e.getMessage());
    }
    
    try { ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "lamp.max.runtime");}
    catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp max runtime setting: " + e.getMessage());
    }
    
    try { ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "lamp.runtime");}
    catch (Exception e) {
      getLogger().debug("Failed to retrieve lamp runtime setting: " + e.getMessage());
    }
   
  }

  public void setLampConfiguration (LampConfigurationDataObject lampConfigurationDAO) {
    // Only swaps the reference; call refreshFromHardware and refreshUI to show the new lamp's
    // values.
    this.lampConfigurationDAO = lampConfigurationDAO;
  }

  @Override
  public void setEnabled (boolean enabled) {
    // Passing true enables the dimming box whatever the mode; checkDimmingEnable in the next
    // refreshUI restores the mode rule.
    super.setEnabled(enabled);
    getPowerModeInput().setEnabled(enabled);
    getDimmingInput().setEnabled(enabled);
    getHighAltitudeInput().setEnabled(enabled);
  }

}
