package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Enables displaying an image upside down, or reset to normal orientation.
 */
public class FlippedImageIcon extends ImageIcon
{
    private static final long	serialVersionUID	= 7040240816667314621L;
    
    private boolean 			flipped;

	/**
     * @param image Image to display upside down.
     */
    public FlippedImageIcon(Image image)
    {
    	this(image, true);
    }
	
	/**
     * @param imageIcon Icon whose image is displayed upside down.
     */
    public FlippedImageIcon(ImageIcon imageIcon)
    {
    	this(imageIcon.getImage(), true);
    }

    /**
	 * Constructor
	 * @param image Image to display rotated or normal.
	 * @param flipped If true, image will be displayed rotated 180 degrees (upside down).
	 */
	public FlippedImageIcon(Image image, boolean flipped)
	{
		super(image);
		
		this.flipped = flipped;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D) g;
		if( flipped)
		{
			// Paints on a copy, so the rotation does not affect the caller's Graphics.
			g2 = (Graphics2D) g2.create();
			
			// Rotates 180 degrees about the icon centre; for a 32x20 icon at (10,4) the pivot is
			// (26,14), so the icon stays in the same bounds.
			g2.rotate( Math.PI, getIconWidth()/2 + x, getIconHeight()/2 + y);
		}

		super.paintIcon(c, g2, x, y);
	}

	public boolean isFlipped()
	{
		return flipped;
	}

	public void setFlipped( boolean flipped )
	{
		this.flipped = flipped;
	}
}
