package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The network settings of a CLMWHD projector, read through its network read-writer.
 */
public class CLMWHDNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Only registers the applicator; the settings themselves are the base class's.
        ApplyFactory.getInstance().registerApplicator(CLMWHDNetworkSettingsDataObject.class,
                CLMWHDDataObjectApplicator.class);
    }
}
