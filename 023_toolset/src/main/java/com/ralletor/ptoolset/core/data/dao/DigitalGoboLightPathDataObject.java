package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

/**
 * The light path of a digital gobo (the optical path from lamp to lens), kept as settings.
 */
public class DigitalGoboLightPathDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "lightpath";

    /**
     * Holds no fields of its own; the light path lives entirely in the inherited settings.
     */
    public DigitalGoboLightPathDataObject() {
        super(TAG_NAME);
    }

}
