/*
 * Stacks three child panels vertically (status, files and an alternative panel), all sharing one
 * warping data object; the first two also receive this panel as their parent. refreshFromHardware
 * and refreshUI fan out to the children in that fixed order. refreshUI decides from cached
 * projector and warping values whether the status and files panels are enabled before asking each
 * child to redraw.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class HDXWarpingHierarchicMainPanel extends AbstractToolsetPanel {
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    private HDXWarpHierachicStatusPanel statusPanel;

    private HDXWarpHierachicFilesPanel filesPanel;

    private HDXWarpAlternativePanel alternativePanel;

    private HDXWarpingDataObject warpingDAO;

    public HDXWarpingHierarchicMainPanel(HDXWarpingDataObject projection) {
        this.warpingDAO = projection;
        initUI();
    }

    @Override
    public void initUI() {
        setOpaque(false);
        setLayout(new GridBagLayout());

        // Starting at -1 with pre-increment puts the children in rows 0, 1 and 2. Only the last
        // child has weight 1.0, so it takes all extra space while everything stays anchored
        // top-left.
        int row = -1;
        add(getWarpStatusPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        add(getWarpWithFilesPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        add(getWarpAlternativePanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        setUIEnabled(false);
    }

    @Override
    public void refreshUI() {
        // Editing is off in standby, when no warping board is installed, or when the 3D status
        // equals 1. Example: out of standby, board present and 3D at 1 disables the status and
        // files panels.
        boolean bEnable = true;

        if (warpingDAO.getProjector().isDeviceInStandby()) {
            bEnable = false;
        } else if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.not.installed")) {
            bEnable = false;
        } else if (((AbstractHDXSeriesProjectorDataObject) warpingDAO.getProjector()).get3DStatus() == 1) {
            bEnable = false;
        }

        setUIEnabled(bEnable);

        getWarpStatusPanel().setEnabled(bEnable);
        getWarpWithFilesPanel().setEnabled(bEnable);

        // Enabled on every refresh, independent of the checks above.
        getWarpAlternativePanel().setEnabled(true);

        // The children are redrawn after their enabled state is set, so they can use it.
        getWarpStatusPanel().refreshUI();
        getWarpWithFilesPanel().refreshUI();
        getWarpAlternativePanel().refreshUI();

    }

    @Override
    public void refreshFromHardware() {
        getWarpStatusPanel().refreshFromHardware();
        getWarpWithFilesPanel().refreshFromHardware();
        getWarpAlternativePanel().refreshFromHardware();
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
        // Swing's setEnabled on a container does not cascade to its children, which is why
        // refreshUI enables each child explicitly.
        setEnabled(isEnabled);
    }

    @Override
    public void cleanUp() {
    }

    private HDXWarpHierachicStatusPanel getWarpStatusPanel() {
        if (statusPanel == null) {
            statusPanel = new HDXWarpHierachicStatusPanel(warpingDAO, this);
        }
        return statusPanel;
    }

    private HDXWarpHierachicFilesPanel getWarpWithFilesPanel() {
        if (filesPanel == null) {
            filesPanel = new HDXWarpHierachicFilesPanel(warpingDAO, this);
        }
        return filesPanel;
    }

    private HDXWarpAlternativePanel getWarpAlternativePanel() {
        if (alternativePanel == null) {
            alternativePanel = new HDXWarpAlternativePanel(warpingDAO);
        }
        return alternativePanel;
    }
}
