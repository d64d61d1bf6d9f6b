package com.ralletor.plugin.projector.clmwhd.projectionconfig;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.EditCLMWHDDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Adds a CLMWHD projector, or a batch of them, through the edit dialog and places the result in a
 * new unique display.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{

	private final Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

	/**
	 * A retrieved type without "CLM" only warns, it is not refused; an empty one (nothing read) is
	 * accepted without a warning.
	 */
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		if (deviceDataObject instanceof CLMWHDProjectorDataObject)
		{
			checkRetrievedType(deviceDataObject, "CLM", "CLMWHD", translator);
		}
	}

	/**
	 * Returns null when the dialog is cancelled, otherwise the single projector or the first
	 * device of the batch.
	 */
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		return addThroughDialog(new CLMWHDProjectorDataObject(), CLMWHDProjectorDataObject.NAME, "CLMWHD", p -> new EditCLMWHDDialog(p, false));
	}
}
