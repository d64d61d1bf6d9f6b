/*
 * Adds new Kangaroo projectors to the configuration. createAndAddDevice picks an unused default
 * name, fills in offline values and opens the edit dialog. If the user confirms, it adds either
 * the single projector or every batch projector to one newly created display. checkRetrievedData
 * warns when the retrieved type is neither empty nor contains KANGAROO, and then checks for a
 * duplicate device. Loading data from the device is not supported and is only logged.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.EditKangarooDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {
	/**
	 * Translator for this plugin; it supplies the text for the not.a.KANGAROO warning.
	 */
	private Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void loadDAOData(AbstractDeviceDataObject deviceDataObject) {
		getLogger().debug("--- NOT SUPPORTED");
		// ignore -> not supported
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) {
		// Objects that are null or not Kangaroo skip every check here, including the duplicate
		// check.
		if (deviceDataObject != null && deviceDataObject instanceof KangarooProjectorDataObject) {

			KangarooProjectorDataObject projectorDAO = (KangarooProjectorDataObject) deviceDataObject;

			// An empty retrieved type counts as a match. The substring test for KANGAROO is
			// case-sensitive.
			if (projectorDAO.getRetrievedType().length() == 0 || projectorDAO.getRetrievedType().contains("KANGAROO")) {
				// OK, this is what we expected
			}

			else {
				getLogger().warning("Added projector of type '" + projectorDAO.getRetrievedType() + "' as a Kangaroo projector");
				MessageDialog.showWarningDialog(translator.translate("not.a.KANGAROO", new String[] {projectorDAO.getRetrievedType()}));
			}

			// Runs whether or not the type warning was shown.
			checkDeviceAlreadyExists();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected AbstractDeviceDataObject createAndAddDevice() throws Exception {

		ToolsetConfigurationDataBean bean = config.getBean();

		KangarooProjectorDataObject newProjector = new KangarooProjectorDataObject();

		String name = "Barco Present-P 8000 Series";

		// A counter is appended until the name is unused. For example, if the base name and its
		// (1) variant both exist, the loop stops at cnt 2 and the name gets the suffix (2).
		int cnt = 0;
		while (bean.getDeviceWithName(name) != null) {
			cnt++;
			name = "Barco Present-P 8000 Series (" + cnt + ")";
		}

		newProjector.setName(name);

		// The object gets offline values before the dialog edits it.
		newProjector.setOfflineValues();

		EditKangarooDialog dlg = new EditKangarooDialog(newProjector, false);

		// center dialog
		Framework.getMainWindow().center(dlg);

		dlg.setVisible(true);

		// A cancelled dialog makes the method return null, and nothing is added.
		if (dlg.isCancelled())
			newProjector = null;
		else {
			// One display is created for each confirmed dialog, and every projector added below
			// uses its ID.
			DisplayDataObject display = bean.createUniqueDisplay();
			if (dlg.getBatchProjectors() != null) {
				// Device data loading is turned off before the batch is added. loadDAOData in this
				// class only logs.
				setLoadDeviceDataEnabled(false);

				for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
					bean.addDevice(deviceToAdd, display.getID());
					loadDAOData(deviceToAdd);

					getLogger().info("Added a new Kangaroo projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType()
							+ "' to configuration (via batch).");
				}

				// In this branch the method returns the batch's first device, cast to the Kangaroo
				// type. The newProjector built above is not added.
				newProjector = (KangarooProjectorDataObject) dlg.getFirstDeviceOfBatch();
			}

			else {
				bean.addDevice(newProjector, display.getID());
				getLogger().info("Added a new Kangaroo projector '" + newProjector.getName() + "' of type " + newProjector.getType()
				        + "' to configuration, in display " + display.getID());
			}
		}
		return newProjector;
	}
}
