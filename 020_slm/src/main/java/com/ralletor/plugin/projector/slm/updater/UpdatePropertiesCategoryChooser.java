package com.ralletor.plugin.projector.slm.updater;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * Implementation for updating SLM projectors.
 *  
 */
public class UpdatePropertiesCategoryChooser extends 
    AbstractUpdatePropertiesCategoryChooser
{
    /**
     * Translator for the SLM plugin texts
     */
    private static Translator   translator = 
        Translator.getInstanceFor(SLMProjectorPlugin.class) ;

    
    /**
     * Constructor of the update panel for the SLM projector
     */
    public UpdatePropertiesCategoryChooser(
        AbstractProjectorDataObject projectorDAO )
    {
        super( projectorDAO ) ;
        
		// super has already run before this check, so a wrong type is rejected only after base
		// construction.
		if ( ! ( projectorDAO instanceof SLMProjectorDataObject ) )
		{
			throw new IllegalArgumentException( "Expecting " + 
                SLMProjectorDataObject.class + ", not a '" + 
                projectorDAO.getClass().getName() + "'" ) ;
		}
		else
		{
		    this.getLogger().debug( "Showing update panel for SLM" ) ;
		    // The UI is built before the update tracker check runs.
		    this.initUI() ;
		    
		    // Check whether or not there exists an update tracker
		    this.checkUpdateTracker() ;
		}
    }
    
    /**
     * This method is called when a user pushes the 'Update Now' button. This 
     * method can do anything required before the wizard is actually shown.
     * Warning: This method is called in the Swing-thread. 
     */
    protected void onUpdateNowPressed() 
    {
        // The button is disabled first to block repeated presses while the update is being
        // prepared.
        this.getUpdateNowButton().setEnabled(false);

        // Check if typecheck must be done 
        boolean check = Settings.getInstance().getSettingAsBoolean(
            "typecheck.before.update" );
                   
        // With the setting on, the type is read again from the projector; on failure the controls
        // are restored from the tracker state and the method returns.
        if ( check == true )
        {
            // Only perform typecheck IF the setting was activated
            try
            {
                // The correct action must be applied & info retrieved
                ApplyFactory.getInstance().retrieve(
                    getProjector(), "retrieved.type" );
            }
            catch (Exception ex) 
            {
                getLogger().error( getProjector().getName() +
                    ": Failed to read projector type.", ex ) ;
                 
                // Show an error message to the user and return
                MessageDialog.showErrorDialog(
                    translator.translate( "refresh type failed" ), ex );
                this.checkUpdateTracker() ;
                return ;
            }
        }
        
        
        // Without the typecheck this is the last type retrieved earlier; a null type would throw
        // NullPointerException at the startsWith check.
        final String type = getProjector().getRetrievedType() ;

        getLogger().info("Preparing update for SLM projector '" +
            getProjector().getName() + "', which is of type '" + type + 
            "' ...") ;
        
        // Any type whose lowercase form begins with "slm" opens the wizard, for example "SLM R12".
        if ( type.toLowerCase().startsWith( "slm" ) )
        {
            // Shows the SLM wizard for updating
            SLMUpdateDialog wiz = new SLMUpdateDialog( 
                ( SLMProjectorDataObject )getProjector() ) ;
            wiz.restartWizard();
        }
        else
        {
            // Unknown type
            getLogger().error( "The type of projector '" + getProjector().
                getName() + "' is of an unknown or unsupported type: '" + 
                type + "'" );
            
            // %P% in the translated message is replaced by the reported type.
            String msg = translator.translate("unknown type %P%", 
                new String[] { type } ) ;   
            
            // Show an error message to the user and return
            MessageDialog.showErrorDialog( msg , null );
        }

        // Check if the update tracker has been created or should be removed.
        this.checkUpdateTracker() ;
    }

}
