/*
 * Removes the data object of the graph component selected on the desktop from the configuration
 * that the hook supplies. It does nothing when no component is selected or the selection has no
 * data object, and it always returns null.
 */
package com.ralletor.plugin.projector.slm.projectionconfig;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * This ExtensionHandler removes a projector from the configuration.
 * 
 */
public class ComposeRemove_ExtensionHandler implements ExtensionHandler {

	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null
				&& CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
			Configuration config = EnvVar.getConfiguration(hook, true);

			ToolsetConfigurationDataBean bean = config.getBean();
			// The selected data object is cast to AbstractProjectorDataObject before removeDevice
			// is called.
			bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent()
					.getDataObject());
		}
		return null;
	}

}
