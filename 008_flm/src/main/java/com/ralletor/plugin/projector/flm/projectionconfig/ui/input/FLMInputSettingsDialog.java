/*
 * Input settings dialog for this plugin that supplies its own settings panel and, after each UI
 * refresh, restricts the viewport controls when native resolution is on. The constructor builds
 * the base dialog, then sizes it to its content and fixes that size.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.input.AbstractInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputSettingsDialog;

/**
 * The Class FLMInputSettingsDialog.
 *
 */
public class FLMInputSettingsDialog extends InputSettingsDialog
{
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2790863882318270938L;
    private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
    /**
     * Instantiates a new fLM input settings dialog.
     *
     * @param dataObject the data object
     */
    public FLMInputSettingsDialog(final ProjectorInputDataObject dataObject)
    {
        super(dataObject, true);
        pack();
        setResizable(false);
    }
    
    
    @Override
    protected void onRefreshUIDone() {
	    // Only the projector's first layout item is checked. When it is missing or not using
	    // native resolution, this method changes nothing and just defers to the base class.
	    LayoutItem item = projInputDAO.getProjector().getLayoutDataObject().getItem(0);
	    if(item != null && item.isUsingNativeResolution()){
	    	AbstractInputSettingsPanel panel = getInputSettingsPanel();
	    	panel.setViewportTooltip(translator.translate("functionality is not available because native resolution is enabled"));
	    	panel.setEnableViewportProperties(false);
	    }
	    super.onRefreshUIDone();
    }
    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsDialog#createInputSettingsPanel(com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject)
     */
    protected AbstractInputSettingsPanel createInputSettingsPanel(ProjectorInputDataObject dao) {
        // The base dialog calls this factory; passing this dialog lets the panel use it as the
        // owner of the sub-dialogs it opens.
        FLMInputSettingsPanel panel = new FLMInputSettingsPanel(dao, this);
        return panel;
    }

    
}
