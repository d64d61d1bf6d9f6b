package com.ralletor.plugin.projector.leopard.dao;

import com.ralletor.plugin.projector.leopard.dao.applicator.LeopardDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Lens of a Leopard projector, applied through the Leopard applicator.
 */
public class LeopardLensDataObject extends ProjectorLensDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Runs once on class initialisation and maps this class to the Leopard applicator in
        // ApplyFactory.
        ApplyFactory.getInstance().registerApplicator(LeopardLensDataObject.class, LeopardDataObjectApplicator.class);
    }
}
