/*
 * Builds the projector configuration screen from seven category choosers, all of which share the
 * one projector data object given to the constructor. Each chooser is registered with the
 * inherited category chooser. The general properties chooser is made the default component before
 * an item is selected. onSecondaryComponentSelect lets a caller switch that category chooser into
 * or out of multi-select mode.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui;

import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.remote.KangarooRemoteCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel {
	
	/** UI field size used to fit everything */
	public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(820, 2200);
	
	/**
	 * Creates the panel
	 * 
	 * @param kangarooDAO
	 *            The dao
	 */
	public ConfigurationPanel(final KangarooProjectorDataObject kangarooDAO) {
		super(kangarooDAO);
		
		// Only the general chooser also receives this panel; the other six take just the data
		// object.
		GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(kangarooDAO, this);
		AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(kangarooDAO);
		LayoutCategoryChooser layout = new LayoutCategoryChooser(kangarooDAO);
		AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(kangarooDAO);
		InstallationCategoryChooser installation = new InstallationCategoryChooser(kangarooDAO);
		ProjectorCommunicationCategoryChooser communication = new ProjectorCommunicationCategoryChooser(kangarooDAO);
		KangarooRemoteCategoryChooser remote = new KangarooRemoteCategoryChooser(kangarooDAO);
		
		getCategoryChooser().addItem(general);
		getCategoryChooser().addItem(alignment);
		getCategoryChooser().addItem(layout);
		getCategoryChooser().addItem(alignmentColor);
		getCategoryChooser().addItem(installation);
		getCategoryChooser().addItem(communication);
		getCategoryChooser().addItem(remote);
		
		// The default is set before selectItem(null) runs, so that selection happens with a
		// default component already in place.
		setDefaultComponent(general);
		selectItem(null);
		
	}
	
	/**
	 * The cast goes through Object to treat the inherited chooser as a
	 * ConfigurationCategoryChooser. If it is some other type at runtime, a ClassCastException is
	 * thrown.
	 */
	public void onSecondaryComponentSelect(boolean selected) {
		((ConfigurationCategoryChooser) (Object) getCategoryChooser()).setMultiSelectMode(selected);
	}
}
