package com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog class, which is used for selecting an transition effect file out of a directory listing
 */
public class FLMTransitionEffectsDialog extends AbstractProjectorProfileFileDialog {
	
	/**
	 * The serial version uid
	 */
	private static final long serialVersionUID = 1440556304413977583L;
	
	/**
	 * The nls translator
	 */
	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	
    /**
    * Constructor
    * 
     * @param projector the projector
     */
    public FLMTransitionEffectsDialog(AbstractProjectorDataObject projector) {
        // Uses the one-argument base constructor, unlike the dialogs that pass a load or save
        // flag.
        super(projector);
        
        List<String> list = new ArrayList<String>();
        list.add(translator.translate("columnname effect"));
        // A one-element list gives the file table a single column.
        getTableModel().setColumns(list, null);
        
        this.setTitle(translator.translate("effect selection dlg tl"));
        this.setActionButtonLabel(translator.translate("button select"));
    }

    /**
     * Selection only: no command is sent to the projector, and listeners are just told that a file
     * was chosen.
     */
    @Override
    public void performAction() {
        //notify listeners, because this will just be used as a selection dialog
        this.notifyActionPerformedListeners();
    }

    @Override
    protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
        FLMProfileDataObject p = new FLMProfileDataObject(projector);
        // Lists the effects directory "$FLMEFFECTS".
        p.setForTransitionEffects("$FLMEFFECTS");
        return p;
    }
}
