package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public abstract class HistoryDiagnosticsDataObject extends AbstractSettingsDataObject {
 protected HistoryDiagnosticsDataObject() { super("x"); }
}
