/*
 * Offers a selection list of HDX color-temperature files for a projector, with one translated
 * column, a translated title and a select button. createProfile points the profile at the
 * color-temperature location. performAction sends nothing to the projector; it only notifies the
 * registered action listeners.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

public class HDXColorTemperatureFileSelectionDialog extends AbstractProjectorProfileFileDialog {

    private static final long serialVersionUID = -926960076868017689L;
    
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    public HDXColorTemperatureFileSelectionDialog(AbstractProjectorDataObject projector) {
        super(projector, false);        
        
        List<String> columns = new ArrayList<String>();
        columns.add(translator.translate("column color temp"));
        
        getTableModel().setColumns(columns, null);
        setTitle(translator.translate("color temp dlg tl"));
        setActionButtonLabel(translator.translate("button select"));
        
    }
    
    public void performAction() {        
        notifyActionPerformedListeners();
    }

    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        HDXProfileDataObject profile = new HDXProfileDataObject(projector);
        // Uses the color-temperature location token rather than the images, layouts or
        // aspect-ratio ones.
        profile.setForColorTemperatures("$HDXCOLORTEMPERATURES");
        
        return profile;        
    }
}
