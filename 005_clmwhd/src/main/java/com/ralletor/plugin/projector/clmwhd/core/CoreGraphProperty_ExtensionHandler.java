/*
 * Opens an edit dialog for the device carried by the extension hook when that device is a CLMWHD
 * projector. The call returns null whether the dialog is cancelled or confirmed, and any other
 * device type skips the dialog and also yields null.
 */
package com.ralletor.plugin.projector.clmwhd.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.EditCLMWHDDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler {

	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
		AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);

		if (device instanceof CLMWHDProjectorDataObject) {
			EditCLMWHDDialog dialog = new EditCLMWHDDialog((CLMWHDProjectorDataObject) device, true);
			// The dialog is centred over the main window before it is shown, so it opens already
			// in place.
			Framework.getMainWindow().center(dialog);
			dialog.setVisible(true);
			if (dialog.isCancelled()) {
				return null; // no update was done
			}
		}

		return null;
	}

}
