/*
 * Shows the data-object hierarchy of the selected graph component, or of the active
 * configuration's root when nothing is selected, as a JTree. Each node lists the object's class
 * name, its attributes and settings sorted by key, and then its child objects. refreshUI builds
 * the tree plus an Undock button, and the button opens TreeDialog, which builds a second, larger
 * tree from a fresh getDAO lookup. createTreeNodeFor is shared by both and walks the hierarchy
 * recursively.
 */
package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TestCase011ServicePanel extends AbstractServicePanel {

  private Translator translationCore = Translator.getInstanceFor(ServiceModule.class);

  /**
   * The GridBag layout must be set before refreshUI adds components with GridBag constraints.
   */
  public void lazyInitUI() {
    setLayout(new GridBagLayout());
    refreshUI();
  }

  /**
   * Returns early when getDAO returns null; getDAO has then already shown the warning dialog.
   */
  public void refreshUI() {
    // getDAO returns null when there is neither a selection nor an active configuration; nothing
    // is built then.
    AbstractDataObject dao = getDAO();
    if (dao == null) {
      return;
    }
    // The whole hierarchy is turned into tree nodes up front, so the tree shows the state at the
    // time refreshUI runs.
    DefaultMutableTreeNode rootNode = createTreeNodeFor( dao );
    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    JTree tree = new JTree(treeModel);

    JScrollPane scrollPane = new JScrollPane(tree);
    scrollPane.setPreferredSize(new Dimension(300, 300));

    JButton undock = new JButton(translationCore.translate("Undock"), ImageLoader.getImageIcon( "/images/service_windows.png" ));
    undock.setPreferredSize(new Dimension(120, 25));
    undock.setToolTipText(translationCore.translate("Undock tooltiptext"));
    undock.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doUndock();
      }
    });



    int row = 0;

    row++;
    add(undock, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    row++;
    add(scrollPane, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  private void doUndock(){
    // Looks the data object up again, so the dialog reflects the selection at click time, which
    // may differ from the tree shown in the panel.
    TreeDialog dlg = new TreeDialog(getDAO());
    dlg.setVisible(true);
  }

  /**
   * Lookup order: the selected graph component's data object, else the root data object of the
   * active configuration, else a warning dialog and null.
   */
  private AbstractDataObject getDAO(){
    AbstractDataObject dao = null;
    AbstractGraphComponent comp = CoreDesktop.getInstance().getSelectedGraphComponent();
    if(comp != null){
      dao = (AbstractDataObject) comp.getDataObject();
    }else{
      Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
      if(config != null){          
        dao = (AbstractDataObject) config.getRootDataObject();        
      }else{
        MessageDialog.showWarningDialog("There is no active configuration.");
      }
    }
    return dao;    
  }


  @SuppressWarnings("unchecked")
  private DefaultMutableTreeNode createTreeNodeFor(AbstractDataObject dao){
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(dao.getLabel());

    // add class name
    DefaultMutableTreeNode type = new DefaultMutableTreeNode("class=" + dao.getClass().getName());
    node.add(type);

    // add attributes
    if( dao instanceof AttributeParsingDataObject){
      AttributeParsingDataObject apDao = (AttributeParsingDataObject)dao;
      DefaultMutableTreeNode attributes = new DefaultMutableTreeNode("attributes");
      Map<String, String> attr = apDao.getAttributesMap();
      TreeSet<String> sortedKeys = new TreeSet<String>();
      sortedKeys.addAll(attr.keySet());
      for (String k : sortedKeys) {
        String tmpValue = attr.get(k);
        DefaultMutableTreeNode attrNode = null;
        if(tmpValue != null){
          attrNode = new DefaultMutableTreeNode("<html>" + k + "=<b><font color=\"red\">" + tmpValue + "</font></b></html>");
        }else{
          attrNode = new DefaultMutableTreeNode(k);
        }
        attributes.add(attrNode);
      }

      node.add(attributes);
    }

    // add settings
    if( dao instanceof AbstractSettingsDataObject){
      AbstractSettingsDataObject settingsDao = (AbstractSettingsDataObject)dao;
      DefaultMutableTreeNode settingsNode = new DefaultMutableTreeNode("settings");
      Map<String, String> settings = settingsDao.getAllSettings();
      TreeSet<String> sortedKeys = new TreeSet<String>();
      sortedKeys.addAll(settings.keySet());
      for (String k : sortedKeys) {
        String v = settings.get(k);
        DefaultMutableTreeNode setNode = null;
        if(v != null){
          setNode = new DefaultMutableTreeNode("<html>" + k + "=<b><font color=\"red\">" + settings.get(k) + "</font></b></html>");
        }else{
          setNode = new DefaultMutableTreeNode(k);
        }
        settingsNode.add(setNode);
      }

      node.add(settingsNode);
    }


    // iterate children
    for(AbstractDataObject child : dao.getChilds()){
      DefaultMutableTreeNode childNode = createTreeNodeFor(child);
      node.add(childNode);
    }

    return node;
  }




  /**
   * Inner class, so it can reuse the enclosing panel's createTreeNodeFor.
   */
  class TreeDialog extends CustomizableButtonDialog{
    TreeDialog(AbstractDataObject root){
      super( Framework.getParentFrame(), "Data object tree" );

      // build tree
      DefaultMutableTreeNode rootNode = createTreeNodeFor(root);
      DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
      JTree tree = new JTree(treeModel);

      JScrollPane sp = new JScrollPane(tree);
      sp.setPreferredSize(new Dimension(400, 600));

      // setup dialog
      add( sp, BorderLayout.CENTER );
      // The same button ID is used as the dialog's buttons, default button and escape button.
      setButtons( 8 );
      setDefaultButtonID( 8 );
      setEscapeButtonID( 8 );
      packTo( new Dimension(450, 650) );
      Framework.getMainWindow().center(this);
    }

    /**
     * Any button closes the dialog.
     */
    protected void onButtonPressed( int button ){
      closeDialog();
    }
    /**
     * Any key closes the dialog as well.
     */
    protected void onKeyPressed( int key ){
      closeDialog();
    } 
  }

  public boolean isServiceImplemented() {
    return true;
  }

}//class
