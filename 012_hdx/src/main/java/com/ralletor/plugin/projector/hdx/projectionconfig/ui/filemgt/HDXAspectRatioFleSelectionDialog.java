/*
 * Offers a selection list of HDX aspect-ratio files for the projector that owns the given input.
 * The list shows one translated column, a translated title and a select button. createProfile
 * points the profile at the aspect-ratio location. Choosing an entry sends nothing to the
 * projector; it only notifies the registered action listeners.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

public class HDXAspectRatioFleSelectionDialog extends AbstractProjectorProfileFileDialog {

    private static final long serialVersionUID = 4770712846533596999L;

    private Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
       
    public HDXAspectRatioFleSelectionDialog(ProjectorInputDataObject inputDAO) {
        super(inputDAO.getProjector(), false);        
        
        List<String> columns = new ArrayList<String>();
        columns.add(translator.translate("column aspect ratio"));
        
        // One column label is given, and null is passed as the second argument.
        getTableModel().setColumns(columns, null);
        setTitle(translator.translate("input aspect dlg tl"));
        setActionButtonLabel(translator.translate("button select"));
        
    }
    
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        HDXProfileDataObject profile = new HDXProfileDataObject(projector);
        // Uses the aspect-ratio location token rather than the images, layouts or
        // color-temperature ones.
        profile.setForAspectRatios("$HDXASPECTRATIOS");
        return profile;        
    }
    
    /**
     * Sends no command to the projector; it only notifies the action listeners.
     */
    public void performAction() {        
        notifyActionPerformedListeners();
    }
    
}
