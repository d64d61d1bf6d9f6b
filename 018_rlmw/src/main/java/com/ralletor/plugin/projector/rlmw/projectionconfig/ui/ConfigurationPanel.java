/*
 * Builds the configuration view for one RLMW projector by adding category choosers to the
 * inherited category chooser. Six categories are always added. Warping is added for RLMW8, RLMW12
 * and RLMW14 types, and the 3D misc category only for RLMW12 and RLMW14. The general category is
 * set as the default, and a secondary selection in the graph toggles multi-select mode.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui;

import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.misc.Misc3DCategoryChooser;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.RLMWWarpingCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

/**
 * Configuration panel for the RLM-W projector plugin. It is shown in the properties panel if a projector is selected
 * */
public class ConfigurationPanel extends AbstractConfigurationPanel
{
    /**
     * Constant to define the preferred size
     * */
	public static final Dimension ONE_SIZE_FITS_ALL =  new Dimension(770, 1700);

    public ConfigurationPanel(RLMWProjectorDataObject rlmwDAO)
    {
        super(rlmwDAO);

        // Only the general category receives this panel as well as the data object.
        final GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(rlmwDAO, this);
        final AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(rlmwDAO);
        final LayoutCategoryChooser layout = new LayoutCategoryChooser(rlmwDAO);
        final AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(rlmwDAO);
        final InstallationCategoryChooser installation = new InstallationCategoryChooser(rlmwDAO);
        final ProjectorCommunicationCategoryChooser communication = new ProjectorCommunicationCategoryChooser(rlmwDAO);
        
        getCategoryChooser().addItem(general);
        getCategoryChooser().addItem(alignment);
        getCategoryChooser().addItem(layout);
        getCategoryChooser().addItem(alignmentColor);
        getCategoryChooser().addItem(installation);
        getCategoryChooser().addItem(communication);
        
        

        // Warping is built on the projector's alignment data object rather than on the projector
        // itself. An RLMW12 or RLMW14 ends with eight categories (the six above, warping and 3D
        // misc), an RLMW8 with seven, and any other type with six.
        if (RLMWUtil.isOfTypeRLMW8(rlmwDAO) || RLMWUtil.isOfTypeRLMW12(rlmwDAO) || RLMWUtil.isOfTypeRLMW14(rlmwDAO))
        {
        	final RLMWWarpingCategoryChooser warping = new RLMWWarpingCategoryChooser(rlmwDAO.getAlignmentDAO());
        	getCategoryChooser().addItem(warping);
        }

        if (RLMWUtil.isOfTypeRLMW12(rlmwDAO) || RLMWUtil.isOfTypeRLMW14(rlmwDAO))
        {
        	final Misc3DCategoryChooser misc3D = new Misc3DCategoryChooser(rlmwDAO);
        	getCategoryChooser().addItem(misc3D);
        }

        // The default is set first, so it is already in place when selectItem is called with null.
        setDefaultComponent(general);
        selectItem(null);
    }

	/**
	 * Passing true turns on multi-select mode and false turns it off; the inherited chooser must
	 * be a ConfigurationCategoryChooser, or the cast throws ClassCastException.
	 */
	public void onSecondaryComponentSelect(boolean selected) {
		((ConfigurationCategoryChooser) getCategoryChooser()).setMultiSelectMode(selected);
	}
}
