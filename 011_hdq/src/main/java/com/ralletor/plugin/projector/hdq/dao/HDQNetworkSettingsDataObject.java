package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesNetworkSettingsDataObject;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The network settings of an HDQ projector.
 */
public class HDQNetworkSettingsDataObject extends AbstractHDXSeriesNetworkSettingsDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Network settings are applied and retrieved through the HDQ applicator.
        ApplyFactory.getInstance().registerApplicator(HDQNetworkSettingsDataObject.class, HDQDataObjectApplicator.class);
    }
}
