package com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog class, which is used for selecting an aspect ratio file out of a directory listing
 */
public class FLMAspectRatioFleSelectionDialog extends AbstractProjectorProfileFileDialog {
	
	/**
	 * The serial version uid
	 */
	private static final long serialVersionUID = 4770712846533596999L;
	
	/**
	 * The nls translator
	 */
	private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	
	/**
	 * Only the projector of the given input is used; the input itself is not kept by the dialog.
	 */
	public FLMAspectRatioFleSelectionDialog(ProjectorInputDataObject input) {
		// False sits where the file dialogs pass their saveMode flag, so this dialog opens in load
		// mode.
		super(input.getProjector(), false);
	
		List<String> list = new ArrayList<>();
		list.add(translator.translate("column aspect ratio"));
		this.getTableModel().setColumns(list, null);
		
		this.setTitle(translator.translate("input aspect dlg tl"));
		this.setActionButtonLabel(translator.translate("button select"));
	}
	
	@Override
	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		FLMProfileDataObject profile = new FLMProfileDataObject(projector);
		// Lists the aspect ratio directory "$FLMASPECTRATIOS".
		profile.setForAspectRatios("$FLMASPECTRATIOS");
		return profile;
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
}
