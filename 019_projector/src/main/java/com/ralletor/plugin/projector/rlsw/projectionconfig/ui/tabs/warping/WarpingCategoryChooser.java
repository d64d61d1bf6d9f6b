/*
 * Lazily builds the warping tab of an RLSW projector as one AdvancedWarpingPanel at the top of a
 * BorderLayout, and keeps that panel tied to the data object held in projectorDAO. doLazyInitUI
 * creates the panel; setDevice swaps the projector and rebuilds the panel once one exists;
 * refreshUI enables the panel from the projector's connection state. Reading from hardware and
 * clean-up do nothing here.
 */
package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractLazyDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * Warping tab of an RLSW projector: the advanced warping (warp files, the warping UI and the
 * recovery of the warp board).
 */
public class WarpingCategoryChooser extends AbstractLazyDeviceCategoryChooserComponent<RLSWProjectorDataObject> {

    private static final long serialVersionUID = 1L;
    private static Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);

    /**
     * Null until doLazyInitUI runs; setUIPowered and setDevice check for it, so both can be called
     * before the tab is first shown.
     */
    private AdvancedWarpingPanel warpingPanel;

    public WarpingCategoryChooser(RLSWProjectorDataObject dao) {
        super(translator.translate("Warping"), dao, ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        setLayout(new BorderLayout());
        warpingPanel = new AdvancedWarpingPanel(projectorDAO);
        warpingPanel.doLazyInitUI();
        add(warpingPanel, BorderLayout.NORTH);
    }

    @Override
    public void setUIPowered(boolean powered) {
        if (warpingPanel != null) {
            // The panel's enabled state follows the projector's connection alone, whatever value
            // powered carries.
            warpingPanel.setEnabled(projectorDAO.isDeviceConnected());
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        if (dao instanceof RLSWProjectorDataObject) {
            // A warping panel built for another projector keeps it, so it is built anew for this one.
            boolean rebuild = warpingPanel != null && dao != projectorDAO;
            // The reference is updated even when no panel exists yet, so a later doLazyInitUI
            // builds for this projector; a data object of any other type is ignored.
            projectorDAO = (RLSWProjectorDataObject) dao;
            if (rebuild) {
                remove(warpingPanel);
                // doLazyInitUI resets the layout and adds a new panel bound to the new projector;
                // revalidate and repaint make the swap visible.
                doLazyInitUI();
                revalidate();
                repaint();
            }
        }
    }

    @Override
    public void refreshFromHardware() {
    }

    @Override
    public void refreshUI() {
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    @Override
    public void cleanUp() {
    }
}
