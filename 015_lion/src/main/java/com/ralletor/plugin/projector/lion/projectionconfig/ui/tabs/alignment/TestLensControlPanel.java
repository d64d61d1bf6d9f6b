/*
 * Builds lens control buttons for shift, zoom and focus, plus an optional centre button, and each
 * press writes a step code into the lens DAO and applies that setting. Which groups exist is
 * decided once, in initUI, by the DAO's availability flags, and fields for absent groups stay
 * null; setEnabled and cleanUp depend on that. Every button's action goes to actionButtonPressed,
 * which tells them apart by source identity. The shift buttons also have mouse-release handlers
 * that, when the projector's "shift.inverse" setting is true, send one step in the opposite
 * direction.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment;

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

/**
 * Panel which allows the user to adjust the lens position (shift), zoom and focus.
 */
public class TestLensControlPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = -8620486443153275891L;

    /**
     * Every button handler reads this field when it runs, so setDao redirects later presses to the
     * new DAO.
     */
    private ProjectorLensDataObject lensDao;

    private PressButton shiftUp = null;

    private PressButton shiftDown = null;

    private PressButton shiftLeft = null;

    private PressButton shiftRight = null;

    protected PressButton zoomIn = null;

    protected PressButton zoomOut = null;

    protected PressButton focusIn = null;

    protected PressButton focusOut = null;

    protected PressButton zoomInCoarse = null;

    protected PressButton zoomOutCoarse = null;

    protected PressButton focusInCoarse = null;

    protected PressButton focusOutCoarse = null;

    private JButton centerLensButton = null;

    public TestLensControlPanel(ProjectorLensDataObject lensDAO) {
        super();

        // The assert only runs with assertions enabled; without them a null DAO makes initUI
        // return early and leaves the panel empty.
        assert (lensDAO != null);
        this.lensDao = lensDAO;
        initUI();
    }

    public void setDao(ProjectorLensDataObject lensDAO) {
        // Only the DAO changes; the buttons initUI built from the first DAO's availability flags
        // stay as they are.
        this.lensDao = lensDAO;
    }

    /**
     * Creates the shift, zoom and focus button groups for the features the
     * lens supports.
     */
    protected void initUI() {

        if (lensDao == null) {
            return;
        }
        setBorder(new TitledBorder("Lens control"));

        JPanel shiftPanel = null;
        JPanel zoomPanel = null;
        JPanel focusPanel = null;

        // place on the left side a spacer
        add(Box.createHorizontalGlue());

        // create shift buttons on demand
        if (lensDao.getShiftAvailability()) {
            shiftUp = createLensButton("/images/projection/lens/arrow_up_green.png");
            shiftDown = createLensButton("/images/projection/lens/arrow_down_green.png");
            shiftLeft = createLensButton("/images/projection/lens/arrow_left_green.png");
            shiftRight = createLensButton("/images/projection/lens/arrow_right_green.png");

            // Release handlers run in addition to the press action and pass the direction code of
            // the same button, which doShiftDone may turn into its opposite.
            shiftUp.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    doShiftDone("0");
                }
            });

            shiftDown.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    doShiftDone("1");
                }
            });

            shiftLeft.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    doShiftDone("2");
                }
            });

            shiftRight.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    doShiftDone("3");
                }
            });

            shiftPanel = new JPanel();
            shiftPanel.setBorder(new TitledBorder("Lens Shift"));
            // GridLayout (rows, cols)
            shiftPanel.setLayout(new GridLayout(3, 3));
            // The nine cells fill row by row: the top row is blank, up, blank; the middle is left,
            // centre button or glue, right; the bottom is glue, down, glue.
            shiftPanel.add(new JPanel());
            shiftPanel.add(shiftUp);
            shiftPanel.add(new JPanel());
            shiftPanel.add(shiftLeft);
            // The centre button is created only here, so centerLensButton stays null when the lens
            // has no centre shift.
            if (lensDao.getShiftCenterAvailability()) {
                shiftPanel.add(getCenterLensButton());
            } else {
                // transparent spacer
                shiftPanel.add(Box.createGlue());
            }
            shiftPanel.add(shiftRight);
            shiftPanel.add(Box.createGlue());
            shiftPanel.add(shiftDown);
            shiftPanel.add(Box.createGlue());
            add(shiftPanel);
            // spacer
            add(Box.createHorizontalGlue());
        }

        // create zoom buttons on demand
        if (lensDao.getZoomAvailability()) {
            zoomIn = createLensButton("/images/projection/lens/arrow_up_green.png");
            zoomOut = createLensButton("/images/projection/lens/arrow_down_green.png");

            zoomPanel = new JPanel();
            zoomPanel.setBorder(new TitledBorder("Lens Zoom"));
            // A 3 by 1 grid with an empty middle cell puts the in button above the out button with
            // a gap between them.
            zoomPanel.setLayout(new GridLayout(3, 1));
            zoomPanel.add(zoomIn);
            zoomPanel.add(new JPanel());
            zoomPanel.add(zoomOut);
            add(zoomPanel);
            // spacer
            add(Box.createHorizontalGlue());
        }

        // create focus buttons on demand
        if (lensDao.getFocusAvailability()) {
            focusIn = createLensButton("/images/projection/lens/arrow_up_green.png");
            focusOut = createLensButton("/images/projection/lens/arrow_down_green.png");

            focusPanel = new JPanel();
            focusPanel.setBorder(new TitledBorder("Lens Focus"));
            focusPanel.setLayout(new GridLayout(3, 1));
            focusPanel.add(focusIn);
            focusPanel.add(new JPanel());
            focusPanel.add(focusOut);
            add(focusPanel);

        }

        // place on the right side a spacer
        add(Box.createHorizontalGlue());
    }

    private void doShiftDone(String direction) {

        // The inverse setting is read from the projector on every release, so a change to it takes
        // effect on the next button release.
        boolean sendInverse = lensDao.getProjector().getSettingAsBoolean(
                "shift.inverse");

        getLogger().debug("Should send inverse ? " + sendInverse);

        if (sendInverse) {

            // Maps each code to its opposite: 0 and 1 swap, as do 2 and 3; for example, releasing
            // left ("2") stores "3".
            if (direction.equals("0")) { // UP
                getLogger().debug(">>> Sending Shift Inverse for UP = DOWN");
                lensDao.setSetting("shift.step", "1");
            } else if (direction.equals("1")) { // DOWN
                getLogger().debug(">>> Sending Shift Inverse for DOWN = UP");
                lensDao.setSetting("shift.step", "0");
            } else if (direction.equals("3")) { // RIGHT
                getLogger().debug(">>> Sending Shift Inverse for RIGHT = LEFT");
                lensDao.setSetting("shift.step", "2");
            } else if (direction.equals("2")) { // LEFT
                getLogger().debug(">>> Sending Shift Inverse for LEFT = RIGHT");
                lensDao.setSetting("shift.step", "3");
            }

            // Only one apply is sent per release, and only when inversion is on; a direction code
            // outside 0 to 3 sends the current shift.step value again.
            try {
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            } catch (Exception e) {
                getLogger().error("Could not send inverse shift command.", e);
            }
        }
    }

    /**
     * Creates a press button with the given icon that triggers
     * {@link #actionButtonPressed(ActionEvent)}.
     * 
     * @param imageName
     *            resource path of the icon
     * @return the new button
     */
    protected PressButton createLensButton(String imageName) {
        // No per-button behaviour is attached here; actionButtonPressed works out what to do by
        // comparing the event source with the button fields.
        PressButton lensButon = new PressButton(
                ImageLoader.getImageIcon(imageName));
        lensButon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                actionButtonPressed(event);
            }
        });
        return lensButon;
    }

    private JButton getCenterLensButton() {
        if (centerLensButton == null) {
            // The centre button is a plain JButton rather than a PressButton, which is why cleanUp
            // removes its listeners through Cleaner.
            centerLensButton = new JButton(ImageLoader.getImageIcon("/images/projection/lens/lens_center.gif"));
            centerLensButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    actionButtonPressed(event);
                }
            });
        }
        return centerLensButton;
    }

    protected void actionButtonPressed(ActionEvent event) {
        try {
            // Each branch writes the step code first and then applies it by setting name; shift
            // uses 0 to 3 for up, down, left and right, and zoom in and out use 0 and 1.
            if (event.getSource() == shiftUp) {
                lensDao.setSetting("shift.step", "0");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            } else if (event.getSource() == shiftDown) {
                lensDao.setSetting("shift.step", "1");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            } else if (event.getSource() == shiftLeft) {
                lensDao.setSetting("shift.step", "2");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            } else if (event.getSource() == shiftRight) {
                lensDao.setSetting("shift.step", "3");
                ApplyFactory.getInstance().apply(lensDao, "shift.step");
            } else if (event.getSource() == zoomIn) {
                lensDao.setSetting("zoom.step", "0");
                ApplyFactory.getInstance().apply(lensDao, "zoom.step");
            } else if (event.getSource() == zoomOut) {
                lensDao.setSetting("zoom.step", "1");
                ApplyFactory.getInstance().apply(lensDao, "zoom.step");
            } else if (event.getSource() == focusIn) {
                // For focus the codes run the other way round from zoom: in sends "1" and out
                // sends "0".
                lensDao.setSetting("focus.step", "1");
                ApplyFactory.getInstance().apply(lensDao, "focus.step");
            } else if (event.getSource() == focusOut) {
                lensDao.setSetting("focus.step", "0");
                ApplyFactory.getInstance().apply(lensDao, "focus.step");
            } else if (event.getSource() == centerLensButton) {
                // The centre move is applied only when the confirmation dialog returns 2; any
                // other result sends nothing.
                if (MessageDialog
                        .showConfirmDialog(
                                "Do you really want to shift the lens to the mid position ?",
                                6) == 2) {
                    // shift.center takes the integer 1, whereas the step settings take strings.
                    lensDao.setSetting("shift.center", 1);
                    ApplyFactory.getInstance().apply(lensDao, "shift.center");
                }
            }

        } catch (ConnectionException e) {
            getLogger().error(
                    "Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
        } catch (ApplyStatusException e) {
            getLogger().error(
                    "Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
        } catch (ApplyException e) {
            getLogger().error(
                    "Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
            // Only the ApplyException branch also reports the failure in the desktop log panel;
            // the other two only log it.
            CoreDesktop
                    .getInstance()
                    .getLogPanel()
                    .appendErrorMessage(
                            "Failed to change lens position/zoom/focus: "
                                    + e.getMessage());
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Only the buttons that initUI created are touched, whatever DAO setDao swapped in.
        if (shiftUp != null) {
            // All four shift buttons are created together, so a non-null shiftUp means the other
            // three exist too; the same pairing holds for zoom and focus.
            shiftUp.setEnabled(enabled);
            shiftDown.setEnabled(enabled);
            shiftLeft.setEnabled(enabled);
            shiftRight.setEnabled(enabled);
        }

        if (zoomIn != null) {
            zoomIn.setEnabled(enabled);
            zoomOut.setEnabled(enabled);
        }

        if (focusIn != null) {
            focusIn.setEnabled(enabled);
            focusOut.setEnabled(enabled);
        }

        if (centerLensButton != null) {
            getCenterLensButton().setEnabled(enabled);
        }

    }

    /**
     * Empty: the panel keeps no lens state to read or show.
     */
    public void refreshFromHardware() {
    }

    public void refreshUI() {
    }

    public void cleanUp() {

        // Each button is cleaned only if its group was created, because absent groups leave their
        // fields null.
        if (shiftUp != null)
            shiftUp.cleanUp();

        if (shiftDown != null)
            shiftDown.cleanUp();

        if (shiftLeft != null)
            shiftLeft.cleanUp();

        if (shiftRight != null)
            shiftRight.cleanUp();

        if (zoomIn != null)
            zoomIn.cleanUp();

        if (zoomOut != null)
            zoomOut.cleanUp();

        if (focusIn != null)
            focusIn.cleanUp();

        if (focusOut != null)
            focusOut.cleanUp();

        if (centerLensButton != null)
            Cleaner.removeButtonActionListeners(centerLensButton);
    }

    /**
     * Returns the DAO that is current now, which is the one from the last setDao call, if there
     * was one.
     */
    protected ProjectorLensDataObject getProjectorLensDataObject() {
        return lensDao;
    }
}
