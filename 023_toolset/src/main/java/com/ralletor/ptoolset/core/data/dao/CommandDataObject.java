package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public class CommandDataObject extends AbstractSettingsDataObject {
}
