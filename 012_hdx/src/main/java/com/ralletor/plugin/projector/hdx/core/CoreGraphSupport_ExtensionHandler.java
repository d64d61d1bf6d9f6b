/*
 * When the graph creates a cell for an HDX projector, this gives it the HDX thumbnail icon and the
 * fixed display name from HDXConstants; removal needs no cleanup, so that hook is left empty.
 */
package com.ralletor.plugin.projector.hdx.core;

import com.ralletor.plugin.projector.hdx.HDXConstants;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler
{
	@Override
	protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException
	{
	    comp.setImageIconPath(HDXConstants.IMAGE_THUMB_HDX);
        comp.setLabel(HDXConstants.HDX_PROJECTOR_NAME);
	}

	@Override
	protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException
	{}
}
