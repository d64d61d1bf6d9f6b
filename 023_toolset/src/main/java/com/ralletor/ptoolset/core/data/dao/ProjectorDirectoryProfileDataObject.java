package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class ProjectorDirectoryProfileDataObject extends AbstractSettingsDataObject {
 protected ProjectorDirectoryProfileDataObject() { super("x"); }
}
