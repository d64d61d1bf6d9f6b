/*
 * Service-screen chooser for a projector. It accepts only the support level TC005 and logs each
 * check at debug level. On request it opens a centred MaintenanceDialog for the projector it
 * holds, and it returns null instead of a list of specific service screens.
 */
package com.ralletor.plugin.projector.dml.service;

import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general.MaintenanceDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;
import com.ralletor.util.ui.UIUtils;

import java.util.List;

/**
 * A GraphCategoryChooser that shows the service screens for the DML
 * projectors.
 */
public class DMLServiceModuleCategoryChooser
    extends AbstractServiceModuleCategoryChooser
{
	/** The serialVersionId. */
	private static final long serialVersionUID = -3526041619477442989L;

    public DMLServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

    /**
     * The comparison is exact and case-sensitive. A null supportLevel throws NullPointerException
     * because equals is called on it.
     */
    public boolean isSupported(String supportLevel)
    {
        boolean isSupported = false;
        if (supportLevel.equals("TC005"))
        {
            isSupported = true;
        }
        getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
        return isSupported;
    }

    @Override
    public void showBasicMaintenanceDialog() {
        // The projector passed to the constructor must be a DMLDataObject, or this cast throws
        // ClassCastException.
        MaintenanceDialog dialog = new MaintenanceDialog((DMLDataObject)getProjector());
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    @Override
    public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
        return null;
    }
    
    
}
