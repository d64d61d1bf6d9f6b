package com.ralletor.plugin.projector.rlsw.projectionconfig.ui;

import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping.WarpingCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;

import java.awt.Dimension;

/**
 * Configuration panel of an RLSW projector: its general (advanced control), installation (image
 * orientation and lamps) and warping tabs.
 */
public class ConfigurationPanel extends AbstractConfigurationPanel {

    private static final long serialVersionUID = 1L;

    /** The size every tab of the panel takes. */
    public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 750);

    public ConfigurationPanel(RLSWProjectorDataObject rlsw) {
        super(rlsw);
        // The general tab is added first and kept, as it is also the default component.
        GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(rlsw);
        getCategoryChooser().addItem(general);
        // Tabs appear in the order they are added: general, installation, warping.
        getCategoryChooser().addItem(new InstallationCategoryChooser(rlsw));
        getCategoryChooser().addItem(new WarpingCategoryChooser(rlsw));
        setDefaultComponent(general);
        selectItem(null);
    }
}
