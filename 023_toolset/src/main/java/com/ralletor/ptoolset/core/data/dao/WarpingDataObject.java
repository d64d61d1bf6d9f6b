package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class WarpingDataObject extends AbstractSettingsDataObject {
 protected WarpingDataObject() { super("x"); }
}
