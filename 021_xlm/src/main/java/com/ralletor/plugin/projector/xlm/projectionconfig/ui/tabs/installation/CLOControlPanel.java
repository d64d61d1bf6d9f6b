/*
 * Swing panel for choosing the lamp power mode (normal or economic), setting a dimming value,
 * toggling CLO status and applying a CLO lumen target. Each widget writes its change straight to
 * the lamp configuration data object, through apply calls or the XLM lamp read/writer.
 * refreshFromHardware pulls those settings back into the object, and refreshUI copies them into
 * the widgets. The refreshingUI flag is raised while refreshUI writes to the widgets, so listener
 * callbacks triggered by those setters skip writing back. For current values on screen, call
 * refreshFromHardware before refreshUI.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.xlm.readwriter.XLMLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject.LampPowerMode;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * Panel that displays Lamp Power mode: NORMAL or ECONOMIC mode
 *
 * Based on the Lamp Power mode, a dimming parameter can be set CLO mode have to
 * enable/disable
 */

public class CLOControlPanel extends AbstractToolsetPanel {

  private static final long serialVersionUID = 7812182369488221112L;
  /**
   * Translator scoped to the plugin class; every visible text and tooltip below is a key passed
   * through it.
   */
  private Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);
  // model is lamp configuration
  private XLMLampConfigurationDataObject lampConfigurationDAO = null;

  private JLabel actualPowerOutput = null;
  /**
   * Created lazily by getDimmingSlider with a 0 to 255 range, so constructors, refreshUI and
   * setEnabled all share the same instance.
   */
  private JValueSpinnerSlider dimmingSliderInput = null;
  /**
   * Created lazily by getCLOTargetInput with bounds 18000 and 32000.
   */
  private ToolsetSpinner cloTargetSliderInput = null;
  private JCheckBox cloStatusInput;
  private JRadioButton selectNormalLampMode;
  private JRadioButton selectEconomicLampMode;

  private JButton cloApplyInput;
  private JLabel targetLabel;

  // true during refreshing UI
  private boolean refreshingUI;

  /**
   * Only the XLM subtype is accepted, because the panel calls XLM-specific setters and the XLM
   * read/writer. A null argument fails the instanceof check and throws IllegalArgumentException
   * even when assertions are off. The widgets are built here but not filled, so refreshUI must be
   * called before the values mean anything.
   */
  public CLOControlPanel(LampConfigurationDataObject lampConfigurationDAO) {
    assert lampConfigurationDAO != null;
    if (lampConfigurationDAO instanceof XLMLampConfigurationDataObject) {
      this.lampConfigurationDAO = (XLMLampConfigurationDataObject) lampConfigurationDAO;
      initUI();
    } else {
      throw new IllegalArgumentException("Should be a XLMLampConfigurationDataObject.");
    }

  }

  /**
   * Swaps the model only; widgets keep showing the old values until refreshUI (and normally
   * refreshFromHardware) runs against the new object. Null or non-XLM arguments throw
   * IllegalArgumentException and leave the previous model in place.
   */
  public void setLampConfiguration(LampConfigurationDataObject lampConfigurationDAO) {

    if (lampConfigurationDAO instanceof XLMLampConfigurationDataObject) {
      this.lampConfigurationDAO = (XLMLampConfigurationDataObject) lampConfigurationDAO;
    } else {
      throw new IllegalArgumentException("Should be a XLMLampConfigurationDataObject.");
    }

  }

  /**
   * The whole panel holds a single child, the mode panel, which stretches over all the space.
   */
  protected void initUI() {
    this.setBorder(new TitledBorder(translator.translate("Constant Light Output title border")));
    this.setLayout(new GridBagLayout());
    this.add(getLampModePanel(), new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Panel showing the lamp mode selection
   *
   * @return panel Lampmode information
   */
  private JPanel getLampModePanel() {
    JPanel lampModePanel = new JPanel(new GridBagLayout());
    lampModePanel.setOpaque(false);
    lampModePanel.setBorder(new TitledBorder(translator.translate("mode selection title border")));

    // add radio buttons with lamp modes
    selectNormalLampMode = new JRadioButton(translator.translate("normal mode"));
    selectEconomicLampMode = new JRadioButton(translator.translate("economic mode"));
    selectNormalLampMode.setOpaque(false);
    selectEconomicLampMode.setOpaque(false);

    // ActionListener fires on user clicks but not when refreshUI calls setSelected, so loading
    // values does not re-apply the mode; the handlers still check refreshingUI.
    selectNormalLampMode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doNormalLampModeSelected();
      }
    });

    selectEconomicLampMode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doEconomicLampModeSelected();
      }
    });

    // The group makes the two radio buttons mutually exclusive, so selecting one clears the other.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(selectNormalLampMode);
    buttonGroup.add(selectEconomicLampMode);

    int rowNr = 0;

    // Grid layout: normal radio at column 0, row 1; economic radio at column 0, row 2; dimming
    // panel beside both; CLO panel at column 1, row 3.
    lampModePanel.add(selectNormalLampMode, new GridBagConstraints(0, ++rowNr, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));

    // A grid height of 2 lets the dimming panel span the rows of both radio buttons, because
    // dimming is enabled in either mode.
    lampModePanel.add(getLampDimmingModePanel(), new GridBagConstraints(1, rowNr, 1, 2, 1.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    lampModePanel.add(selectEconomicLampMode, new GridBagConstraints(0, ++rowNr, 1, 1, 0.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));

    lampModePanel.add(getLampCLOModePanel(), new GridBagConstraints(1, ++rowNr, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    return lampModePanel;
  }

  /**
   * Panel showing dimmer control
   *
   * @return panel
   */
  private JPanel getLampDimmingModePanel() {
    JPanel dimmingPanel = new JPanel(new GridBagLayout());
    dimmingPanel.setOpaque(false);
    dimmingPanel.setBorder(new TitledBorder(translator.translate("dimming mode parameters title border")));

    int rowNr = 0;
    dimmingPanel.add(getDimmingSlider(), new GridBagConstraints(0, ++rowNr, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 7, 0), 0, 0));

    return dimmingPanel;
  }

  /**
   * @return the dimming slider component
   */
  private JValueSpinnerSlider getDimmingSlider() {
    // Lazy creation means the first caller builds the slider; later calls return the same one, so
    // the listener below is attached once.
    if (dimmingSliderInput == null) {
      dimmingSliderInput = new JValueSpinnerSlider();
      dimmingSliderInput.setMinimum(0);
      dimmingSliderInput.setMaximum(255);
      dimmingSliderInput.setSpinnerPreferredSize(new Dimension(60, 25));

      // Forwards every slider change to actionDimmingAdjusted, which ignores changes made while
      // refreshUI is setting the value.
      dimmingSliderInput.addAdjustmentListener(new SliderAdjustmentListener() {

        public void sliderAdjusted(BaseValueSlider slider, int value) {
          actionDimmingAdjusted();
        }
      });

    }
    return dimmingSliderInput;
  }

  /**
   * Panel showing CLO control panel
   *
   * @return panel
   */
  private JPanel getLampCLOModePanel() {
    JPanel cloPanel = new JPanel(new GridBagLayout());
    cloPanel.setOpaque(false);
    cloPanel.setBorder(new TitledBorder(translator.translate("clo mode parameters title border")));
    // The label and button must exist before enableCLOComponents runs on the next lines, because
    // it dereferences cloApplyInput directly.
    targetLabel = new JLabel(translator.translate("Target CLO lumens"));
    targetLabel.setToolTipText(translator.translate("The CLO range is limited between 18K and 32K."));
    cloApplyInput = new JButton(translator.translate("button apply"));
    // The CLO target is sent only when Apply is pressed, not on each spinner change, unlike the
    // dimming slider.
    cloApplyInput.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        actionTargetAdjusted();
      }

    });

    enableCLOComponents();

    int rowNr = 0;

    cloPanel.add(getCLOStatusInput(),
            new GridBagConstraints(0, ++rowNr, 1, 1, 0.5D, 0.5D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));
    
    cloPanel.add(targetLabel, new GridBagConstraints(0, ++rowNr, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 7, 0), 0, 0));
    
    cloPanel.add(getCLOTargetInput(), new GridBagConstraints(1, rowNr, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 4, 7, 0), 0, 0));

    cloPanel.add(cloApplyInput, new GridBagConstraints(2, rowNr, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 15, 7, 0), 0, 0));

    return cloPanel;
  }

  /**
   * @return the CLO target input component
   */
  private ToolsetSpinner getCLOTargetInput() {
    if (cloTargetSliderInput == null) {
      // Constructed with 18000 and 32000, which matches the 18K to 32K range named in the tooltip.
      cloTargetSliderInput = new ToolsetSpinner(18000, 32000);
      cloTargetSliderInput.setToolTipText(translator.translate("The CLO range is limited between 18K and 32K."));
      cloTargetSliderInput.setHorizontalAlignment(JFormattedTextField.CENTER);
      cloTargetSliderInput.setPreferredSize(new Dimension(80, 25));
    }

    return cloTargetSliderInput;
  }

  private JCheckBox getCLOStatusInput() {
    if (cloStatusInput == null) {
      cloStatusInput = new JCheckBox(translator.translate("clo status"));
      cloStatusInput.setOpaque(false);
      cloStatusInput.setToolTipText(translator.translate("clo status tooltip"));
      // ItemListener also fires on programmatic setSelected from refreshUI, hence the refreshingUI
      // check. Lamp state is read from the lamp configuration held by the projector. When the lamp
      // is not on, an information dialog is shown, but the new status is still written afterwards.
      cloStatusInput.addItemListener(new ItemListener() {

        public void itemStateChanged(ItemEvent e) {

          if (!refreshingUI) {
            if (lampConfigurationDAO.getProjector().getLampConfigurationDAO().isStatusOn()) {
              getLogger().debug("Lamp is ON, CLO status has effect");
            } else {
              getLogger().debug("Lamp is not ON, CLO has no effect");

              String message = translator.translate("Changing CLO status has no effect when lamp is not on");
              String title = translator.translate("Information");

              JOptionPane.showMessageDialog(Framework.getParentFrame(), message, title,
                      JOptionPane.INFORMATION_MESSAGE);
            }
            doChangedCLOStatus();
          }
        }
      });

    }

    return cloStatusInput;
  }

  /**
   * Maps the checkbox to 1 or 0 and writes only the clo.status setting through a new read/writer.
   * Apply and connection failures are logged, not rethrown. Whatever happens, settings are then
   * re-read and the widgets reloaded, so after a failed write the checkbox returns to the value
   * the device reports.
   */
  private void doChangedCLOStatus() {

    if (!refreshingUI) {
      getLogger().debug("CLO status: " + cloStatusInput.isSelected());

      try {

        if (getCLOStatusInput().isSelected()) {
          lampConfigurationDAO.setCLOStatus(1);
        } else {
          lampConfigurationDAO.setCLOStatus(0);
        }
        XLMLampReadWriter xlmLampReadwriter = new XLMLampReadWriter();
        xlmLampReadwriter.writeLampConfigSettings(lampConfigurationDAO, "clo.status");
      } catch (ApplyException e) {
        getLogger().error("Error while setting value for 'clo.status'", e);
      } catch (ConnectionException e) {
        getLogger().error("Error while setting value for 'clo.status'", e);
      }

    }
    refreshFromHardware();
    refreshUI();
  }

  /**
   * Store to make the NORMAL power mode the active one
   *
   */
  private void doNormalLampModeSelected() {
    // Either mode enables the dimming slider, so a mode change never locks dimming.
    getLogger().debug("LampMode 'NORMAL' Selected");

    enableDimmingComponents();

    // Only user-driven selections apply the mode; failures are logged at debug level and the radio
    // stays selected.
    if (!refreshingUI) {
      try {
        lampConfigurationDAO.applyLampPowerMode(LampPowerMode.NORMAL_MODE);
      } catch (ApplyException e) {
        getLogger().debug("Failed to change lamp Mode." + e.toString());
      }
    }
  }

  /**
   * Store to make the ECONOMIC power mode the active one
   *
   */
  private void doEconomicLampModeSelected() {
    getLogger().debug("LampMode 'ECONOMIC' Selected");

    // Same flow as normal mode, differing only in the power mode applied.
    enableDimmingComponents();

    // Store to make the ECONOMIC power mode the active one
    if (!refreshingUI) {
      try {
        lampConfigurationDAO.applyLampPowerMode(LampPowerMode.ECONOMIC_MODE);
      } catch (ApplyException e) {
        getLogger().debug("Failed to change lamp Mode." + e.toString());
      }
    }
  }

  private void enableDimmingComponents() {
    getDimmingSlider().setEnabled(true);
  }

  private void enableCLOComponents() {
    getCLOTargetInput().setEnabled(true);
    cloApplyInput.setEnabled(true);
  }

  /**
   * Raises refreshingUI first so that every setter below that triggers a listener is ignored,
   * instead of writing the displayed value back to the lamp.
   */
  public void refreshUI() {

    // Set actual values to UI
    refreshingUI = true;

    // Set the actual powermode on display
    if (actualPowerOutput != null) {
      actualPowerOutput.setText(String.valueOf(lampConfigurationDAO.getSettingAsInt("lamp.power.actual")) + " Watt");
    }

    enableCLOComponents();

    // Power modes other than economic and normal leave both radio buttons as they were and are
    // only logged.
    if (lampConfigurationDAO.getLampPowerMode().equals(LampPowerMode.ECONOMIC_MODE)) {
      enableDimmingComponents();
      selectEconomicLampMode.setSelected(true);
    } else if (lampConfigurationDAO.getLampPowerMode().equals(LampPowerMode.NORMAL_MODE)) {
      enableDimmingComponents();
      selectNormalLampMode.setSelected(true);
    } else {
      getLogger().debug("Power mode is something else than ECONOMIC or NORMAL");
    }

    // Setting the slider value here may fire its adjustment listener; the raised flag keeps
    // actionDimmingAdjusted from applying it.
    getDimmingSlider().setValue(lampConfigurationDAO.getLampDimmingValue());

    // set CLO status
    if (lampConfigurationDAO.getSettingAsInt("clo.status") == 1) {
      getCLOStatusInput().setSelected(true);
    } else {
      getCLOStatusInput().setSelected(false);
    }
    // set CLO target
    getCLOTargetInput().setValue(lampConfigurationDAO.getSettingAsInt("clo.target"));
    // Cleared last so that callbacks from all the setters above were suppressed.
    refreshingUI = false;
  }

  /**
   * Store dimming change to hardware
   *
   */
  protected void actionDimmingAdjusted() {
    // Applies the slider's current value immediately; a failure is logged at debug level and the
    // slider keeps the rejected value until the next refresh.
    if (!refreshingUI) {
      try {
        lampConfigurationDAO.applyLampDimmingValue(getDimmingSlider().getValue());
      } catch (ApplyException e) {
        getLogger().debug("failed to set DimmingValue: " + e.toString());
      }
    }
  }

  /**
   * Called from the Apply button; sends the spinner's integer value as the CLO target, logging an
   * ApplyException at debug level.
   */
  protected void actionTargetAdjusted() {
    if (!refreshingUI) {
      try {
        lampConfigurationDAO.applyCLOTarget(getCLOTargetInput().getValueAsInt());
      } catch (ApplyException e) {
        getLogger().debug("failed to set CLO Target Value: " + e.toString());
      }
    }
  }

  /**
   * Update model parameters for CLO lamps, our model parameters are set in apply
   * settings using the set of property names of the apply settings
   */
  public void refreshFromHardware() {

    // Each setting is retrieved in its own try block, so one failed read, say of
    // lamp.power.actual, still lets power.mode, dimming.value and clo.target be read. Failures are
    // only logged.
    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "lamp.power.actual");
    } catch (Exception e) {
      getLogger().error("Failed to read lamp actual power.", e);
    }

    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "power.mode");
    } catch (Exception e) {
      getLogger().debug("Failed to read lamp power mode settings");
    }

    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "dimming.value");
    } catch (Exception e) {
      getLogger().debug("Failed to read lamp power mode dimming settings");
    }

    try {
      ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "clo.target");
    } catch (Exception e) {
      getLogger().debug("Failed to read lamp CLO target");
    }

    // Fetch CLO settings through the lamp read/writer

    try {
      // Status and target are also read through the XLM read/writer; a ConnectionException on the
      // status read skips the target read.
      XLMLampReadWriter xlmLampReadWriter = new XLMLampReadWriter();
      xlmLampReadWriter.readLampConfigSettings(lampConfigurationDAO, "clo.status");
      xlmLampReadWriter.readLampConfigSettings(lampConfigurationDAO, "clo.target");
    } catch (ConnectionException e) {
      getLogger().debug("Failed to get CLO lamp power mode and status.");
    }

  }
  

  @Override
  public void setEnabled(boolean value) {
    // Propagates the enabled state to the mode radios, dimming slider, CLO target spinner and
    // Apply button; the CLO status checkbox is not changed here.
    super.setEnabled(value);

    // enable - disable components
    selectNormalLampMode.setEnabled(value);
    selectEconomicLampMode.setEnabled(value);
    getDimmingSlider().setEnabled(value);

    getCLOTargetInput().setEnabled(value);
    cloApplyInput.setEnabled(value);

  }

  /**
   * clean up
   */
  public void cleanUp() {
    // Going through the getters guarantees both value widgets exist before their own cleanUp is
    // called.
    getDimmingSlider().cleanUp();
    getCLOTargetInput().cleanUp();
  }

}
