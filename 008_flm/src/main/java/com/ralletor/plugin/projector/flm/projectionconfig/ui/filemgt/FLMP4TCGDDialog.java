package com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog class, which is used for selecting an color standard file out of a directory listing
 */
public class FLMP4TCGDDialog extends AbstractProjectorProfileFileDialog  {
	
	/**
	 * The serial version
	 */
    private static final long serialVersionUID = -2675249739258633539L;
    
    /**
     * the nls translator
     */
    private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    /**
    * Constructor
    * 
     * @param projector the projector
     */
    public FLMP4TCGDDialog(AbstractProjectorDataObject projector) {
        // Both constructors set up the same column, title and button label, so change them
        // together.
        super(projector);
        
        List<String> list = new ArrayList<String>();
        list.add(translator.translate("column color standard"));
        getTableModel().setColumns(list, null);
        
        this.setTitle(translator.translate("color standard dlg tl"));
        this.setActionButtonLabel(translator.translate("button select"));
    }
    
    /**
    * Constructor, which considers the given dialog as parent
    *
    * @param dlg the parent
    * @param projector the projector
    */

    public FLMP4TCGDDialog(Dialog dlg, AbstractProjectorDataObject projector) {
        // Same setup as the other constructor, but the dialog is attached to the given parent
        // dialog.
        super(dlg, projector);
        
        List<String> list = new ArrayList<String>();
        list.add(translator.translate("column color standard"));
        getTableModel().setColumns(list, null);
        
        this.setTitle(translator.translate("color standard dlg tl"));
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
        // Lists the "$FLMCOLORSTANDARDS" directory through the TCGD setter.
        p.setForTCGD("$FLMCOLORSTANDARDS");
        return p;
    }

}
