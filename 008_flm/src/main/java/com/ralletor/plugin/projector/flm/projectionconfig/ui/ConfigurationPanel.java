/*
 * Builds the configuration panel for one FLMProjectorDataObject from seven category choosers
 * registered with the base class's chooser: general, alignment, layout, alignment color,
 * installation, communication and warping. The general chooser is the default component.
 * onSecondaryComponentSelect toggles the chooser's multi-select mode.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingCategoryChooser;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.communication.FLMCommunicationCategoryChooser;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.warping.FLMWarpingCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel {

	private static final long serialVersionUID = 8883569077827008299L;
	public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 1350);

    public ConfigurationPanel(FLMProjectorDataObject flm) {
		super(flm);
		
        // Only the general chooser receives this panel as well as the data object.
        GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(flm, this);
        AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(flm);
        LayoutCategoryChooser layout = new LayoutCategoryChooser(flm);
        AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(flm);
        InstallationCategoryChooser installation = new InstallationCategoryChooser(flm);
        FLMCommunicationCategoryChooser communication = new FLMCommunicationCategoryChooser(flm);
        // Warping works from the projector's alignment DAO rather than from the projector object
        // itself.
        AbstractWarpingCategoryChooser warping = new FLMWarpingCategoryChooser(flm.getAlignmentDAO());

        getCategoryChooser().addItem(general);
        getCategoryChooser().addItem(alignment);
        getCategoryChooser().addItem(layout);
        getCategoryChooser().addItem(alignmentColor);
        getCategoryChooser().addItem(installation);
        getCategoryChooser().addItem(communication);
        getCategoryChooser().addItem(warping);

        // The default is set before selectItem(null), so the call with no explicit item runs once
        // the general chooser is registered as default.
        setDefaultComponent(general);
        selectItem(null);
    }

    /**
     * The cast assumes the base class's chooser is a ConfigurationCategoryChooser. The caller in
     * the graph handler passes true when the config graph has any secondary selection.
     */
    public void onSecondaryComponentSelect(boolean b) {
        ((ConfigurationCategoryChooser) getCategoryChooser()).setMultiSelectMode(b);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
    }
}
