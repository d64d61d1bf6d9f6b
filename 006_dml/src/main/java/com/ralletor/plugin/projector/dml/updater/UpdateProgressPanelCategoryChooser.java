/*
 * Wraps an UpdateProgressPanel as a category chooser entry titled with the translated text "Update
 * progress". The panel fills the whole area as the BorderLayout centre.
 */
package com.ralletor.plugin.projector.dml.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * Implementation of a category chooser for the UpdateProgressPanel
 */
public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent
{
	private static final long serialVersionUID = -2959934661708317444L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel p) {
		super(translator.translate("Update progress"));
		setLayout(new BorderLayout());
		add(p, BorderLayout.CENTER);
	}

	/**
	 * The chooser lifecycle callbacks are empty, so cleaning up, selecting, deselecting or
	 * enabling this entry leaves the wrapped panel untouched.
	 */
	public void cleanUp() {}
	public void onSelected() {}
	public void onUnselected() {}
	public void setUIEnabled(boolean b) {}
}
