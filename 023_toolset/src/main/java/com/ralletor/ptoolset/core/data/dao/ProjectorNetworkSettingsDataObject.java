package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

public class ProjectorNetworkSettingsDataObject extends NetworkSettingsDataObject {
}
