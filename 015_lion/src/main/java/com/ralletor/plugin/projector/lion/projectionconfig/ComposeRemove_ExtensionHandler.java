/*
 * Removes the device behind the desktop's currently selected graph component from the hook's
 * configuration when the extension is processed. Nothing happens when no component is selected or
 * it has no data object, and the handler always returns null.
 */
package com.ralletor.plugin.projector.lion.projectionconfig;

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

	/** 
	 * Removes the selected graph component's device from the configuration.
	 * 
	 * @see com.ralletor.toolset.plugin.ExtensionHandler#process(com.ralletor.toolset.plugin.Extension, com.ralletor.toolset.plugin.ExtensionHook, java.lang.Object)
	 */
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null &&
			CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
			// The configuration comes from the hook's environment, not from the workspace's active
			// configuration.
			Configuration config = EnvVar.getConfiguration(hook, true);
			ToolsetConfigurationDataBean bean = config.getBean();
			// The cast requires the selected data object to be a projector data object; any other
			// type throws ClassCastException.
			bean.removeDevice((AbstractProjectorDataObject)CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
		}
		return null;
	}
}
