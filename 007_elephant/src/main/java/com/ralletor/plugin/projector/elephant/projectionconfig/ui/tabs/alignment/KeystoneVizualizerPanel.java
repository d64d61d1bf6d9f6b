/*
 * Draws a small picture of the keystone shape: a green-to-white gradient background, red lines for
 * the image outline and black triangles for the corners cut away. setKeystone scales the raw value
 * by correctionCoeff into a pixel offset and repaints. paintComponent picks the horizontal-type or
 * vertical-type drawing, then the zero, positive or negative case of that offset. All geometry
 * uses the fixed 96 by 60 preferred size, not the component's actual size.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Visualization of the keystone correction.
 */
public class KeystoneVizualizerPanel extends JPanel
{
    /**
     * Horizontal slants the left and right edges so the top or bottom is narrower; Vertical slants
     * the top and bottom edges so the left or right side is shorter.
     */
    public enum KeystoneVizualizerType
    {
        Horizontal, Vertical
    }

    private KeystoneVizualizerType typeOfCorrection;
    /**
     * Pixels per keystone unit; the one-argument constructor uses 0.04.
     */
    private float correctionCoeff;
    /**
     * Pixel offset, already scaled and truncated toward zero by setKeystone.
     */
    private int currentValue;

    /**
     * Creates a KeystoneVisualizerPanel
     *
     * @param typeOfCorrection
     */
    public KeystoneVizualizerPanel( KeystoneVizualizerType typeOfCorrection )
    {
        // With 0.04, a keystone of 350 becomes a 14-pixel offset.
        this( typeOfCorrection, 0.04f );
    }

    /**
     * Creates a KeystoneVisualizerPanle
     *
     * @param typeOfCorrection
     * @param correctionCoeff
     */
    public KeystoneVizualizerPanel( KeystoneVizualizerType typeOfCorrection, float correctionCoeff )
    {
        this.typeOfCorrection = typeOfCorrection;
        this.correctionCoeff = correctionCoeff;

        Color backgroundColor = new Color( 145, 213, 115 );
        setBackground( backgroundColor );
    }

    /**
     * Sets the keystone value
     *
     * @param keystoneValue - keystone value to set
     */
    public void setKeystone( int keystoneValue )
    {
        // The cast truncates toward zero: 24 * 0.04 = 0.96 becomes 0, so values from -24 to 24
        // draw as the uncorrected shape, and -100 becomes -4.
        this.currentValue = ( int ) ( keystoneValue * correctionCoeff );
        repaint();
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension( 96, 60 );
    }

