package com.ralletor.ptoolset.config.ui.lens;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Moves the lens of a projector step by step: shift (up, down, left, right, and to the centre),
 * zoom and focus, as far as the lens supports them. A step is sent while a button is held.
 */
public class LensControlPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(LensControlPanel.class);

    protected ProjectorLensDataObject lensDao;
    private final String title;

    private PressButton shiftUp;
    private PressButton shiftDown;
    private PressButton shiftLeft;
    private PressButton shiftRight;
    protected PressButton zoomIn;
    protected PressButton zoomOut;
    protected PressButton focusIn;
    protected PressButton focusOut;
    /** Coarse zoom and focus buttons, for subclasses whose lens has coarse steps. */
    protected PressButton zoomInCoarse;
    protected PressButton zoomOutCoarse;
    protected PressButton focusInCoarse;
    protected PressButton focusOutCoarse;
    private JButton centerLensButton;

    public LensControlPanel(ProjectorLensDataObject lensDAO) {
        this(lensDAO, translator.translate("Lens control"));
    }

    /** @param title the title of the border of the panel */
    public LensControlPanel(ProjectorLensDataObject lensDAO, String title) {
        this.lensDao = lensDAO;
        this.title = title;
        initUI();
    }

    /** Shows the lens of another projector (the buttons stay those of the first lens). */
    public void setDao(ProjectorLensDataObject lensDAO) {
        // The buttons were built from the first lens's availability and stay as they are.
        this.lensDao = lensDAO;
    }

    protected ProjectorLensDataObject getProjectorLensDataObject() {
        return lensDao;
    }

    @Override
    protected void initUI() {
        // Without a lens the panel stays empty, with no layout or border, and every button stays
        // null.
        if (lensDao == null) {
            return;
        }
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(new TitledBorder(title));
        add(Box.createHorizontalGlue());
        if (lensDao.getShiftAvailability()) {
            shiftUp = createLensButton("/images/projection/lens/arrow_up_green.png");
            shiftDown = createLensButton("/images/projection/lens/arrow_down_green.png");
            shiftLeft = createLensButton("/images/projection/lens/arrow_left_green.png");
            shiftRight = createLensButton("/images/projection/lens/arrow_right_green.png");
            // Direction codes: 0 up, 1 down, 2 left, 3 right, the same as in actionButtonPressed.
            addShiftReleaseListener(shiftUp, "0");
            addShiftReleaseListener(shiftDown, "1");
            addShiftReleaseListener(shiftLeft, "2");
            addShiftReleaseListener(shiftRight, "3");
            // The components fill the 3x3 grid row by row: glue in the corners, the arrows around
            // the middle, and the centre button or glue in the middle.
            JPanel shiftPanel = new JPanel(new GridLayout(3, 3));
            shiftPanel.setOpaque(false);
            shiftPanel.setBorder(new TitledBorder(translator.translate("Lens Shift")));
            shiftPanel.add(Box.createGlue());
            shiftPanel.add(shiftUp);
            shiftPanel.add(Box.createGlue());
            shiftPanel.add(shiftLeft);
            // Without centre support, centerLensButton stays null.
            shiftPanel.add(lensDao.getShiftCenterAvailability() ? getCenterLensButton() : Box.createGlue());
            shiftPanel.add(shiftRight);
            shiftPanel.add(Box.createGlue());
            shiftPanel.add(shiftDown);
            shiftPanel.add(Box.createGlue());
            add(shiftPanel);
            add(Box.createHorizontalGlue());
        }
        if (lensDao.getZoomAvailability()) {
            // Zoom and focus use the same up and down arrows as the shift.
            zoomIn = createLensButton("/images/projection/lens/arrow_up_green.png");
            zoomOut = createLensButton("/images/projection/lens/arrow_down_green.png");
            add(createUpDownPanel(translator.translate("Lens Zoom"), zoomIn, zoomOut));
            add(Box.createHorizontalGlue());
        }
        if (lensDao.getFocusAvailability()) {
            focusIn = createLensButton("/images/projection/lens/arrow_up_green.png");
            focusOut = createLensButton("/images/projection/lens/arrow_down_green.png");
            add(createUpDownPanel(translator.translate("Lens Focus"), focusIn, focusOut));
            add(Box.createHorizontalGlue());
        }
    }

    private static JPanel createUpDownPanel(String title, PressButton up, PressButton down) {
        JPanel p = new JPanel(new GridLayout(3, 1));
        p.setOpaque(false);
        p.setBorder(new TitledBorder(title));
        p.add(up);
        p.add(Box.createGlue());
        p.add(down);
        return p;
    }

    /**
     * When the projector's setting "shift.inverse" is set, the lens overshoots: releasing a shift
     * button then sends one step in the opposite direction (0 up, 1 down, 2 left, 3 right).
     */
    private void addShiftReleaseListener(PressButton button, final String direction) {
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // The setting is read at each release, so changing it takes effect without
                // rebuilding the panel.
                if (lensDao.getProjector().getSettingAsBoolean("shift.inverse")) {
                    // Each direction maps to its opposite: for example, releasing left ("2") sends
                    // "3" (right), and releasing up ("0") sends "1" (down).
                    String[] inverse = { "1", "0", "3", "2" };
                    applyStep("shift.step", inverse[Integer.parseInt(direction)]);
                }
            }
        });
    }

    /** Creates a button that, while it is held, keeps calling {@link #actionButtonPressed(ActionEvent)}. */
    protected PressButton createLensButton(String imageName) {
        PressButton button = new PressButton(ImageLoader.getImageIcon(imageName));
        // The PressButton keeps firing this action while it is held, so one step is sent per
        // action.
        button.addActionListener(this::actionButtonPressed);
        return button;
    }

    /** The button that moves the lens to its centre position. */
    protected JButton getCenterLensButton() {
        if (centerLensButton == null) {
            centerLensButton = new JButton(ImageLoader.getImageIcon("/images/projection/lens/lens_center.gif"));
            centerLensButton.setToolTipText(translator.translate("Lens to the centre position"));
            centerLensButton.addActionListener(this::actionButtonPressed);
        }
        return centerLensButton;
    }

    /** Sends the step of the pressed button to the projector. */
    protected void actionButtonPressed(ActionEvent event) {
        Object src = event.getSource();
        if (src == centerLensButton) {
            // Nothing is sent when the user declines.
            if (MessageDialog.showConfirmDialog(translator.translate("Do you really want to shift the lens to the mid position ?"))) {
                lensDao.setSetting("shift.center", 1);
                apply("shift.center");
            }
            return;
        }
        // Maps each button to its setting and step value. Focus is reversed compared with zoom:
        // focus in sends "1" and zoom in sends "0". The coarse buttons are not listed, so this
        // method sends nothing for them.
        Object[][] steps = { { shiftUp, "shift.step", "0" }, { shiftDown, "shift.step", "1" }, { shiftLeft, "shift.step", "2" },
                { shiftRight, "shift.step", "3" }, { zoomIn, "zoom.step", "0" }, { zoomOut, "zoom.step", "1" },
                { focusIn, "focus.step", "1" }, { focusOut, "focus.step", "0" } };
        for (Object[] step : steps) {
            // Buttons of features the lens lacks are null, and their entries never match.
            if (step[0] != null && step[0] == src) {
                applyStep((String) step[1], (String) step[2]);
                return;
            }
        }
    }

    private void applyStep(String setting, String value) {
        // The value is written to the data object first, since the apply sends the data object's
        // setting.
        lensDao.setSetting(setting, value);
        apply(setting);
    }

    private void apply(String setting) {
        try {
            ApplyFactory.getInstance().apply(lensDao, setting);
        } catch (ConnectionException | ApplyStatusException e) {
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
        } catch (ApplyException e) {
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
            CoreDesktop.getInstance().getLogPanel()
                    .appendErrorMessage(translator.translate("Failed to change lens position/zoom/focus: ") + e.getMessage());
        }
    }

    /**
     * A new array on each call, holding null for the buttons that were not created.
     */
    private AbstractButton[] buttons() {
        return new AbstractButton[] { shiftUp, shiftDown, shiftLeft, shiftRight, zoomIn, zoomOut, focusIn, focusOut,
                zoomInCoarse, zoomOutCoarse, focusInCoarse, focusOutCoarse, centerLensButton };
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (AbstractButton b : buttons()) {
            if (b != null) {
                b.setEnabled(enabled);
            }
        }
    }

    /** The lens reports no position: there is nothing to read. */
    public void refreshFromHardware() {
        // steps are sent only; nothing is read back
    }

    /** The lens reports no position: there is nothing to show. */
    public void refreshUI() {
        // the buttons show no state
    }

    public void cleanUp() {
        for (AbstractButton b : buttons()) {
            // A PressButton cleans itself up; the other buttons have their action listeners
            // removed.
            if (b instanceof PressButton) {
                ((PressButton) b).cleanUp();
            } else {
                Cleaner.removeButtonActionListeners(b);
            }
        }
    }
}
