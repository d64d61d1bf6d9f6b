package com.ralletor.plugin.projector.cheeta.projectionconfig;

import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.EditCheetaDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Adds a Cheeta projector, or a batch of them, through the edit dialog and places the result in a
 * new unique display.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{

	/** A Cheeta reads no identity, so only the connection is checked against the other devices. */
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		if (deviceDataObject instanceof CheetaProjectorDataObject)
		{
			checkDeviceAlreadyExists();
		}
	}

	/**
	 * Returns null when the dialog is cancelled, otherwise the single projector or the first
	 * device of the batch.
	 */
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		return addThroughDialog(new CheetaProjectorDataObject(), CheetaProjectorDataObject.NAME, "Cheeta", p -> new EditCheetaDialog(p, false));
	}
}
