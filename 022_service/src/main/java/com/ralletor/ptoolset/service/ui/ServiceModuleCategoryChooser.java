package com.ralletor.ptoolset.service.ui;

import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.toolset.core.access.AccessLevelDAO;

import java.util.List;

/**
 * What the service screen overview asks of the plug-in of the selected projector.
 */
public interface ServiceModuleCategoryChooser {

    /** @return true when the projector supports the common screen of this code (e.g. "TC005", "Other04") */
    boolean isSupported(String supportLevel);

    /** @return the plug-in's own screens, or null when it has none */
    List<ServiceScreenDAO> getSpecificServiceScreenDAOs();

    /** Opens the projector's standard maintenance dialog. */
    void showBasicMaintenanceDialog();

    /** Sets the access level of the user (null: no dongle); the plug-in's screens are built for it. */
    void setAccessLevelDAO(AccessLevelDAO accessLevelDAO);
}
