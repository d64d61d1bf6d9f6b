/*
 * Lens calculator page for a category chooser, bound to a RHINOProjectorDataObject.
 */
package com.ralletor.plugin.projector.rhino.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel {

    /**
     * The dao is stored in the inherited projector field before initUI runs. Any other type throws
     * IllegalArgumentException naming its class.
     */
    public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
        if (dao instanceof RHINOProjectorDataObject)
        {
            projector = (RHINOProjectorDataObject) dao;
            initUI();
        } else {
            throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
        }
    }   
}
