/*
 * Service-screen chooser for an SLM projector. It accepts a fixed set of support levels,
 * contributes no service screens of its own, and opens the SLM maintenance dialog for its
 * projector, centred before it is shown.
 */
package com.ralletor.plugin.projector.slm.service;

import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.general.SLMMaintenanceDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.util.ui.UIUtils;

import java.util.List;

/**
 * The combobox containing all the service screens for an SLM projector.
 */
public class SLMServiceModuleCategoryChooser extends 
    AbstractServiceModuleCategoryChooser 
{
    /**
     * Creates a new SLMServiceModuleCategoryChooser
     */
    public SLMServiceModuleCategoryChooser( 
        AbstractProjectorDataObject projectorDAO ) 
    {
        super( projectorDAO ) ;
    }

    /**
     * Only the exact, case-sensitive codes "TC005", "TC030" and "Other05" are accepted, so "tc005"
     * returns false. supportLevel must not be null, because equals is called on it.
     */
    public boolean isSupported(String supportLevel) {
        boolean isSupported = false;

        // Perform supportLevelCheck 
        if(supportLevel.equals("TC005") || supportLevel.equals("TC030") || supportLevel.equals("Other05")) {
        	isSupported = true;
        }

		// Every check is logged at debug level together with its outcome.
		getLogger().debug(
                "Supports '" + supportLevel + "' : " + isSupported);
        return isSupported;
    }

    @Override
    public List<ServiceScreenDAO> getSpecificServiceScreenDAOs()
    {
        return null ;
    }
    
    @Override
    public void showBasicMaintenanceDialog()
    {
        SLMMaintenanceDialog dialog = new SLMMaintenanceDialog( getProjector() ) ;
        // Centring comes before setVisible, so the dialog first appears already in position.
        UIUtils.center(dialog);
        dialog.setVisible( true ) ;
    }
    
}
