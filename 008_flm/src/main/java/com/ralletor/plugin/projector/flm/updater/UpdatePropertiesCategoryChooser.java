package com.ralletor.plugin.projector.flm.updater;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.common.flm.updater.contingency.ContingencyPlanMessageDialog;
import com.ralletor.plugin.common.flm.updater.ui.InvalidProjectorTypeDialog;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * This class extends the UpdateProperties panel for
 * FLM projectors.
 * 
 */
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {

    /**
     * The project translator.
     */
    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    /**
     * Constructor.
     * 
     * @param projectorDAO
     *            The projector.
     */
    public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        super(projectorDAO);

        // In order to avoid that FLMUpdater connects to wrong type of projectors, it MUST be verified
        // that it concerns an FLM projector.
        if (projectorDAO instanceof FLMProjectorDataObject) {

            getLogger().debug("Showing update panel for FLM");
            initUI();

            checkUpdateTracker();
        }
        else {
            // Any other data object is rejected here; the later casts of getProjector() to
            // FLMProjectorDataObject depend on this check.
            throw new IllegalArgumentException("Expecting " + FLMProjectorDataObject.class + ", not a '"
                    + projectorDAO.getClass().getName() + "'");
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void onUpdateNowPressed() {

        // Disabled before any dialog opens, so a second press cannot start another update while
        // this one is being prepared.
        getUpdateNowButton().setEnabled(false);

        // Start from the type that was retrieved before.
        String type = getProjector().getRetrievedType();
        // When the setting is false, the type retrieved earlier is used as is, without asking the
        // device again.
        boolean check = Settings.getInstance().getSettingAsBoolean("typecheck.before.update");

        // Re-read the type from the projector.
        // This will only be done if it has to be done according to the settings.
        if (check) {
            try {
                // On failure the contingency dialog supplies the type instead; a null or blank
                // answer from it falls through to the type prompt below.
                ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
                type = getProjector().getRetrievedType();
            }
            catch (Exception e) {
                getLogger().error(getProjector().getName() + ": Failed to read projector type.", e);
                ContingencyPlanMessageDialog cmd = new ContingencyPlanMessageDialog(Framework.getParentFrame(), e,
                        getProjector());
                cmd.setVisible(true);
                type = cmd.getProjectorType();
            }
        }

        //
        // Ask for correct type if the 'retrieve type' did not receive anything back.
        // Don't ask if a type was retrieved.
        //
        // The ContingencyDialog - called above !! - also handles the ContingencyPlan for the type.
        //
        if ((type == null) || (type.trim().length() == 0)) {
            // Reached only when no usable type exists, whether from the earlier retrieval, the
            // re-read or the contingency dialog.
            getLogger().debug("Invalid type (" + type + ") for update. Showing InvalidProjectorTypeDialog ...");
            InvalidProjectorTypeDialog dlg = new InvalidProjectorTypeDialog();
            dlg.setSupportedProjectorTypes(new String[] {"FLM R20+"});
            dlg.setSupportedProjectorTypes(new String[] {"FLM R22+"});
            dlg.setSupportedProjectorTypes(new String[] {"FLM HD18"});
            dlg.setSupportedProjectorTypes(new String[] {"FLM HD20"});
            dlg.setSupportedProjectorTypes(new String[] {"FLM HD14"});

            dlg.setVisible(true);
            type = dlg.getSelectedType();

            // Cancelling, or closing without a choice, ends here, before any wizard opens, after
            // checkUpdateTracker() has restored the update button.
            if ((dlg.isCancelled()) || (type == null)) {
                checkUpdateTracker();
                return;
            }
            else {
                getLogger().warning(
                        "User selected '" + type + "' as the type to use for the update (device "
                                + getProjector().getName() + ".");
            }
        }
        else {
            getLogger().info(
                    "Preparing update for FLM projector '" + getProjector().getName() + "', which is of type '" + type
                            + "' ...");
        }

        //
        // Opens the 'Update wizard' for type "FLM R20+", "FLM" or "FLM R22+".
        //
        if (type.equals("FLM R20+")
                || type.equals("FLM")
                || type.equals("FLM R22+")) {

            // Plain "FLM" goes to the same wizard as R20+ and R22+.
            FLMUpdateDialog dlg = new FLMUpdateDialog((FLMProjectorDataObject) getProjector());
            dlg.restartWizard();
        }
        //
        // Opens the 'Update wizard' for type "FLM HD 14|18|20".
        //
        else if (type.equals("FLM HD14") || type.equals("FLM HD18") || type.equals("FLM HD20")) {
            // Matching is exact and case-sensitive: "FLM HD 14" with a space, or "flm hd14", falls
            // to the error branch.
            FLMHDUpdateDialog dlg = new FLMHDUpdateDialog((FLMProjectorDataObject) getProjector());
            dlg.restartWizard();
        }
        //
        // Inform the user that there was no supported type, or an unknown type.
        //
        else {

            getLogger().error(
                    "The type of projector '" + getProjector().getName() + "' "
                            + "is of an unknown or unsupported type: '" + type + "'");

            // Add the type on which it gave an error ...
            String msg = translator.translate(
                    "Incorrect or unknown FLM projector type: %type%.\nUpdate is not possible.", new String[] {type});

            // Any other type, including one picked by hand, only shows this error; no wizard is
            // started.
            MessageDialog.showErrorDialog(msg, null);
        }

        // Runs on every path that gets past the type choice.
        checkUpdateTracker();
    }
}
