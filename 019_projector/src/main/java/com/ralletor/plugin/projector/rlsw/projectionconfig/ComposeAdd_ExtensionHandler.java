package com.ralletor.plugin.projector.rlsw.projectionconfig;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.EditRLMWDialog;
import com.ralletor.plugin.projector.rlsw.RLSWConstants;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Adds an RLSW projector, or a batch of them, through the RLMW edit dialog (the RLSW speaks the
 * RLMW framing) and places the result in a new unique display.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{
	private final Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);

	/**
	 * A retrieved type without "RLSW" only warns, it is not refused; an empty one (nothing read)
	 * is accepted without a warning.
	 */
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		if (deviceDataObject instanceof RLSWProjectorDataObject)
		{
			checkRetrievedType(deviceDataObject, RLSWConstants.RETRIEVED_TYPE_RLSW, "RLSW", translator);
		}
	}

	/**
	 * Returns null when the dialog is cancelled, otherwise the single projector or the first
	 * device of the batch.
	 */
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		return addThroughDialog(new RLSWProjectorDataObject(), RLSWProjectorDataObject.NAME, "RLSW", p -> new EditRLMWDialog(p, false, RLSWConstants.RLSW_THUMB)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected AbstractLCDProjectorDataObject getDeviceDataObject()
			{
				return new RLSWProjectorDataObject();
			}

			@Override
			protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception
			{
				CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
				device.checkConnectionAccounts(commDAO);
				return commDAO;
			}
		});
	}
}
