/*
 * Wraps an existing update progress panel as a category-chooser page titled with the translated
 * "update progress title", and lets it fill the page at BorderLayout.CENTER. The selection,
 * unselection, enabling and clean-up hooks are all empty, so the page itself never reacts to what
 * the chooser does.
 */
package com.ralletor.plugin.projector.rlm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent
{
    private static final long serialVersionUID = -2959934661708317444L;

    /**
     * A static translator bound to the plugin class is shared by every instance and is used here
     * only for the page title.
     */
    private static Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);

    public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel)
    {
        super(translator.translate("update progress title"));
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    @Override
    public void onSelected()
    {
        // Don't react on selection

    }

    @Override
    public void onUnselected()
    {
        // Don't react on selection
    }

    @Override
    public void setUIEnabled(boolean enabled)
    {
        // Nothing to do
    }

    @Override
    public void cleanUp()
    {
        // Nothing to do
    }
}
