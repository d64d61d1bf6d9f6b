/*
 * Update category for an HDQ projector. The constructor accepts only HDQ data objects, builds the
 * UI and refreshes the update tracker. Pressing "update now" settles on a projector type before
 * opening the HDQ update wizard. When the typecheck setting is on, the type comes from a fresh
 * read, with a contingency dialog as the fallback on failure; otherwise the cached retrieved type
 * is used. A blank type makes the user pick one. Both the cancel path and the normal end call
 * checkUpdateTracker.
 */
package com.ralletor.plugin.projector.hdq.updater;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.common.flm.updater.contingency.ContingencyPlanMessageDialog;
import com.ralletor.plugin.common.flm.updater.ui.InvalidProjectorTypeDialog;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {

  private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

  public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
    super(projectorDAO);
    
    // Any other data object type is rejected with IllegalArgumentException after the super
    // constructor has run, so no UI is built for it.
    if (projectorDAO instanceof HDQProjectorDataObject) {
      getLogger().debug("Showing update panel for HDQ");
      initUI();
      checkUpdateTracker();
      
    } else {
      throw new IllegalArgumentException("Expecting " + HDQProjectorDataObject.class + ", not a '"+projectorDAO.getClass().getName()+"'");
    }


  }

  @Override
  protected void onUpdateNowPressed() {
    // Disabled first so the button can't be pressed again while this update is being prepared.
    getUpdateNowButton().setEnabled(false);

    String type = null;
    final boolean check = Settings.getInstance().getSettingAsBoolean("typecheck.before.update");;
    if (check) {

      try {
        // The type is read from the device, and the code then takes it back through
        // getRetrievedType.
        ApplyFactory.getInstance().retrieve(getProjector(), "retrieved.type");
        type = getProjector().getRetrievedType();
      } catch (Exception exception) {
        getLogger().error(getProjector().getName() + ": Failed to read projector type.", exception);
        // When the read fails, the type is whatever the contingency dialog yields; a null or blank
        // result is handled by the check below.
        final ContingencyPlanMessageDialog cmd = new ContingencyPlanMessageDialog(Framework.getParentFrame(), exception, getProjector());
        cmd.setVisible(true);
        type = cmd.getProjectorType();
      }
    } else {
      type = getProjector().getRetrievedType();
    }

    // A null or whitespace-only type, for example "  ", falls through to the manual type selection
    // dialog.
    if (type != null && type.trim().length() != 0) {
      getLogger().info("Preparing update for HDQ projector '" + getProjector().getName() + "', which is of type '" + type + "' ...");
    } else {
      getLogger().debug("Invalid type (" + type + ") for update. Showing InvalidProjectorTypeDialog ...");
      final InvalidProjectorTypeDialog dlg = new InvalidProjectorTypeDialog();
      // Each call adds its type to the types offered.
      dlg.setSupportedProjectorTypes(new String[] { "HDQ" });
      dlg.setSupportedProjectorTypes(new String[] { "HDQ 2K40" });
      dlg.setSupportedProjectorTypes(new String[] { "HDQ FLEX" });

      dlg.setVisible(true);
      type = dlg.getSelectedType();

      // Cancel or no selection leaves after refreshing the tracker state.
      if (dlg.isCancelled() || type == null) {
        checkUpdateTracker();
        return;
      } else {
        getLogger().warning("User selected '" + type + "' as the type to use for the update (device " + getProjector().getName() + ".");
      }
    }
    
    
    // "HDQ" and "HDQ 2K40" must match exactly, but any type starting with "HDQ FLEX" is accepted.
    // For example, "HDQ FLEX 4K" passes, while "HDQ 4K" or " HDQ" (the type isn't trimmed) leads
    // to the error dialog.
    if (type.equals("HDQ") || type.equals("HDQ 2K40") || type.startsWith("HDQ FLEX")) {
      new HDQUpdateDialog((HDQProjectorDataObject) getProjector()).restartWizard();
    } else {
      getLogger().error("The type of projector '" + getProjector().getName() + "' is of an unknown or unsupported type: '" + type + "'");
      final String msg = translator.translate("Incorrect or unknown HDQ projector type: %type%.\nUpdate is not possible.", new String[] { type });
      MessageDialog.showErrorDialog(msg, null);
    }

    // Refreshes the tracker after the wizard or the error dialog returns.
    checkUpdateTracker();
  }

}
