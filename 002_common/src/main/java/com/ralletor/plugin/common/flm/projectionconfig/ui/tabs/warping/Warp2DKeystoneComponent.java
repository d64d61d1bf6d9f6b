/*
 * Shows one corner of a 2D keystone warp as a 240x150 panel with a draggable point, and keeps the
 * point's pixel position in step with an absolute offset limited to a tenth of the resolution
 * either way. Mouse handlers select, drag or reset the point. convertXYPointToAbsolute and the two
 * convertAbsolute methods translate between pixels and the offset, truncating to two decimals. A
 * registered listener hears changingPosition while the point moves and changedPosition with the
 * settled offset, and receives the popup's Reset All request. paint draws into a cached off-screen
 * image in this order: background, label, guide lines, neighbour lines, then the point.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.warping.ui.util.WarpImageUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The panel center is the zero offset; the left or top edge maps to minus a tenth of the
 * resolution and the right or bottom edge to plus a tenth.
 */
public class Warp2DKeystoneComponent extends JPanel{
    
    /**
     * Which corner this panel edits; it picks the label text and position, the popup title and
     * icon, which edges get a solid border and which way the neighbour lines point.
     */
    public enum PanelType {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT};
    
    private Logger logger = Logger.getInstanceFor(this);
    
    private Color backgroundColor = Color.LIGHT_GRAY;
    
    /**
     * Fixed size in pixels, also used as the conversion scale: half of each extent equals 100
     * percent of the offset range.
     */
    private int componentHeight = 150; 
    private int componentWidth = 240;
    
    /**
     * Local enabled flag, separate from the JPanel's own state; when false, mouse input is ignored
     * and the drawing uses gray lines and the disabled point image.
     */
    private boolean isEnabled = true;
    /**
     * True only between a left press on the point and the following left release; doMovePoint
     * ignores drags while it is false.
     */
    private boolean isSelectedToMove = false;
    
    private PanelType panelType;
    /**
     * Gap in pixels between this panel and its neighbours, used in drawNeighbourLine to shift
     * neighbour coordinates into this panel's frame.
     */
    private int insetNeighbours;
    private int resolutionWidth;
    private int resolutionHeight;
    
    /**
     * Pixel position of the point inside the panel, 0..componentWidth and 0..componentHeight; the
     * center means no offset.
     */
    private int pointX;
    private int pointY;
    
    /**
     * Offset as a percentage of the range, -100..100 while the point lies inside the panel.
     */
    private double convertedXProcent;
    private double convertedYProcent;
    
    /**
     * Offset in resolution units, limited to plus or minus resolution/10; these are the values the
     * listener receives.
     */
    private double convertedXAbsolute;
    private double convertedYAbsolute;
    
    /**
     * Neighbour point positions in the neighbours' own panel coordinates; -1 until
     * setNeighbourData is called.
     */
    private int toNeighbourX01 = -1;
    private int toNeighbourY01 = -1;
    
    private int toNeighbourX02 = -1;
    private int toNeighbourY02 = -1;
    
    private Warp2DKeystoneListener listener;

    private Image pointImage;
    private Image pointSelectedImage;
    private Image pointDisabledImage;
    
    private JPopupMenu popupMenu;
    
    /**
     * Off-screen buffer created at the first paint with the panel's size at that moment and reused
     * by every later paint; imageGraphics keeps its color and stroke between paints.
     */
    private Image imageTMP = null;
    private Graphics2D imageGraphics;

