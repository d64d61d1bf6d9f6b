package com.ralletor.plugin.projector.flm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * Wraps the {@link UpdateProgressPanel} so it can be added
 * as a 1st item in the CategoryChooser to indicate that an update is busy,
 * for that device.
 * 
 */
public class UpdateProgressPanelCategoryChooser extends CategoryChooserComponent {

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = -5156540677845534815L;

    /**
     * The project translator.
     */
    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    /**
     * Constructor.
     * @param panel the progress panel showing an update is busy.
     */
    public UpdateProgressPanelCategoryChooser(UpdateProgressPanel panel) {
        // The handler selects this item by its title, so this translated text is the key the
        // chooser matches on.
        super(translator.translate("current update on this device"));
        setLayout(new BorderLayout());
        // The panel comes from the running updater and fills the whole component, so progress
        // shows as soon as this item is selected.
        add(panel, BorderLayout.CENTER);
    }


    /**
     * {@inheritDoc}
     */
    public void cleanUp() {

    }

    /**
     * {@inheritDoc}
     */
    public void onSelected() {

    }

    /**
     * {@inheritDoc}
     */
    public void onUnselected() {

    }

    /**
     * {@inheritDoc}
     */
    public void setUIEnabled(boolean enabled) {

    }

}
