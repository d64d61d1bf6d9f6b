/*
 * Update-properties page for RLM projectors. Construction rejects any other projector type, then
 * builds the UI and syncs the controls with the update tracker. Pressing "update now" disables the
 * button and re-reads the projector type when the "typecheck.before.update" setting is true. It
 * starts the RLM update wizard only for types beginning with "rlm" and shows an error dialog for
 * any other type. Both the failed-read path and the normal path finish with checkUpdateTracker().
 */
package com.ralletor.plugin.projector.rlm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Shows the update properties of the RLM projector.
 */
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser
{
    private static Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);

    public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO)
    {
        super(projectorDAO);

        // The type check can only come after super(), which Java requires first, so the base
        // constructor has already run on any projector before a wrong type is rejected here.
        if (projectorDAO instanceof RLMProjectorDataObject)
        {
            getLogger().debug("Showing update panel for RLM");
            initUI();
            checkUpdateTracker();
        }
        else
        {
            throw new IllegalArgumentException("Expecting " + RLMProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName() + "'");
        }
    }

    @Override
    protected void onUpdateNowPressed()
    {
        // The button is disabled at once so a second press cannot start another update while this
        // one is prepared; the later checkUpdateTracker() calls re-sync the controls.
        getUpdateNowButton().setEnabled(false);
        boolean check = Settings.getInstance().getSettingAsBoolean("typecheck.before.update");
        if (check)
        {
            try
            {
                ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
            }
            catch (Exception ex)
            {
                getLogger().error(getProjector().getName() + ": Failed to read projector type.", ex);

                MessageDialog.showErrorDialog(translator.translate("refresh type failed"), ex);

                // On a failed read the controls are restored from the tracker state before the
                // method returns.
                checkUpdateTracker();
                return;
            }
        }

        // is update needed for this projector type?
        String type = getProjector().getRetrievedType();

        getLogger().info("Preparing update for RLM projector '" + getProjector().getName() + "', which is of type '" + type + "' ...");

        // This is a case-insensitive prefix test: "RLM-6" and "rlm" pass, while "FLM" does not. A
        // null retrieved type throws here.
        if (type.toLowerCase().startsWith("rlm"))
        {
            new RLMUpdateDialog((RLMProjectorDataObject)getProjector()).restartWizard();
        }
        else
        {
            getLogger().error("The type of projector '" + getProjector().getName() + "' is of an unknown or unsupported type: '" + type + "'");

            String msg = translator.translate("unknown type %P%", new String[]
            {
                type
            });
            MessageDialog.showErrorDialog(msg, null);
        }
        checkUpdateTracker();
    }
}
