package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The lens of an HDQ projector; its shift can be centred.
 */
public class HDQLensDataObject extends ProjectorLensDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registers the HDQ applicator for lenses when this class is initialised.
        ApplyFactory.getInstance().registerApplicator(HDQLensDataObject.class, HDQDataObjectApplicator.class);
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // Set after super, so the defaults set there cannot turn centring off again.
        setShiftCenterAvailability(true);
    }
}
