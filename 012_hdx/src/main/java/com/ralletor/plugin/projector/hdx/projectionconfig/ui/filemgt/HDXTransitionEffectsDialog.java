package com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesProfileDataObject;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lists the projector's transition effect files in one translated column and reports
 * the user's choice to listeners.
 */
public class HDXTransitionEffectsDialog extends AbstractProjectorProfileFileDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    public HDXTransitionEffectsDialog(AbstractProjectorDataObject projector) {
        super(projector);

        List<String> columns = new ArrayList<String>();
        columns.add(translator.translate("columnname effect"));
        // The table shows a single translated column.
        getTableModel().setColumns(columns, null);

        setTitle(translator.translate("effect selection dlg tl"));
        setActionButtonLabel(translator.translate("button select"));
    }

    /** Selection only: listeners are told that a file was chosen. */
    @Override
    public void performAction() {
        // Nothing is sent to the projector; the listeners act on the chosen file.
        notifyActionPerformedListeners();
    }

    @Override
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        HDXProfileDataObject profile = new HDXProfileDataObject(projector);
        // Binds the profile to the transition effects directory, the only one this dialog lists.
        profile.setForTransitionEffects(HDXSeriesProfileDataObject.DIRECTORY_PATH_TRANSITION_EFFECTS);
        return profile;
    }
}
