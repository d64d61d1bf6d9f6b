package com.ralletor.plugin.projector.clm.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Hook for the general configuration wizard; it currently contributes nothing and returns null.
 */
public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler
{
	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		// TODO eventual content that should be added in the general
		// configuration wizard goes here
		return null;
	}
}
