/*
 * Fulfils the extension handler contract with no behaviour: process ignores its extension, hook
 * and reason and returns null.
 */
package com.ralletor.plugin.projector.lion.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler {

	/** 
	 * Does nothing; always returns null.
	 * 
	 * @see com.ralletor.toolset.plugin.ExtensionHandler#process(com.ralletor.toolset.plugin.Extension, com.ralletor.toolset.plugin.ExtensionHook, java.lang.Object)
	 */
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
		return null;
	}
}
