/*
 * Builds the RLM projector's configuration panel from three category choosers: general properties,
 * alignment and installation, added to the inherited category chooser in that order. The
 * general-properties chooser is made the default component and is then handed the other two
 * choosers. Secondary selection switches the category chooser's multi-select mode. Cleanup logs a
 * marker, runs the Cleaner over this panel and then calls the base class cleanup.
 */
package com.ralletor.plugin.projector.rlm.projectionconfig.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;
import com.ralletor.util.ui.cleanable.Cleaner;

/**
 * Main panel of RLM projector which contains the different category panels as items
 */
public class ConfigurationPanel extends AbstractConfigurationPanel {

	private static final long serialVersionUID = 5459359257505449344L;
	private Logger logger = Logger.getInstanceFor(getClass());
    
    /**
     * Constructor
     * @param rlmProjector the RLM projector
     */
    public  ConfigurationPanel(RLMProjectorDataObject rlmProjector) {
        super(rlmProjector);
        
        // Only the general-properties chooser also receives this panel, besides the projector.
        GeneralPropertiesCategoryChooser generalProperties = new GeneralPropertiesCategoryChooser(rlmProjector,this);
        getCategoryChooser().addItem(generalProperties);
        
        AlignmentCategoryChooser alignment = new AlignmentCategoryChooser(rlmProjector);
        getCategoryChooser().addItem(alignment);
        
        InstallationCategoryChooser installation = new InstallationCategoryChooser(rlmProjector);
        getCategoryChooser().addItem(installation);
        
        setDefaultComponent(generalProperties);
        
        selectItem(null);
        
        // The alignment and installation choosers are registered on the general-properties chooser
        // only after all three are in the category chooser and selectItem(null) has run.
        generalProperties.addAbstractDeviceCategoryChooserComponent(alignment);
        generalProperties.addAbstractDeviceCategoryChooserComponent(installation);
    }

    /**
     * The cast goes through Object so it compiles whatever getCategoryChooser() is declared to
     * return; at runtime the object must still be a ConfigurationCategoryChooser or a
     * ClassCastException is thrown.
     */
    @Override
    public void onSecondaryComponentSelect(boolean mode) 
    {
        ((ConfigurationCategoryChooser)(Object)getCategoryChooser()).setMultiSelectMode(mode);
    }
    
    @Override
    public void cleanUp()
    {
    	logger.debug(" ------------------ ConfigurationPanel.cleanUp() ----------------------- ");
        // The Cleaner is run on this panel with the flag true before super.cleanUp(), so this
        // order is kept.
        Cleaner.cleanUp(this, true);
    	super.cleanUp();
    	
    }
    
}
