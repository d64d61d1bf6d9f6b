/*
 * Category chooser page that wraps an existing update progress panel, titled with the translated
 * update progress text, with the panel filling the whole page.
 */
package com.ralletor.plugin.projector.rhino.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent
{
   private static final long serialVersionUID = -2959934661708317444L;
   
   // Base
	private static Translator translator = Translator.getInstanceFor(RHINOProjectorPlugin.class);
   
	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel)
	{
	   super(translator.translate("update progress title"));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * The selection, enable and cleanup hooks are empty, so selecting, disabling or disposing the
	 * page does not touch the wrapped panel.
	 */
	@Override
	public void onSelected() {}

	@Override
	public void onUnselected() {}

	@Override
	public void setUIEnabled(boolean b) {}

	@Override
	public void cleanUp() {}

}
