package com.ralletor.toolset.core.plugin.extensionhandlers;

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
 * Removes the selected graph component's projector from the hook's configuration (the remove
 * handler of the families whose removal is no more than that).
 */
public class ProjectorComposeRemove_ExtensionHandler implements ExtensionHandler
{

	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
	{
		// Does nothing unless a component with a data object is selected.
		if(CoreDesktop.getInstance().getSelectedGraphComponent()!=null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject()!=null)
		{
			// The hook's configuration, else the active one. Throws ExtensionInvokeException when
			// there is neither.
			Configuration config = EnvVar.getConfiguration(hook, true);
			ToolsetConfigurationDataBean bean = config.getBean();
			// The cast throws ClassCastException if the selected data object is not a projector.
			bean.removeDevice((AbstractProjectorDataObject)CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
		}
		// Always answers null, whether or not something was removed.
		return null;
	}

}
