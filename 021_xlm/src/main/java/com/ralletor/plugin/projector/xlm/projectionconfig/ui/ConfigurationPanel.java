/*
 * Builds the tabbed configuration panel for one XLM projector data object. Six category choosers
 * are created around the same data object and registered in a fixed order. The general-properties
 * chooser is added first and is also made the default component, and it is the only chooser that
 * is handed the panel itself. After all choosers are registered, the panel selects an item with a
 * null argument. Selecting the secondary component switches the category chooser's multi-select
 * mode on or off.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui;

import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment.AdjustementCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel {
	private static final long serialVersionUID = 5182395191325601074L;

	/**
	 * Size for all configuration dialogs. <br>
	 */
	public static final Dimension ONE_SIZE_FITS_ALL = new Dimension (770, 1200);

	/**
	 * Create a new instance of ConfigurationPanel
	 */
	public ConfigurationPanel(XLMProjectorDataObject xlm) {
		super (xlm);

		final GeneralPropertiesCategoryChooser general = new GeneralPropertiesCategoryChooser(xlm, this);
		final AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(xlm);
		final AdjustementCategoryChooser adjustment = new AdjustementCategoryChooser(xlm);
		final AlignmentColorCategoryChooser alignmentColor = new AlignmentColorCategoryChooser(xlm);
		final InstallationCategoryChooser installation = new InstallationCategoryChooser(xlm);
		final CommunicationCategoryChooser communication = new CommunicationCategoryChooser(xlm);

		// The general chooser is added and made the default component before the other five are
		// added.
		getCategoryChooser().addItem(general);
		setDefaultComponent(general);

		getCategoryChooser().addItem(alignment);
		getCategoryChooser().addItem(adjustment);
		getCategoryChooser().addItem(alignmentColor);
		getCategoryChooser().addItem(installation);
		getCategoryChooser().addItem(communication);

		// Called only once all six choosers have been registered.
		selectItem(null);
	}


	/**
	 * The cast means getCategoryChooser must return a ConfigurationCategoryChooser here, or a
	 * ClassCastException is thrown.
	 */
	@Override
	public void onSecondaryComponentSelect(boolean selected) {
		((ConfigurationCategoryChooser)getCategoryChooser()).setMultiSelectMode(selected);
	}	
}
