/*
 * Adds device-specific controls to the inherited advanced control dialog: a switching-effect
 * chooser and, when the projector reports embedded software 1.4.0 or later, an auto picture
 * alignment group and an LCD timeout group. Each group is built once, on first request, and seeded
 * from a value read through a fresh CLMReadWriter. Item listeners are attached only after seeding,
 * so the initial selection is not written back. After that, every item-state change is written
 * straight to the projector. Connection failures during reads and writes are logged and not
 * rethrown, so the dialog stays open and usable.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt.TransitionEffectsDialog;
import com.ralletor.plugin.projector.clm.readwriter.CLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractAdvancedControlDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CLMAdvancedControlDialog extends AbstractAdvancedControlDialog {

  private static final long serialVersionUID = 8041744426133200205L;
  private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
  private TransitionEffectsDialog dialog = null;
  private JPanel lcdTimeoutPanel;
  private JPanel autoPictureAlignmentPanel;
  private JCheckBox lcdTimeoutOn;
  private JCheckBox lcdTimeout5Sec;
  private JCheckBox lcdTimeout10Sec;
  private JCheckBox lcdTimeout15Sec;
  private JCheckBox apaSetting01OnFile;
  private JCheckBox apaSetting02APAOff;
  private JCheckBox apaSetting03Always;

  public CLMAdvancedControlDialog(AbstractProjectorDataObject dataObject) {
    super(dataObject);
    // Narrows the inherited inputs: the source switch time input accepts nothing below 500, and
    // the no-signal shutdown timer nothing below 5.
    sourceSwitchTimeInput.setMinimum(500);
    getNoSignalShutdownTimerInput().setMinimum(5);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  @Override
  protected void switchEffectActionPerformed() {
    // A new effects dialog is created on every action, and the field holds it only until its
    // listener has run, which then resets it to null.
    dialog = new TransitionEffectsDialog(projector);
    dialog.addActionPerformedListener(new ActionListener()
    {
        public void actionPerformed(final ActionEvent arg0) {
            // The label is updated before the apply attempt, so it shows the chosen file even if
            // the apply fails; an ApplyException is only logged at debug level.
            sourceSwitchEffectStatusOutput.setText(dialog.getFilename());
            try {
              projector.applySwitchingEffect(dialog.getFilename());
            }
            catch (final ApplyException e) {
              getLogger().debug("Error while applying switching effect.");
            }
            dialog = null;
        }
    });
    // The effects dialog is refreshed before the inherited handler runs.
    dialog.refreshUI();
    super.switchEffectActionPerformed();
  }

  /**
   * Always reports that contrast enhancement is unsupported for this device.
   */
  public boolean isContrastEnhancementSupported() {
    return false;
  }

  /**
   * Returns false when the version query throws ConnectionException, which makes the
   * device-specific panel come out empty.
   */
  private boolean isRunningEmbeddedSoftware140OrHigher() {
    boolean isOK = false;
    try {
      CLMReadWriter clmReadWriter = new CLMReadWriter();
      isOK = clmReadWriter.usesEmbeddedSoftwareOrHigher(projector, "1.4.0");
    }
    catch (ConnectionException e) {
      getLogger().error("Error while getting embedded software version.", e);
    }
    return isOK;
  }

  public JPanel getDeviceSpecificPanel() {
    // Builds a new container on each call, but the two sub-panels are cached, so a later call
    // re-adds the same instances. Each call also queries the version again.
    JPanel clmSpecificPanel = new JPanel(new GridBagLayout());
    int row = 0;
    // Both groups share one row with equal 0.5 horizontal weight; on older or unreachable firmware
    // the panel is returned with no children.
    if (isRunningEmbeddedSoftware140OrHigher()) {
      clmSpecificPanel.add(getAutoPictureAlignmentPanel(), new GridBagConstraints(0, row, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      clmSpecificPanel.add(getLCDTimeoutPanel(), new GridBagConstraints(1, row, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    return clmSpecificPanel;
  }

  private JPanel getAutoPictureAlignmentPanel() {
    // Lazy creation: only the first call reads the APA value from the projector, and later calls
    // return the cached panel without re-reading it.
    if (autoPictureAlignmentPanel == null) {
      autoPictureAlignmentPanel = new JPanel(new GridBagLayout());
      autoPictureAlignmentPanel.setBorder(new TitledBorder(translator.translate("auto Picture Alignment (APA) border")));

      apaSetting01OnFile = new JCheckBox(translator.translate("apa 01 - on file"));
      apaSetting02APAOff = new JCheckBox(translator.translate("apa 02 - APA off"));
      apaSetting03Always = new JCheckBox(translator.translate("apa 03 - always"));

      Dimension niceLayoutDim = new Dimension(170, 25);
      apaSetting01OnFile.setPreferredSize(niceLayoutDim);
      apaSetting02APAOff.setPreferredSize(niceLayoutDim);
      apaSetting03Always.setPreferredSize(niceLayoutDim);

      // The ButtonGroup makes these checkboxes mutually exclusive, so at most one is selected at a
      // time.
      ButtonGroup group = new ButtonGroup();
      group.add(apaSetting01OnFile);
      group.add(apaSetting02APAOff);
      group.add(apaSetting03Always);

      try {
        CLMReadWriter clmReadWriter = new CLMReadWriter();
        int selectedValue = clmReadWriter.readAPASettings(projector);

        // Device values map 0, 1 and 2 to the three boxes in order; any other value leaves none
        // selected, as does a connection failure.
        if (selectedValue == 0) {
          apaSetting01OnFile.setSelected(true);
        }
        else if (selectedValue == 1) {
          apaSetting02APAOff.setSelected(true);
        }
        else if (selectedValue == 2) {
          apaSetting03Always.setSelected(true);
        }
      }
      catch (ConnectionException e) {
        getLogger().debug("Error while getting LensSettingLayouts status.");
      }

      // itemStateChanged fires for both selection and deselection, and none of these handlers
      // checks which. Switching from the first box to the third therefore writes 0 for the box
      // being deselected, then 2 for the one being selected.
      apaSetting01OnFile.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          doAPASelectionChanged(0);
        }
      });
      apaSetting02APAOff.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          doAPASelectionChanged(1);
        }
      });
      apaSetting03Always.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          doAPASelectionChanged(2);
        }
      });

      // row starts at 0 and is pre-incremented, so the boxes occupy rows 1 to 3. Only the first
      // box carries horizontal weight.
      int row = 0;
      autoPictureAlignmentPanel.add(apaSetting01OnFile, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      autoPictureAlignmentPanel.add(apaSetting02APAOff, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      autoPictureAlignmentPanel.add(apaSetting03Always, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    }

    return autoPictureAlignmentPanel;
  }

  private JPanel getLCDTimeoutPanel() {
    // Same lazy pattern as the APA panel, but the device value is a number of seconds: 0 selects
    // the always-on box, and 5, 10 and 15 select the matching box. Any other value, or a
    // connection failure, leaves nothing selected.
    if (lcdTimeoutPanel == null) {
      lcdTimeoutPanel = new JPanel(new GridBagLayout());
      lcdTimeoutPanel.setBorder(new TitledBorder(translator.translate("LCD timeout settings border")));

      lcdTimeoutOn    = new JCheckBox(translator.translate("lcd timeout - always on"));
      lcdTimeout5Sec  = new JCheckBox(translator.translate("lcd timeout - 5 sec"));
      lcdTimeout10Sec = new JCheckBox(translator.translate("lcd timeout - 10 sec"));
      lcdTimeout15Sec = new JCheckBox(translator.translate("lcd timeout - 15 sec"));

      ButtonGroup group = new ButtonGroup();
      group.add(lcdTimeoutOn);
      group.add(lcdTimeout5Sec);
      group.add(lcdTimeout10Sec);
      group.add(lcdTimeout15Sec);

      try {
        CLMReadWriter clmReadWriter = new CLMReadWriter();
        int selectedValue = clmReadWriter.readLCDTimeoutSettings(projector);

        if (selectedValue == 0) {
          lcdTimeoutOn.setSelected(true);
        }
        else if (selectedValue == 5) {
          lcdTimeout5Sec.setSelected(true);
        }
        else if (selectedValue == 10) {
          lcdTimeout10Sec.setSelected(true);
        }
        else if (selectedValue == 15) {
          lcdTimeout15Sec.setSelected(true);
        }
      }
      catch (ConnectionException e) {
        getLogger().debug("Error while getting LensSettingLayouts status.");
      }

      // As with APA, deselection events also trigger a write of the deselected box's value.
      lcdTimeoutOn.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          doLCDTimeoutChanged(0);
        }
      });

      lcdTimeout5Sec.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          doLCDTimeoutChanged(5);
        }
      });

      lcdTimeout10Sec.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          doLCDTimeoutChanged(10);
        }
      });

      lcdTimeout15Sec.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          doLCDTimeoutChanged(15);
        }
      });

      int row = 0;
      lcdTimeoutPanel.add(lcdTimeoutOn   , new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      lcdTimeoutPanel.add(lcdTimeout5Sec , new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      lcdTimeoutPanel.add(lcdTimeout10Sec, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
      lcdTimeoutPanel.add(lcdTimeout15Sec, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    }

    return lcdTimeoutPanel;
  }

  /**
   * Writes the raw value (0, 5, 10 or 15) to the device. On ConnectionException the error is
   * logged and the checkbox stays selected, even though the device was not changed.
   */
  private void doLCDTimeoutChanged(int selectedValue) {
    getLogger().debug("The LCD Timeout setting changed to " + selectedValue);
    try {
      CLMReadWriter clmReadWriter = new CLMReadWriter();
      clmReadWriter.writeLCDTimeoutSetting(projector, selectedValue);
    }
    catch (ConnectionException e) {
      getLogger().error("Error while changing LCD Timeout setting.", e);
    }
  }

  /**
   * Writes 0, 1 or 2 as the APA setting; a failed write is logged and the UI selection is not
   * reverted.
   */
  private void doAPASelectionChanged(int selectedValue) {
    getLogger().debug("The APA setting changed to " + selectedValue);
    try {
      CLMReadWriter clmReadWriter = new CLMReadWriter();
      clmReadWriter.writeAPASetting(projector, selectedValue);
    }
    catch (ConnectionException e) {
      getLogger().error("Error while changing APA setting.", e);
    }
  }
}
