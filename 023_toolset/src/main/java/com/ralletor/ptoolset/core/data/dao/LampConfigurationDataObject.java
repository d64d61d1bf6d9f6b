package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class LampConfigurationDataObject extends AbstractSettingsDataObject {
 public enum LampPowerMode { X }
 protected LampConfigurationDataObject(int n) { super("lampsettings"); }
}
