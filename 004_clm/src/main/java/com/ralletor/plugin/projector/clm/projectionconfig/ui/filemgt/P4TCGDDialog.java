/*
 * Lets the user pick a color-standard file from a CLM projector's profile directory; the profile
 * is aimed through setForTCGD at the color-standards directory. There are two constructors, one of
 * which takes a parent dialog. Both set up the same single translated column, title and select
 * button, so any change to that setup must be made in both. Choosing a file only notifies the
 * action listeners.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

public class P4TCGDDialog extends AbstractProjectorProfileFileDialog
{
	private static final long serialVersionUID = 4102838710339695070L;
	/**
	 * An instance field that is initialised before either constructor body runs, so it is ready
	 * for the translate calls.
	 */
	private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	
	public P4TCGDDialog(AbstractProjectorDataObject projector)
	{
		super(projector);
		List<String> list = new ArrayList<String>();
		list.add(translator.translate("column color standard"));
		getTableModel().setColumns(list, null);

		setTitle(translator.translate("color standard dlg tl"));
		setActionButtonLabel(translator.translate("button select"));
	}
	
	public P4TCGDDialog(Dialog dlg, AbstractProjectorDataObject projector)
	{
		// Passes the parent dialog to the superclass; the rest of the setup matches the other
		// constructor.
		super(dlg, projector);
		List<String> list = new ArrayList<String>();
		list.add(translator.translate("column color standard"));
		getTableModel().setColumns(list, null);

		setTitle(translator.translate("color standard dlg tl"));
		setActionButtonLabel(translator.translate("button select"));
	}

	public void performAction()
	{
		notifyActionPerformedListeners();
	}

	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector)
	{
		CLMProfileDataObject p = new CLMProfileDataObject(projector);
		p.setForTCGD("$SHBCOLORSTANDARDS");
		return p;
	}
}
