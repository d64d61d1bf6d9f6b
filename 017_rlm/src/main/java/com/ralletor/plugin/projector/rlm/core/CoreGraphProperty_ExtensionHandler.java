/*
 * Responds to a graph-property extension hook by taking the device from the hook's environment
 * and, when it is an RLM projector, opening its configuration dialog centred over the main window.
 * Any other device, or no device, gets no dialog.
 */
package com.ralletor.plugin.projector.rlm.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.dialogs.EditRLMDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler {

	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

		// The meaning of the boolean argument lives in EnvVar, so only the returned device is used
		// here.
		final AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);
		// A null device fails this check too, so it simply falls through to the null result.
		if (device instanceof RLMProjectorDataObject) {
			// User wants to configure the RLM. Bring the configuration dialog to the front.
			final EditRLMDialog dialog = new EditRLMDialog((RLMProjectorDataObject) device, true);

			// Centring comes before showing, so the dialog first appears over the main window.
			Framework.getMainWindow().center(dialog);

			dialog.setVisible(true);

			// Both branches return null, so callers cannot tell from the result whether the dialog
			// was cancelled.
			if (dialog.isCancelled()) {
				// User cancelled the dialog
				return null;
			}

		}

		return null;
	}

}
