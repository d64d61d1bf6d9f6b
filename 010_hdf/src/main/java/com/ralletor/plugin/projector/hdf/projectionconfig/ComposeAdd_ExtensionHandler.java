package com.ralletor.plugin.projector.hdf.projectionconfig;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdf.HDFConstants;
import com.ralletor.plugin.projector.hdf.HDFProjectorPlugin;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.plugin.projector.hdf.projectionconfig.ui.EditHDFDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Adds a HDF projector, or a batch of them, through the edit dialog and places the result in a
 * new unique display.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{

	private final Translator translator = Translator.getInstanceFor(HDFProjectorPlugin.class);

	/**
	 * A retrieved type without "HDF" only warns, it is not refused; an empty one (nothing read) is
	 * accepted without a warning.
	 */
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		if (deviceDataObject instanceof HDFProjectorDataObject)
		{
			checkRetrievedType(deviceDataObject, "HDF", "HDF", translator);
		}
	}

	/**
	 * Returns null when the dialog is cancelled, otherwise the single projector or the first
	 * device of the batch.
	 */
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		return addThroughDialog(new HDFProjectorDataObject(), HDFConstants.HDF_PROJECTOR_NAME, "HDF", p -> new EditHDFDialog(p, false));
	}
}
