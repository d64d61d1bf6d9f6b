/*
 * Adds RLMW projectors to the configuration. createAndAddDevice picks a default name that no
 * device uses yet and opens the edit dialog. Unless the dialog is cancelled, it adds either the
 * single new projector or every projector of the dialog's batch to one newly created display.
 * checkRetrievedData warns when a retrieved type does not look like RLMW and then runs the
 * duplicate check, while loadDAOData only logs a debug message.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.EditRLMWDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Adds a new RLMW projector
 * 
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{
	private Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	
	@Override
	protected void loadDAOData(AbstractDeviceDataObject deviceDataObject)
	{
		// NOT SUPPORTED
		getLogger().debug("--- NOT SUPPORTED");
	}

	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		
		// Only RLMW data objects are checked; a null or other type returns early and also skips
		// the duplicate check at the end.
		if ((deviceDataObject == null) || !(deviceDataObject instanceof RLMWProjectorDataObject))
		{
			return;
		}
		final RLMWProjectorDataObject rlmw = (RLMWProjectorDataObject) deviceDataObject;

		// An empty retrieved type gives no warning, and a type containing "RLMW" passes. Any other
		// non-empty type is still added, but it causes a log warning and a dialog that shows that
		// type.
		if ((rlmw.getRetrievedType().length() != 0) && !(rlmw.getRetrievedType().contains("RLMW")))
		{
			getLogger().warning("Added projector of type '" + rlmw.getRetrievedType() + "' as a RLMW projector");
			MessageDialog.showWarningDialog(translator.translate("not.a.RLMW", new String[] { rlmw.getRetrievedType() }));
		}

		// Checks if new model has the same name/id as an existing one. If it is
		// the case, it is not allowed to add an existing device by pressing the
		// wizard button
		checkDeviceAlreadyExists();
	}

	protected AbstractDeviceDataObject createAndAddDevice() throws Exception
	{
		ToolsetConfigurationDataBean bean = config.getBean();

		RLMWProjectorDataObject newProjector = new RLMWProjectorDataObject();

		// Generate default name for device;
		String name = "Barco RLMW";

		int cnt = 0;
		// Appends a counter until no device has the name. For example, if the base name and "(1)"
		// are both taken, the loop tries "(2)" and stops there if it is free.
		while (bean.getDeviceWithName(name) != null)
		{
			cnt++;
			name = "Barco RLMW (" + cnt + ")";
		}

		newProjector.setName(name);
		// Set communication values to offline constants
		// They are used in the dialog
		newProjector.setOfflineValues();

		EditRLMWDialog dlg = new EditRLMWDialog(newProjector, false);
		Framework.getMainWindow().center(dlg);
		dlg.setVisible(true);

		// A cancelled dialog yields null and nothing is added to the configuration.
		if (dlg.isCancelled())
		{
			newProjector = null;
		}
		else
		{
			// One new display is created per add, and every device of a batch is placed into it.
			DisplayDataObject display = bean.createUniqueDisplay();

			if (dlg.getBatchProjectors() != null)
			{
				// Loading device data is turned off before the batch loop; loadDAOData in this
				// class only logs in any case.
				setLoadDeviceDataEnabled(false);

				for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors())
				{
					bean.addDevice(deviceToAdd, display.getID());
					loadDAOData(deviceToAdd);
					getLogger().info(
							"Added a new RLMW projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType() + "' to configuration (via batch).");
				}
				// return the first device anyway
				newProjector = (RLMWProjectorDataObject) dlg.getFirstDeviceOfBatch();
			}
			else
			{
				// Without a batch, only the projector edited in the dialog is added, to the new
				// display.
				bean.addDevice(newProjector, display.getID());
				getLogger().info(
						"Added a new RLMW projector '" + newProjector.getName() + "' of type " + newProjector.getType() + "' to configuration, in display "
								+ display.getID());

			}
		}
		return newProjector;
	}
}
