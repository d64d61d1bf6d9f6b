/*
 * Opens an edit dialog for the device behind an extension hook when that device is an Elephant
 * projector, and centres the dialog on the main window. Devices of any other type are ignored.
 */
package com.ralletor.plugin.projector.elephant.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.EditElephantDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Handles Extension Point CoreGraphProperty
 */
public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler {
	
	/**
	 * {@inheritDoc}
	 */
	public Object process(Extension _ext, ExtensionHook _eh, Object _reason) throws ExtensionInvokeException, Exception {
		// The second argument, true, is handed to EnvVar as given.
		AbstractDeviceDataObject dao = EnvVar.getDevice(_eh, true);
		
		if (dao instanceof ElephantProjectorDataObject) {
			EditElephantDialog dlg = new EditElephantDialog((ElephantProjectorDataObject) dao, true);
			Framework.getMainWindow().center(dlg);
			dlg.setVisible(true);
			
			// Both this branch and the fall-through return null, so the result never tells a
			// cancel from a confirm.
			if (dlg.isCancelled())
				return null;
		}
		
		return null;
	}
	
}
