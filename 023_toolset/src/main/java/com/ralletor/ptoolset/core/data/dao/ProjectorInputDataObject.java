package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class ProjectorInputDataObject extends AbstractSettingsDataObject {
 protected ProjectorInputDataObject() { super("x"); }
}
