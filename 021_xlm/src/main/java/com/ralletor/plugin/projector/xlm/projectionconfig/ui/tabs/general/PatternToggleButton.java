/*
 * Toggle button that carries a string ID set at construction, so a handler can tell which button
 * fired from getID; the icon is optional.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class PatternToggleButton extends JToggleButton
{
    private String m_ID;
    
    public PatternToggleButton(String ID)
    {
        m_ID = ID;
    }
    
    public PatternToggleButton(String ID, ImageIcon icon)
    {
        super(icon);
        m_ID = ID;
    }
    
    public String getID()
    {
        return m_ID;
    }
}
