package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.CardLayout;

/**
 * Warping of an HDX projector. A warping board that reports an implementation version (1.0 or
 * later) is warped with hierarchic warp files ({@link HDXWarpingHierarchicMainPanel}); any other
 * board with warp commands or warp files ({@link HDXWarpingFileCommandMainPanel}).
 */
public class HDXWarpingMainPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final String CARD_FILE_COMMAND = "cardFileCommand";
    private static final String CARD_HIERARCHIC = "cardHierarchic";

    private final HDXWarpingDataObject warpingDAO;
    private final CardLayout cardLayout = new CardLayout();
    private HDXWarpingFileCommandMainPanel fileCommandPanel;
    private HDXWarpingHierarchicMainPanel hierarchicPanel;

    public HDXWarpingMainPanel(HDXWarpingDataObject warpingDAO) {
        // Set before initUI, because the panels built there are given this data object.
        this.warpingDAO = warpingDAO;
        initUI();
    }

    @Override
    protected void initUI() {
        setOpaque(false);
        setLayout(cardLayout);
        // Both panels are built and added at once; CardLayout shows the first card added, the
        // file/command one, until refreshUI picks a card by version.
        add(getFileCommandPanel(), CARD_FILE_COMMAND);
        add(getHierarchicPanel(), CARD_HIERARCHIC);
    }

    private boolean isHierarchic() {
        // A major version of 0 or below selects the file/command panel.
        return warpingDAO.getWarpingImplementationVersionMajor() >= 1;
    }

    private HDXWarpingFileCommandMainPanel getFileCommandPanel() {
        if (fileCommandPanel == null) {
            fileCommandPanel = new HDXWarpingFileCommandMainPanel(warpingDAO);
        }
        return fileCommandPanel;
    }

    private HDXWarpingHierarchicMainPanel getHierarchicPanel() {
        if (hierarchicPanel == null) {
            hierarchicPanel = new HDXWarpingHierarchicMainPanel(warpingDAO);
        }
        return hierarchicPanel;
    }

    private AbstractToolsetPanel getShownPanel() {
        return isHierarchic() ? getHierarchicPanel() : getFileCommandPanel();
    }

    @Override
    public void refreshUI() {
        // The card is chosen again on every refresh, so a version read in the meantime switches
        // the panel.
        cardLayout.show(this, isHierarchic() ? CARD_HIERARCHIC : CARD_FILE_COMMAND);
        getShownPanel().refreshUI();
    }

    /**
     * The hierarchic panels read no device state of their own: standby, 3D and warping status are
     * read here for them. The file/command panel reads them itself.
     */
    @Override
    public void refreshFromHardware() {
        if (isHierarchic()) {
            // Each read fails on its own and is only logged, so the shown panel is still
            // refreshed.
            try {
                warpingDAO.getProjector().checkDeviceInStandby();
            } catch (ConnectionException e) {
                getLogger().debug("Could not get standby status");
            }
            try {
                ApplyFactory.getInstance().retrieve(warpingDAO.getProjector(), "3d.status");
            } catch (Exception e) {
                getLogger().error("Could not read '3d.status'", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.status");
            } catch (Exception e) {
                getLogger().error("Could not read 'warping.status'", e);
            }
        }
        getShownPanel().refreshFromHardware();
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
        // Only the shown panel is enabled or disabled; the hidden one keeps its last state.
        getShownPanel().setUIEnabled(isEnabled);
    }

    @Override
    public void cleanUp() {
        // Both panels always exist after initUI, so both are cleaned up.
        getFileCommandPanel().cleanUp();
        getHierarchicPanel().cleanUp();
    }
}
