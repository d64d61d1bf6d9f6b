/*
 * Handles a graph-property extension for the device carried by the hook. When that device is an
 * HDQProjectorDataObject, it opens an EditHDQDialog on it, centred on the main window. Every path
 * returns null, whether the dialog was cancelled, closed normally, or no HDQ device was found.
 */
package com.ralletor.plugin.projector.hdq.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.EditHDQDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler
{
	// ************************************************************************************************************************
	//                                                      implements ExtensionHandler
	// ************************************************************************************************************************
	public Object process(Extension ext, ExtensionHook hook, Object data) throws ExtensionInvokeException, Exception
	{
		// retrieve the device
		AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);

		// check for a HDQ device
		if (device instanceof HDQProjectorDataObject)
		{
			EditHDQDialog dlgHDQ = new EditHDQDialog((HDQProjectorDataObject) device, true);
			// Centred before setVisible(true), so the dialog first appears in that position.
			Framework.getMainWindow().center(dlgHDQ);
			dlgHDQ.setVisible(true);
			// Returns null just like the fall-through below, so cancelling does not change what
			// the caller receives.
			if (dlgHDQ.isCancelled())
			{
				return null;
			}
		}

		return null;
	}
}
