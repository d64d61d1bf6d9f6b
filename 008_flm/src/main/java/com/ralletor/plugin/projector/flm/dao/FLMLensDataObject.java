/*
 * Lens data object for FLM projectors. It registers FLMDataObjectApplicator when the class loads
 * and marks lens shift centering as available in its offline defaults.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The Class FLMLensDataObject.
 */
public class FLMLensDataObject extends ProjectorLensDataObject {
  
	/** The serial version uid. */
  private static final long serialVersionUID = 1L;
  
  /**
   * Register applicator.
   */
  static {
    ApplyFactory.getInstance().registerApplicator( FLMLensDataObject.class, FLMDataObjectApplicator.class );
  }

  /**
   * {@inheritDoc}
   */
	@Override
	protected void doSetOfflineValues() throws Exception {
		super.doSetOfflineValues();
		// This is set after the inherited defaults, so this value is the one left in place.
		setShiftCenterAvailability(true);
	}
  
}
