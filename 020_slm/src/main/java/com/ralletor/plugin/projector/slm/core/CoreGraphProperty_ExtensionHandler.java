package com.ralletor.plugin.projector.slm.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.dialogs.EditSLMDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Handles all the operations event when the user right clicks a graph component and selects "Properties".  
 * This class shows the properties dialog of an SLM projector. 
 */
public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler 
{

	public CoreGraphProperty_ExtensionHandler()
	{
	}

	/* (non-Javadoc)
	 * @see com.ralletor.toolset.plugin.ExtensionHandler#process(com.ralletor.toolset.plugin.Extension, com.ralletor.toolset.plugin.ExtensionHook, java.lang.Object)
	 */
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		// The second argument to getDevice is passed as true; any device that is not an SLM
		// projector falls through and the hook does nothing.
		AbstractDeviceDataObject centerdao = EnvVar.getDevice(hook, true);
		if (centerdao instanceof SLMProjectorDataObject) 
		{
			// The dialog is shown modally, so setVisible below blocks until the user closes it.
			EditSLMDialog dlg = new EditSLMDialog((SLMProjectorDataObject) centerdao, true);
			Framework.getMainWindow().center(dlg);
			dlg.setVisible(true);
			// Cancelled or not, the handler returns null, so callers get no result from this hook.
			if (dlg.isCancelled()) return null;
		}
		return null;
	}
}
