package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The XLM version of a Lamp Data Objects.
 * 
 */
public class XLMLampDataObject extends LampDataObject {
  static {
    // Runs when the class is initialised and routes applies for this class through
    // XLMDataObjectApplicator.
    ApplyFactory.getInstance()
    .registerApplicator(XLMLampDataObject.class, XLMDataObjectApplicator.class);
  }

  /**
   * Needed by the dao parser.
   */
  XLMLampDataObject() {

  }
}
