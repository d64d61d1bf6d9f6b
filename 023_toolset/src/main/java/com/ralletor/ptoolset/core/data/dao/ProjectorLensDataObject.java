package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class ProjectorLensDataObject extends AbstractSettingsDataObject {
 protected ProjectorLensDataObject() { super("x"); }
}
