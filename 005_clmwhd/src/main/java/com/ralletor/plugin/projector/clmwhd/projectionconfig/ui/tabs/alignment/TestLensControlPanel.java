/*
 * Builds lens control buttons for shift, zoom and focus, each group only if the lens data object
 * reports that feature as available. Every press becomes a setting on that object followed by an
 * apply call. Each button's action listener routes to actionButtonPressed, which matches the event
 * source against the button fields to choose the setting key and step code. The four shift buttons
 * also have a mouse-release listener that sends the opposite shift step when the projector's
 * "shift.inverse" setting is on. initUI, setEnabled and cleanUp all use the button fields, which
 * stay null for any group that was not built.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TestLensControlPanel extends AbstractToolsetPanel
{
    private static final long serialVersionUID = -8620486443153275891L;

    /**
     * Target of every setting and apply call. setDao replaces it for later presses.
     */
    private ProjectorLensDataObject lensDao;

    /* buttons for shifting lens */
    private PressButton shiftUp = null;
    private PressButton shiftDown = null;
    private PressButton shiftLeft = null;
    private PressButton shiftRight = null;

    /* buttons for zooming */
    protected PressButton zoomIn = null;
    protected PressButton zoomOut = null;

    /* button for focussing */
    protected PressButton focusIn = null;
    protected PressButton focusOut = null;

    /* buttons for coarse zooming and focussing */
    protected PressButton zoomInCoarse = null;
    protected PressButton zoomOutCoarse = null;
    protected PressButton focusInCoarse = null;
    protected PressButton focusOutCoarse = null;

    /* button for making the lens go to the center position */
    private JButton centerLensButton = null;

    /**
     * Lens control button panel with shift, zoom and focus buttons.
     */
    public TestLensControlPanel(ProjectorLensDataObject lensDAO)
    {
        // Only an assertion; with assertions off, a null DAO reaches initUI, which then returns
        // early and builds nothing.
        assert (lensDAO != null);
        lensDao = lensDAO;
        initUI();
    }
    
    public void setDao(ProjectorLensDataObject lensDAO)
    {
        // The buttons were built once in initUI from the previous DAO's availability flags, so a
        // DAO with different features keeps the old button set.
        lensDao = lensDAO;
    }

    /**
     * Each built group is preceded and followed by horizontal glue, which spreads the groups
     * evenly across the panel whichever of them exist.
     */
    protected void initUI()
    {
        // nothing to build without lens data
        if (lensDao == null) return;

        // set the title of the frame
        setBorder(new TitledBorder("Lens control"));

        JPanel zoomPanel;
        JPanel focusPanel = null;        
        JPanel shiftPanel = null;

        // add horizontal glue to the panel
        add(Box.createHorizontalGlue());

        // add shift panel (automatically centered)
        if (lensDao.getShiftAvailability())
        {
            // create button for stepwise shifting
            shiftUp = createLensButton("/images/projection/lens/arrow_up_green.png");
            shiftDown = createLensButton("/images/projection/lens/arrow_down_green.png");
            shiftLeft = createLensButton("/images/projection/lens/arrow_left_green.png");
            shiftRight = createLensButton("/images/projection/lens/arrow_right_green.png");
            
            shiftUp.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e)
                {
                    doShiftDone("0");
                }
            });
            shiftDown.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e)
                {
                    doShiftDone("1");
                }
            });
            shiftLeft.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e)
                {
                    doShiftDone("2");
                }
            });
            shiftRight.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e)
                {
                    doShiftDone("3");
                }
            });
            
            // create the panel keeping the buttons
            shiftPanel = new JPanel();
            shiftPanel.setBorder(new TitledBorder("Lens Shift"));
            // A 3x3 grid filled row by row: up in the top middle, left and right in the middle row
            // around the centre slot, down in the bottom middle, and empty fillers in the four
            // corners.
            shiftPanel.setLayout(new GridLayout(3, 3));

            shiftPanel.add(new JPanel()); // empty spot
            shiftPanel.add(shiftUp);
            shiftPanel.add(new JPanel()); // empty spot
            shiftPanel.add(shiftLeft);
            // The centre slot holds the centre button only when the lens supports centring;
            // otherwise glue keeps the grid shape and centerLensButton stays null.
            if (lensDao.getShiftCenterAvailability())
            {
                shiftPanel.add(getCenterLensButton());
            }
            else
            {
                shiftPanel.add(Box.createGlue());
            }
            shiftPanel.add(shiftRight);
            shiftPanel.add(Box.createGlue()); // empty spot
            shiftPanel.add(shiftDown);
            shiftPanel.add(Box.createGlue()); // empty spot

            add(shiftPanel);
            // add horizontal glue to the panel
            add(Box.createHorizontalGlue());
        }

        // add zoom panel (automatically centered)
        if (lensDao.getZoomAvailability())
        {
            // create buttons
            zoomIn = createLensButton("/images/projection/lens/arrow_up_green.png");
            zoomOut = createLensButton("/images/projection/lens/arrow_down_green.png");

            // create the panel keeping the buttons
            zoomPanel = new JPanel();
            zoomPanel.setBorder(new TitledBorder("Lens Zoom"));
            // Three rows with an empty panel in the middle, so the two buttons sit at the top and
            // bottom like the shift panel's up and down.
            zoomPanel.setLayout(new GridLayout(3, 1));
            
            // add components to panel
            zoomPanel.add(zoomIn);
            zoomPanel.add(new JPanel());
            zoomPanel.add(zoomOut);

            // add special zoom panel to the panel
            add(zoomPanel);
            
            // add horizontal glue to the panel
            add(Box.createHorizontalGlue());
        }

        // add focus panel (automatically centered)
        if (lensDao.getFocusAvailability())
        {
            // create buttons
            focusIn = createLensButton("/images/projection/lens/arrow_up_green.png");
            focusOut = createLensButton("/images/projection/lens/arrow_down_green.png");

            // create the panel keeping the buttons
            focusPanel = new JPanel();
            focusPanel.setBorder(new TitledBorder("Lens Focus"));
            focusPanel.setLayout(new GridLayout(3, 1));

            // add components to panel
            focusPanel.add(focusIn);
            focusPanel.add(new JPanel());
            focusPanel.add(focusOut);

            // add special focus panel to the panel
            add(focusPanel);
        }
        
        // add horizontal glue to the panel
        add(Box.createHorizontalGlue());
    }


    private void doShiftDone(String direction)
    {
        // Read on every release, so a change to the projector setting takes effect without
        // rebuilding the panel.
        boolean sendInverse = lensDao.getProjector().getSettingAsBoolean("shift.inverse");
        getLogger().debug("Should send inverse ? " + sendInverse);
        // When the setting is off, nothing is sent on release.
        if (sendInverse)
        {
            // Each code is swapped with its opposite: releasing up ("0") sets "1" (down), and
            // releasing right ("3") sets "2" (left). Any other code leaves "shift.step" at its
            // previous value before the apply below.
            if (direction.equals("0"))
            {
                getLogger().debug(">>> Sending Shift Inverse for UP = DOWN");
                lensDao.setSetting("shift.step", "1");
            }
            else if (direction.equals("1"))
            {
                getLogger().debug(">>> Sending Shift Inverse for DOWN = UP");
                lensDao.setSetting("shift.step", "0");
            }
            else if (direction.equals("3"))
            {
                getLogger().debug(">>> Sending Shift Inverse for RIGHT = LEFT");
                lensDao.setSetting("shift.step", "2");
            }
            else if (direction.equals("2"))
            {
                getLogger().debug(">>> Sending Shift Inverse for LEFT = RIGHT");
                lensDao.setSetting("shift.step", "3");
            }
            try
            {
                // A failure here is only logged, and the step value already set on the DAO stays.
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            }
            catch (Exception e)
            {
                getLogger().error("Could not send inverse shift command.", e);
            }
        }
    }
    
    /**
     * Creates a button for lens adjusting.
     * 
     * @param imageName
     *            resource path of the button image
     * @return PressButton
     */
    protected PressButton createLensButton(String imageName)
    {
        // Every button made here reports to actionButtonPressed, which acts only on sources it
        // recognises by identity, so a new button also needs a branch there.
        PressButton lensButon = new PressButton(ImageLoader.getImageIcon(imageName));
        lensButon.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0)
            {
                actionButtonPressed(arg0);
            }
        });
        return lensButon;
    }

    /**
     * This method initializes centerLensButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getCenterLensButton()
    {
        // Created lazily on first request. initUI asks for it only when centring is available, and
        // setEnabled asks only once it exists, so the button is never built otherwise.
        if (centerLensButton == null)
        {
            centerLensButton = new JButton(ImageLoader.getImageIcon("/images/projection/lens/lens_center.gif"));
            centerLensButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent arg0)
                {
                    actionButtonPressed(arg0);
                }
            });
        }

        return centerLensButton;
    }

    /**
     * Handles the button events.
     * 
     * @param arg0
     *            the fired action event
     */
    protected void actionButtonPressed(ActionEvent arg0)
    {
        // Buttons are matched by identity, and an event from an unknown source falls through every
        // branch without sending anything. Each branch sets one step code and applies that same
        // key; for example, shiftLeft sets "shift.step" to "2" and applies "shift.step".
        try
        {

            // check which button has been pressed and act upon this
            if (arg0.getSource() == shiftUp)
            {
                lensDao.setSetting("shift.step", "0");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            }
            else if (arg0.getSource() == shiftDown)
            {
                lensDao.setSetting("shift.step", "1");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            }
            else if (arg0.getSource() == shiftLeft)
            {
                lensDao.setSetting("shift.step", "2");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            }
            else if (arg0.getSource() == shiftRight)
            {
                lensDao.setSetting("shift.step", "3");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            }
            else if (arg0.getSource() == zoomIn)
            {
                lensDao.setSetting("zoom.step", "0");
                ApplyFactory.getInstance().apply(lensDao, "zoom.step");
            }
            else if (arg0.getSource() == zoomOut)
            {
                lensDao.setSetting("zoom.step", "1");
                ApplyFactory.getInstance().apply(lensDao, "zoom.step");
            }
            else if (arg0.getSource() == focusIn)
            {
                // Focus codes run the other way from zoom: focusIn sends "1" and focusOut sends
                // "0", while zoomIn sends "0".
                lensDao.setSetting("focus.step", "1");
                ApplyFactory.getInstance().apply(lensDao, "focus.step");
            }
            else if (arg0.getSource() == focusOut)
            {
                lensDao.setSetting("focus.step", "0");
                ApplyFactory.getInstance().apply(lensDao, "focus.step");
            }
            else if (arg0.getSource() == centerLensButton)
            {
                // check if we are really supposed to do this
                int result = MessageDialog.showConfirmDialog(
                        "Do you really want to shift the lens to the mid position ?", 6);
                // Any dialog result other than 2 cancels, leaving the lens where it is with
                // nothing sent. On confirmation, "shift.center" is set to the integer 1 rather
                // than a string code.
                if (result != 2)
                    return;

                // send the actual command
                lensDao.setSetting("shift.center", 1);
                ApplyFactory.getInstance().apply(lensDao, "shift.center");
            }
        }
        catch (ConnectionException e)
        {
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
        }
        catch (ApplyStatusException e)
        {
            // This clause comes before the ApplyException one, so this exception, like a
            // connection failure, is only logged and never shown in the desktop log panel.
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
        }
        catch (ApplyException e)
        {
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
            // Only this case also reports the failure to the user through the desktop log panel.
            CoreDesktop.getInstance().getLogPanel()
                    .appendErrorMessage("Failed to change lens position/zoom/focus: " + e.getMessage());
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // The buttons exist only for the features reported available when initUI ran, so only
        // the buttons that were built are touched, whatever DAO setDao swapped in.
        if (shiftUp != null)
        {
            shiftUp.setEnabled(enabled);
            shiftDown.setEnabled(enabled);
            shiftLeft.setEnabled(enabled);
            shiftRight.setEnabled(enabled);
        }
        if (zoomIn != null)
        {
            zoomIn.setEnabled(enabled);
            zoomOut.setEnabled(enabled);
        }
        if (focusIn != null)
        {
            focusIn.setEnabled(enabled);
            focusOut.setEnabled(enabled);
        }
        if (centerLensButton != null)
        {
            getCenterLensButton().setEnabled(enabled);
        }
    }

    public void refreshFromHardware()
    {
    }

    public void refreshUI()
    {
    }

    public void cleanUp()
    {
        // Each button is checked for null because the groups whose feature was unavailable were
        // never created.
        if (shiftUp != null)
        {
            shiftUp.cleanUp();
        }
        if (shiftDown != null)
        {
            shiftDown.cleanUp();
        }
        if (shiftLeft != null)
        {
            shiftLeft.cleanUp();
        }
        if (shiftRight != null)
        {
            shiftRight.cleanUp();
        }
        if (zoomIn != null)
        {
            zoomIn.cleanUp();
        }
        if (zoomOut != null)
        {
            zoomOut.cleanUp();
        }
        if (focusIn != null)
        {
            focusIn.cleanUp();
        }
        if (focusOut != null)
        {
            focusOut.cleanUp();
        }
        if (centerLensButton != null)
        {
            // The centre button is a plain JButton, so its listeners are removed through Cleaner
            // rather than through a cleanUp call of its own.
            Cleaner.removeButtonActionListeners(centerLensButton);
        }
    }

    /**
     * Gives subclasses the current DAO, including one swapped in by setDao.
     */
    protected ProjectorLensDataObject getProjectorLensDataObject()
    {
        return lensDao;
    }
}
