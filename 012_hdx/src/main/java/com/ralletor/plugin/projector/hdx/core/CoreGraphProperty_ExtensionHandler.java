/*
 * Opens the HDX edit dialog when this graph property hook fires for an HDX projector and the
 * reason passed in is a String. For any other device or reason it does nothing, and it returns
 * null in every path.
 */
package com.ralletor.plugin.projector.hdx.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.EditHDXDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler
{
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);

		// A null device, a non-HDX device or a non-String reason fails these instanceof checks, so
		// the dialog is skipped.
		if ((device instanceof HDXProjectorDataObject) && (reason instanceof String))
		{
			EditHDXDialog dialog = new EditHDXDialog((HDXProjectorDataObject) device, true);
            // The dialog is centered on the main window before being shown.
            Framework.getMainWindow().center(dialog);
            dialog.setVisible(true);
			if (dialog.isCancelled())
			{
				return null;
			}
		}

		return null;
	}
}
