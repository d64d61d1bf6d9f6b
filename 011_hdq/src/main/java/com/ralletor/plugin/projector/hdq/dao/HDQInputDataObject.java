package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * An input of an HDQ projector.
 */
public class HDQInputDataObject extends ProjectorInputDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Apply and retrieve for inputs go through the HDQ applicator, registered when this class
        // is initialised.
        ApplyFactory.getInstance().registerApplicator(HDQInputDataObject.class, HDQDataObjectApplicator.class);
    }
}
