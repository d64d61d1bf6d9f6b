/*
 * Builds the configuration panel for one Elephant projector data object. It creates six category
 * choosers, each built from that same data object, and adds them to the inherited category chooser
 * in a fixed order. The general-properties chooser is made the default component. It is also the
 * only chooser given a reference to this panel. Selecting a secondary component causes no action
 * here.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui;

import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel 
{
	
	public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770,1600);
	
	
	public ConfigurationPanel(ElephantProjectorDataObject elephantDAO)
	{
		
		// The base class receives the same data object that every chooser below is built from.
		super(elephantDAO);
		// Only this chooser receives the panel itself, and it gets it while this constructor is
		// still running.
		GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(elephantDAO,
																						this);
		AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(elephantDAO);
		LayoutCategoryChooser layout = new LayoutCategoryChooser(elephantDAO);
		AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(elephantDAO);
		InstallationCategoryChooser installation = new InstallationCategoryChooser(elephantDAO);
		ProjectorCommunicationCategoryChooser communication = new ProjectorCommunicationCategoryChooser(elephantDAO);
	 
		// Items are added in the order general, alignment, layout, alignment colour, installation,
		// communication; reordering these calls changes that order.
		getCategoryChooser().addItem(general);
		getCategoryChooser().addItem(alignment);
		getCategoryChooser().addItem(layout);
		getCategoryChooser().addItem(alignmentColor);
		getCategoryChooser().addItem(installation);
		getCategoryChooser().addItem(communication);
		
		// The default component is set before selectItem runs, so it is already in place when
		// selection happens.
		setDefaultComponent(general);
		selectItem(null);
	}	
	
	/**
	 * Deliberately empty: this panel takes no action when a secondary component is selected.
	 */
	@Override
	public void onSecondaryComponentSelect(boolean selected) 
	{
	}
}
