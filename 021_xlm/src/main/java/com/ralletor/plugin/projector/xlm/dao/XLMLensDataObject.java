package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The XLM version of a Lens Data Objects.
 * 
 */
public class XLMLensDataObject extends ProjectorLensDataObject {
  static {
    // Runs when the class is initialised and routes applies for this class through
    // XLMDataObjectApplicator.
    ApplyFactory.getInstance().registerApplicator(XLMLensDataObject.class,
        XLMDataObjectApplicator.class);
  }

  /**
   * Needed by the dao parser.
   */
  XLMLensDataObject() {

  }
}
