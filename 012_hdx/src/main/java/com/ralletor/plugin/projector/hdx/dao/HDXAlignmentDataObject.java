/*
 * Alignment data object for the HDX. Loading the class registers the HDX applicator for it. It
 * builds HDX warping children, sets their offline values and then adds them to itself.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class HDXAlignmentDataObject extends AbstractHDXSeriesAlignmentDataObject {

	static {
		ApplyFactory.getInstance().registerApplicator(HDXAlignmentDataObject.class, HDXDataObjectApplicator.class);
	}

	protected WarpingDataObject createWarpingDataObject() {
		return new HDXWarpingDataObject();
	}
	
	protected void createAndAddWarpingDataObject() {
		// The cast relies on createWarpingDataObject returning an HDXWarpingDataObject.
		HDXWarpingDataObject warping = (HDXWarpingDataObject) createWarpingDataObject();
		warping.setOfflineValues();
		this.add(warping);
	}

}
