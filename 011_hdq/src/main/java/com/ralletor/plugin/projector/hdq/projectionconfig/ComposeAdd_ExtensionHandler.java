package com.ralletor.plugin.projector.hdq.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdq.HDQConstants;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.plugin.projector.hdq.projectionconfig.ui.EditHDQDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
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
			String type = deviceDataObject.getRetrievedType();
			if (type != null && type.length() != 0 && !type.contains("HDQ"))
			{
				getLogger().warning("Added projector of type '" + type + "' as a HDQ projector");
				MessageDialog.showWarningDialog(translator.translate("The projector is NOT a HDQ projector, but a %retrieved_type%.\nOperation may not work as expected.",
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

		HDQProjectorDataObject newProjector = new HDQProjectorDataObject();
		String name = HDQConstants.HDQ_PROJECTOR_NAME;
		int cnt = 0;
		// The first free name: the family's name, then with (1), (2) and so on.
		while (bean.getDeviceWithName(name) != null)
		{
			cnt++;
			name = HDQConstants.HDQ_PROJECTOR_NAME + " (" + cnt + ")";
		}

		newProjector.setName(name);
		newProjector.setOfflineValues();

		EditHDQDialog dlg = new EditHDQDialog(newProjector, false);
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
				getLogger().info("Added a new HDQ projector '" + deviceToAdd.getName() + "' to configuration (via batch).");
			}
			return dlg.getFirstDeviceOfBatch();
		}
		bean.addDevice(newProjector, display.getID());
		getLogger().info("Added a new HDQ projector '" + newProjector.getName() + "' to configuration, in display " + display.getID());
		return newProjector;
	}
}
