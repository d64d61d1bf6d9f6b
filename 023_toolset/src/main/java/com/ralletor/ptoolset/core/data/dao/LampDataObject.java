package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class LampDataObject extends AbstractSettingsDataObject {
 protected LampDataObject() { super("x"); }
}
