/*
 * Provides the shared frame for the wizard's titled sub-panels. The constructor builds a grid
 * holding a lazily created content panel that the subclass fills in initContent. selectedDevice
 * stores the device, retitles the border and calls refreshData, which subclasses override to
 * reload their controls; the Show checkbox hides or shows the content and also refreshes.
 * doHighlight starts a Swing timer whose ticks step a color through animate, and paintComponent
 * fills the panel with that color while highlighting is on.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public abstract class AbstractSubPanel extends JPanel implements SubChangeListener {

    private Logger logger;

    // Fields
    protected JCheckBox showDetail;
    protected JPanel content;
    protected AbstractLCDProjectorDataObject device;

    abstract String getTitle();

    abstract void initContent();

    /**
     * Create the panel and build its UI
     */
    public AbstractSubPanel() {
        // initUI runs inside this superclass constructor, so getTitle and initContent execute
        // before any subclass field initializers and while device is still null; subclass fields
        // they assign must not carry initializers, even = null, or those values are overwritten
        // afterwards.
        logger = Logger.getInstanceFor(this);
        initUI();
    }

    /**
     * Initialise the panel
     */
    public void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);

        setBorder(BorderFactory.createTitledBorder(getTitle()));

        showDetail = new JCheckBox("Show");
        showDetail.setOpaque(false);
        showDetail.setSelected(true);
        showDetail.setFont(new Font("arial", Font.BOLD, 10));
        showDetail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unticking hides the content, and the subclasses shown here only reload data
                // while the box is ticked.
                getContentPanel().setVisible(showDetail.isSelected());
                refreshData();
            }
        });

        int row = 0;

            // ++row puts the content in row 1 and the empty label in row 2; the label's weightx of
            // 1 gives the column the spare width, while the WEST-anchored content keeps its
            // preferred size at the left.
            add(getContentPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            JLabel label = new JLabel();
            add(label, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Return the actual panel content
     * 
     * @return content panel
     */
    protected JPanel getContentPanel() {
        // Built only on the first call, which initUI makes, so initContent runs once and later
        // calls return the same panel.
        if (content == null) {
            content = new JPanel();
            content.setLayout(new GridBagLayout());
            content.setOpaque(false);
            content.setVisible(true);

            initContent();
        }

        return content;
    }

    @Override
    public void selectedDevice(AbstractLCDProjectorDataObject device) {
        // A null device is still stored, but the border keeps its old title and no refresh
        // happens.
        if (device != null) {
            getLogger().debug(">> selectedDevice " + device.getName() + ", " + device.getCommunicationDAO().getConnectionString() + " - NYI for " + this.getClass());
        }

        this.device = device;

        if (device != null) {
            // The title becomes for example "Blanking" plus the connection string; doHighlight
            // later replaces it with a bevel or empty border.
            setBorder(BorderFactory.createTitledBorder(getTitle() + " " + device.getCommunicationDAO().getConnectionString()));
            refreshData();
        }
    }

    @Override
    public void setAllDevices(List<AbstractLCDProjectorDataObject> devices) {
        getLogger().debug(">> setAllDevices - NYI for " + this.getClass());
    }

    /**
     * Update the internal data model and implicitly the GUI
     */
    public void refreshData() {
        getLogger().debug("No refresh for " + this.getClass());
    }

    public Logger getLogger() {
        return logger;
    }

    // Overwrite Paint for animation

    private Border selectedBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

    private Border unselectedBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    private Timer timer;

    private Color startColor = new Color(255, 255, 255);

    private Color currentColor = startColor;

    private int counter = 0;
    private int cycle = 25;

    private int step = 10;

    private boolean highLighted;

    /**
     * true makes the panel opaque, sets the lowered bevel border and restarts the animation from
     * white; false sets a 2-pixel empty border and stops the timer, so paintComponent skips the
     * fill.
     */
    public void doHighlight(boolean toggle) {
        highLighted = toggle;
        setOpaque(highLighted);

        if (toggle) {
            setBorder(selectedBorder);

            // Restart the blue pulse animation
            if (timer != null)
                timer.stop();
            counter = 0;
            // A new timer is created on every highlight; the previous one is stopped first, so
            // only one timer animates at a time.
            timer = new Timer(15, new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    animate();
                    repaint();
                }
            });

            timer.start();
        }
        else {
            setBorder(unselectedBorder);

            if (timer != null)
                timer.stop();
        }
    }

    /**
     * Only the blue channel moves, by step 10 clamped to 0..255, while red and green stay at 255:
     * ticks 1-24 lower it from 255 to 15, ticks 25-49 raise it to 255, ticks 50-74 lower it to 5,
     * and tick 75 stops the timer, about 1.1 s at 15 ms a tick.
     */
    private void animate() {
        if (counter == 0)
            currentColor = startColor;

        counter++;
        int tmpB = currentColor.getBlue();
        if (counter < cycle) {
            tmpB = currentColor.getBlue() - step;
            if (tmpB < 0)
                tmpB = 0;
        }
        else if (counter < cycle * 2) {
            tmpB = currentColor.getBlue() + step;
            if (tmpB > 255)
                tmpB = 255;
        }
        else if (counter < cycle * 3) {
            tmpB = currentColor.getBlue() - step;
            if (tmpB < 0)
                tmpB = 0;
        }
        else {
            // tmpB was read before this reset, so the assignment below pairs the start color's red
            // and green with the blue of 5, and that color stays painted while highlighted.
            counter = 0;
            timer.stop();
            currentColor = startColor;
        }

        currentColor = new Color(currentColor.getRed(), currentColor.getGreen(), tmpB);

    }
    
    @Override
    public void paintComponent(Graphics g) {
        // When highlighted, the whole bounds are covered with currentColor after the normal
        // background is painted.
        super.paintComponent(g);
        if (highLighted) {

            g.setColor(currentColor);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
