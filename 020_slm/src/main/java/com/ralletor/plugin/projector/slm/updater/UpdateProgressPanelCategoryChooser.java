package com.ralletor.plugin.projector.slm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.updater.ui.UpdateProgressPanel;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

/**
 * Category chooser component for the update progress panel. Only entry in 
 * the update panel while a progress is ongoing.
 */
public class UpdateProgressPanelCategoryChooser extends 
    CategoryChooserComponent
{
   /**
     * Serial UID
     */
    private static final long   serialVersionUID = -2959934661708317444L ;
    /**
     * Shared by all instances; translations are looked up against the SLM plugin class.
     */
    private static Translator translator = 
        Translator.getInstanceFor(SLMProjectorPlugin.class) ;
    
    public UpdateProgressPanelCategoryChooser( 
        UpdateProgressPanel panel )
    {
        // The title comes from the translated key, and callers select this component by that
        // title.
        super( translator.translate("update progress title") ) ;
        this.setLayout( new BorderLayout() );
        // The progress panel fills the whole component, since it is the only child.
        this.add( panel, BorderLayout.CENTER ) ;
    }

    @Override
    public void cleanUp()
    {
        // Nothing to clean
    }

    @Override
    public void onSelected()
    {
        // Not used
    }

    @Override
    public void onUnselected()
    {
        // Not used
    }

    @Override
    public void setUIEnabled(boolean enabled)
    {
        // Not used
    }

 }
