/*
 * Tree node holding the data for one diagnostics row: an integer ID used to find the node again, a
 * name and value text read by the renderer, an error flag, a value color and a stored label width.
 * The superclass user object is set to the name at construction, and later setName calls change
 * only m_name.
 */
package com.ralletor.plugin.projector.xlm.diagnostics.ui;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class XLMDiagnosticsCustomMutableTreeNode extends DefaultMutableTreeNode
{
	   private int m_ID;
	   private String m_name = new String("");
	   private String m_value = new String("");
	   private boolean m_error = false;
	   private int labelWidth = 0;
	   private Color m_default_color      = Color.BLACK;

	   /**
	    * Value starts empty, error false and color black until the setters change them.
	    */
	   public XLMDiagnosticsCustomMutableTreeNode(final int aID, final String avName)
	   {
	      super(avName);
	      // ID
	      m_ID = aID;
	      // name
	      m_name = avName;
	      //value
	      m_value = new String();
	   }
	   
	   public int getID()
	   {
	      return m_ID;
	   }

	   public void setID(final int aID)
	   {
	      m_ID = aID;
	   }   
	   
	   public String getName()
	   {
	      return m_name;
	   }

	   public void setName(final String name)
	   {
	      m_name = name;
	   }
	   
	   public String getValue()
	   {
	      return m_value;
	   }

	   public void setValue(final String value)
	   {
	      m_value = value;
	   }
	   
	   public void setError(final boolean error)
	   {
	      m_error = error;
	   }

	   public boolean getError()
	   {
	      return this.m_error;
	   }
	   
	   public Color getColor()
	   {    	  
		  return m_default_color;
	   }

	   public void setColor(final Color newColor)
	   {
		   m_default_color = newColor;
	   }
	   
	   public int getLabelWidth()
	   {
	     return labelWidth;		   
	   }
	   
	   public void setLabelWidth(final int newWidth)
	   {
		   labelWidth = newWidth; 
	   }
}
