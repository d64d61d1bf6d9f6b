/*
 * Configuration panel for one Leopard projector. It fills the inherited category chooser with six
 * categories that share the same data object: general, alignment, layout, alignment color,
 * installation and communication. General is set as the default component, and
 * onSecondaryComponentSelect toggles the chooser's multi-select mode.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui;

import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel {
    public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 1600);

    public ConfigurationPanel(LeopardProjectorDataObject rhinoDAO) {
        super(rhinoDAO);

        // Create some categorychoosers
        GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(rhinoDAO, this);
        AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(rhinoDAO);
        LayoutCategoryChooser layout = new LayoutCategoryChooser(rhinoDAO);
        AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(rhinoDAO);
        InstallationCategoryChooser installation = new InstallationCategoryChooser(rhinoDAO);
        ProjectorCommunicationCategoryChooser communication = new ProjectorCommunicationCategoryChooser(rhinoDAO);

        // addItem is called in this order for all six categories.
        getCategoryChooser().addItem(general);
        getCategoryChooser().addItem(alignment);
        getCategoryChooser().addItem(layout);
        getCategoryChooser().addItem(alignmentColor);
        getCategoryChooser().addItem(installation);
        getCategoryChooser().addItem(communication);

        // The default component is set and all items are added before selectItem(null) runs.
        setDefaultComponent(general);

        selectItem(null);
    }

    /**
     * The chooser is cast through Object to ConfigurationCategoryChooser, so this throws
     * ClassCastException if the base panel holds another chooser type.
     */
    public void onSecondaryComponentSelect(boolean selected) {
        ((ConfigurationCategoryChooser) (Object) getCategoryChooser()).setMultiSelectMode(selected);
    }
}
