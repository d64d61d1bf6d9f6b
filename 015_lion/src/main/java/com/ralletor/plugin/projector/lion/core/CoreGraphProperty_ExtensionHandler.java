/*
 * When the hook's device is a LIONProjectorDataObject, opens an EditLIONDialog for it, centred on
 * the main window; other device types are left alone. Every path returns null.
 */
package com.ralletor.plugin.projector.lion.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.EditLIONDialog;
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

		if (device instanceof LIONProjectorDataObject) {
			EditLIONDialog dialog = new EditLIONDialog((LIONProjectorDataObject) device, true);
			Framework.getMainWindow().center(dialog);
			dialog.setVisible(true);
			// The cancelled and the confirmed paths both end by returning null, so a caller cannot
			// tell them apart from the result.
			if (dialog.isCancelled()) {
				return null;
			}
		}

		return null;
	}
}
