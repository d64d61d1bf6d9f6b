package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class AbstractDiagnosticsDataObject extends AbstractSettingsDataObject {
 public enum DiagType { Temperatures, Voltages, Fanspeeds }
 protected AbstractDiagnosticsDataObject(String tag) { super(tag); }
}
