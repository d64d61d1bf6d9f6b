/*
 * Lamp data object for FLM projectors; its only addition to LampDataObject is registering
 * FLMDataObjectApplicator with the shared ApplyFactory when the class loads.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class FLMLampDataObject extends LampDataObject {
  /** serialVersionUID */
  private static final long serialVersionUID = 1L;
  /** register own applicator. */
  static {
    ApplyFactory.getInstance().registerApplicator( FLMLampDataObject.class, FLMDataObjectApplicator.class );
  }
}