    @Override
    protected void paintComponent( Graphics g )
    {
        super.paintComponent( g );
        Graphics2D g2d = ( Graphics2D ) g;

        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        g2d.setStroke( new BasicStroke( 1.5f ) );
        g2d.setColor( Color.RED );

        int tmpValue = currentValue;

        // Because the preferred size is used, any area beyond 96 by 60 keeps the plain background
        // color.
        int width = ( int ) getPreferredSize().getWidth();
        int height = ( int ) getPreferredSize().getHeight();

        if( typeOfCorrection == KeystoneVizualizerType.Horizontal )
        {
            // The gradient runs left to right, green near x = 5 to white at the right edge.
            GradientPaint gradient = new GradientPaint( 5f, height, new Color( 145, 213, 115 ), width, height, Color.WHITE, false );
            g2d.setPaint( gradient );
            g2d.fillRect( 0, 0, width, height );

            // With no correction, two-pixel red lines on the left and right edges show straight
            // sides.
            if( currentValue == 0 )
            {
                g2d.setColor( Color.RED );
                g2d.drawLine( 0, 0, 0, height );
                g2d.drawLine( 1, 0, 1, height );
                g2d.drawLine( width - 1, 0, width - 1, height );
                g2d.drawLine( width - 2, 0, width - 2, height );
            }
            else if( currentValue > 0 )
            {
                // Positive: black triangles cut tmpValue pixels from each top corner, and red
                // lines join the narrowed top to the bottom corners, so the outline is narrower at
                // the top.
                g2d.setColor( Color.BLACK );
                Polygon poly01 = new Polygon();
                poly01.addPoint( 0, 0 );
                poly01.addPoint( tmpValue, 0 );
                poly01.addPoint( 0, height );
                poly01.addPoint( 0, 0 );
                Polygon poly02 = new Polygon();
                poly02.addPoint( width, 0 );
                poly02.addPoint( width - tmpValue, 0 );
                poly02.addPoint( width, height );
                poly02.addPoint( width, 0 );
                g2d.fillPolygon( poly01 );
                g2d.fillPolygon( poly02 );

                g2d.setColor( Color.RED );
                g2d.drawLine( tmpValue, 0, 0, height );
                g2d.drawLine( width - tmpValue, 0, width, height );
            }
            else if( currentValue < 0 )
            {
                // Negative mirrors the positive case using the absolute offset, narrowing the
                // bottom instead of the top.
                tmpValue = currentValue * ( -1 );

                g2d.setColor( Color.BLACK );
                Polygon poly01 = new Polygon();
                poly01.addPoint( 0, height );
                poly01.addPoint( 0, 0 );
                poly01.addPoint( tmpValue, height );
                poly01.addPoint( 0, height );
                Polygon poly02 = new Polygon();
                poly02.addPoint( width, height );
                poly02.addPoint( width, 0 );
                poly02.addPoint( width - tmpValue, height );
                poly02.addPoint( width, height );
                g2d.fillPolygon( poly01 );
                g2d.fillPolygon( poly02 );

                g2d.setColor( Color.RED );
                g2d.drawLine( 0, 0, tmpValue, height );
                g2d.drawLine( width, 0, width - tmpValue, height );
            }
        }
        else
        {
            // In this case the gradient runs top to bottom.
            GradientPaint gradient = new GradientPaint( width, 5f, new Color( 145, 213, 115 ), width, height, Color.WHITE, false );
            g2d.setPaint( gradient );
            g2d.fillRect( 0, 0, width, height );

            // With no correction, red lines on the top and bottom edges show straight sides.
            if( currentValue == 0 )
            {
                g2d.setColor( Color.RED );
                g2d.drawLine( 0, 0, width, 0 );
                g2d.drawLine( 1, 1, width, 1 );
                g2d.drawLine( 0, height - 1, width, height - 1 );
                g2d.drawLine( 0, height - 2, width, height - 2 );
            }
            else if( currentValue < 0 )
            {
                // Negative: the left ends of the top and bottom edges move inward by the absolute
                // offset, so the left side is shorter than the right.
                tmpValue = currentValue * ( -1 );

                g2d.setColor( Color.BLACK );
                Polygon poly01 = new Polygon();
                poly01.addPoint( 0, 0 );
                poly01.addPoint( width, 0 );
                poly01.addPoint( 0, tmpValue );
                poly01.addPoint( 0, 0 );
                Polygon poly02 = new Polygon();
                poly02.addPoint( 0, height );
                poly02.addPoint( width, height );
                poly02.addPoint( 0, height - tmpValue );
                poly02.addPoint( 0, height );
                g2d.fillPolygon( poly01 );
                g2d.fillPolygon( poly02 );

                g2d.setColor( Color.RED );
                g2d.drawLine( width, 0, 0, tmpValue );
                g2d.drawLine( width, height, 0, height - tmpValue );
            }
            else if( currentValue > 0 )
            {
                // Positive: the right ends move inward instead, so the right side is the shorter
                // one.
                g2d.setColor( Color.BLACK );
                Polygon poly01 = new Polygon();
                poly01.addPoint( width, 0 );
                poly01.addPoint( 0, 0 );
                poly01.addPoint( width, tmpValue );
                poly01.addPoint( width, 0 );
                Polygon poly02 = new Polygon();
                poly02.addPoint( width, height );
                poly02.addPoint( 0, height );
                poly02.addPoint( width, height - tmpValue );
                poly02.addPoint( width, height );
                g2d.fillPolygon( poly01 );
                g2d.fillPolygon( poly02 );

                g2d.setColor( Color.RED );
                g2d.drawLine( 0, 0, width, tmpValue );
                g2d.drawLine( 0, height, width, height - tmpValue );
            }
        }
    }
}
