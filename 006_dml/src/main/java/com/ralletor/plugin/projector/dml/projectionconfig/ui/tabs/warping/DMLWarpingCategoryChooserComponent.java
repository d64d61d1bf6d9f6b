/*
 * Supplies the DML variant of the warping category chooser: it builds a DMLWarpingUIPanel around
 * the base class's warping data object and reports the fixed size shared through
 * ConfigurationPanel for lazy layout.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.warping;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingCategoryChooser;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingUIPanel;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;

import java.awt.Dimension;

public class DMLWarpingCategoryChooserComponent extends AbstractWarpingCategoryChooser {

	public DMLWarpingCategoryChooserComponent(ProjectorAlignmentDataObject projectorAlignmentDataObject) {
		super(projectorAlignmentDataObject);
	}

	@Override
	public AbstractWarpingUIPanel createWarpUIPanel() {
		// warpingDAO is the base class field, so the new panel works on the same warping data
		// object as the chooser.
		return new DMLWarpingUIPanel(warpingDAO);
	}

	@Override
	public Dimension getLazyDimension() {
		return ConfigurationPanel.ONE_SIZE_FITS_ALL;
	}
}
