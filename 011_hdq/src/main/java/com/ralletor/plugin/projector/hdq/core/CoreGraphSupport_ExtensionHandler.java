/*
 * Gives each newly created HDQ graph component the HDQ thumbnail icon and the display label from
 * HDQConstants. Removal needs no work here.
 */
package com.ralletor.plugin.projector.hdq.core;

import com.ralletor.plugin.projector.hdq.HDQConstants;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler
{
	@Override
	protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException
	{
		comp.setImageIconPath(HDQConstants.IMAGE_THUMB_HDQ);
		comp.setLabel(HDQConstants.HDQ_PROJECTOR_NAME);
	}

	@Override
	protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException
	{
	}
}
