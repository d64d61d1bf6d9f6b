package com.ralletor.plugin.projector.kangaroo.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * The CategoryChooser showing the progress of projector firmware updates.
 * <p>
 */
public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent {
	
	/** Generated serial version UID */
	private static final long serialVersionUID = -2959934661708317444L;
	
	/** Handle to the translator singleton */
	private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

	/**
	 * Default constructor.
	 * <p>
	 *  
	 * @param	panel	the UpdateProgressPanel panel to add to this category chooser
	 */
	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel) {
		// The title is translated once, at construction, and is the key the CategoryChooser
		// selects by.
		super(translator.translate("update progress title"));
		
		// BorderLayout CENTER lets the progress panel take all the available space.
		setLayout(new BorderLayout()); 
		add(panel, BorderLayout.CENTER);
	}

	@Override
	public void cleanUp() {
	}

	@Override
	public void onSelected() {
	}

	@Override
	public void onUnselected() {
	}

	@Override
	public void setUIEnabled(boolean b) {
	}
}
