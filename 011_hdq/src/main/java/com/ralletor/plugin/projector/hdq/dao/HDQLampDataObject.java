package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The lamp of an HDQ projector.
 */
public class HDQLampDataObject extends LampDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registers the HDQ applicator for lamps when this class is initialised.
        ApplyFactory.getInstance().registerApplicator(HDQLampDataObject.class, HDQDataObjectApplicator.class);
    }
}
