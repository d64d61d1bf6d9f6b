package com.ralletor.plugin.projector.fseries.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

/**
 * The category chooser component giving access to the different lenscalculator
 * panels.
 */
public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel {

    /**
     * Instantiates a new lens calculator category chooser.
     *
     * @param dao the device dao
     */
    public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
        // Only an FSeries data object is accepted; the cast is needed so the inherited projector
        // field holds the FSeries type before initUI builds the panels.
        if (dao instanceof FSeriesProjectorDataObject) {
            projector = (FSeriesProjectorDataObject) dao;
            initUI();
        } else {
            // A null dao reaches this branch too and fails with a NullPointerException from
            // getClass rather than this message.
            throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
        }
    }
}
