package com.ralletor.plugin.projector.rlsw.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.EditRLMWDialog;
import com.ralletor.plugin.projector.rlsw.RLSWConstants;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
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
			String type = deviceDataObject.getRetrievedType();
			if (type != null && type.length() != 0 && !type.contains(RLSWConstants.RETRIEVED_TYPE_RLSW))
			{
				getLogger().warning("Added projector of type '" + type + "' as a RLSW projector");
				MessageDialog.showWarningDialog(translator.translate("The projector is NOT a RLSW projector, but a %retrieved_type%.\nOperation may not work as expected.",
						new String[] { type }));
			}
			checkDeviceAlreadyExists();
		}
	}

	/**
	 * Returns null when the dialog is cancelled, otherwise the single projector or the first
	 * device of the batch.
	 */
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		ToolsetConfigurationDataBean bean = config.getBean();

		RLSWProjectorDataObject newProjector = new RLSWProjectorDataObject();
		String name = RLSWProjectorDataObject.NAME;
		int cnt = 0;
		// The first free name: "Barco RLSW", then "Barco RLSW (1)", "Barco RLSW (2)" and so on.
		while (bean.getDeviceWithName(name) != null)
		{
			cnt++;
			name = RLSWProjectorDataObject.NAME + " (" + cnt + ")";
		}

		newProjector.setName(name);
		newProjector.setOfflineValues();

		EditRLMWDialog dlg = new EditRLMWDialog(newProjector, false, RLSWConstants.RLSW_THUMB)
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
		};
		Framework.getMainWindow().center(dlg);
		dlg.setVisible(true);
		if (dlg.isCancelled())
		{
			return null;
		}
		// All devices from one add share this one display.
		DisplayDataObject display = bean.createUniqueDisplay();
		if (dlg.getBatchProjectors() != null)
		{
			setLoadDeviceDataEnabled(false);
			for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors())
			{
				bean.addDevice(deviceToAdd, display.getID());
				loadDAOData(deviceToAdd);
				getLogger().info("Added a new RLSW projector '" + deviceToAdd.getName() + "' to configuration (via batch).");
			}
			return dlg.getFirstDeviceOfBatch();
		}
		bean.addDevice(newProjector, display.getID());
		getLogger().info("Added a new RLSW projector '" + newProjector.getName() + "' to configuration, in display " + display.getID());
		return newProjector;
	}
}
