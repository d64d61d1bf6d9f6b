package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Network settings of a Leopard projector, read and written by the Leopard network read/writer.
 */
public class LeopardNetworkSettingsDataObject extends ProjectorNetworkSettingsDataObject {

    static {
        // Runs once on class initialisation and maps this class to the Leopard applicator in
        // ApplyFactory.
        ApplyFactory.getInstance().registerApplicator(LeopardNetworkSettingsDataObject.class, LeopardDataObjectApplicator.class);
    }
}
