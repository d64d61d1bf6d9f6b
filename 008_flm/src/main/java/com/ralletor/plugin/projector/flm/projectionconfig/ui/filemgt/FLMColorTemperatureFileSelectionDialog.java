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
 * The dialog class, which is used for selecting the color temperature file for a FLM input out of a directory listing
 */
public class FLMColorTemperatureFileSelectionDialog extends AbstractProjectorProfileFileDialog {
	
	/**
	 * The serial version uid
	 */
	private static final long serialVersionUID = -926960076868017689L;
	
	/**
	 * the nls translator
	 */
	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	
	/**
	 * Constructor
	 * 
	 * @param projector the projector
	 */
	public FLMColorTemperatureFileSelectionDialog(AbstractProjectorDataObject projector) {
		// False sits where the file dialogs pass saveMode, so the dialog opens in load mode.
		super(projector, false);
		
		List<String> list = new ArrayList<>();
		list.add(translator.translate("column color temp"));
		// A one-element list gives the file table a single column.
		this.getTableModel().setColumns(list, null);
		
		this.setTitle(translator.translate("color temp dlg tl"));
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
		// Lists the color temperature directory "$FLMCOLORTEMPERATURES".
		p.setForColorTemperatures("$FLMCOLORTEMPERATURES");
		return p;
	}
}
