/*
 * Builds the update properties page for a CLM projector and starts the matching firmware update
 * wizard when the user presses update now. The constructor accepts only CLM data objects, then
 * builds the UI and calls checkUpdateTracker. onUpdateNowPressed disables the button and settles
 * on a projector type. That type is the cached one, a fresh one read from the device, or one the
 * user picks. The type chooses which wizard opens: CLMUpdateDialog or CLMHD_UpdateDialog. The
 * method then ends in checkUpdateTracker.
 */
package com.ralletor.plugin.projector.clm.updater;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.common.flm.updater.contingency.ContingencyPlanMessageDialog;
import com.ralletor.plugin.common.flm.updater.ui.InvalidProjectorTypeDialog;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {

    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        super(projectorDAO);
        
        // The type check can only run after the super call, which must come first. A wrong data
        // object throws IllegalArgumentException naming both classes, so initUI and
        // checkUpdateTracker are never reached.
        if (projectorDAO instanceof CLMProjectorDataObject) {
            getLogger().debug("Showing update panel for CLM");
            initUI();
            checkUpdateTracker();
        }
        else {
            throw new IllegalArgumentException("Expecting " + CLMProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName()
                    + "'");
        }
    }

    @Override
    protected void onUpdateNowPressed() {
        // Disabled before any dialog is shown. Both the cancel return and the normal end call
        // checkUpdateTracker, so the button state is evaluated again afterwards.
        getUpdateNowButton().setEnabled(false);

        String type = getProjector().getRetrievedType();
        
        // Optionally re-read the projector type from the device before updating
        boolean check = Settings.getInstance().getSettingAsBoolean("typecheck.before.update");
        if (check) {
			try {
				// Reads the "retrieved.type" property from the device, so that the following
				// getRetrievedType call returns the fresh value instead of the cached one.
				ApplyFactory.getInstance().retrieve(getProjector(),
						"retrieved.type");
				type = getProjector().getRetrievedType();
			} catch (Exception e) {
				getLogger().error(
						getProjector().getName() + ": Failed to read projector type.",
						e);
				// When the read fails, the contingency dialog supplies the type instead. If it
				// returns null or a blank string, the invalid type dialog below is shown.
				ContingencyPlanMessageDialog cmd = new ContingencyPlanMessageDialog(
						Framework.getParentFrame(), e, getProjector());
				cmd.setVisible(true);
				type = cmd.getProjectorType();
			}

		}
        
        // A blank type is treated like a missing type. The user must pick one or cancel, and
        // cancelling returns after checkUpdateTracker has restored the update button.
        if (type == null || type.trim().length() == 0) {
            getLogger().debug("Invalid type (" + type + ") for update. Showing InvalidProjectorTypeDialog ...");
            InvalidProjectorTypeDialog dlg = new InvalidProjectorTypeDialog();
            dlg.setSupportedProjectorTypes(new String[] {"CLM R10+"});
            // This second call adds to the list, so both "CLM R10+" and "CLM HD8" are offered as
            // supported types.
            dlg.setSupportedProjectorTypes(new String[] {"CLM HD8"});
            dlg.setVisible(true);
            type = dlg.getSelectedType();
            if (dlg.isCancelled() || type == null) {
                checkUpdateTracker();
                return;
            }
            else {
                getLogger().warning("User selected '" + type + "' as the type to use for the update (device " + getProjector().getName()
                        + ".");
            }
        }
        else {
            getLogger().info("Preparing update for CLM projector '" + getProjector().getName() + "', which is of type '" + type + "' ...");
        }

        // Matching is exact and case sensitive. "CLM R10+" and "clm" both open the CLM dialog, and
        // "CLM HD8" opens the HD dialog. A value such as "clm r10+" reaches the error branch.
        if (type.equals("CLM R10+")) {
            CLMUpdateDialog clmUD = new CLMUpdateDialog((CLMProjectorDataObject) getProjector());
            clmUD.restartWizard();
        }
        else if (type.equals("clm")) {
            CLMUpdateDialog clmUD = new CLMUpdateDialog((CLMProjectorDataObject) getProjector());
            clmUD.restartWizard();
        }
        else if (type.equals("CLM HD8")) {
            CLMHD_UpdateDialog clmUD = new CLMHD_UpdateDialog((CLMProjectorDataObject) getProjector());
            clmUD.restartWizard();
        }
        else {
            getLogger().error(
                    "The type of projector '" + getProjector().getName() + "' is of an unknown or unsupported type: '" + type + "'");

            // The unknown type string replaces the %P% placeholder in the translated message shown
            // to the user.
            String msg = translator.translate("unknown type %P%", new String[] {type});
            MessageDialog.showErrorDialog(msg, null);
        }

        checkUpdateTracker();
    }
}
