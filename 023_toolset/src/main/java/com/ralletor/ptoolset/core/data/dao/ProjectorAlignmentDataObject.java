package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class ProjectorAlignmentDataObject extends AbstractSettingsDataObject {
 protected ProjectorAlignmentDataObject() { super("x"); }
}
