package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import org.w3c.dom.Element;

/**
 * The light path of a digital gobo (the optical path from lamp to lens), kept as settings.
 */
public class DigitalGoboLightPathDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "lightpath";

    public DigitalGoboLightPathDataObject() {
        super(TAG_NAME);
    }

    @Override
    public boolean isSettingAllowed(String id) {
        return id != null && id.length() > 0;
    }

    @Override
    protected void parseSetting(String id, Element settingElement) {
    }

    @Override
    protected String setSettingParameters(String id, Element settingElement) {
        return null;
    }
}
