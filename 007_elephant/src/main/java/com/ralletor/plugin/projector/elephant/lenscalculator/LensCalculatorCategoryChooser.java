package com.ralletor.plugin.projector.elephant.lenscalculator;

import com.ralletor.plugin.common.flm.lenscalculator.AbstractLensCalculatorCategoryChooser;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

/**
 * ELEPHANT impl of {@link AbstractLensCalculatorCategoryChooser}
 */
public class LensCalculatorCategoryChooser extends AbstractLensCalculatorCategoryChooser implements RefreshablePanel
{
   /**
    * Creates a new LensCalculatorCategoryChooser
    * @param dao the projector the dialog wants to apply screen data to
    */
   public LensCalculatorCategoryChooser(final AbstractProjectorDataObject dao)
   {
      // Only Elephant projectors are accepted; any other type throws, and initUI runs only after
      // the projector field is set.
      super();
      if (dao instanceof ElephantProjectorDataObject)
      {
         projector = (ElephantProjectorDataObject)dao;
         initUI();
      }
      else
         throw new IllegalArgumentException("Invalid dao " + dao.getClass().getName());
   }
}
