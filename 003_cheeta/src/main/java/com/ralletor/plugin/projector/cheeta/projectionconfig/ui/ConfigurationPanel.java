package com.ralletor.plugin.projector.cheeta.projectionconfig.ui;

import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;

import java.awt.Dimension;

/**
 * Configuration panel of a Cheeta projector, with its general (lamp, shutter and text controls) and
 * installation tabs.
 */
public class ConfigurationPanel extends AbstractConfigurationPanel {

    private static final long serialVersionUID = 1L;

    /** The size every tab of the panel takes. */
    public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 750);

    public ConfigurationPanel(CheetaProjectorDataObject cheeta) {
        super(cheeta);
        GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(cheeta);
        // The general tab comes first, then the installation tab.
        getCategoryChooser().addItem(general);
        getCategoryChooser().addItem(new InstallationCategoryChooser(cheeta));
        // The general tab is the default one.
        setDefaultComponent(general);
        selectItem(null);
    }
}
