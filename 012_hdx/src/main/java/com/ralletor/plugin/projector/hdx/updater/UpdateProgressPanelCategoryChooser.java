/*
 * Wraps an existing update progress panel as a category tab titled with the translated text
 * "current update on this device". All four lifecycle hooks are empty, so selection, cleanup and
 * enabling leave the wrapped panel untouched.
 */
package com.ralletor.plugin.projector.hdx.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent {

	private static final long serialVersionUID = -5156540677845534815L;

	/**
	 * One translator, resolved against the HDX plugin's translations, is shared by every instance.
	 */
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

	public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel) {
		super(translator.translate("current update on this device"));
		// The layout is set before the panel is added, so the panel lands in the center region and
		// fills the tab.
		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
	}

	/**
	 * @see com.ralletor.util.ui.catchooser.CategoryChooserComponent#cleanUp()
	 */
	@Override
	public void cleanUp() {}

	/**
	 * @see com.ralletor.util.ui.catchooser.CategoryChooserComponent#onSelected()
	 */
	@Override
	public void onSelected() {}

	/**
	 * @see com.ralletor.util.ui.catchooser.CategoryChooserComponent#onUnselected()
	 */
	@Override
	public void onUnselected() {}

	/**
	 * @see com.ralletor.util.ui.catchooser.CategoryChooserComponent#setUIEnabled(boolean)
	 */
	@Override
	public void setUIEnabled(boolean b) {}

}
