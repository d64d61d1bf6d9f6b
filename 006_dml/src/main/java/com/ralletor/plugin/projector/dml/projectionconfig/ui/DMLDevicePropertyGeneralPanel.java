/*
 * Shows a DML's general properties inside the property dialog: an icon, a display name, a
 * read-only device type and an enabled/disabled choice. The display name stays read-only until the
 * user confirms editing. The owning dialog sets the icon and type, pushes the name and enabled
 * state through updateGUI, and reads them back through getDeviceNameText and isDeviceIsEnabled.
 * Ticking the edit checkbox goes through actionPerformed to toggleEditName, which asks for
 * confirmation in a dialog owned by the parent Dialog before it unlocks the name field.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.ChoiceRememberingConfirmDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGeneralPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.ToolsetValidatingTextField;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class DMLDevicePropertyGeneralPanel extends DevicePropertyGeneralPanel
  implements ActionListener {

  private static final long serialVersionUID = -6547747940652234564L;

  /**
   * A single translator tied to the DML plugin supplies every label and message in this panel.
   */
  private static final Translator translator = Translator.getInstanceFor(DMLPlugin.class);

  // icon 
  private JLabel lblDeviceIcon = new JLabel();

  private ToolsetValidatingTextField tfDeviceName;
  
  private JCheckBox cbEditName;

  //Device Type textfield
  private JTextField tfDeviceType = new JTextField();

  //projector enable/disable status
  private JRadioButton rbDeviceEnabled = new JRadioButton(translator.translate("Enabled"));
  private JRadioButton rdDeviceDisabled = new JRadioButton(translator.translate("Disabled"));
  
  /**
   * Used only as the owner of the confirmation dialog shown when editing the name.
   */
  private Dialog parent;

  public DMLDevicePropertyGeneralPanel(Dialog parent) {
	this.parent = parent;
    // Field initializers have already created the icon label, type field and radio buttons by this
    // point, so initUI can add them directly.
    initUI();
  }

  private void initUI() {
    
    //north device indentification panel 
    JPanel idPanel = new JPanel(new BorderLayout());
    idPanel.setBorder(new TitledBorder(translator.translate("Device identification")));

    //border info icon, separator , 
    JPanel iconPanel = new JPanel();
    iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.X_AXIS));
    iconPanel.add(lblDeviceIcon);
    iconPanel.add(Box.createHorizontalStrut(10));    
    iconPanel.add(new JSeparator(SwingConstants.VERTICAL));
    iconPanel.add(Box.createHorizontalStrut(10));
    
    //type, device name
    JPanel namePanel = new JPanel();
    namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.Y_AXIS));
    
    JLabel displayName = new JLabel(translator.translate("Display name:"), JLabel.RIGHT);
    displayName.setAlignmentX(Component.RIGHT_ALIGNMENT);
    
    tfDeviceName = new ToolsetValidatingTextField();
    // Preferred, maximum and minimum are all set to 192x24 because BoxLayout can stretch a
    // component up to its maximum size; equal values pin the field's size.
    tfDeviceName.setPreferredSize(new Dimension(192, 24));
    tfDeviceName.setMaximumSize(new Dimension(192, 24));
    tfDeviceName.setMinimumSize(new Dimension(192, 24));
    tfDeviceName.setAlignmentX(Component.RIGHT_ALIGNMENT);
    tfDeviceName.setEnabled(true);
    // The field is enabled but not editable, so the name displays normally but cannot be typed
    // into until editing is confirmed.
    tfDeviceName.setEditable(false);
    
    cbEditName = new JCheckBox(translator.translate("Edit display name"));
    cbEditName.setHorizontalAlignment(JCheckBox.RIGHT);
    cbEditName.setAlignmentX(Component.RIGHT_ALIGNMENT);
    // This panel is the listener for the checkbox, so actionPerformed must check the event source.
    cbEditName.addActionListener(this);
    
    Box entryBox01 = Box.createVerticalBox();
    entryBox01.add(displayName);
    entryBox01.add(tfDeviceName);
    entryBox01.add(cbEditName);
    entryBox01.setAlignmentX(Component.RIGHT_ALIGNMENT);
    namePanel.add(entryBox01);
    
    namePanel.add(Box.createVerticalStrut(20));
    JLabel displayType = new JLabel(translator.translate("Device type:"), JLabel.RIGHT);
    displayType.setAlignmentX(Component.RIGHT_ALIGNMENT);
    tfDeviceType.setEditable(false);
    tfDeviceType.setAlignmentX(Component.RIGHT_ALIGNMENT);
    tfDeviceType.setPreferredSize(new Dimension(192, 24));
    tfDeviceType.setMaximumSize(new Dimension(192, 24));
    tfDeviceType.setMinimumSize(new Dimension(192, 24));
    
    Box entryBox02 = Box.createVerticalBox();
    entryBox02.add(displayType);
    entryBox02.add(tfDeviceType);
    entryBox02.setAlignmentX(Component.RIGHT_ALIGNMENT);
    namePanel.add(entryBox02);
    namePanel.add(Box.createVerticalStrut(10));
    namePanel.add(Box.createVerticalGlue());
    
    idPanel.add(iconPanel, BorderLayout.WEST);
    idPanel.add(namePanel, BorderLayout.CENTER);
    
    //south status panel 
    JPanel statusPanel = new JPanel(new GridBagLayout());
    statusPanel.setBorder(new TitledBorder(translator.translate("Status")));
    //add Enabled/Disabled Radio buttons
    statusPanel.add(rbDeviceEnabled, new GridBagConstraints(0,0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
    statusPanel.add(rdDeviceDisabled, new GridBagConstraints(0,1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),0,0));
    
    // The group lets at most one button be selected; neither is selected until updateGUI sets the
    // state.
    ButtonGroup group = new ButtonGroup();
    group.add(rbDeviceEnabled);
    group.add(rdDeviceDisabled);
    
    
    
    // all components panel , vertical box of the idPanel and status panel 
    Box allComponentsBox = Box.createVerticalBox();   
    allComponentsBox.add(idPanel);
    allComponentsBox.add(Box.createVerticalStrut(10));
    allComponentsBox.add(statusPanel);
    allComponentsBox.add(Box.createVerticalStrut(10));
    
    // adding ui component to finish off UI ,  
    setLayout(new BorderLayout());
    // Placing the box at NORTH keeps it at its preferred height, and any extra dialog space stays
    // empty below it.
    add(allComponentsBox, BorderLayout.NORTH);
  }

  public void setDeviceNameText(String deviceNameToSet) {
    tfDeviceName.setText(deviceNameToSet);
    // Moving the caret to 0 shows the start of a long name, and the tooltip carries the full text.
    tfDeviceName.setCaretPosition(0);
    tfDeviceName.setToolTipText(deviceNameToSet);
  }

  /**
   * @return the deviceName
   */
  public String getDeviceNameText() {
    return tfDeviceName.getText();
  }

  /**
   * @param deviceTypeToSet the deviceType to set
   */
  public void setDeviceType(final String deviceTypeToSet) {
    // A null type is shown as an empty field instead of being passed to setText.
    if (deviceTypeToSet != null) {
      tfDeviceType.setText(deviceTypeToSet);
    } else {
      tfDeviceType.setText("");
    }
  }

  /**
   * @return the deviceType
   */
  public String getDeviceType() {
    return tfDeviceType.getText();
  }

  /**
  * Sets the device icon, or clears it when no path is given
  *
   * @param iconPath icon path
   */
  public void setDeviceIcon(String iconPath) {
    if (iconPath != null) {
      Icon icon = ImageLoader.getImageIcon(iconPath);
      lblDeviceIcon.setIcon(icon);
    } else {
      lblDeviceIcon.setIcon(null);
    }
  }

  /**
   * Checks if the Device is selected as enabled.
   *
   * @return true if enabled is selected.
   */
  public boolean isDeviceIsEnabled() {
    return rbDeviceEnabled.isSelected();
  }

  public void updateGUI(AbstractDeviceDataObject device, Dimension packDim) {
    setDeviceNameText(device.getName());
    
    // When the device's error count is exceeded, Enabled is selected whatever isEnabled returns;
    // otherwise the buttons mirror isEnabled.
    if (device.isErrorCountExceeded()) {
        rbDeviceEnabled.setSelected(true);
        rdDeviceDisabled.setSelected(false);
    } else {
	    rbDeviceEnabled.setSelected(device.isEnabled());
	    rdDeviceDisabled.setSelected(!device.isEnabled());
    }
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cbEditName) {
      toggleEditName();
    }
  }

private void toggleEditName() {
	  // Only ticking the box asks for confirmation; unticking it simply locks the field again.
	  if (cbEditName.isSelected() == true) {
		  
		  String msg = translator.translate("It is advised to use an autogenerated display name for the DML, for better corporation with the EMP Manager. You can edit the name if you want to, but note that this might cause descrepancies with EMP Manager. Do you want to edit the name?");
		  ChoiceRememberingConfirmDialog dlg = new ChoiceRememberingConfirmDialog(parent, translator.translate("Edit display name"), msg, false);
		  dlg.setVisible(true);
		  // The field becomes editable only on a yes answer.
		  if (dlg.isYesPressed()) {
			  tfDeviceName.setEditable(true);
		  }
		  else {
			  // For any other answer the field stays locked and the checkbox is unticked again, so
			  // the box is ticked only while the name is editable.
			  tfDeviceName.setEditable(false);		
			  cbEditName.removeActionListener(this);
		      cbEditName.setSelected(false);
		      cbEditName.addActionListener(this);
		  }
		  
	  }
	  else {
		  tfDeviceName.setEditable(false);
	  }
  }
}
