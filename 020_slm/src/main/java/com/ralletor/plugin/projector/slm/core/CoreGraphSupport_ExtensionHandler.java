package com.ralletor.plugin.projector.slm.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler 
{
	/**
	 * Sets the icon path and the label
	 * 
	 * @param comp
	 *          The created graph component
	 * @throws ExtensionInvokeException
	 *           If a extension invocation error occurs
	 */
	@Override
	protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException 
	{
		// Resource path on the plugin classpath; the component shows this icon next to the fixed
		// label.
		String iconPath = "/icons/slm_thumb.gif";
		comp.setImageIconPath(iconPath);
		comp.setLabel("Barco SLM");
	}

	/**
	 * Empty implementation
	 * 
	 * @param comp
	 * @throws ExtensionInvokeException
	 */
	@Override
	protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException 
	{
	}

}
