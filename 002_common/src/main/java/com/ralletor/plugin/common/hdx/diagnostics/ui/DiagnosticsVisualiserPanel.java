/*
 * Draws a horizontal range gauge for one numeric reading. The scale runs from lowError to
 * highError, with warning zones at both ends and a middle band that is green when the value lies
 * strictly between the warning thresholds. Callers set the thresholds, the current value and the
 * unit, and every paint maps each value to a percentage of the scale and then to a pixel offset.
 * An icon and a text label mark the current value; the icon is grey, red, yellow or green
 * depending on where the value falls.
 */
package com.ralletor.plugin.common.hdx.diagnostics.ui;

import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DiagnosticsVisualiserPanel extends JPanel {
    private double lowError;
    
    private double lowWarning;
    
    private double highWarning;
    
    private double highError;
    
    private double currentValue;
    
    private String unitDescription = "";
    
    /**
     * All x coordinates are offset by inset, so the scale spans x 20 to 370 given beginPos 0 and
     * endPos 350.
     */
    private int inset = 20;
    
    private int beginPos = 0;
    
    private int endPos = 350;
    
    private ImageIcon okImage;
    
    private ImageIcon warningImage;
    
    private ImageIcon errorImage;
    
    private ImageIcon disabledImage;
    
    private Font font = new Font("arial", Font.BOLD, 10);
    
    private Font font2 = new Font("arial", Font.BOLD, 12);
    
    public DiagnosticsVisualiserPanel() {
        setOpaque(false);
        
        // Width is 350 + 4 * 20 = 430 and height 50, fixed by setting preferred, minimum and
        // maximum to the same size.
        Dimension dim = new Dimension(endPos+4*inset, 50);
        setPreferredSize(dim);
        setMinimumSize(dim);
        setMaximumSize(dim);
        
        okImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png");
        warningImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png");
        errorImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png");
        disabledImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png");
        
    }
    
    /**
     * The values are only stored; the caller is expected to trigger a repaint, for example by
     * making the panel visible.
     */
    public void setValues(double lowError, double lowWarning, double highWarning, double highError) {
        this.lowError = lowError;
        this.lowWarning = lowWarning;
        this.highWarning = highWarning;
        this.highError = highError;
    }
    
    public void setUnitDescription(String unitDescription) {
        this.unitDescription = unitDescription;
    }
    
    public void setCurrentValue(double current) {
        this.currentValue = current;
    }
    
    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        
        Color warningColor = Color.ORANGE;
        // A current value, low warning and low error all at 0 are treated as no data: the warning
        // zones turn light grey and the icon turns grey.
        if(currentValue == 0 && lowWarning == 0 && lowError == 0) {
            warningColor = Color.LIGHT_GRAY;
        }
        
        graphics.setColor(Color.BLACK);
        graphics.setFont(font);
        graphics.drawString(""+lowError, beginPos+inset, 12);
        // highError is drawn 20 px left of the scale end so its text stays inside the panel.
        graphics.drawString(""+highError, (endPos - 20)+inset, 12);
        
        // low warning bar and corresponding sliders
        double percentageLW = getPercentage(lowWarning);
        // The low warning zone fills from the scale start to the low warning position across five
        // pixel rows, with the brighter colour on row 22.
        double positionLW = getPositionForPercentage(percentageLW);           
        
        graphics.setColor(warningColor);
        graphics.drawLine(beginPos+inset+1, 21, (int) positionLW+inset, 21);
        graphics.setColor(warningColor.brighter());
        graphics.drawLine(beginPos+inset+1, 22, (int) positionLW+inset, 22);
        graphics.setColor(warningColor);
        graphics.drawLine(beginPos+inset+1, 23, (int) positionLW+inset, 23);
        graphics.drawLine(beginPos+inset+1, 24, (int) positionLW+inset, 24);
        graphics.drawLine(beginPos+inset+1, 25, (int) positionLW+inset, 25);
        
        // high warning bar and corresponding sliders
        double percentageHW = getPercentage(highWarning);
        double positionHW = getPositionForPercentage(percentageHW);
       
        graphics.setColor(warningColor);
        graphics.drawLine((int) positionHW+inset, 21, endPos+inset-1, 21);
        graphics.setColor(warningColor.brighter());
        graphics.drawLine((int) positionHW+inset, 22, endPos+inset-1, 22);
        graphics.setColor(warningColor);
        graphics.drawLine((int) positionHW+inset, 23, endPos+inset-1, 23);
        graphics.drawLine((int) positionHW+inset, 24, endPos+inset-1, 24);
        graphics.drawLine((int) positionHW+inset, 25, endPos+inset-1, 25);
        
        // current value bar and colored corresponding sliders
        double percentageCurrent = getPercentage(currentValue);
        double positionCurrent = getPositionForPercentage(percentageCurrent);
        
        // Both bounds are strict, so a value equal to either warning threshold shows the band in
        // grey, not green.
        if(currentValue > lowWarning && currentValue < highWarning) {
            graphics.setColor(Color.GREEN);
            graphics.drawLine((int) positionLW+inset, 21, (int) positionHW+inset-1, 21);
            // The middle pixel row of the green band uses the brighter warning colour, not green.
            graphics.setColor(warningColor.brighter());
            graphics.drawLine((int) positionLW+inset, 22, (int) positionHW+inset-1, 22);
            graphics.setColor(Color.GREEN);
            graphics.drawLine((int) positionLW+inset, 23, (int) positionHW+inset-1, 23);
            graphics.drawLine((int) positionLW+inset, 24, (int) positionHW+inset-1, 24);
            graphics.drawLine((int) positionLW+inset, 25, (int) positionHW+inset-1, 25);
        } else {
            graphics.setColor(Color.GRAY.brighter());
            graphics.drawLine((int) positionLW+inset, 21, (int) positionHW+inset-1, 21);
            graphics.setColor(Color.GRAY.brighter().brighter());
            graphics.drawLine((int) positionLW+inset, 22, (int) positionHW+inset-1, 22);
            graphics.setColor(Color.GRAY.brighter());
            graphics.drawLine((int) positionLW+inset, 23, (int) positionHW+inset-1, 23);
            graphics.drawLine((int) positionLW+inset, 24, (int) positionHW+inset-1, 24);
            graphics.drawLine((int) positionLW+inset, 25, (int) positionHW+inset-1, 25);
        }
        
        graphics.setColor(Color.BLACK);
        
        ImageIcon currentImage = okImage;
        // The checks run in order, so an error match wins over a warning match; error and warning
        // both draw the value text in red and differ only in icon.
        if(currentValue == 0 && lowError == 0 && lowWarning == 0) {
            graphics.setColor(Color.GRAY);
            currentImage = disabledImage;
        } else if(currentValue <= lowError || currentValue >= highError) {
            graphics.setColor(Color.RED);
            currentImage = errorImage;
        } else if(currentValue <= lowWarning || currentValue >= highWarning) {
            graphics.setColor(Color.RED);
            currentImage = warningImage;
        }
        
        //current value text
        graphics.setFont(font2);
        // The text starts 5 px left of the marker position, at y 45 below the bar.
        graphics.drawString(""+currentValue+" "+unitDescription, (int) positionCurrent-5+inset, 45 );
            
        graphics.setColor(Color.BLACK);
        //box around graph
        graphics.drawLine(beginPos+inset, 20, endPos+inset, 20);
        graphics.drawLine(beginPos+inset, 26, endPos+inset ,26);
        graphics.drawLine(beginPos+inset, 20, beginPos+inset, 26);
        graphics.drawLine(endPos+inset, 20, endPos+inset, 26);
        
        //lines that indicate low warning and high warning
        graphics.drawLine((int) positionLW+inset, 20, (int) positionLW+inset, 26);
        graphics.drawLine((int) positionHW+inset, 20, (int) positionHW+inset, 26);
        
        // The icon is drawn 10 px left of the value position, so it is roughly centred over the
        // value for an icon about 20 px wide.
        graphics.drawImage(currentImage.getImage(), (int) positionCurrent-10+inset, 12, this);   
    }
    
    /**
     * Scales a 0 to 100 percentage onto 0 to endPos; for example 25 gives 350 / 100 * 25 = 87.5,
     * drawn at (int) 87.5 + 20 = 107.
     */
    private double getPositionForPercentage(double percentage){
        double position = 0;
        position = endPos/100d*percentage;  
        return position;
    }
    
    /**
     * Values are clamped first, so anything outside the thresholds lands on the ends: with
     * lowError 0 and highError 200, 250 becomes 200 and maps to 100.
     */
    private double getPercentage(double value) {
        double percentage = 0;
        
        // clamp the value to the bounds of the graph
        if(value < lowError) {
            value = lowError;
        }
        
        if(value > highError) {
            value = highError;
        }
        
        // With lowError 0, highError 200 and value 50: delta 50, factor 100 / 200 = 0.5, result
        // 25.
        double delta = value - lowError;
        double tmp01 = 100d/(highError - lowError);
        percentage = delta * tmp01;
        
        return percentage;
    }
}
