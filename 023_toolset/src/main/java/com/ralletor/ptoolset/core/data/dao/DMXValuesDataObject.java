package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class DMXValuesDataObject extends AbstractSettingsDataObject {
 protected DMXValuesDataObject() { super("x"); }
}
