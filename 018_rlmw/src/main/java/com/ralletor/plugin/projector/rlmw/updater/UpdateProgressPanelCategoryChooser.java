/*
 * Wraps an existing update progress panel as one titled category that a category chooser can show.
 * The panel fills the whole area, and the enabling, cleanup and selection hooks do nothing, so the
 * panel's behaviour stays with whoever supplied it.
 */
package com.ralletor.plugin.projector.rlmw.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent{

    private static final long serialVersionUID = -2959934661708317444L;

    /**
     * Shared by all instances and bound to the plugin class, so the title text comes from the
     * plugin's translations.
     */
    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    public UpdateProgressPanelCategoryChooser(UpdateProgressPanel updateProgressPanel) {
        super(translator.translate("update progress title"));
        setLayout(new BorderLayout());
        add(updateProgressPanel, BorderLayout.CENTER);
    }

    @Override
    public void setUIEnabled(boolean enable) {
        // Not needed
    }

    @Override
    public void cleanUp() {
        // Not needed
    }

    @Override
    public void onSelected() {
        // Not applicable      
    }

    @Override
    public void onUnselected() {
        // Not applicable      
    }

}
