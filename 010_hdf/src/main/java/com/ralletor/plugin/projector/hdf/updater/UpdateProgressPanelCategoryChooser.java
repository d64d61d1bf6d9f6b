package com.ralletor.plugin.projector.hdf.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.hdf.HDFProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * A panel allowing the user to monitor the current update operation on a
 * projector.
 *
 * @see CategoryChooserComponent
 * @see UpdateProgressPanel
 */
@SuppressWarnings({
	"synthetic-access",
	"boxing"
})
public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent {
	/**
	 * Generated.
	 */
	private static final long serialVersionUID = -5156540677845534815L;

	@SuppressWarnings("nls")
	private static Translator translator = Translator.getInstanceFor(HDFProjectorPlugin.class);
        
        /**
	 * Create a new UpdateProgressPanelCategoryChooser.
	 *
	 * @param panel
	 *                                                                              The update progress panel.
	 */
	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel) {
		// The title doubles as the key used to select this component in the category chooser, so
		// changing the text changes that key.
		super(translator.translate("current update on this device"));

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	// The wrapped progress panel drives itself, so selection, enabling and cleanup need no work
	// here.
	@Override
	public void onSelected() {
		// Nothing to do here
	}

	@Override
	public void onUnselected() {
		// Nothing to do here
	}

	@Override
	public void setUIEnabled(boolean newState) {
		// Nothing to do here
	}

	@Override
	public void cleanUp() {
		// Nothing to do here
	}
}
