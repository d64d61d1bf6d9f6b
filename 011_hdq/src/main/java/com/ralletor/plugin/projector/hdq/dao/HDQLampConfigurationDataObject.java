package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesLampConfigurationDataObject;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The lamp configuration of an HDQ projector: one lamp.
 */
public class HDQLampConfigurationDataObject extends AbstractHDXSeriesLampConfigurationDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Registered when the class is initialised, like the other HDQ data objects.
        ApplyFactory.getInstance().registerApplicator(HDQLampConfigurationDataObject.class, HDQDataObjectApplicator.class);
    }

    @Override
    protected LampDataObject createLampDataObject() {
        // Each lamp of this configuration is an HDQ lamp, so it uses the HDQ applicator.
        return new HDQLampDataObject();
    }
}
