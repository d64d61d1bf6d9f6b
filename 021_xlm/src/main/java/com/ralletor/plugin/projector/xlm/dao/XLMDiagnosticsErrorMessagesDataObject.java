package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.toolset.core.data.ListDataObject;

public class XLMDiagnosticsErrorMessagesDataObject extends ListDataObject {

	/**
	 * Same string as XLMDiagnosticsDataObject.ERROR_MESSAGES_TAG, which maps this tag back to this
	 * class.
	 */
	public static final String TAG_NAME = "errormessages";
	
	@Override
	protected void doSetOfflineValues() throws Exception {
		super.doSetOfflineValues();
	}

	public XLMDiagnosticsErrorMessagesDataObject()
	{
		super(TAG_NAME);
	}
}
