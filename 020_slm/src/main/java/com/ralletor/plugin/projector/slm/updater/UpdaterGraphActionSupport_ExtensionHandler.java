/*
 * Builds the updater view for an SLM projector node when the node is activated. If no update is
 * running for the projector, the properties panel shows the update-properties entry, plus a
 * version-info entry on Ethernet links. While an update runs, the panel shows only that update's
 * progress panel. The first entry is preselected, and any non-SLM data object makes activation
 * throw ExtensionInvokeException. Popup, selection and secondary activation events do nothing.
 */
package com.ralletor.plugin.projector.slm.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Updater Graph Extension Support implementation. 
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends 
    AbstractConfigComponentActionSupport_ExtensionHandler 
{

    @Override
    protected void handleComponentActivation() 
        throws ExtensionInvokeException 
    {
        // Only SLM projector data objects are handled, and this check guards the cast below.
        if ( this.getDataObject() instanceof SLMProjectorDataObject )
        {   
            SLMProjectorDataObject slmProjector = 
                ( SLMProjectorDataObject )this.getDataObject() ;

            PropertiesPanel propsPanel = this.getPropertiesPanel() ;
            // The panel is reset before the new chooser is built and added at its centre.
            propsPanel.reset() ;
            
            CategoryChooser categoryChooser = new CategoryChooser();
            
            CategoryChooserComponent firstComp = null ; 
            
            // First check if there exists an active update 
            FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(
                slmProjector) ;
            
            // A null updater and a stopped updater both count as no update in progress, so the
            // settings view is shown again once an update has ended.
            if ( ( updater == null ) || updater.isStopped() )
            {
                // There is no current update ongoing, show
                // the default items 
                firstComp = new UpdatePropertiesCategoryChooser( slmProjector ) ;
                // The update-properties entry is added first, so it is the entry preselected
                // below.
                categoryChooser.addItem( firstComp ) ;
        
                // Version info is offered only over Ethernet communication. On any other link the
                // chooser holds the update entry alone.
                if (slmProjector.getCommunicationDAO().isEthernetComm())
                {
                    categoryChooser.addItem( new VersionInfoCategoryChooser(slmProjector) );
                }
            }
            else
            {
                // During an update, the progress panel taken from the running updater is the only
                // entry, so the settings entries cannot be opened mid-update.
                firstComp = new UpdateProgressPanelCategoryChooser( 
                        updater.getUpdateProgressPanel() ) ;
                    categoryChooser.addItem( firstComp );
            }
            
            if ( firstComp != null )
            {   
                // Selection goes by title, so it is made only after firstComp has been added.
                categoryChooser.setSelectedItem( firstComp.getTitle() ) ;
            }

            // The chooser is added to the panel only after all its entries exist and the selection
            // is set.
            propsPanel.add( categoryChooser , BorderLayout.CENTER ) ;
        }
        else
        {
            // The message includes the runtime class name of the rejected data object.
            throw new ExtensionInvokeException(
                    "Wrong dataobject: expecting CLMProjectorDataObject instead of " +
					this.getDataObject().getClass().getName() );
        }
    }

    /**
     * This node contributes no popup menu items.
     */
    @Override
	protected void handleComponentPopupRequest(JPopupMenu menu)
    throws ExtensionInvokeException
	{
	}

    @Override
	protected void handleSecondaryComponentActivation() 
        throws ExtensionInvokeException
	{
	}

    @Override
	protected void handleComponentSelection() 
        throws ExtensionInvokeException
	{
	}
 }
