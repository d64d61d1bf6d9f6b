package com.ralletor.plugin.projector.hdq.projectionconfig;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdq.HDQConstants;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.EditHDQDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Adds a HDQ projector, or a batch of them, through the edit dialog and places the result in a
 * new unique display.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{

	private final Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

	/**
	 * A retrieved type without "HDQ" only warns, it is not refused; an empty one (nothing read) is
	 * accepted without a warning.
	 */
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		if (deviceDataObject instanceof HDQProjectorDataObject)
		{
			checkRetrievedType(deviceDataObject, "HDQ", "HDQ", translator);
		}
	}

	/**
	 * Returns null when the dialog is cancelled, otherwise the single projector or the first
	 * device of the batch.
	 */
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		return addThroughDialog(new HDQProjectorDataObject(), HDQConstants.HDQ_PROJECTOR_NAME, "HDQ", p -> new EditHDQDialog(p, false));
	}
}
