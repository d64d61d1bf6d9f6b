/*
 * Wizard handler that does nothing for this projector: process always returns null, whatever
 * extension, hook or reason it receives.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * General configuration wizard; does nothing for this projector
 */
public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
		return null;
	}

}
