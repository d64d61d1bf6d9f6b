package com.ralletor.plugin.projector.clmwhd.dao;

import com.ralletor.plugin.projector.clmwhd.dao.applicator.CLMWHDDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * A lamp of a CLMWHD projector.
 */
public class CLMWHDLampDataObject extends LampDataObject {

    private static final long serialVersionUID = 1L;

    /** The version of the lamp, as the projector reports it. */
    public static final String SETTING_VERSION = "lamp.version";

    static {
        // Registered at class load, so each lamp can be applied on its own.
        ApplyFactory.getInstance().registerApplicator(CLMWHDLampDataObject.class, CLMWHDDataObjectApplicator.class);
    }

    public void setVersion(String version) {
        setSetting(SETTING_VERSION, version);
    }

    public String getVersion() {
        // The version is kept as the projector's string.
        return getSetting(SETTING_VERSION);
    }
}
