/*
 * Wraps an update progress panel as a category chooser entry whose title is a translated text. The
 * panel fills the entry's centre, and the selection, enablement and cleanup hooks do nothing, so
 * the panel is shown as given.
 */
package com.ralletor.plugin.projector.clmwhd.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent
{
	private static final long serialVersionUID = -2959934661708317444L;

	/**
	 * One translator is shared by every instance and is looked up through the plugin class.
	 */
	private static Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);
	
	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel)
	{
		super(translator.translate("update progress title"));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}
	@Override
	public void onSelected() { }
	@Override
	public void onUnselected() { }
	@Override
	public void setUIEnabled(boolean b) { }
	@Override
	public void cleanUp() { }
}
