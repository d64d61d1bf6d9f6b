package com.ralletor.plugin.projector.rlm.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.dialogs.EditRLMDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Compose Add Extension Handler for RLM projector
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{
	private Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);

	/**
	 * Checks the retrieved data from the projector and warns if the projector is not a RLM projector
	 * @param deviceDataObject
	 */
	@Override
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject)
	{
		// Only RLM data objects are checked; any other type, or null, passes silently and also
		// skips the duplicate check below.
		if (deviceDataObject != null && deviceDataObject instanceof RLMProjectorDataObject)
		{
			RLMProjectorDataObject rlm = (RLMProjectorDataObject)deviceDataObject;
			// we retrieved a projector, which seems NOT to be a RLM projector
			if (!(rlm.getRetrievedType().length() == 0) && !rlm.getRetrievedType().contains("RLM"))
			{
				getLogger().warning("Added projector of type '"+rlm.getRetrievedType()+"' as a RLM projector");
				
				MessageDialog.showWarningDialog(translator.
						translate("The projector is NOT a RLM projector, but a %retrieved_type%.\n" +
								"Operation may not work as expected.", new String[] {rlm.getRetrievedType()}));
			}
			// Runs whether or not the type warning was shown.
			checkDeviceAlreadyExists();
		}
	}

	/**
	 * Creates and adds a new projector to the configuration
	 * @return the newly added device
	 */
	@Override
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception 
	{
		ToolsetConfigurationDataBean bean = config.getBean();
		// The display is created before the dialog opens, so it exists even when the user cancels.
		DisplayDataObject display = bean.createUniqueDisplay();
		
		RLMProjectorDataObject newProjector = new RLMProjectorDataObject();
		
		String name = "Barco RLM";
		int cnt = 0;
		// Picks the first free name: "Barco RLM", then "Barco RLM (1)", "Barco RLM (2)" and so on
		// until no device has that name.
		while(bean.getDeviceWithName(name) != null) {
			name = "Barco RLM ("+(++cnt)+")";
		}
		newProjector.setName(name);
		
		// preset the values, set values to some uninitialized value, will be overwritten when connection is established
		newProjector.setOfflineValues();
		
		EditRLMDialog dlg = new EditRLMDialog(newProjector, false);
		Framework.getMainWindow().center(dlg);
		dlg.setVisible(true);
		// A cancelled dialog returns null and adds nothing to the configuration.
		if (dlg.isCancelled()) {
			newProjector = null;
		} 
		else 
		{
			if (dlg.getBatchProjectors() != null) 
			{
				// Device data loading is switched off before the batch, and the loop calls
				// loadDAOData on each device itself.
				setLoadDeviceDataEnabled(false);
				for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
					// Every batch device goes onto the same display created above.
					bean.addDevice(deviceToAdd, display.getID());
					loadDAOData(deviceToAdd); 
					getLogger().info("Added a new RLM projector '" + deviceToAdd.getName()
							+ "' of type '" + deviceToAdd.getType() + "' to configuration (via batch).");
				}
				// The single projector built above is not added in batch mode; the first batch
				// device is returned in its place.
				newProjector = (RLMProjectorDataObject)dlg.getFirstDeviceOfBatch();
			}
			else 
			{
				bean.addDevice(newProjector, display.getID());
				getLogger().info("Added a new RLM projector '" + newProjector.getName()
						+ "' of type '" + newProjector.getType() + "' to configuration.");
			}
		}
		return newProjector;
	}

}
