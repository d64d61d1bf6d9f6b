/*
 * Builds the configuration panel for one CLM projector data object. It creates six category
 * choosers over that same object and adds them to the inherited category chooser. The
 * general-properties chooser is the only one that is also given this panel. It becomes the default
 * component once all six choosers are added and before selectItem(null) runs. A
 * secondary-selection flag is passed on to the chooser as its multi-select mode.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui;

import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.communication.ProjectorCommunicationCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel
{

	/**
	 * Public shared size, width 770 and height 1370.
	 */
	public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 1370);

	private static final long serialVersionUID = 5459359257505449344L;
	
	public ConfigurationPanel(CLMProjectorDataObject clm)
	{
		super(clm);
		GeneralPropertiesCategoryChooser general              = 
			new GeneralPropertiesCategoryChooser(clm, this);
		AlignmentCategoryChooser         alignment            = 
			new AlignmentCategoryChooser(clm);
		LayoutCategoryChooser            layout               =
			new LayoutCategoryChooser(clm);
		AlignmentColorCategoryChooser    alignmentColor       = 
			new AlignmentColorCategoryChooser(clm);
		InstallationCategoryChooser      installation       = 
			new InstallationCategoryChooser(clm);
		ProjectorCommunicationCategoryChooser communication = 
			new ProjectorCommunicationCategoryChooser (clm);
		
		// The addItem calls hand the choosers over in this order, with general first; reordering
		// them here changes the order in which they are given to the category chooser.
		getCategoryChooser().addItem(general);
		getCategoryChooser().addItem(alignment);
		getCategoryChooser().addItem(layout);
		getCategoryChooser().addItem(alignmentColor);
		getCategoryChooser().addItem(installation);
		getCategoryChooser().addItem(communication);
		
		setDefaultComponent(general);
		selectItem(null);
	}

	/**
	 * Casts the inherited chooser to ConfigurationCategoryChooser, so a chooser of any other type
	 * throws ClassCastException. True turns multi-select mode on and false turns it off.
	 */
	public void onSecondaryComponentSelect(boolean selected)
	{
		((ConfigurationCategoryChooser)getCategoryChooser()).setMultiSelectMode(selected);
	}

	/**
	 * Adds nothing to the superclass cleanup, so any panel-specific release step has to go around
	 * the super call here.
	 */
	public void cleanUp()
	{
		super.cleanUp();
	}

}
