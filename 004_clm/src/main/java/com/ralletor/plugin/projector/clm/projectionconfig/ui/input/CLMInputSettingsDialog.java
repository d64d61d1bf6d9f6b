/*
 * Input settings dialog for this projector family. It supplies a CLMInputSettingPanel that holds a
 * reference to this dialog, which the panel uses as owner for the sub-dialogs it opens. After each
 * UI refresh it disables the panel's viewport properties when the projector's first layout item
 * uses native resolution.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.input.AbstractInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputSettingsDialog;

public class CLMInputSettingsDialog extends InputSettingsDialog {
    
    /**
     * The generated serialVersionUID
     */
    private static final long serialVersionUID = -4875651543592647884L;
    
    /**
     * Get an instance of the translator
     */
    private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);


    /**
     * Constructor
     * @param dataObject the input data object
     */
    public CLMInputSettingsDialog(ProjectorInputDataObject dataObject) {
        super(dataObject, true);
        
        // Packing happens after the base constructor so the size fits the content built there;
        // resizing is then switched off.
        this.pack();
        this.setResizable(false);
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsDialog#
     * createInputSettingsPanel(com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject)
     */
    @Override
    protected AbstractInputSettingsPanel createInputSettingsPanel(ProjectorInputDataObject dao) {
        return new CLMInputSettingPanel(dao, this);
    }
    
    @Override
    protected void onRefreshUIDone() {
        
        // Only the first layout item is checked. The projector and its layout data object are not
        // null-checked, so both must exist, and when native resolution is off nothing here
        // re-enables the viewport properties.
        LayoutItem item = projInputDAO.getProjector().getLayoutDataObject().getItem(0);
        
        //if this item is using native resolution, disable the viewport properties
        if (item != null && item.isUsingNativeResolution()) {
            AbstractInputSettingsPanel panel = getInputSettingsPanel();
            
            panel.setViewportTooltip(translator.translate("functionality disabled because native resolution is turned on."));
            panel.setEnableViewportProperties(false);
        }
        
        // The base hook runs last, after the viewport state has been set.
        super.onRefreshUIDone();
    }

}
