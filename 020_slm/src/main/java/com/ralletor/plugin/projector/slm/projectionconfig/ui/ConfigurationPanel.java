/*
 * Builds the configuration panel for one SLM projector. The constructor passes the projector to
 * the base panel and creates six category tabs, each bound to that same projector object. It adds
 * the tabs to the category chooser, makes general properties the default, then clears the
 * selection. A separate callback turns the chooser's multi-select mode on or off.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui;

import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

public class ConfigurationPanel extends AbstractConfigurationPanel {
	private static final long serialVersionUID = 5459359257505449344L;

	/**
	 * Constructor
	 */
	public ConfigurationPanel(SLMProjectorDataObject slmProjector) {

		// The tabs are added only after the base panel is built, since they go into its category
		// chooser.
		super(slmProjector);

		// instantiate all config panels
		GeneralPropertiesCategoryChooser generalProperties = new GeneralPropertiesCategoryChooser(slmProjector);
		AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(slmProjector);
		LayoutCategoryChooser adjust = new LayoutCategoryChooser(slmProjector);
		AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(slmProjector);
		InstallationCategoryChooser installation = new InstallationCategoryChooser(slmProjector);
		ProjectorCommunicationCategoryChooser communication = new ProjectorCommunicationCategoryChooser(slmProjector);

		// add all to the category chooser
		getCategoryChooser().addItem(generalProperties);
		getCategoryChooser().addItem(alignment);
		getCategoryChooser().addItem(adjust);
		getCategoryChooser().addItem(alignmentColor);
		getCategoryChooser().addItem(installation);
		getCategoryChooser().addItem(communication);

		// General properties becomes the default, but selectItem(null) below still leaves no tab
		// selected when construction ends.
		setDefaultComponent(generalProperties);

		// make sure not to have any selected at this point
		selectItem(null);
	}

	/**
	 * The cast throws ClassCastException if the chooser is not a ConfigurationCategoryChooser, and
	 * the flag becomes the multi-select mode unchanged.
	 */
	public void onSecondaryComponentSelect(boolean selected) {
		((ConfigurationCategoryChooser) getCategoryChooser()).setMultiSelectMode(selected);
	}

}
