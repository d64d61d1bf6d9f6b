/*
 * Adds an SLM projector to the configuration. createAndAddDevice builds a unique display, picks a
 * free default name, sets offline values and opens EditSLMDialog. It then returns null on cancel,
 * adds every batch projector the dialog produced, or adds the single edited projector. For
 * retrieved data, checkRetrievedData warns when the reported type is not an SLM and then checks
 * for duplicates.
 */
package com.ralletor.plugin.projector.slm.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.dialogs.EditSLMDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * This ExtensionHandler adds a new projector to the configuration.
 * 
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {

	/**
	 * The active translator used to translate strings.
	 */
	private Translator translator;

	/**
	 * Constructs the translated add_extension object specific for the SLM.
	 */
	public ComposeAdd_ExtensionHandler() {
		// The translator is bound to the SLM plugin so the warning text below is looked up in that
		// plugin's translations.
		translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	}

	/**
	 * Check the retrieved SLM projector.
	 * 
	 * @param deviceDataObject
	 */
	@Override
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) {
		// Null and non-SLM data objects skip both the type warning and the duplicate check.
		if (deviceDataObject != null) {
			if (deviceDataObject instanceof SLMProjectorDataObject) {
				SLMProjectorDataObject slm = (SLMProjectorDataObject) deviceDataObject;
				// An empty retrieved type counts as acceptable. Otherwise the match is a
				// case-sensitive substring test: "SLM R8" passes, while "FLM" or "slm" leads to
				// the warning.
				if (slm.getRetrievedType().length() == 0 || slm.getRetrievedType().contains("SLM")) {
					// ok
				} else {
					// The projector is still added after the warning; the log entry and the dialog
					// only inform.
					getLogger().warning("Added projector of type '" + slm.getRetrievedType() + "' as a SLM projector");
					MessageDialog
							.showWarningDialog(translator
									.translate("The projector is NOT a SLM projector, but a %retrieved_type%.\nOperation may not work as expected.",
											new String[] { slm.getRetrievedType() }));
				}
				// The duplicate check runs for every SLM data object, whether or not the type
				// warning was shown.
				checkDeviceAlreadyExists();
			}
		}
	}

	/** 
	 * @see com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler#createAndAddDevice()
	 */
	@Override
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
		ToolsetConfigurationDataBean bean = config.getBean();

		// Get display dataobject from display config
		DisplayDataObject display = bean.createUniqueDisplay();

		// The new projector is edited in the dialog before it is added, so the bean only receives
		// it once the user confirms.
		SLMProjectorDataObject newProjector = new SLMProjectorDataObject();
		String name = "Barco SLM";

		// The counter grows until a name is free. For example, if "Barco SLM" and "Barco SLM (1)"
		// both exist, cnt reaches 2 and the name becomes "Barco SLM (2)".
		int cnt = 0;
		while (bean.getDeviceWithName(name) != null) {
			// This name is in use
			cnt++;
			name = "Barco SLM" + " (" + cnt + ")";
		}
		newProjector.setName(name);
		// Offline values give the dialog a complete projector to edit before any hardware data is
		// known.
		newProjector.setOfflineValues();

		// Add Dialog for editing the projector
		EditSLMDialog dlg = new EditSLMDialog(newProjector, false);
		Framework.getMainWindow().center(dlg);
		dlg.setVisible(true);
		// Returning null tells the caller that nothing was added.
		if (dlg.isCancelled()) {
			newProjector = null;
		} else if (dlg.getBatchProjectors() != null) {
			// Add batch projectors without retrieving data; their data is loaded afterwards one by one
			setLoadDeviceDataEnabled(false);
			// Every batch projector goes onto the same newly created display.
			for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
				bean.addDevice(deviceToAdd, display.getID());
				loadDAOData(deviceToAdd);
				getLogger().info(
						"Added a new SLM projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType()
								+ "' to configuration (via batch).");
			}
			// In the batch case the returned object is the first batch entry, not the projector
			// that was named and edited above.
			newProjector = (SLMProjectorDataObject) dlg.getBatchProjectors().get(0);
		} else {
			// The single projector is only added here, after the dialog has closed without cancel.
			bean.addDevice(newProjector, display.getID());
			getLogger().info(
					"Added a new SLM projector '" + newProjector.getName() + "' of type '" + newProjector.getType()
							+ "' to configuration.");
		}
		return newProjector;
	}

}
