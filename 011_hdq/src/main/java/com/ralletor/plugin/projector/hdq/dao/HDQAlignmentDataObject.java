package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The alignment of an HDQ projector, with its warping as child.
 */
public class HDQAlignmentDataObject extends AbstractHDXSeriesAlignmentDataObject {

    /**
     * Every class in this package registers the same HDQ applicator when it is initialised.
     */
    private static final long serialVersionUID = 1L;

    static {
        // The registration runs when the class is initialised, so the applicator is known only
        // once this class has been loaded.
        ApplyFactory.getInstance().registerApplicator(HDQAlignmentDataObject.class, HDQDataObjectApplicator.class);
    }

    @Override
    protected WarpingDataObject createWarpingDataObject() {
        return new HDQWarpingDataObject();
    }

    @Override
    protected void createAndAddWarpingDataObject() {
        WarpingDataObject warping = createWarpingDataObject();
        // The offline values are set before adding, so the warping enters the alignment already
        // filled.
        warping.setOfflineValues();
        add(warping);
    }
}
