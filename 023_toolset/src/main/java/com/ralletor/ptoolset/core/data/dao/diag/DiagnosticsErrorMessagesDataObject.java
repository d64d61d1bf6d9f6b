package com.ralletor.ptoolset.core.data.dao.diag;

import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

public class DiagnosticsErrorMessagesDataObject extends AbstractSettingsDataObject {
}
