/*
 * Supplies the FLM version of the warping category chooser: the parent class keeps the shared
 * chooser behaviour, and this class fixes which warping panel is built and the preferred size of
 * the lazily connected panel.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingCategoryChooser;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingUIPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;

import java.awt.Dimension;

public class FLMWarpingCategoryChooser extends AbstractWarpingCategoryChooser {

    /**
     * Constructor.
     * 
     * @param warpDAO            the projector warp data object
     */
    public FLMWarpingCategoryChooser(ProjectorAlignmentDataObject warpDAO) {
        super(warpDAO);
    }

    @Override
    public AbstractWarpingUIPanel createWarpUIPanel() {
        // Passes on the inherited warpingDAO field, and builds a new panel on each call.
        return new FLMWarpingUIPanel(warpingDAO);
    }

    /**
     * @return a preferred size for the lazy connect panel.
     */
    @Override
    public Dimension getLazyDimension() {
        // The Dimension constructor takes width first, so this is 500 wide and 800 high.
        return new Dimension(500, 800);
    }
}
