/*
 * Builds the configuration view for one LION projector by adding seven category choosers, all
 * bound to the same data object, to the base panel's chooser. General properties is set as the
 * default category. onSecondaryComponentSelect toggles the chooser's multi-select mode; the graph
 * handler calls it when other components are secondarily selected.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.remote.RemoteCAVCategoryChooser;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel {

	/**
	 * Public fixed size, 770 wide by 750 high.
	 */
	public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770,750);

	public ConfigurationPanel(LIONProjectorDataObject lion) {
		super(lion);

		// add category: general
		GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(lion, this);
		AlignmentCategoryChooser alignment = new  AlignmentCategoryChooser(lion);
		LayoutCategoryChooser layout = new LayoutCategoryChooser(lion);
		AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(lion);
		InstallationCategoryChooser installation = new InstallationCategoryChooser(lion);

		ProjectorCommunicationCategoryChooser communication = new ProjectorCommunicationCategoryChooser(lion);

		// The chooser receives the items in this sequence, with the remote chooser added last.
		getCategoryChooser().addItem(general);
		getCategoryChooser().addItem(alignment);
		getCategoryChooser().addItem(layout);
		getCategoryChooser().addItem(alignmentColor);
		getCategoryChooser().addItem(installation);
		getCategoryChooser().addItem(communication);

		RemoteCAVCategoryChooser remoteCav = new RemoteCAVCategoryChooser(lion);
		getCategoryChooser().addItem(remoteCav);

		// setDefaultComponent runs before selectItem(null), so the default is already in place
		// when the null selection is made.
		setDefaultComponent(general);
		selectItem(null);
	}

    /**
     * Casts the base chooser, so it must be a ConfigurationCategoryChooser or a ClassCastException
     * follows.
     */
    public void onSecondaryComponentSelect(boolean selected) {
        ((ConfigurationCategoryChooser)getCategoryChooser()).setMultiSelectMode(selected);
    }

	/**
	 * Only delegates to the base cleanup.
	 */
	public void cleanUp() {
		super.cleanUp();
	}
}
