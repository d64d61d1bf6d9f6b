/*
 * Paints a fixed-size diagram of projector state: four input slot lines on the left, then a lens,
 * a light beam and a pattern box with the pattern name and a translated "pattern" caption. The
 * setters store the lamp, shutter, pattern and input text state and call repaint, and paint
 * redraws everything from that state each time. The lens, beam and pattern images are static, so
 * they are loaded on the first paint of any instance and then shared. Positions are computed from
 * the margin, a fixed 150 px text column, the spacing and the images' own sizes.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualTitledBorder;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

public class SettingsOverviewPanel extends JPanel
{
    private static final long   		serialVersionUID = -5754333188660747367L;
    private static final Logger     	logger   		 = Logger.getInstanceFor(SettingsOverviewPanel.class);
    private static Translator           translator       = Translator.getInstanceFor(XLMProjectorPlugin.class);
    
      
    /**
     * Size of the drawing area. With the 10 px margin on each side, all three size getters report
     * 420 x 120.
     */
    private static int            		m_width  		 = 400;
    private static int            		m_height 		 = 100;
    private int            		    	m_margin 		 = 10;
    private int            		    	m_spacing 		 = 30;

    /**
     * Shared by all instances and null until the first paint loads them.
     */
    static Image                 		m_lensImage 	 = null;
    static Image                 		m_lensImageBean  = null;
    static Image                 		m_patternImage 	 = null;

    private boolean          			m_lampOn         = false;
    private boolean          			m_shutterOpen    = false;
    private boolean          			m_patternOn      = false;
    
    /**
     * An empty string means no pattern, and paint then shows "no" in its place.
     */
    private String                		m_patternString = new String();

    private String                		m_input1String = new String();
    private String                		m_input2String = new String();
    private String                		m_input3String = new String();
    private String                		m_input4String = new String();

    SettingsOverviewPanel()
    {
         init();
    }

    void init()
    {
        // Set up the border
        MultiLingualTitledBorder newBorder = new MultiLingualTitledBorder("overview");
        this.setBorder(newBorder);

        // Reset the displayed state
        setLampOn(false);
        setShutterOpen(false);
        setPatternOn(false);
        setPatternString("");
        
        // setInputActiveFile adds the slot label in front, so slot 1 shows "slot 1:1 - unknown".
        setInputActiveFile(1, "1 - unknown");
        setInputActiveFile(2, "2 - unknown");
        setInputActiveFile(3, "3 - unknown");
        setInputActiveFile(4, "4 - unknown");
    }

	@Override 
    public void paint(Graphics g)
    {
        super.paint(g);

        int inputTextWidth = 150;

        if (m_lensImage == null)
            m_lensImage = ImageLoader.getImageIcon("/images/projection/lens/lens.gif").getImage();

        if (m_lensImageBean == null)
            m_lensImageBean = ImageLoader.getImageIcon("/images/projection/lens/lens_beam.gif").getImage();

        if (m_patternImage == null)
            m_patternImage = ImageLoader.getImageIcon("/images/projection/patterns/pattern_no.gif").getImage();

        // This observer returns false for every update, so it never asks for a repaint as images
        // finish loading; it is also used to read the image sizes.
        ImageObserver observer = new ImageObserver()
        {
            @Override
            public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
            {
                // is img ready to be drawn?
                return false;
            }
        };

        // Draw input text
        g.drawChars(m_input1String.toCharArray(), 0, m_input1String.length(), m_margin, m_margin+(m_height/5)*1);
        // The baselines step by m_height/5. With margin 10 and height 100, the four slot lines sit
        // at y = 30, 50, 70 and 90.
        g.drawChars(m_input2String.toCharArray(), 0, m_input2String.length(), m_margin, m_margin+(m_height/5)*2);
        g.drawChars(m_input3String.toCharArray(), 0, m_input3String.length(), m_margin, m_margin+(m_height/5)*3);
        g.drawChars(m_input4String.toCharArray(), 0, m_input4String.length(), m_margin, m_margin+(m_height/5)*4);
        
        // Draw lens.
        g.drawImage(m_lensImage,
                    m_margin+inputTextWidth+m_spacing,
                    m_margin+m_height/2-m_lensImage.getHeight(observer)/2,
                    getBackground(),
                    observer);

        // Draw the pattern area
        g.setColor(Color.GRAY);
        // The pattern box starts after the lens, the beam and a second spacing, at x = 10 + 150 +
        // 30 + lens width + beam width + 30, and is centred vertically on y = 10 + 50 = 60.
        g.drawRect(m_margin+inputTextWidth+m_spacing+m_lensImage.getWidth(observer)+m_lensImageBean.getWidth(observer)+m_spacing,
                   m_margin+m_height/2-m_patternImage.getHeight(observer)/2,
                   m_patternImage.getWidth(observer),
                   m_patternImage.getHeight(observer));

        g.setColor(Color.BLACK);
        
        // Draw light beam from lens
        if (m_lampOn && m_shutterOpen)
        {
            // The beam starts where the lens image ends and appears only when the lamp is on and
            // the shutter is open; within that case, the placeholder pattern image is drawn only
            // while m_patternOn is false.
            g.drawImage(m_lensImageBean,
                        m_margin+inputTextWidth+m_spacing+m_lensImage.getWidth(observer),
                        m_margin+m_height/2-m_lensImageBean.getHeight(observer)/2,
                        getBackground(),
                        observer);

            // Draw pattern
            if (!m_patternOn)
                g.drawImage(m_patternImage,
                            m_margin+inputTextWidth+m_spacing+m_lensImage.getWidth(observer)+m_lensImageBean.getWidth(observer)+m_spacing,
                            m_margin+m_height/2-m_patternImage.getHeight(observer)/2,
                            getBackground(),
                            observer);
        }

        // The pattern name is centred in the box by subtracting half its measured width, on a
        // baseline one third of the way down the box plus 4 px.
        String data = m_patternString;
        if (data.length() == 0)
            data = "no";

        int textWidth = g.getFontMetrics().charsWidth(data.toCharArray(), 0, data.length());
        
        g.drawChars(data.toCharArray(), 0, data.length(),
                    m_margin+inputTextWidth+m_spacing+m_lensImage.getWidth(observer)+m_lensImageBean.getWidth(observer)+m_spacing + (m_patternImage.getWidth(observer)/2) - textWidth/2,
                    m_margin+m_height/2-m_patternImage.getHeight(observer)/2 + m_patternImage.getHeight(observer)/3 + 4);

        // Draw the text 'pattern'
        data = translator.translate("pattern");

        // The caption is centred the same way, on a baseline two thirds of the way down the box
        // plus 4 px, so it sits under the pattern name.
        textWidth = g.getFontMetrics().charsWidth(data.toCharArray(), 0, data.length());

        g.drawChars(data.toCharArray(), 0, data.length(),
        			m_margin+inputTextWidth+m_spacing+m_lensImage.getWidth(observer)+m_lensImageBean.getWidth(observer)+m_spacing + (m_patternImage.getWidth(observer)/2) - textWidth/2,
                    m_margin+m_height/2-m_patternImage.getHeight(observer)/2 + 2*(m_patternImage.getHeight(observer)/3) + 4);
    }

    @Override
    public Dimension getMaximumSize()
    {
        // The maximum, minimum and preferred sizes are all equal, so layouts can neither stretch
        // nor shrink the panel.
        return new Dimension(m_width+2*m_margin, m_height+2*m_margin);
    }

    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(m_width+2*m_margin, m_height+2*m_margin);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(m_width+2*m_margin, m_height+2*m_margin);
    }

    public boolean isLampOn()
    {
        return m_lampOn;
    }

    public void setLampOn(boolean on)
    {
        m_lampOn = on;
        repaint();
    }

    public boolean isPatternOn()
    {
        return m_patternOn;
    }

    public void setPatternOn(boolean on)
    {
        m_patternOn = on;
        repaint();
    }

    public String getPatternString()
    {
        return m_patternString;
    }

    public void setPatternString(String string)
    {
        m_patternString = string;
        repaint();
    }
    
    public boolean isShutterOpen()
    {
        return m_shutterOpen;
    }
    
    public void setShutterOpen(boolean open)
    {
        m_shutterOpen = open;
        repaint();
    }

    public void setInputActiveFile(int inputSlot, String inputString)
    {
    	// Every call is logged, including calls with slot numbers outside 1 to 4.
    	logger.debug(String.format("inputSlot (%d)", inputSlot) + inputString);
    	
    	// Only slots 1 to 4 are stored; any other number changes nothing but still triggers a
    	// repaint.
    	switch (inputSlot) {
		case 1:
			m_input1String = "slot 1:"+inputString;
			break;
		case 2:
			m_input2String = "slot 2:"+inputString;
			break;
		case 3:
			m_input3String = "slot 3:"+inputString;
			break;
		case 4:
			m_input4String = "slot 4:"+inputString;
			break;
		default:
			break;
		}
    	
    	repaint();
    }
}
