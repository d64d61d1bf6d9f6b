/*
 * Panel showing XLM diagnostics as a tree under a root with an empty name. Each added item becomes
 * a top-level node carrying its ID, label and value, with two child nodes for its minimum and
 * maximum. The children take the IDs ID+1000 and ID+2000. Every later update finds a node by ID
 * through a two-level search, so updates reach only nodes added through addItem.
 * XLMDiagnosticsTreeRenderer draws the rows.
 */
package com.ralletor.plugin.projector.xlm.diagnostics.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class XLMDiagnosticsTreeView extends JPanel
{

   private static final long serialVersionUID = -7228483455114000977L;
   private static final Logger logger                 = Logger.getInstanceFor(XLMDiagnosticsTreeView.class);
   private Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

   protected DefaultMutableTreeNode m_rootTreeNode;

   protected JTree m_tree = null;
   protected DefaultTreeModel m_model = null;

   
   public XLMDiagnosticsTreeView()
   {
      initGUI();
   }
   
   
   void initGUI()
   {
      this.setOpaque(false);
      // create the root node
      m_rootTreeNode = new XLMDiagnosticsCustomMutableTreeNode(0, "");

      m_tree = new JTree();
      m_model = new DefaultTreeModel(m_rootTreeNode);
      m_tree.setModel(m_model);

      this.setLayout(new GridLayout(1, 1, 10, 10));

      // The tree sits in a scroll pane that fills the panel through the one-cell grid layout.
      final JScrollPane ps = new JScrollPane();
      ps.getViewport().add(m_tree);
      this.add(ps);

      m_tree.setCellRenderer(new XLMDiagnosticsTreeRenderer());

      this.setVisible(true);
   }

   public void setRootItemText(String rootName)
   {
       
   }

   
   // add new item in tree
   public void addItem( int ID, String labelString, String valueString, String minimumText, String maximumText )
   {
	  // Logs the ID in hex, so ID 33 appears as 0x21.
	  logger.debug(String.format("ID (0x%x), ", ID) + " " + labelString + " " + valueString + " " + minimumText + " " + maximumText);

      XLMDiagnosticsCustomMutableTreeNode node = new XLMDiagnosticsCustomMutableTreeNode( ID, labelString );

      node.setError(false);
      node.setValue(valueString);
      node.setLabelWidth(400);
      node.setColor(new Color(0, 159, 0));
      // add to root node
      m_rootTreeNode.add(node);
      
      // Minimum and maximum children get IDs offset by 1000 and 2000, so item 33 gets children
      // 1033 and 2033. setItemMinMax uses the same offsets to find them. Item IDs must stay clear
      // of other items' offset IDs, or a lookup can reach the wrong node.
      XLMDiagnosticsCustomMutableTreeNode nodeMinimum = new XLMDiagnosticsCustomMutableTreeNode(ID+1000, translator.translate("minimum"));
      nodeMinimum.setValue(minimumText);
      nodeMinimum.setLabelWidth(365);
      nodeMinimum.setColor(Color.BLACK);
      
      XLMDiagnosticsCustomMutableTreeNode nodeMaximum = new XLMDiagnosticsCustomMutableTreeNode(ID+2000, translator.translate("maximum"));
      nodeMaximum.setValue(maximumText);
      nodeMaximum.setLabelWidth(365);
      nodeMaximum.setColor(Color.BLACK);
      
      node.add(nodeMinimum);
      node.add(nodeMaximum);
      
      // A new model on the same root is set so the tree rebuilds and shows the nodes just added.
      m_model = new DefaultTreeModel(m_rootTreeNode);
      m_tree.setModel(m_model);
   }

   // search for item in tree and change value field
   public void setItemValue( int ID, String valueText )
   {
      // If no node has the ID, the call only logs and nothing else changes.
      XLMDiagnosticsCustomMutableTreeNode node = searchTreeForObject(ID);
	  
	  logger.debug("setItemValue" + String.format("0x%x", ID) + " " + valueText);
	   
      if( node!=null )
         node.setValue(valueText);
   }

   
   public void setItemMinMax( int ID, String minText, String maxText)
   {
	   logger.debug("setItemMinMax  :" + String.format("0x%x", ID) + " " + minText + " " + maxText );
	   
	   // Looks up the item's minimum and maximum children by the addItem offsets and updates each
	   // one only if it is found.
	   XLMDiagnosticsCustomMutableTreeNode node = searchTreeForObject(ID+1000);
       if( node!=null )
          node.setValue(minText);		
       
       node = searchTreeForObject(ID+2000);
       if( node!=null )
          node.setValue(maxText);			   
   }
   
   
   public void setItemError( int ID, final boolean error )
   {
	   XLMDiagnosticsCustomMutableTreeNode node = searchTreeForObject( ID );
	    if( node!=null )
	       node.setError( error );
   }

   
   /**
    * Checks each top-level node and then its children, in insertion order, and returns the first
    * node whose ID matches, or null if none does. Only two levels are searched. Every node visited
    * is cast to XLMDiagnosticsCustomMutableTreeNode, so any other node type under the root would
    * throw ClassCastException.
    */
   private XLMDiagnosticsCustomMutableTreeNode searchTreeForObject( int ID )
   {
       XLMDiagnosticsCustomMutableTreeNode object = null;
       XLMDiagnosticsCustomMutableTreeNode object1 = null;

	      for( int i=0; i<m_rootTreeNode.getChildCount(); i++)
	      {
	    	  object = (XLMDiagnosticsCustomMutableTreeNode)m_rootTreeNode.getChildAt(i);
	          if( object.getID() == ID )
	    	      return object;
	    	  
	    	  for( int j=0; j<object.getChildCount(); j++)
	    	  {
	    		  object1 = (XLMDiagnosticsCustomMutableTreeNode)object.getChildAt(j);
	    		  
	    		  if( object1 != null)
	    		  {
	    		        if( object1.getID() == ID )
	    	                return object1;
	    		  }
	    	  }
	  }        
	   return null;
   }    
   
 
  
}
