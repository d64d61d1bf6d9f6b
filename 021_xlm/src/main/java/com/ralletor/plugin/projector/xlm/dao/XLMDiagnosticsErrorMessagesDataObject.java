/*
 * Error-message diagnostics child stored under "errormessages", the same value as
 * XLMDiagnosticsDataObject.ERROR_MESSAGES_TAG, so parsing that tag recreates this class.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;

public class XLMDiagnosticsErrorMessagesDataObject extends DiagnosticsErrorMessagesDataObject {

	public static final String TAG_NAME = "errormessages";
	
	/**
	 * Only delegates to the base class. Declaring the override in this package lets
	 * XLMDiagnosticsDataObject call this protected method directly.
	 */
	@Override
	protected void doSetOfflineValues() throws Exception {
		super.doSetOfflineValues();
	}

	public XLMDiagnosticsErrorMessagesDataObject()
	{
		super(TAG_NAME);
	}
}
