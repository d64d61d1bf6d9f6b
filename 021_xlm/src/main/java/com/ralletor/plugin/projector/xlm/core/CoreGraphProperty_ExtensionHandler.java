/*
 * Handles the core graph property hook. It fetches the device from the hook's environment and,
 * only for an XLM projector, shows EditXLMDialog centred on the main window; every path through
 * the method returns null.
 */
package com.ralletor.plugin.projector.xlm.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.EditXLMDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * CoreGraphProperty ExtensionHandler: opens the edit dialog for an XLM projector.
 */
public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler {


	@Override
	public Object process(Extension extension, ExtensionHook hook, Object extra)
			throws ExtensionInvokeException, Exception {

		
		AbstractDeviceDataObject dao = EnvVar.getDevice(hook, true);
		
		
		// instanceof is false for null, so a missing device or any non-XLM device skips the dialog
		// and falls through to the final null.
		if ( dao instanceof XLMProjectorDataObject) {
			
			EditXLMDialog dlg = new EditXLMDialog((XLMProjectorDataObject) dao, true);

			/*
			 * fire dialog 
			 */
			
			Framework.getMainWindow().center(dlg);
			dlg.setVisible(true);
			
			// Cancelled and confirmed dialogs both return null, so the caller cannot tell the
			// outcome from the return value.
			if ( dlg.isCancelled() ) {
				return null;
			}
			
			
			return null;
			
		}
		
		return null;
		
	}

}
