/*
 * Wraps an existing update progress panel as a category chooser entry with a translated title and
 * puts the panel in the center of the entry. The selection, enable and cleanup hooks do nothing,
 * so the chooser never acts on the wrapped panel.
 */
package com.ralletor.plugin.projector.elephant.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent {

	private static final long serialVersionUID = -2959934661708317444L;
	/**
	 * translator. 
	 */
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	
	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel) {
		super(translator.translate("update progress title"));
		// BorderLayout with the panel in CENTER makes the progress panel fill the whole entry.
		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);
	}
	
	public void onSelected() {
		// do nothing
	}
	
	public void onUnselected() {
		// do nothing
	}
	
	public void setUIEnabled(boolean b) {
		// no ui in this panel
	}
	
	public void cleanUp() {
	}

}
