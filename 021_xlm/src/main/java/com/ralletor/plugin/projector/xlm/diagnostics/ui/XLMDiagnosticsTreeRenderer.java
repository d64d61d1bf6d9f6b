/*
 * Draws each diagnostics tree row as a two-column panel, with the name on the left and the value
 * on the right, colored from the node's state. A new panel is built on every call, so nothing
 * carries over between rows, while the font and colors are static and set once when the class
 * loads. XLMDiagnosticsCustomMutableTreeNode nodes supply the text, the error flag and the value
 * color. Any other node is drawn with blank labels in the default colors.
 */
package com.ralletor.plugin.projector.xlm.diagnostics.ui;

import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Customized tree renderer.
 * 
 */
public class XLMDiagnosticsTreeRenderer implements TreeCellRenderer
{

   private static Font      font;

   // default colors
   private static Color     defaultNameBackground;
   private static Color     defaultNameForeground;
   private static Color     defaultValueBackground;
   private static Color     defaultValueForeground;

   // error colors
   private static Color     errorNameBackground;
   private static Color     errorNameForeground;
   private static Color     errorValueBackground;
   private static Color     errorValueForeground;

   /* icon for gear */
   private static final ImageIcon configIcon       = ImageLoader.getImageIcon("/images/projmngt/gear.png");
   private static final ImageIcon activeConfigIcon = ImageLoader.getImageIcon("/images/projmngt/gear_ok.png");
   private static final ImageIcon setupIcon        = ImageLoader.getImageIcon("/images/projmngt/setup_normal.gif");
   private static int maxNameIndex = 45;

   /**
    * Error rows use a light grey (239, 239, 239) behind red text in both columns, and normal rows
    * use white backgrounds.
    */
   static
   {
      font = new Font("Verdana", Font.BOLD, 12);

      // default colors
      defaultNameBackground = Color.WHITE;
      // The default name foreground is copied from a fresh JLabel, so it follows the look and feel
      // active when the class loads.
      defaultNameForeground = new JLabel().getForeground();
      defaultValueBackground = Color.WHITE;
      defaultValueForeground = Color.BLACK;

      // error colors
      errorNameBackground = new Color(0xef, 0xef, 0xef);
      errorNameForeground = Color.RED;
      errorValueBackground = new Color(0xef, 0xef, 0xef);
      errorValueForeground = Color.RED;
   }

   /**
    * GridLayout(1, 2, ...) gives the name and value labels equal halves of the panel width with a
    * 20 pixel gap.
    */
   class TreeViewLabel extends JPanel
   {
      private MultiLingualLabel m_labelName;
      private MultiLingualLabel m_labelValue;
      private int fixedWidth = 300;

      public TreeViewLabel()
      {
          super(new GridLayout(1, 2, 20, 20));
         m_labelName = new MultiLingualLabel();
         add(m_labelName);
         m_labelValue = new MultiLingualLabel();
         add(m_labelValue);
      }

      public void setName(final String avName)
      {
         m_labelName.setText(avName);
      }

      public void setValue(final String avValue)
      {
         m_labelValue.setText(avValue);
      }

      public MultiLingualLabel valueLabel()
      {
         return m_labelValue;
      }

      public MultiLingualLabel nameLabel()
      {
         return m_labelName;
      }

      public void setFixedWidth(int newWidth)
      {
    	  fixedWidth = newWidth;
      }

     /**
      * Width is fixed at fixedWidth, 300 unless setFixedWidth is called, so long text never widens
      * the row. Height is the name label's preferred height plus 5, so a 16 pixel label gives a
      * 300 by 21 row.
      */
     public Dimension getPreferredSize()
      {
        return new Dimension(fixedWidth, m_labelName.getPreferredSize().height+5);
      }
   }

   public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
         final boolean expanded, final boolean leaf, final int row, final boolean hasFocus)
   {
      final TreeViewLabel label = new TreeViewLabel();
      label.setOpaque(true);

      // default
      label.setBackground(defaultNameBackground);
      label.setForeground(defaultNameForeground);

      String tt = null;
      Color bckName = defaultNameBackground;
      Color foreName = defaultNameForeground;
      Color bckValue = defaultValueBackground;
      Color foreValue = defaultValueForeground;
      ImageIcon icon = null;
      if (value instanceof com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsCustomMutableTreeNode)
      {
         final com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsCustomMutableTreeNode node = (com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsCustomMutableTreeNode) value;

         // With the error flag set, all four colors switch to the error set and the node's own
         // color is ignored. Otherwise only the value text takes the node's color, which is how
         // the tree view's green main rows and black min/max rows differ.
         if (node.getError())
         {
            bckName = errorNameBackground;
            foreName = errorNameForeground;
            bckValue = errorValueBackground;
            foreValue = errorValueForeground;
         }
         else
         {
             foreValue = node.getColor();
         }
         label.setName(node.getName());
         label.setValue(node.getValue());
      }

      // select the font for the values
      label.setFont(font);
      // Colors are set on each label as well as on the panel, because the labels hold the text.
      label.valueLabel().setBackground(bckValue);
      label.valueLabel().setForeground(foreValue);

      label.nameLabel().setBackground(bckName);
      label.nameLabel().setForeground(foreName);

      // set tool tip text
      label.setToolTipText(tt);

      // set icon
      label.nameLabel().setIcon(icon);


      return label;
   }
}
