/*
 * Removes the projector behind the currently selected config graph component from the
 * configuration it gets through the hook. The method always returns null. If no component is
 * selected, or the selected one has no data object, nothing is removed.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig;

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
 * Removes the selected projector from the configuration
 */
public class ComposeRemove_ExtensionHandler implements ExtensionHandler {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

		if (CoreDesktop.getInstance().getSelectedGraphComponent() != null && CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject() != null) {
			Configuration config = EnvVar.getConfiguration(hook, true);
			ToolsetConfigurationDataBean bean = config.getBean();
			// The cast requires the selected component to hold a projector data object. Any other
			// type raises ClassCastException.
			bean.removeDevice((AbstractProjectorDataObject) CoreDesktop.getInstance().getSelectedGraphComponent().getDataObject());
		}

		return null;
	}

}
