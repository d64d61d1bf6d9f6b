package com.ralletor.warping.hierarchic;

import com.ralletor.warping.hierarchic.dao.WarpHierarchicMatrix;
import com.ralletor.warping.hierarchic.dao.WarpSurface;
import com.ralletor.warping.hierarchic.ui.UIExtendedRunnerListener;
import com.ralletor.warping.ui.UIRunnerListener;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The hierarchic warp UI: the warp is edited on all levels of a {@link WarpHierarchicMatrix}, from
 * the 4 corners (moving the whole image) to the 33 x 33 grid (details). A
 * {@link WarpMatrixValidation} can keep previews within what the device can show. With a
 * {@link UIExtendedRunnerListener} the grid and the selected point are also shown on the device.
 */
public class WarpingUIRunner extends com.ralletor.warping.WarpingUIRunner {

    private UIExtendedRunnerListener extended;
    private WarpMatrixValidation validation;
    /**
     * Assigned by addControls while the base constructor runs. A field initializer here would run
     * afterwards and overwrite them with null.
     */
    private JCheckBox gridBox;
    private JCheckBox pointsBox;

    public WarpingUIRunner(Frame owner, UIRunnerListener listener) {
        super(owner, listener);
    }

    public WarpingUIRunner(Frame owner, UIRunnerListener listener, String resolution) {
        super(owner, listener, resolution);
    }

    /** Opens the warp UI; the grid is also shown on the device through the listener. */
    public WarpingUIRunner(Frame owner, UIExtendedRunnerListener listener, String resolution) {
        super(owner, listener, resolution);
        this.extended = listener;
        // The boxes only work with an extended listener; the other constructors leave them
        // disabled.
        gridBox.setEnabled(true);
        pointsBox.setEnabled(true);
        // Queued after the base constructor, when the window is already visible.
        runOnWorker(listener::showOsdWarpBackground);
    }

    /** Sets the check of what the device can show; previews of other warps are refused. */
    public void setWarpMatrixValidation(WarpMatrixValidation validation) {
        this.validation = validation;
    }

    @Override
    protected void addControls(JPanel toolBar) {
        String[] names = new String[WarpHierarchicMatrix.LEVEL_SIZES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = WarpHierarchicMatrix.LEVEL_SIZES[i] + " x " + WarpHierarchicMatrix.LEVEL_SIZES[i];
        }
        final JComboBox<String> levels = new JComboBox<String>(names);
        levels.setSelectedIndex(level);
        levels.addActionListener(e -> {
            // setLevel clears the selection. The points on the device are then redrawn at the new
            // level's size.
            setLevel(levels.getSelectedIndex());
            showPoints();
        });
        gridBox = new JCheckBox("Grid on device");
        pointsBox = new JCheckBox("Points on device");
        gridBox.setEnabled(false);
        pointsBox.setEnabled(false);
        gridBox.addActionListener(e -> {
            // The box state is read on the event thread before the request is queued.
            final boolean on = gridBox.isSelected();
            runOnWorker(() -> {
                if (on) {
                    extended.showWarpGrid();
                } else {
                    extended.hideWarpGrid();
                }
            });
        });
        pointsBox.addActionListener(e -> showPoints());
        toolBar.add(new JLabel("Points"));
        toolBar.add(levels);
        toolBar.add(gridBox);
        toolBar.add(pointsBox);
    }

    private void showPoints() {
        // extended is null with a plain listener, and also while the base constructor is still
        // running.
        if (extended != null) {
            final boolean on = pointsBox.isSelected();
            final int n = WarpHierarchicMatrix.LEVEL_SIZES[level];
            runOnWorker(() -> {
                if (on) {
                    extended.showWarpGridPoints(n, n);
                } else {
                    extended.hideWarpGridPoints();
                }
            });
        }
    }

    @Override
    protected void onSelectionChanged(final int row, final int col, final boolean axis) {
        if (extended != null) {
            runOnWorker(() -> {
                if (row < 0) {
                    extended.clearWarpGridSelection();
                } else if (axis) {
                    // The listener takes the column first and the row second.
                    extended.showWarpGridAxisSelectionPoint(col, row);
                } else {
                    extended.showWarpGridSelectionPoint(col, row);
                }
            });
        }
    }

    @Override
    protected void onClosed() {
        if (extended != null) {
            // Only what the boxes show as being on the device is hidden. This is queued before the
            // worker shuts down.
            final boolean points = pointsBox.isSelected();
            final boolean grid = gridBox.isSelected();
            runOnWorker(() -> {
                extended.clearWarpGridSelection();
                if (points) {
                    extended.hideWarpGridPoints();
                }
                if (grid) {
                    extended.hideWarpGrid();
                }
                extended.hideOsdWarpBackground();
            });
        }
    }

    @Override
    protected boolean isPreviewPossible() {
        // Preview also works off Windows when the extended listener allows upload there.
        return super.isPreviewPossible() || (extended != null && extended.isUploadSupportedForNonWinOs());
    }

    @Override
    protected synchronized String checkWarp() {
        String problem = super.checkWarp();
        WarpSurface s = getSurface();
        // Runs only once the base check has passed, and on the GRID_SIZE x GRID_SIZE warp matrix.
        if (problem == null && validation != null && !validation.isValidWarpMatrix(s.getWarpMatrix(), WarpSurface.GRID_SIZE,
                WarpSurface.GRID_SIZE, s.getResolutionWidth(), s.getResolutionHeight())) {
            problem = "The device cannot show this warp (the distortion is limited to "
                    + (int) validation.getMaxDistortionLimit() + "%).";
        }
        return problem;
    }
}
