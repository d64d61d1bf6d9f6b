package com.ralletor.plugin.projector.leopard.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * The {@link UpdateProgressPanelCategoryChooser} wraps an
 * {@link UpdateProgressPanel} into a {@link CategoryChooserComponent}
 */
public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent {
	private static final long serialVersionUID = -2959934661708317444L;
	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	/**
	 * Creates a new UpdateProgressPanelCategoryChooser
	 * 
	 * @param panel the UpdateProgressPanel
	 */
	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel) {
		// The translated title is also the key the chooser selects by, so changing the translation
		// key changes the selection lookup too.
		super(translator.translate("update progress title")); //$NON-NLS-1$

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * The wrapped progress panel drives itself, so selection, enabling and cleanup need no work
	 * here.
	 */
	@Override
	public void onSelected() {
		// do nothing
	}

	@Override
	public void onUnselected() {
		// do nothing
	}

	@Override
	public void setUIEnabled(boolean state) {
		// do nothing
	}

	@Override
	public void cleanUp() {
	}
}
