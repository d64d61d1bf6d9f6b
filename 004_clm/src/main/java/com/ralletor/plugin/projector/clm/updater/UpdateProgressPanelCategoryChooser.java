/*
 * Wraps an update progress panel so that it can appear as an entry in a category chooser. The
 * entry's title is the translated "update progress title" text, and the panel fills the centre of
 * a border layout. The cleanup, selection and enable hooks are empty, so selecting, leaving or
 * disabling this entry has no effect on the wrapped panel.
 */
package com.ralletor.plugin.projector.clm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * The {@link UpdateProgressPanelCategoryChooser} provides a {@link CategoryChooserComponent} wrapper which holds an
 * {@link UpdateProgressPanel}.
 */
public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent {

	private static final long serialVersionUID = -2959934661708317444L;

	/**
	 * Shared by all instances and looked up against CLMProjectorPlugin, so the title key comes
	 * from that plugin's translations.
	 */
	private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    public UpdateProgressPanelCategoryChooser(UpdateProgressPanel updateProgressPanel) {
        super(translator.translate("update progress title")); // NLS
        setLayout(new BorderLayout());
        add(updateProgressPanel, BorderLayout.CENTER);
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
    public void setUIEnabled(boolean enabled) {
    }
}
