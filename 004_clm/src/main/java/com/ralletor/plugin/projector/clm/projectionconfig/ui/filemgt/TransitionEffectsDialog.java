/*
 * Lets the user pick a transition-effect file from a CLM projector's profile directory. The dialog
 * has one translated column, a translated title and a select button. Its profile is aimed at the
 * effects directory, and choosing a file only notifies the action listeners.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

public class TransitionEffectsDialog extends AbstractProjectorProfileFileDialog
{
	private static final long serialVersionUID = 9047057435630152858L;
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	
	public TransitionEffectsDialog(AbstractProjectorDataObject projector)
	{
		super(projector);
		List<String> list = new ArrayList<String>();
		list.add(translator.translate("column effect"));
		getTableModel().setColumns(list, null);

		setTitle(translator.translate("transition effect dlg tl"));
		setActionButtonLabel(translator.translate("button select"));
	}

	/**
	 * Builds and applies no command; the listeners handle the chosen effect.
	 */
	public void performAction()
	{
		notifyActionPerformedListeners();
	}

	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector)
	{
		// Each call creates a new profile, set for transition effects under the $SHBEFFECTS
		// directory token.
		CLMProfileDataObject p = new CLMProfileDataObject(projector);
		p.setForTransitionEffects("$SHBEFFECTS");
		return p;
	}
}
