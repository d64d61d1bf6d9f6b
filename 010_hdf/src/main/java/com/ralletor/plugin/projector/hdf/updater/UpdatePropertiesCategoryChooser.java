package com.ralletor.plugin.projector.hdf.updater;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.common.flm.updater.contingency.ContingencyPlanMessageDialog;
import com.ralletor.plugin.common.flm.updater.ui.InvalidProjectorTypeDialog;
import com.ralletor.plugin.projector.hdf.HDFProjectorPlugin;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * A panel which shows the basic update information for a device (a button to
 * start the update plus some basic device information).
 *
 * @see AbstractUpdatePropertiesCategoryChooser
 */
@SuppressWarnings({
	"synthetic-access",
	"boxing"
})
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {
	/** The translator used by this class. */
	@SuppressWarnings("nls")
	private static Translator translator = Translator.getInstanceFor(HDFProjectorPlugin.class);

	/**
	 * Create a new UpdatePropertiesCategoryChooser.
	 *
	 * @param projectorDAO
	 *                                                  the projector data object
	 */
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);

		// Only HDF data objects are accepted, because a later update step casts the projector to
		// HDFProjectorDataObject.
		if (projectorDAO instanceof HDFProjectorDataObject) {
			getLogger().debug("Showing update panel for HDF");
			initUI();
			// Refreshes the button state at construction, so an update that is already running
			// shows as such.
			checkUpdateTracker();
		} else {
			throw new IllegalArgumentException("Expecting " + HDFProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName() + "'");
		}
	}

	/**
	 * Triggers the update.
	 */
	@Override
	protected void onUpdateNowPressed() {
		// Disabled first so a double click cannot start a second update; checkUpdateTracker at the
		// end sets the state again.
		getUpdateNowButton().setEnabled(false);

		String type = null;

		// Get the projector type
		@SuppressWarnings("nls")
		boolean check = Settings.getInstance().getSettingAsBoolean("typecheck.before.update");

		// With the "typecheck.before.update" setting on, the type is read fresh from the device;
		// otherwise the last retrieved value is used.
		if (check) {
			try {
				// First try to get the active type from the projector
				ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
				type = getProjector().getRetrievedType();
			} catch (Exception exception) {
				getLogger().error(getProjector().getName() + ": Failed to read projector type.", exception);

				// In this case, trigger the contingency plan
				ContingencyPlanMessageDialog cmd = new ContingencyPlanMessageDialog(Framework.getParentFrame(), exception, getProjector());
				cmd.setVisible(true);

				// The contingency dialog may give a type chosen by the user, or null; null then
				// leads to the manual type prompt below.
				type = cmd.getProjectorType();
			}
		} else {
			type = getProjector().getRetrievedType();
		}

		// Null, empty or blank types all lead to asking the user, e.g. "  " counts as missing.
		if ((type == null) || (type.trim().length() == 0)) {
			// Ask the user for the projector type
			getLogger().debug("Invalid type (" + type + ") for update. Showing InvalidProjectorTypeDialog ...");

			final InvalidProjectorTypeDialog dlg = new InvalidProjectorTypeDialog();

			dlg.setSupportedProjectorTypes(new String[] {
				"HDF"
			}); // NON-NLS

			dlg.setSupportedProjectorTypes(new String[] {
				"HDFW"
			}); // NON-NLS
			dlg.setSupportedProjectorTypes(new String[] {
				"HDF W"
			}); // NON-NLS
			dlg.setSupportedProjectorTypes(new String[] {
				"HDF W22"
			}); //NON-NLS
			dlg.setSupportedProjectorTypes(new String[] {
				"HDF W26"
			});
                        
			dlg.setSupportedProjectorTypes(new String[] {
				"HDF FLEX"
			}); // NON-NLS
                        dlg.setSupportedProjectorTypes(new String[] {
				"HDF FLEX 26"
			}); // NON-NLS
                        dlg.setSupportedProjectorTypes(new String[] {
				"HDF W30 FLEX"
			}); // NON-NLS

			dlg.setVisible(true);

			type = dlg.getSelectedType();

			// Cancelling the prompt leaves the method early, after checkUpdateTracker has
			// restored the update button.
			if (dlg.isCancelled() || (type == null)) {
				checkUpdateTracker();
				return;
			} else {
				// Logged as a warning because the update will run on a type the user chose rather
				// than one read from the device.
				getLogger().warning("User selected '" + type + "' as the type to use for the update (device " + getProjector().getName() + ".");
			}
		} else {
			getLogger().info("Preparing update for HDF projector '" + getProjector().getName() + "', which is of type '" + type + "' ...");
		}

		// Exact match for the W models and prefix match for the FLEX families, so "HDF FLEX 26" is
		// accepted, but "HDF W22X" is not.
		if (!(type.equals("HDF W") || type.equals("HDFW") || type.equals("HDF W22") || type.equals("HDF W26") || type.startsWith("HDF FLEX") || type.startsWith("HDF W30 FLEX"))) { // NON-NLS
			getLogger().error("The type of projector '" + getProjector().getName() + "' is of an unknown or unsupported type: '" + type + "'");

			String msg = translator.translate("Incorrect or unknown HDF projector type: %type%.\nUpdate is not possible.", new String[] {
				type
			});

			MessageDialog.showErrorDialog(msg, null);
		} else {
			// Launch the update dialog
			new HDFUpdateDialog((HDFProjectorDataObject) getProjector()).restartWizard();
		}

		// Run on both the error and the success path, so the button reflects whether an update is
		// now being tracked.
		checkUpdateTracker();
	}
}
