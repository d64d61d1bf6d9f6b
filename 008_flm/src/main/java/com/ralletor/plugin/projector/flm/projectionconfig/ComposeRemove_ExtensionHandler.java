/*
 * Removes the device behind the currently selected graph component from the configuration resolved
 * from the hook. The extension and reason arguments are not used. Nothing happens when no
 * component or no data object is selected, and the result is always null.
 */
package com.ralletor.plugin.projector.flm.projectionconfig;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class ComposeRemove_ExtensionHandler implements ExtensionHandler {

	public ComposeRemove_ExtensionHandler() {
	}

	public Object process(Extension extension, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
		// reason is ignored, the data object/projector is taken from the current selection
		if ((CoreDesktop.getInstance().getSelectedGraphComponent() != null) && (CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null)) {
			Configuration config = EnvVar.getConfiguration(hook, true);
			ToolsetConfigurationDataBean bean = config.getBean();
			// The cast requires the selected data object to be an AbstractProjectorDataObject; any
			// other device type throws ClassCastException.
			bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
		}
		return null;
	}
}
