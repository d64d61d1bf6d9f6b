/*
 * Builds an editable form from the TestCase012 registry: for each sorted category, a bold heading,
 * one row per setting with a label and an editor, and then a separator. createComponentFor picks
 * the editor from the runtime type of the setting's value. Each editor loads its current value
 * from the Settings singleton by setting name and writes back to it from its action listener.
 * refreshUI does the whole build, and lazyInitUI calls it once after setting the layout.
 */
package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class TestCase012ServicePanel extends AbstractServicePanel {

  private static final long serialVersionUID = 7809096062685268553L;

  private Translator translationCore = Translator.getInstanceFor(ServiceModule.class);
  private JTree tree;
  private TreeModel treeModel;


  public void lazyInitUI(){
    // mainPanel is placed in NORTH, so the form keeps its preferred height instead of stretching.
    setLayout(new BorderLayout());
    refreshUI();
  }


  public void refreshUI() {
    JPanel mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setOpaque(false);

    JLabel lbl = new JLabel(translationCore.translate("You can edit following settings of the toolset application:"));
    mainPanel.add(lbl, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10,0,10,0), 0, 0));


    JPanel settingsPanel = new JPanel( new GridBagLayout() );
    settingsPanel.setOpaque(false);
    Font font = new Font( "arial", Font.BOLD, 10 );
    int row = 0;
    // row is incremented before each add, so the first category heading lands in row 1 and each
    // category uses one row for its heading, one per setting and one for the separator.
    for(String c : TestCase012.getCategories()){
      // create label for category
      String catName = c;
      // A null category only occurs if a setting's category was set to null after registration; it
      // is shown as the translated General heading.
      if(catName == null){
        catName = translationCore.translate("General");
      }
      lbl = new JLabel(catName);
      lbl.setFont(font);
      row++;
      settingsPanel.add(lbl, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));

      // create settings for this category
      for(TestCase012_Setting setting : TestCase012.getSettingsInCategory(c)){
        // create component for this setting
        JComponent comp = createComponentFor(setting);
        if(comp != null){
          // The label's tooltip and the editor's tooltip both come from the same description.
          lbl = new JLabel(setting.label);
          if( setting.description != null ){
            lbl.setToolTipText(setting.description);
          }

          row++;
          settingsPanel.add(lbl, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
          settingsPanel.add(comp, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        }else{
          getLogger().error("Could not create component for TC012 setting: " + setting);
        }
      }

      // create category separator
      JSeparator separator = new JSeparator();
      row++;
      settingsPanel.add(separator, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 10), 0, 0));
    }
    // The settings grid goes in row 1, below the intro label in row 0.
    mainPanel.add(settingsPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

    add(mainPanel, BorderLayout.NORTH);
  }




  @SuppressWarnings("unchecked")
  private JComponent createComponentFor(final TestCase012_Setting s){
    JComponent comp;
    if(   s.value instanceof Boolean ){
      comp = createBooleanComponent(s);
    }else if( s.value instanceof Integer ){
      comp = createIntegerComponent(s);
    }else if( s.value instanceof String ){
      comp = createStringComponent(s);
    }else{
      // fall back deal with object as being a string
      comp = createStringComponent(s);
    }
    return comp;
  }



  @SuppressWarnings("unchecked")
  private JComponent createBooleanComponent(final TestCase012_Setting s){
    final JCheckBox cb = new JCheckBox();
    cb.setOpaque(false);
    if( s.description != null ){
      cb.setToolTipText( s.description );
    }
    // The initial state comes from Settings, not from s.value, which only decides the editor type.
    boolean sel = Settings.getInstance().getSettingAsBoolean( s.settingName );
    cb.setSelected(sel);

    // Each toggle is stored immediately as a yes/no value under the setting's name.
    cb.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Settings.getInstance().setSettingAsYesNo( s.settingName, cb.isSelected() );
      }
    });

    return cb;
  }
  
  @SuppressWarnings("unchecked")
  private JComponent createIntegerComponent(final TestCase012_Setting s){
    final NumericValidatingTextField nef = new NumericValidatingTextField();
    if( s.description != null ){
      nef.setToolTipText( s.description );
    }
    int val = Settings.getInstance().getSettingAsInt( s.settingName );
    nef.setValue(val);

    // The number is saved only when the field fires an action event; editing without one stores
    // nothing.
    nef.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Settings.getInstance().setSetting( s.settingName, nef.getValueAsInt() );
      }
    });
    return nef;
  }

  @SuppressWarnings("unchecked")
  private JComponent createStringComponent(final TestCase012_Setting s){
    final JTextField tf = new JTextField();
    if( s.description != null ){
      tf.setToolTipText( s.description );
    }
    String val = Settings.getInstance().getSetting( s.settingName );
    // A missing setting leaves the field empty.
    if( val != null ){
      tf.setText(val);
    }

    // A JTextField fires this on Enter, so typed text is stored only then.
    tf.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Settings.getInstance().setSetting( s.settingName, tf.getText() );
      }
    });

    return tf;  
  }
  
  
  

  public boolean isServiceImplemented() {
    return true;
  }

}//class
