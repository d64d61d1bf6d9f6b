/*
 * Property handler for graph devices. When the device taken from the hook is an
 * HDFProjectorDataObject, it opens an EditHDFDialog for it, centred on the main window. Any other
 * device is ignored. It returns null in every case.
 */
package com.ralletor.plugin.projector.hdf.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.EditHDFDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Base extensionhandler for properties of the devices
 */
public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler {

	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

		AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);

		if ((device instanceof HDFProjectorDataObject)) {
			// The device is passed to the dialog as is, so any edits are applied to the data
			// object itself.
			EditHDFDialog editHdfDialog = new EditHDFDialog((HDFProjectorDataObject) device, true);
			Framework.getMainWindow().center(editHdfDialog);
			editHdfDialog.setVisible(true);
			// The cancelled and the confirmed paths both fall through to return null, so the
			// caller gets the same result either way.
			if (editHdfDialog.isCancelled()) {
				//nothing to do
				return null;
			}
		}
		return null;
	}
}