    /**
     * 
     * @param panelType Should not be null
     */
    public Warp2DKeystoneComponent(PanelType panelType, int insetNeighbours, int resolutionWidth, int resolutionHeight) {
        
        // Every branch on panelType assumes one of the four corners, so null is rejected before
        // any field is set.
        if (panelType == null)
        {
            throw new IllegalArgumentException("The panel type should not be null.");
        }
        
        this.panelType = panelType;
        this.insetNeighbours = insetNeighbours;
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
        // All four size settings are pinned so layout managers keep the panel at exactly the size
        // the conversions assume.
        Dimension dimension = new Dimension(componentWidth,componentHeight);
        setSize(dimension);
        setPreferredSize(dimension);
        setMinimumSize(dimension);
        setMaximumSize(dimension);
        // Centers the point and derives zero offsets; no listener exists yet, so nothing is
        // notified.
        doResetPosition();
        initUI();
        
        addMouseListener(new MouseAdapter() 
        {
            @Override
            public void mousePressed(MouseEvent e) 
            {
                if (isEnabled) {
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        // The press must land within 4 pixels of the point on both axes, because
                        // checkIfPoint uses strict bounds with offset 5.
                        if (checkIfPoint(e.getX(), e.getY(), 5)) {
                            // A double click on the point returns it to the center and notifies
                            // the listener instead of starting a drag.
                            if (e.getClickCount()==2) {
                                doResetPosition();
                            }
                            else {
                                 isSelectedToMove = true;
                                repaint();
                            }
                        }
                    } else if (SwingUtilities.isRightMouseButton(e)) {
                        doShowPopupMenu(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
             // Any left release while enabled reports the current offset, whether or not a drag
             // took place.
             @Override
            public void mouseReleased(MouseEvent e) 
            {
                if (isEnabled && SwingUtilities.isLeftMouseButton(e)) {
                    doMouseReleased();
                }
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() 
        {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (isEnabled) {
                    doMovePoint(e.getX(), e.getY());
                }
            }
        });
    }
    
    /**
     * Ends a drag: clears the selection so the point is drawn normally again, then sends
     * changedPosition with the offsets computed during the drag.
     */
    private void doMouseReleased() {
       isSelectedToMove = false;
       repaint();
       if (listener!=null) {
           listener.changedPosition(panelType, convertedXAbsolute, convertedYAbsolute);
       }
    }
    
    /**
     * Built on first use and cached, so the menu and its action listeners are created once per
     * panel.
     */
    private JPopupMenu getPopupMenu() {
        if (popupMenu==null) {
            String title = "";
            ImageIcon img = null;
            if (panelType == PanelType.TOP_LEFT) {
                title = "Top Left";
                img = ImageLoader.getImageIcon("/images/projection/warping/corner_left_top.png");
            }
            else if (panelType == PanelType.TOP_RIGHT) {
                title = "Top Right";
                img = ImageLoader.getImageIcon("/images/projection/warping/corner_right_top.png");
            }
            else if (panelType == PanelType.BOTTOM_LEFT) {
                title = "Bottom Left";
                img = ImageLoader.getImageIcon("/images/projection/warping/corner_left_bottom.png");
            }
            else if (panelType == PanelType.BOTTOM_RIGHT) {
                title = "Bottom Right";
                img = ImageLoader.getImageIcon("/images/projection/warping/corner_right_bottom.png");
            }
            
            JMenuItem resetMenu = new JMenuItem("Reset "+title, img);
            resetMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doResetPosition();
                }
            });
            JMenuItem resetAllMenu = new JMenuItem("Reset All", WarpImageUtil.getImageIcon("/images/general/recycle.png"));
            resetAllMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Reset All only forwards to the listener; this panel resets itself only if
                    // the listener calls back into resetComponent.
                    if (listener!=null) {
                        listener.resetComponent();    
                    }
                }
            });
            popupMenu = new JPopupMenu();
            popupMenu.add(resetMenu);
            popupMenu.add(resetAllMenu);
        }
        return popupMenu;
    }
    
    private void doShowPopupMenu(Component component, int x, int y) {
        getPopupMenu().show(component, x, y);
        
    }
    
    public int getPointX() {
        return pointX;
    }
    
    public int getPointY() {
        return pointY;
    }
    
    public double getXAbsolute()
    {
        return convertedXAbsolute;
    }
    
    /**
     * Clamps to plus or minus resolutionWidth/10, truncates to two decimals, moves the point to
     * match and sends both listener events. Example with resolutionWidth 1920: 250 becomes 192,
     * which puts pointX at 240, the right edge.
     */
    public void setXAbsolute(double convertedXAbsolute)
    {
        if(convertedXAbsolute<((resolutionWidth/10.0)*-1.0))
        {
            convertedXAbsolute = (resolutionWidth/10.0)*-1.0;    
        }
        else if(convertedXAbsolute>(resolutionWidth/10.0))
        {
            convertedXAbsolute = (resolutionWidth/10.0);
        }
        this.convertedXAbsolute = simpleRoundToTwoDecimals(convertedXAbsolute);
        convertAbsoluteXToPointX();
        repaint();
        if (listener!=null) {
            listener.changingPosition(panelType);
            listener.changedPosition(panelType, convertedXAbsolute, convertedYAbsolute);
        }
    }
    
    public double getYAbsolute()
    {
        return convertedYAbsolute;
    }
    
    /**
     * Same steps as setXAbsolute for the vertical axis, limited to plus or minus
     * resolutionHeight/10.
     */
    public void setYAbsolute(double convertedYAbsolute)
    {
        if(convertedYAbsolute<((resolutionHeight/10.0)*-1.0))
        {
            convertedYAbsolute = (resolutionHeight/10.0)*-1.0;    
        }
        else if(convertedYAbsolute>(resolutionHeight/10.0))
        {
            convertedYAbsolute = (resolutionHeight/10.0);
        }
        this.convertedYAbsolute = simpleRoundToTwoDecimals(convertedYAbsolute);
        convertAbsoluteYToPointY();
        repaint();
        if (listener!=null) {
            listener.changingPosition(panelType);
            listener.changedPosition(panelType, convertedXAbsolute, convertedYAbsolute);
        }
    }
    
    /**
     * Inverse of the pixel-to-offset step. With resolutionWidth 1920 the range is 192, so an
     * offset of 96 is 50 percent, or 120*50/100 = 60 pixels right of center, giving pointX 180;
     * the cast drops any fraction.
     */
    private void convertAbsoluteXToPointX() 
    {
        double keystoneWidth = (resolutionWidth/10.0);
            
        double percent = (convertedXAbsolute / keystoneWidth) * 100.0;   
            
        double tmpCalcX = componentWidth/2.0 * percent / 100.0;
        
        tmpCalcX = tmpCalcX + (componentWidth/2);
        
        pointX = (int) tmpCalcX;  
    }
    
    /**
     * Vertical counterpart. With resolutionHeight 1080, an offset of -54 is -50 percent, so -37.5
     * + 75 = 37.5, stored as pointY 37.
     */
    private void convertAbsoluteYToPointY() 
    {
        double keystoneHeight = (resolutionHeight/10.0);
            
        double percent = (convertedYAbsolute / keystoneHeight) * 100.0;
            
        double tmpCalcY = componentHeight/2.0 * percent / 100.0;
        
        tmpCalcY = tmpCalcY + (componentHeight/2);
        
        pointY = (int) tmpCalcY;        
    }
    
    /**
     * Derives the percent and then the absolute offset for both axes from the pixel point,
     * truncating to two decimals after each step. Example with width 240 and resolutionWidth 1920:
     * pointX 180 gives 60 / 1.2 = 50 percent, then 192 * 50 / 100 = 96.
     */
    private void convertXYPointToAbsolute() {
        double test = pointX-(componentWidth/2);
        double toDivide = ((double) componentWidth/2.0)/100.0;
        
        convertedXProcent = test/toDivide;
        convertedXProcent = simpleRoundToTwoDecimals(convertedXProcent);
            
        double keystoneWidth = (resolutionWidth/10.0);
        convertedXAbsolute = keystoneWidth * convertedXProcent / 100.0;    
        convertedXAbsolute = simpleRoundToTwoDecimals(convertedXAbsolute);
            
            
        test = pointY-(componentHeight/2);
        toDivide = ((double) componentHeight/2.0)/100.0;
            
        convertedYProcent = test / toDivide;
        convertedYProcent = simpleRoundToTwoDecimals(convertedYProcent);
        
        double keystoneHeight = (resolutionHeight/10.0);
        convertedYAbsolute = keystoneHeight * convertedYProcent / 100.0;
        convertedYAbsolute = simpleRoundToTwoDecimals(convertedYAbsolute);
    }
    
    /**
     * Truncates toward zero rather than rounding: 12.349 becomes 12.34 and -12.349 becomes -12.34.
     * A value whose hundredfold exceeds the int range does not survive the cast.
     */
    private double simpleRoundToTwoDecimals(double valueToRound) {
        double roundedValue = 0.0;
        
        int tmp = (int) (valueToRound*100.0);
        roundedValue = (double) tmp/100.0;
        
        return roundedValue;
    }
    
    
    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addListener(Warp2DKeystoneListener listener) {
        this.listener = listener;
    }
    
    /**
     * Centers the point, recomputes zero offsets and, if a listener is set, reports both events
     * before repainting.
     */
    private void doResetPosition() {
        logger.debug("Reset position");
        pointX = (componentWidth/2);
        pointY = (componentHeight/2);
        convertXYPointToAbsolute();
        if (listener!=null) {
            listener.changingPosition(panelType);
            listener.changedPosition(panelType, convertedXAbsolute, convertedYAbsolute);
        }
        repaint();
    }
    
    /**
     * Moves the point only while a drag is active, and only for mouse positions from 0 to the
     * panel's width or height inclusive; positions outside leave the point where it last was. Each
     * accepted move sends changingPosition, and changedPosition follows on release.
     */
    private void doMovePoint(int mouseX, int mouseY) {
        if (isSelectedToMove) {
            if (mouseX>-1 && mouseX<(componentWidth+1) && mouseY>-1 && mouseY<(componentHeight+1)) {
                pointX = mouseX;
                pointY = mouseY;
                convertXYPointToAbsolute();
                if (listener!=null) {
                    listener.changingPosition(panelType);
                }
                repaint();
            }
        }
    }
    
    
    /**
     * Strict bounds on both sides: with offset 5, a point at x 100 matches mouse x 96 through 104.
     */
    private boolean checkIfPoint(int mouseX, int mouseY, int offset) {
        boolean isPoint = false;
        int screenMinX = mouseX-offset;
        int screenMaxX = mouseX+offset;
        int screenMinY = mouseY-offset;
        int screenMaxY = mouseY+offset;
        if (getPointX()>screenMinX && getPointX()<screenMaxX && pointY>screenMinY && pointY<screenMaxY) {
            isPoint = true;
        }
        return isPoint;
    }
    
    /**
     * Loads the three point images once; paint draws pointImage when idle, pointSelectedImage
     * while dragging and pointDisabledImage when disabled.
     */
    private void initUI() {
        ImageIcon tmp = ImageLoader.getImageIcon("/images/alignment/colordiagram/redpoint.gif");
        pointImage = tmp.getImage(); 
        tmp = ImageLoader.getImageIcon("/images/alignment/colordiagram/greenpoint.gif");
        pointSelectedImage = tmp.getImage(); 
        tmp = ImageLoader.getImageIcon("/images/alignment/colordiagram/whitepoint.gif");
        pointDisabledImage = tmp.getImage(); 
    }
    
    /**
     * Draws everything into imageTMP, then copies it to the screen with a single drawImage call.
     */
    @Override
    public void paint(Graphics g) {
        
        super.paint(g); 
        
        // The buffer takes the size of the first paint; the constructor pins the panel to its
        // fixed size.
        if (imageTMP == null) {
            int width = getWidth();
            int height = getHeight();
            imageTMP = createImage(width, height);
            imageGraphics = (Graphics2D) imageTMP.getGraphics();
        }
        imageGraphics.setColor(backgroundColor);
        imageGraphics.fillRect(0, 0, getWidth(), getHeight());
        drawLabel(imageGraphics);
        
        // The line runs from the center to the point, showing the direction and length of the
        // offset.
        drawMovedLine(imageGraphics);
        // Edge codes shared by drawBorder and drawInitialLine: 1 top, 2 left, 3 bottom, 4 right.
        // Each corner gets solid lines on its two outer edges and dashed lines from the center
        // toward its two inner sides.
        if (panelType == PanelType.TOP_LEFT) {
            drawBorder(imageGraphics, 1);
            drawBorder(imageGraphics, 2);
            drawInitialLine(imageGraphics, 3);
            drawInitialLine(imageGraphics, 4);
        }
        else if (panelType == PanelType.TOP_RIGHT) {
            drawBorder(imageGraphics, 1);
            drawBorder(imageGraphics, 4);
            drawInitialLine(imageGraphics, 3);
            drawInitialLine(imageGraphics, 2);
        }
        else if (panelType == PanelType.BOTTOM_LEFT) {
            drawBorder(imageGraphics, 3);
            drawBorder(imageGraphics, 2);
            drawInitialLine(imageGraphics, 1);
            drawInitialLine(imageGraphics, 4);
        }
        else if (panelType == PanelType.BOTTOM_RIGHT) {
            drawBorder(imageGraphics, 3);
            drawBorder(imageGraphics, 4);
            drawInitialLine(imageGraphics, 1);
            drawInitialLine(imageGraphics, 2);
        }
        
        
        drawNeighbourLine(imageGraphics);    
        
        if (isEnabled) {
            if (isSelectedToMove) {
                imageGraphics.drawImage(pointSelectedImage, getPointX()-3, pointY-2, null);
            } else {
                imageGraphics.drawImage(pointImage, getPointX()-3, pointY-2, null);
            }
        }
        else {
            imageGraphics.drawImage(pointDisabledImage, getPointX()-3, pointY-2, null);    
        }
        g.drawImage(imageTMP, 0, 0, null);
    }
    
    /**
     * Prints the offsets in the corner of the panel that matches panelType; right-side labels
     * start 150 or 170 pixels from the right edge.
     */
    private void drawLabel(Graphics2D imageGraphics) {
        Font parmFont = new Font("Arial", Font.BOLD, 12);
        imageGraphics.setFont(parmFont);
        imageGraphics.setColor(Color.BLACK);
        if (panelType == PanelType.TOP_LEFT) {
            imageGraphics.drawString("TopLeft: "+convertedXAbsolute+"/"+convertedYAbsolute, 10, 20);
        }
        else if (panelType == PanelType.TOP_RIGHT) {
            imageGraphics.drawString("TopRight: "+convertedXAbsolute+"/"+convertedYAbsolute, getWidth()-150, 20);
        }
        else if (panelType == PanelType.BOTTOM_LEFT) {
            imageGraphics.drawString("BottomLeft: "+convertedXAbsolute+"/"+convertedYAbsolute, 10, getHeight()-20);
        }  
        else if (panelType == PanelType.BOTTOM_RIGHT) {
            imageGraphics.drawString("BottomRight: "+convertedXAbsolute+"/"+convertedYAbsolute, getWidth()-170, getHeight()-20);
        }
    }
    
    /**
     * Uses whatever color the previous draw step left; the 2-pixel stroke set here stays on
     * imageGraphics.
     */
    private void drawBorder(Graphics2D imageGraphics, int border) {
        //draw border
        imageGraphics.setStroke(new BasicStroke(2));
        if (border==1) {
            imageGraphics.drawLine(1, 1,  componentWidth, 1);     
        }
        else if (border==2) {
            imageGraphics.drawLine(1, 1, 1, componentHeight);  
        }
        else if (border==4) {
            imageGraphics.drawLine(componentWidth-1, 1, componentWidth-1, componentHeight);  
        }
        else if (border==3) {
            imageGraphics.drawLine(1, componentHeight-1, componentWidth-1, componentHeight-1);  
        }
    }
    
    /**
     * Sets white and a 0.5 dashed stroke before drawing, and both stay on imageGraphics for the
     * steps that follow.
     */
    private void drawInitialLine(Graphics2D imageGraphics, int middleToBorder) {
        //draw initial lines
        imageGraphics.setColor(Color.WHITE);                 
        imageGraphics.setStroke(new BasicStroke(0.5f, 1, 1, 1.0f, new float[] { 5 }, 0.0f));
        if (middleToBorder==4) {
            imageGraphics.drawLine(componentWidth/2,componentHeight/2, componentWidth, componentHeight/2);  
        }
        else if (middleToBorder==2) {
            imageGraphics.drawLine(componentWidth/2,componentHeight/2, 0, componentHeight/2);  
        }
        else if (middleToBorder==3) {
            imageGraphics.drawLine(componentWidth/2,componentHeight/2, componentWidth/2, componentHeight);  
        }
        else if (middleToBorder==1) {
            imageGraphics.drawLine(componentWidth/2,componentHeight/2, componentWidth/2, 0);  
        }
    }
    
    private void drawMovedLine(Graphics2D imageGraphics) {
        if (isEnabled) {
            imageGraphics.setColor(Color.BLUE);
        }
        else {
            imageGraphics.setColor(Color.GRAY);    
        }
        
        imageGraphics.drawLine(getPointX(),getPointY(), componentWidth/2,componentHeight/2);
        
    }
    
    /**
     * Neighbour points arrive in their own panel coordinates, so the horizontal neighbour is
     * shifted by componentWidth + insetNeighbours and the vertical one by componentHeight +
     * insetNeighbours, toward the side where that neighbour sits. Example for TOP_LEFT with inset
     * 10: a neighbour point at x 120 is drawn to x 370, past this panel's right edge, so only the
     * part inside the panel shows.
     */
    private void drawNeighbourLine(Graphics2D imageGraphics) {
        if (isEnabled) {
            imageGraphics.setColor(Color.RED);
        }
        else {
            imageGraphics.setColor(Color.GRAY);    
        }
        
        
        if (panelType == PanelType.TOP_LEFT) {
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX01+componentWidth+insetNeighbours,toNeighbourY01);                    
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX02,toNeighbourY02+componentHeight+insetNeighbours);                    
        }
        else if (panelType == PanelType.TOP_RIGHT) {
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX01-componentWidth-insetNeighbours,toNeighbourY01);                    
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX02,toNeighbourY02+componentHeight+insetNeighbours);                    
        }
        else if (panelType == PanelType.BOTTOM_LEFT) {
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX01+componentWidth+insetNeighbours,toNeighbourY01);                    
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX02,toNeighbourY02-componentHeight-insetNeighbours);                    
        }
        else if (panelType == PanelType.BOTTOM_RIGHT) {
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX01-componentWidth-insetNeighbours,toNeighbourY01);                    
            imageGraphics.drawLine(getPointX(),getPointY(),toNeighbourX02,toNeighbourY02-componentHeight-insetNeighbours);                    
        }
    }
    
    /**
     * Stores the neighbour points in their own panel coordinates and repaints; drawNeighbourLine
     * treats 01 as the horizontal neighbour and 02 as the vertical one.
     */
    public void setNeighbourData(int toDirection01, int toX01, int toY01, int toDirection02, int toX02, int toY02) {
        this.toNeighbourX01 = toX01;
        this.toNeighbourY01 = toY01;
        this.toNeighbourX02 = toX02;
        this.toNeighbourY02 = toY02;
        repaint();
    }
    
    /**
     * Same reset as a double click on the point, including the listener notification.
     */
    public void resetComponent() {
        doResetPosition();
    }
    
    /**
     * Only the local flag changes; it gates all three mouse handlers and switches the drawing to
     * gray lines and the disabled point image.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        repaint();
    }
     
}
