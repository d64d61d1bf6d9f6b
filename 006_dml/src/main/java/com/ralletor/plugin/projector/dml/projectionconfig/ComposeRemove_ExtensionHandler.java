/*
 * Removes the device behind the currently selected graph component from the configuration taken
 * from the hook. Nothing happens when no component is selected or it has no data object, and
 * process always returns null.
 */
package com.ralletor.plugin.projector.dml.projectionconfig;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class ComposeRemove_ExtensionHandler implements ExtensionHandler
{
	
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null)
		{
			Configuration config = EnvVar.getConfiguration(hook, true);
			ToolsetConfigurationDataBean bean = config.getBean();
			// The cast assumes the selected object is a projector; any other data object raises a
			// ClassCastException.
			bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
		}

		return null;
	}
}
