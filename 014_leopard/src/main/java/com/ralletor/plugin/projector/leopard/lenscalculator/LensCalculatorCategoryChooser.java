/*
 * Lens-calculator category chooser bound to one Leopard projector data object. The constructor
 * accepts only that type, stores it in the inherited projector field and then builds the UI
 * through the base class.
 */
package com.ralletor.plugin.projector.leopard.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel {

    public LensCalculatorCategoryChooser(AbstractProjectorDataObject dao) {
        // projector is assigned before initUI runs, so initUI already sees the field set. Any
        // other type throws IllegalArgumentException, and a null dao fails the instanceof test and
        // then throws on getClass.
        if (dao instanceof LeopardProjectorDataObject) {
            projector = (LeopardProjectorDataObject) dao;
            initUI();
        } else
            throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
    }

}//end LensCalculatorCategoryChooser
