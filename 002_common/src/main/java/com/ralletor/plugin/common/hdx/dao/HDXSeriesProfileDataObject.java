/*
 * Profile data object for the HDX series that only adds directory placeholder constants to its
 * superclass. Its constructor passes the managed projector data object straight up, and nothing in
 * this class reads the constants.
 */
package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;

/**
 * HDXSeriesProfileDataObject contains all settings that are necessary for the HDX Series
 */
public class HDXSeriesProfileDataObject extends ProjectorDirectoryProfileDataObject
{
    /**
     * Each of these public strings begins with '$' and names one kind of directory, such as
     * images, layouts or patterns.
     */
    public static final String DIRECTORY_PATH_IMAGES_STRING = "$HDXIMAGES";
    public static final String DIRECTORY_PATH_LAYOUT_STRING = "$HDXLAYOUTS";
    public static final String DIRECTORY_PATH_PATTERN_STRING = "$HDXPATTERNS";
    public static final String DIRECTORY_PATH_ASPECT_RATIOS = "$HDXASPECTRATIOS";
    public static final String DIRECTORY_PATH_COLOR_TEMPERATURES = "$HDXCOLORTEMPERATURES";
    public static final String DIRECTORY_PATH_TCGD = "$HDXCOLORSTANDARDS";
    public static final String DIRECTORY_PATH_TRANSITION_EFFECTS = "$HDXEFFECTS";
    
    
    /**
     * Constructor.
     * 
     * @param dao
     *            The managed projector data object.
     */
    public HDXSeriesProfileDataObject(AbstractProjectorDataObject dao)
    {
        super(dao);
    }

}
