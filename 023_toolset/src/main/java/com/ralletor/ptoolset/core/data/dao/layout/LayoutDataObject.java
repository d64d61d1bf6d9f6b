package com.ralletor.ptoolset.core.data.dao.layout;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class LayoutDataObject extends AbstractSettingsDataObject {
}
