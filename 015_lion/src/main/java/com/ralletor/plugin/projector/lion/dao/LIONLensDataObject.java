/*
 * A lens data object for LION projectors that reports lens shift, shift centering and zoom as
 * always available. When the class loads, it registers the shared LION applicator for itself.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class LIONLensDataObject extends ProjectorLensDataObject {

  private static final long serialVersionUID = 1L;

  static {
    // Runs once, when the class is first loaded, so any instance can be applied through
    // ApplyFactory.
    ApplyFactory.getInstance().registerApplicator(LIONLensDataObject.class, LIONDataObjectApplicator.class);
  }

  /**
   * Package-private, so only classes in this package, such as LIONProjectorDataObject, can create
   * the lens child.
   */
  LIONLensDataObject() {
   
  }

  @Override
  public boolean getShiftAvailability() {
    return true;
  }

  @Override
  public boolean getShiftCenterAvailability() {
    return true;
  }

  @Override
  public boolean getZoomAvailability() {
    return true;
  }

}
