package com.ralletor.plugin.projector.cheeta.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.EditCheetaDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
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
		ToolsetConfigurationDataBean bean = config.getBean();

		CheetaProjectorDataObject newProjector = new CheetaProjectorDataObject();
		String name = CheetaProjectorDataObject.NAME;
		int cnt = 0;
		// The first free name: "Barco Cheeta", then "Barco Cheeta (1)", "Barco Cheeta (2)" and so on.
		while (bean.getDeviceWithName(name) != null)
		{
			cnt++;
			name = CheetaProjectorDataObject.NAME + " (" + cnt + ")";
		}

		newProjector.setName(name);
		newProjector.setOfflineValues();

		EditCheetaDialog dlg = new EditCheetaDialog(newProjector, false);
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
				getLogger().info("Added a new Cheeta projector '" + deviceToAdd.getName() + "' to configuration (via batch).");
			}
			return dlg.getFirstDeviceOfBatch();
		}
		bean.addDevice(newProjector, display.getID());
		getLogger().info("Added a new Cheeta projector '" + newProjector.getName() + "' to configuration, in display " + display.getID());
		return newProjector;
	}
}
