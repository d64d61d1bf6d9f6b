/*
 * Lists the color standard profile files of a projector in a one-column table and lets the user
 * pick one. Both constructors set up the same translated header, title and button label; the
 * second also passes a parent Dialog to the base dialog. performAction only notifies listeners,
 * leaving the chosen name for them to read with getFilename. The listing profile is a
 * DMLProfileDataObject set up through setForTCGD at "$SHBCOLORSTANDARDS".
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

public class P4TCGDDialog extends AbstractProjectorProfileFileDialog {

	private static final long serialVersionUID = 4102838710339695070L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	public P4TCGDDialog(AbstractProjectorDataObject projector) {
		super(projector);

		List<String> list = new ArrayList<String>();
		list.add(translator.translate("Color standard"));
		getTableModel().setColumns(list, null);
		setTitle(translator.translate("Select color standard"));
		setActionButtonLabel(translator.translate("Select"));
	}
	
	/**
	 * Same setup as the single-argument constructor; keep the two in step when changing the
	 * labels.
	 */
	public P4TCGDDialog(Dialog dlg, AbstractProjectorDataObject projector) {
		super(dlg, projector);

		List<String> list = new ArrayList<String>();
		list.add(translator.translate("Color standard"));
		getTableModel().setColumns(list, null);
		setTitle(translator.translate("Select color standard"));
		setActionButtonLabel(translator.translate("Select"));
	}


	@Override
	public void performAction() {
		notifyActionPerformedListeners();
	}

	@Override
	protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
		
		DMLProfileDataObject p = new DMLProfileDataObject(projector);
		p.setForTCGD("$SHBCOLORSTANDARDS");
		return p;
	}

}
