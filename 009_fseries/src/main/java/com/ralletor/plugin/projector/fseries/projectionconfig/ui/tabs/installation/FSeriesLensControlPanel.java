/*
 * Swing lens panel for F-Series projectors that extends the generic lens controls with iris step
 * buttons and a three-way speed choice. initUI builds the iris group only when the lens data
 * object reports iris support, and it always builds the speed group. A speed choice only stores
 * setting.speed in the lens data object; FSeriesLensReadWriter appends that value to the next step
 * command it sends. The iris buttons and the centre button store a setting and apply it at once
 * through ApplyFactory, and failures are reported to the logger and, for some failures, to the
 * desktop log panel.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.fseries.dao.FSeriesLensDataObject;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class FSeriesLensControlPanel extends LensControlPanel {

    private JPanel irisPanel;

    private JPanel speedPanel;

    /**
     * Created only when iris is available, so this and irisOpen may stay null; setEnabled checks
     * for that.
     */
    private PressButton irisClose;

    private PressButton irisOpen;

    private JRadioButton speed01;
    private JRadioButton speed02;
    private JRadioButton speed03;

    public static enum IrisType {
        CLOSE,
        OPEN,
    }

    public static enum SpeedType {
        ONE,
        TWO,
        THREE
    }

    public FSeriesLensControlPanel(ProjectorLensDataObject lensDAO) {
        super(lensDAO, "Lens Control");
    }

    @Override
    protected void initUI() {
        super.initUI();

        getCenterLensButton().setToolTipText("Calibrate lens");

        // Iris support is read here while the panel is built, so the iris group is either created
        // now or not at all.
        if (((FSeriesLensDataObject)lensDao).getIrisAvailability()) {
            // Create all UI for the iris part
            irisOpen = createIrisButton(IrisType.OPEN, "/images/projection/lens/arrow_up_green.png");
            irisClose = createIrisButton(IrisType.CLOSE, "/images/projection/lens/arrow_down_green.png");

            irisPanel = new JPanel();
            irisPanel.setOpaque(false);
            irisPanel.setBorder(new TitledBorder("Iris"));
            irisPanel.setLayout(new GridLayout(3, 1));
            irisPanel.add(irisOpen);
            // The empty label fills the middle cell of the 3x1 grid, leaving a gap between the
            // open button above and the close button below.
            irisPanel.add(new JLabel());
            irisPanel.add(irisClose);

            add(irisPanel);
        }

        // Create all UI for the speed part
        speed01 = createSpeedButton(SpeedType.ONE, "1");
        speed02 = createSpeedButton(SpeedType.TWO, "2");
        speed03 = createSpeedButton(SpeedType.THREE, "3");

        ButtonGroup group = new ButtonGroup();
        group.add(speed01);
        group.add(speed02);
        group.add(speed03);

        speed01.setSelected(true);
        // setSelected fires no action event, so the default speed is written to the data object
        // explicitly; otherwise setting.speed stays unset until the user clicks, and the
        // read-writer then falls back to "1".
        doChangeSpeed(SpeedType.ONE);

        speedPanel = new JPanel();
        speedPanel.setOpaque(false);
        speedPanel.setBorder(new TitledBorder("Speed"));
        speedPanel.setLayout(new GridLayout(3, 1));
        speedPanel.add(speed01);
        speedPanel.add(speed02);
        speedPanel.add(speed03);
        add(speedPanel);
    }

    protected PressButton createIrisButton(IrisType type, String imageName) {
        // Copied into a final local so that the anonymous listener can capture it; each button
        // keeps its own type.
        final IrisType fType = type;

        // Iris push buttons
        PressButton lensButon = new PressButton(null, ImageLoader
                .getImageIcon(imageName), 10);
        // The minimum size equals the preferred size, so the layout cannot shrink the arrow
        // buttons below 80x30.
        lensButon.setPreferredSize(new Dimension(80, 30));
        lensButon.setMinimumSize(new Dimension(80, 30));

        lensButon.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                doIrisButtonPressed(fType);
            }
        });

        return lensButon;
    }

    protected JRadioButton createSpeedButton(SpeedType type, String text) {
        final SpeedType fType = type;
        JRadioButton tmp = new JRadioButton(text);
        tmp.setPreferredSize(new Dimension(100, 30));
        tmp.setOpaque(false);

        tmp.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                doChangeSpeed(fType);
            }
        });

        return tmp;
    }

    /**
     * Maps ONE, TWO and THREE to "1", "2" and "3" without applying anything; the speed is sent
     * only as the suffix of later lens step commands.
     */
    private void doChangeSpeed(SpeedType type) {
        if (type == SpeedType.ONE) {
            getProjectorLensDataObject().setSetting(FSeriesLensDataObject.SETTING_SPEED, "1");
        } else if (type == SpeedType.TWO) {
            getProjectorLensDataObject().setSetting(FSeriesLensDataObject.SETTING_SPEED, "2");
        } else if (type == SpeedType.THREE) {
            getProjectorLensDataObject().setSetting(FSeriesLensDataObject.SETTING_SPEED, "3");
        }
    }

    private void doIrisButtonPressed(IrisType type) {
        try {
            // Each press stores the direction and then applies only the iris.step level, which the
            // read-writer turns into a single IRCL or IROP command carrying the current speed.
            if (type == IrisType.CLOSE) {
                getProjectorLensDataObject().setSetting(FSeriesLensDataObject.IRIS_STEP, FSeriesLensDataObject.IRIS_CLOSE);
                ApplyFactory.getInstance().apply(getProjectorLensDataObject(), FSeriesLensDataObject.IRIS_STEP);
            } else if (type == IrisType.OPEN) {
                getProjectorLensDataObject().setSetting(FSeriesLensDataObject.IRIS_STEP, FSeriesLensDataObject.IRIS_OPEN);
                ApplyFactory.getInstance().apply(getProjectorLensDataObject(), FSeriesLensDataObject.IRIS_STEP);
            }
        } catch (Exception e) {
            getLogger().error("Failed to change lens iris: " + e.getMessage(), e);
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Failed to change lens iris: "
                    + e.getMessage());
        }
    }

    @Override
    protected void actionButtonPressed(ActionEvent arg0) {
        try {
            // The centre button starts a lens shift calibration here; all other buttons keep the
            // base class behaviour.
            if (arg0.getSource() == getCenterLensButton()) {
                // Make sure that the user wants this
                int retVal = MessageDialog
                        .showConfirmDialog(
                                "Are you sure that you want to perform a lens shift calibration ?",
                                6);
                // Only a dialog result of 2 proceeds; any other answer leaves the lens untouched.
                if (retVal == 2) {
                    // FSeriesLensReadWriter does not read this value; for the shift.center level
                    // it sends LSCA with no speed.
                    lensDao.setSetting("shift.center", 1);
                    ApplyFactory.getInstance().apply(lensDao,
                            "shift.center");
                }
            } else {
                // just use the implementation of the super-class
                super.actionButtonPressed(arg0);
            }
        } catch (ConnectionException e) {
            // Connection failures and apply-status failures are only logged; only an
            // ApplyException is also shown to the user in the log panel.
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
        } catch (ApplyStatusException e) {
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
        } catch (ApplyException e) {
            getLogger().error("Failed to change lens pos/focus/zoom: " + e.getMessage(), e);
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Failed to change lens position/zoom/focus: "
                    + e.getMessage());
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // The iris buttons exist only when initUI found iris support, hence the null checks; the
        // speed buttons are always created there, so this method assumes initUI has already run.
        if (irisClose != null) {
            irisClose.setEnabled(isEnabled);
        }
        if (irisOpen != null) {
            irisOpen.setEnabled(isEnabled);
        }
        speed01.setEnabled(isEnabled);
        speed02.setEnabled(isEnabled);
        speed03.setEnabled(isEnabled);
    }

}
