/*
 * Builds the HDX projector configuration panel. The constructor creates one category chooser per
 * settings area, almost all of them sharing the same HDX data object, and registers them with the
 * inherited category chooser in a fixed order. It makes the general category the default
 * component, appends a Remote2 category last, and only then makes an item selection. A
 * secondary-selection callback toggles the chooser's multi-select mode, and clean-up is left
 * entirely to the superclass.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.remote.Remote2CategoryChooser;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.misc.Misc3DCategoryChooser;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.adjustment.LayoutCategoryChooser;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignmentcolor.AlignmentColorCategoryChooser;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.communication.HDXCommunicationCategoryChooser;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.HDXDMXCategoryChooser;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general.GeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.installation.InstallationCategoryChooser;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping.HDXWarpingCategoryChooser;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.config.ui.general.ConfigurationCategoryChooser;

import java.awt.Dimension;

public class ConfigurationPanel extends AbstractConfigurationPanel {
	private static final long serialVersionUID = 8883569077827008299L;
	
	
	public static final Dimension ONE_SIZE_FITS_ALL = new Dimension(770, 1850);
	
	/**
     * @param hdxDAO
     */
    public ConfigurationPanel (HDXProjectorDataObject hdxDAO) {
        super(hdxDAO);
               
        // The general chooser is the only one that also gets this panel; all other choosers work
        // on hdxDAO, except warping, which works on its alignment data object.
        GeneralPropertiesCategoryChooser general = 
        			new GeneralPropertiesCategoryChooser (hdxDAO,this);
        
        AlignmentCategoryChooser alignment = 
        			new AlignmentCategoryChooser(hdxDAO);
        
        LayoutCategoryChooser layout = 
        			new LayoutCategoryChooser(hdxDAO);
        
        AlignmentColorCategoryChooser alignmentColor = 
        			new AlignmentColorCategoryChooser(hdxDAO);
        
        InstallationCategoryChooser installation = 
        		new InstallationCategoryChooser(hdxDAO);
        
        HDXCommunicationCategoryChooser communication =           
        			new HDXCommunicationCategoryChooser(hdxDAO);
        
        // Warping is the one category built from the alignment sub-object rather than from the
        // whole projector data object.
        HDXWarpingCategoryChooser warping =  
	            new HDXWarpingCategoryChooser(hdxDAO.getAlignmentDAO());    
        
        HDXDMXCategoryChooser dmx =  
	            new HDXDMXCategoryChooser(hdxDAO);
	    
        // The 3D category gets its own new HDX series read/writer alongside the data object.
        Misc3DCategoryChooser misc3d =  
	            new Misc3DCategoryChooser(hdxDAO, new HDXSeriesProjectorReadWriter());
        
        // Items are added in this order; Remote2 is added after the default component is set, so
        // it ends up last in the chooser.
        getCategoryChooser().addItem(general);
        getCategoryChooser().addItem(alignment);
        getCategoryChooser().addItem(layout);
        getCategoryChooser().addItem(alignmentColor);
        getCategoryChooser().addItem(installation);
        getCategoryChooser().addItem(communication);
        getCategoryChooser().addItem(warping);
        getCategoryChooser().addItem(dmx);        	
        getCategoryChooser().addItem(misc3d);
        
        // Marks the general category as the default component; this happens before Remote2 is
        // added.
        setDefaultComponent(general);
        
        // Add Remote2 Config
        Remote2CategoryChooser remote2 = 
        				new Remote2CategoryChooser(hdxDAO);        		
        
        getCategoryChooser().addItem(remote2);
        
        // Called with null only after every category, Remote2 included, has been added.
        selectItem(null);
    }
    
	/**
	 * Passes the flag straight to the chooser's multi-select mode; the chooser is cast to
	 * ConfigurationCategoryChooser, so it must be that type at runtime.
	 */
	public void onSecondaryComponentSelect(boolean b) {		
    	((ConfigurationCategoryChooser) (Object) getCategoryChooser()).setMultiSelectMode(b);		
	} 
	
	@Override
	public void cleanUp() {
		super.cleanUp();
	}
}
