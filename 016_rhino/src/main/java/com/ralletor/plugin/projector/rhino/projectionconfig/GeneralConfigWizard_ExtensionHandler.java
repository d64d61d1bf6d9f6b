/*
 * Handles its extension by doing nothing: process returns null for every call, whatever the hook
 * or reason.
 */
package com.ralletor.plugin.projector.rhino.projectionconfig;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class GeneralConfigWizard_ExtensionHandler implements ExtensionHandler
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object process(Extension ext,ExtensionHook hook,Object reason) throws ExtensionInvokeException, Exception
	{
		return null;
	}
}
