/*
 * Lets the user pick an aspect-ratio file from a CLM projector's profile directory. The table gets
 * one translated column, and the dialog gets a translated title and a select button. The profile
 * is a CLMProfileDataObject aimed at the aspect-ratio directory. Choosing a file only notifies the
 * action listeners, which handle the selection.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

public class CLMAspectRatioFleSelectionDialog extends AbstractProjectorProfileFileDialog
{
	private static final long serialVersionUID = 4770712846533596999L;
	private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	
	/**
	 * Takes a projector input but uses only its projector.
	 */
	public CLMAspectRatioFleSelectionDialog(ProjectorInputDataObject input)
	{
		super(input.getProjector());
		List<String> list = new ArrayList<String>();
		list.add(translator.translate("column aspect ratio"));
		getTableModel().setColumns(list, null);

		setTitle(translator.translate("aspect ratio dlg tl"));
		setActionButtonLabel(translator.translate("button select"));
	}

	/**
	 * Builds and sends no projector command; the listeners act on the chosen file.
	 */
	public void performAction()
	{
		notifyActionPerformedListeners();
	}

	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector)
	{
		// Each call creates a new profile, set for aspect ratios under the $SHBASPECTRATIOS
		// directory token.
		CLMProfileDataObject p = new CLMProfileDataObject(projector);
		p.setForAspectRatios("$SHBASPECTRATIOS");
		return p;
	}
}
