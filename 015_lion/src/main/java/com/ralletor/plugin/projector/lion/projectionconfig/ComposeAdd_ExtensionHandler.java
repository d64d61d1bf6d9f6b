/*
 * Adds a LION projector to the configuration when a component-add extension fires.
 * createAndAddDevice picks a free default name, shows the edit dialog, and then adds either the
 * single new device or every device of a batch to one newly created display. checkRetrievedData
 * runs on device data that has been read back, and warns when the reported type lacks the LION
 * marker. The base handler decides when each method is called, and createAndAddDevice returns the
 * device to hand back, or null if the dialog is cancelled.
 */
package com.ralletor.plugin.projector.lion.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.EditLIONDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {

	/**
	 * Gives the plugin's translated text, used for the wrong-type warning dialog.
	 */
	private Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
	/** 
	 * Warns when the retrieved projector type is not a LION projector.
	 * 
	 * @param deviceDataObject the device whose retrieved data is checked
	 * 
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler#checkRetrievedData(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
	 */
	protected void checkRetrievedData(final AbstractDeviceDataObject deviceDataObject) {
		if (deviceDataObject !=null && deviceDataObject instanceof LIONProjectorDataObject) {
			LIONProjectorDataObject lion = (LIONProjectorDataObject)deviceDataObject;
			// An empty retrieved type skips the warning; only a non-empty type that does not
			// contain "LION" is both logged and shown to the user.
			if (lion.getRetrievedType().length() != 0 &&
					!lion.getRetrievedType().contains("LION")) {
				getLogger().warning("Added projector of type '"+lion.getRetrievedType()+"' as a LION projector");
				MessageDialog.showWarningDialog(translator.translate("not.a.lion.projector", new String[]{lion.getRetrievedType()}));
			}
			// Runs for every LION data object, whether or not the type warning fired.
			checkDeviceAlreadyExists();
		}
	}

	/** 
	 * creates device
	 * 
	 * @return device
	 * 
	 * @throws Exception
	 * 
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler#createAndAddDevice()
	 */
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
		ToolsetConfigurationDataBean bean = config.getBean();
		
		LIONProjectorDataObject newProjector = new LIONProjectorDataObject();
		String name = "Barco Present-P 6000 Series";
		int cnt = 0;
		// Appends an increasing counter until the name is unused: if the base name and its "(1)"
		// variant already exist, the loop stops at "(2)".
		while (bean.getDeviceWithName(name) != null) {
			cnt ++;
			name = "Barco Present-P 6000 Series ("+cnt+")";
		}
		newProjector.setName(name);
		newProjector.setOfflineValues();
		EditLIONDialog dlg = new EditLIONDialog(newProjector, false);
		Framework.getMainWindow().center(dlg);
		dlg.setVisible(true);
		if (dlg.isCancelled()) {
			newProjector = null;
		} else {
			
			// check if we need to do a batch
			DisplayDataObject display = bean.createUniqueDisplay();
			// Exactly one display is created for each add, and every batch device is placed in it
			// under the same display ID.
			if (dlg.getBatchProjectors() != null) {
				// Device-data loading is switched off before the batch loop, while loadDAOData is
				// still called explicitly for each batch device.
				setLoadDeviceDataEnabled(false);
				// yes, then
				for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
					bean.addDevice(deviceToAdd,display.getID());
					loadDAOData(deviceToAdd);
					getLogger().info("Added a new LION projector '"+deviceToAdd.getName()+"' of type '"+deviceToAdd.getType()+"' to configuration (via batch).");
				}
				// return first of the batchprojectors
				newProjector = (LIONProjectorDataObject)dlg.getFirstDeviceOfBatch();
			} else {
				// no, add the one given dao						
				bean.addDevice(newProjector, display.getID());
				getLogger().info("Added a new LION projector '"+newProjector.getName()+"' of type "+newProjector.getType()+"' to configuration, in display "+display.getID());
			}			
		}
		// Null on cancel, the first batch device for a batch, otherwise the single new projector.
		return newProjector;
	}
}
