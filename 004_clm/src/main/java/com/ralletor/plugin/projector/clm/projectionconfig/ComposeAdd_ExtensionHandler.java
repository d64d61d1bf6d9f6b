/*
 * Adds a new CLM projector to the configuration through an edit dialog, either as a single device
 * or as a batch. createAndAddDevice picks a name not already used, lets the user edit the device,
 * then registers every resulting device under one newly created display. checkRetrievedData runs
 * on retrieved data and warns when the device reports a non-CLM type.
 */
package com.ralletor.plugin.projector.clm.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.EditCLMDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{

	/**
	 * Looked up once per handler so warning texts are translated against the CLM plugin's
	 * resources.
	 */
	private Translator translator;

	public ComposeAdd_ExtensionHandler()
	{
		translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	}

	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		if (deviceDataObject != null && deviceDataObject instanceof CLMProjectorDataObject )
		{
			CLMProjectorDataObject clm = ((CLMProjectorDataObject) deviceDataObject);
			// An empty retrieved type skips the warning; only a non-empty type without "CLM" in it
			// triggers one.
			if (clm.getRetrievedType().length() != 0 && !clm.getRetrievedType().contains("CLM"))
			{
				getLogger().warning("Added projector of type '" + clm.getRetrievedType() + "' as a CLM projector");
				MessageDialog.showWarningDialog(	translator.translate("The projector is NOT a CLM projector, but a %retrieved_type%.\nOperation may not work as expected.",
																		new String[]
				{ clm.getRetrievedType() }));
			}
			// Runs for every CLM data object, whether or not the type warning was shown.
			checkDeviceAlreadyExists();
		}
	}

	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		ToolsetConfigurationDataBean bean = config.getBean();

		// get unique name of dao
		CLMProjectorDataObject newProjector = new CLMProjectorDataObject();
		String name = "Barco CLM";
		// Suffix counter: if the base name and the "(1)" name are both taken, the loop stops at
		// cnt 2 and uses the "(2)" suffix.
		int cnt = 0;
		while (bean.getDeviceWithName(name) != null)
		{
			cnt++;
			name = "Barco CLM (" + cnt + ")";
		}

		newProjector.setName(name);
		newProjector.setOfflineValues();

		EditCLMDialog dlg = new EditCLMDialog(newProjector, false);
		Framework.getMainWindow().center(dlg);
		dlg.setVisible(true);
		// A cancelled dialog adds nothing and returns null to the caller.
		if (dlg.isCancelled())
		{
			newProjector = null;
		}
		else
		{
			// A single display is created and shared by every device added below, including all
			// batch members.
			DisplayDataObject display = bean.createUniqueDisplay();
			if (dlg.getBatchProjectors() != null)
			{
				// With the base class's loading flag turned off, each batch device is loaded here
				// directly with loadDAOData.
				setLoadDeviceDataEnabled(false);
				for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors())
				{
					bean.addDevice(deviceToAdd, display.getID());
					loadDAOData(deviceToAdd);
					getLogger().info(
							"Added a new CLM projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType()
									+ "' to configuration (via batch).");
				}

				// return first in the row
				newProjector = (CLMProjectorDataObject) dlg.getFirstDeviceOfBatch();
			}
			else
			{
				bean.addDevice(newProjector, display.getID());
				getLogger().info(
						"Added a new CLM projector '" + newProjector.getName() + "' of type " + newProjector.getType()
								+ "' to configuration, in display " + display.getID());
			}
		}

		return newProjector;
	}
}
