/*
 * Draws a small preview of a horizontal or vertical keystone correction. setKeystone scales the
 * value by the coefficient, stores it and repaints, and paintComponent fills a gradient rectangle
 * whose corners are cut by black triangles sized by that value. Red lines mark the resulting
 * slanted edges. A zero value instead draws doubled red lines along the two edges that stay
 * straight.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class KeystoneVizualizerPanel extends JPanel {
  /**
   * Horizontal cuts the top or bottom corners, giving a slanted left and right edge; Vertical cuts
   * the left or right side, giving a slanted top and bottom edge.
   */
  public enum KeystoneVizualizerType {Horizontal, Vertical};

  private KeystoneVizualizerType typeOfCorrection;
  
  /**
   * Scale factor applied in setKeystone; the one-argument constructor uses 0.25.
   */
  private float correctionCoeff;
  
  /**
   * Scaled keystone in pixels; its sign selects which side of the preview is narrowed.
   */
  private int currentValue;

  public KeystoneVizualizerPanel(KeystoneVizualizerType typeOfCorrection) {
  	this(typeOfCorrection, 0.25f);
  }
  
  public KeystoneVizualizerPanel(KeystoneVizualizerType typeOfCorrection, float correctionCoeff) {
  	this.typeOfCorrection = typeOfCorrection;
  	this.correctionCoeff = correctionCoeff;
  	
  	Color backgroundColor = new Color(145,213,115);
  	setBackground(backgroundColor);
  }
  
  public void setKeystone(int keystoneValue) {
  	// The cast truncates toward zero: 40 gives 10 pixels, while 3 gives 0.75 and so 0, which draws
  	// as uncorrected.
  	currentValue = (int)(keystoneValue * correctionCoeff);
  	repaint();
  }
  
  public Dimension getPreferredSize() {
    return new Dimension (96, 60);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setStroke (new BasicStroke (1.5f));
    g2d.setColor(Color.RED);
    
    int tmpValue = currentValue;
    // Size comes from the preferred size (96 by 60), not the real bounds, so a larger panel is
    // only painted in its top-left area.
    int width = (int)getPreferredSize().getWidth();
    int height = (int)getPreferredSize().getHeight();
    
    if (typeOfCorrection == KeystoneVizualizerType.Horizontal) {
    	// Fades left to right from the background colour at x=5 to white at the right edge.
    	GradientPaint gradient = new GradientPaint(5, height, new Color(145,213,115), width, height, Color.white, false);
    	g2d.setPaint(gradient);
    	
    	g2d.fillRect(0, 0, width, height);
    	
      // The branches test currentValue, but the shapes use tmpValue, which the negative branch
      // turns into the absolute value.
      if (currentValue == 0) {
      	g2d.setColor(Color.RED);
        g2d.drawLine(0, 0, 0, height);
        g2d.drawLine(1, 0, 1, height);

        g2d.drawLine(width-1, 0, width-1, height);
        g2d.drawLine(width-2, 0, width-2, height);
      } else if (currentValue > 0) {
        g2d.setColor(Color.BLACK);
        Polygon poly01 = new Polygon();
        poly01.addPoint(0, 0);
        poly01.addPoint(tmpValue, 0);
        poly01.addPoint(0, height);
        poly01.addPoint(0, 0);

        Polygon poly02 = new Polygon();
        poly02.addPoint(width, 0);
        poly02.addPoint(width - tmpValue, 0);
        poly02.addPoint(width, height);
        poly02.addPoint(width, 0);
        
        g2d.fillPolygon(poly01);
        g2d.fillPolygon(poly02);   
        
        g2d.setColor(Color.RED);
        g2d.drawLine(tmpValue, 0, 0, height);
        g2d.drawLine(width - tmpValue, 0,  width, height);        
      } else if (currentValue < 0) {
      	tmpValue = currentValue * -1;
      	
      	g2d.setColor(Color.BLACK);
        Polygon poly01 = new Polygon();
        poly01.addPoint(0, height);
        poly01.addPoint(0, 0);
        poly01.addPoint(tmpValue, height);
        poly01.addPoint(0, height);
        
        Polygon poly02 = new Polygon();
        poly02.addPoint(width, height);
        poly02.addPoint(width, 0);
        poly02.addPoint(width - tmpValue, height);
        poly02.addPoint(width, height);

        g2d.fillPolygon(poly01);
        g2d.fillPolygon(poly02);   
        
        g2d.setColor(Color.RED);
        g2d.drawLine(0, 0, tmpValue, height);      	
        g2d.drawLine(width, 0, width - tmpValue, height);      	
      }
    } else {
      // Fades top to bottom from the background colour at y=5 to white.
      GradientPaint gradient = new GradientPaint(width, 5, new Color(145,213,115), width,  height, Color.white, false);
      g2d.setPaint(gradient);

      g2d.fillRect(0, 0, width, height);

      if (currentValue == 0) {
      	g2d.setColor(Color.RED);
        g2d.drawLine(0, 0, width, 0);
        g2d.drawLine(1, 1, width, 1);

        g2d.drawLine(0, height-1, width, height-1);
        g2d.drawLine(0, height-2, width, height-2);
      } else if (currentValue > 0) {
        g2d.setColor(Color.BLACK);
        Polygon poly01 = new Polygon();
        poly01.addPoint(0, 0);
        poly01.addPoint(width, 0);
        poly01.addPoint(0, tmpValue);
        poly01.addPoint(0, 0);

        Polygon poly02 = new Polygon();
        poly02.addPoint(0, height);
        poly02.addPoint(width, height);
        poly02.addPoint(0, height - tmpValue);
        poly02.addPoint(0, height);

        g2d.fillPolygon(poly01);
        g2d.fillPolygon(poly02);   
        
        g2d.setColor(Color.RED);
        g2d.drawLine(width, 0, 0, tmpValue);
        g2d.drawLine(width, height, 0, height - tmpValue);
      } else if (currentValue < 0) {
      	tmpValue = currentValue * -1;
      	
        g2d.setColor(Color.BLACK);
          Polygon poly01 = new Polygon();
          poly01.addPoint(width, 0);
          poly01.addPoint(0, 0);
          poly01.addPoint(width, tmpValue);
          poly01.addPoint(width, 0);

          Polygon poly02 = new Polygon();
          poly02.addPoint(width, height);
          poly02.addPoint(0, height);
          poly02.addPoint(width, height - tmpValue);
          poly02.addPoint(width, height);

          g2d.fillPolygon(poly01);
          g2d.fillPolygon(poly02);   
          
          g2d.setColor(Color.RED);
          g2d.drawLine(0, 0, width, tmpValue);
          g2d.drawLine(0, height, width, height - tmpValue);
      }
    }
  }
}
