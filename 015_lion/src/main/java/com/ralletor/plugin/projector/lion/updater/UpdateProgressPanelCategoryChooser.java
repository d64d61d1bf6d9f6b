/*
 * Wraps an existing update progress panel as a category-chooser entry, with a translated title and
 * the panel filling the centre. All four lifecycle callbacks are empty.
 */
package com.ralletor.plugin.projector.lion.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent
{
	private static final long serialVersionUID = -2959934661708317444L;
	/**
	 * A single static translator, bound to the plugin class, is shared by every instance.
	 */
	private static Translator translator = Translator.getInstanceFor (LIONProjectorPlugin.class);


	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel)
	{
		// The translated text becomes the entry's title, which the chooser later uses to select
		// this entry.
		super (translator.translate("update progress title"));

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}
	
	@Override
	public void onSelected() {
		;

	}

	@Override
	public void onUnselected() {

	}

	@Override
	public void setUIEnabled(boolean b) {
	
	}

	@Override
	public void cleanUp() {

	}

}
