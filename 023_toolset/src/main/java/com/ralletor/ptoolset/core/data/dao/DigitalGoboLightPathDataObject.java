package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class DigitalGoboLightPathDataObject extends AbstractSettingsDataObject {
 protected DigitalGoboLightPathDataObject() { super("x"); }
}
