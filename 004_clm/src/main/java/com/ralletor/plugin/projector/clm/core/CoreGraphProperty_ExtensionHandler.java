/*
 * Looks up the device behind the hook and, when it is a CLM projector data object, shows an edit
 * dialog centred on the main window. Every other device is ignored, and the handler returns null
 * on every path.
 */
package com.ralletor.plugin.projector.clm.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.EditCLMDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Handles the Properties context menu item for the CLM projector graph object in ProjectionConfig tab.
 * 
 */
public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler {

	/**
	 * @see ExtensionHandler#process(Extension, ExtensionHook, Object)
	 */
	public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
		AbstractDeviceDataObject dao = EnvVar.getDevice(hook, true);
		
		// A null device or any other type fails instanceof and falls straight through to return
		// null.
		if (dao instanceof CLMProjectorDataObject) {
			EditCLMDialog editCLMDialog = new EditCLMDialog((CLMProjectorDataObject) dao, true);
			Framework.getMainWindow().center(editCLMDialog);
			editCLMDialog.setVisible(true);
			
			// The cancelled branch returns the same null as the normal path. Callers therefore
			// cannot tell from the result whether the user cancelled.
			if(editCLMDialog.isCancelled()) {
				return null;
			}
		}
		
		return null;
	}

}
