/*
 * Update tab for HDX projectors that accepts only HDX data objects. When update now is pressed, it
 * disables the button and works out the projector type, asking the user when the type is unusable.
 * It then opens the HDX update wizard for known types or shows an error. checkUpdateTracker is
 * called on each return, whether after a cancelled type choice, the wizard or the error message.
 */
package com.ralletor.plugin.projector.hdx.updater;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.common.flm.updater.contingency.ContingencyPlanMessageDialog;
import com.ralletor.plugin.common.flm.updater.ui.InvalidProjectorTypeDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The update properties panel for HDX projectors.
 */
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser
{
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

	/**
	 * Constructor
	 * 
	 * @param projectorDAO
	 */
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
		super(projectorDAO);

		// initUI and checkUpdateTracker run only after this type check, so a wrong data object
		// fails with an IllegalArgumentException before any UI is built.
		if (projectorDAO instanceof HDXProjectorDataObject)
		{
			getLogger().debug("Showing update panel for HDX");
			initUI();
			checkUpdateTracker();
		}
		else
		{
			throw new IllegalArgumentException("Expecting "
					+ HDXProjectorDataObject.class
					+ ", not a '"
					+ projectorDAO.getClass().getName() + "'");
		}
	}

	/**
	 * @see com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser#onUpdateNowPressed()
	 */
	@Override
	protected void onUpdateNowPressed()
	{
		getUpdateNowButton().setEnabled(false);

		// Determine the projector type
		String type = null;
		// With the typecheck.before.update setting on, the type is read fresh from the device;
		// otherwise the last retrieved value is used as it is.
		boolean check = Settings.getInstance().getSettingAsBoolean("typecheck.before.update");
		
		if (check)
		{
			try
			{
				// retrieve fills the projector's retrieved type, which the next line reads back.
				ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
				type = getProjector().getRetrievedType();
			}
			catch (Exception tex)
			{
				getLogger().error(getProjector().getName() + ": Failed to read projector type.", tex);

				// When reading fails, the type reported by the contingency dialog replaces the
				// read. That type may still be null or blank, in which case it falls into the
				// check below.
				ContingencyPlanMessageDialog cmd = new ContingencyPlanMessageDialog(
						Framework.getParentFrame(), tex, getProjector());
				cmd.setVisible(true);

				type = cmd.getProjectorType();
			}
		}
		else
		{
			// use the previously retrieved type
			type = getProjector().getRetrievedType();
		}

		// Null, empty or whitespace-only types, for example "  ", count as unusable, and the user
		// is asked to pick one.
		if (type == null || type.trim().length() == 0)
		{
			getLogger().debug("Invalid type (" + type + ") for update. Showing InvalidProjectorTypeDialog ...");

			InvalidProjectorTypeDialog dlg = new InvalidProjectorTypeDialog();

			// enter the supported types
			dlg.setSupportedProjectorTypes(new String[] { "HDX " });
			dlg.setSupportedProjectorTypes(new String[] { "HDX" });
			dlg.setSupportedProjectorTypes(new String[] { "HDX W12" });
			dlg.setSupportedProjectorTypes(new String[] { "HDX W14" });
			dlg.setSupportedProjectorTypes(new String[] { "HDX W18" });
			dlg.setSupportedProjectorTypes(new String[] { "HDX FLEX" });
			dlg.setSupportedProjectorTypes(new String[] { "APOLLO 20"});

			dlg.setVisible(true);

			type = dlg.getSelectedType();

			// A cancelled or null choice ends the run without updating and only refreshes the
			// update tracker.
			if (dlg.isCancelled() || type == null)
			{
				checkUpdateTracker();
				return;
			}
			else
			{
				getLogger().warning(
						"User selected '" + type + "' as the type to use for the update (device " + getProjector().getName() + ".");
			}
		}
		else
		{
			getLogger().info("Preparing update for HDX projector '" + getProjector().getName() + "', which is of type '" + type + "' ...");
		}

		// only the known HDX types get the HDX update wizard
		if (type.equals("HDX ") || type.equals("HDX") || type.equals("HDX W12") 
				|| type.equals("HDX W14") || type.equals("HDX W16") 
				|| type.equals("HDX W18") 
				|| type.startsWith("HDX FLEX") || type.startsWith("APOLLO 20") )
		{
			// Reached for exact matches on "HDX" with or without a trailing space and on the W12,
			// W14, W16 and W18 models, or for prefix matches such as "HDX FLEX 2". A type like
			// "HDX W20" fails every test and gets the error dialog instead.
			HDXUpdateDialog hdxDialog = new HDXUpdateDialog((HDXProjectorDataObject) getProjector());
			hdxDialog.restartWizard();

		}
		else
		{
			getLogger().error("The type of projector '" + getProjector().getName() + "' is of an unknown or unsupported type: '" + type + "'");

			// The %type% placeholder in the message is filled from the one-element array holding
			// the type.
			String msg = translator.translate("Incorrect or unknown HDX projector type: %type%.\nUpdate is not possible.", new String[] { type });
			MessageDialog.showErrorDialog(msg, null);
		}

		// re-check update tracker
		checkUpdateTracker();
	}
}
