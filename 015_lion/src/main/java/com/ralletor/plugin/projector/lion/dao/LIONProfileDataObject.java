/*
 * Profile data object for LION projectors. Its constants hold the directory names that the
 * inherited directory profile uses. When the class loads, it registers the shared LION applicator,
 * and each instance is tied to the projector data object given to its constructor.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * DAO for profile data for LION projectors.
 * 
 */
public class LIONProfileDataObject extends ProjectorDirectoryProfileDataObject {

	private static final long serialVersionUID = 5208440877371112932L;

	static {
	    // Registration happens in the static initializer, so it takes effect before the first
	    // profile is applied.
	    ApplyFactory.getInstance().registerApplicator(LIONProfileDataObject.class, LIONDataObjectApplicator.class);
	}


	/**
	 * Each directory name starts with '$'; these names are kept apart from literal paths and
	 * passed on as they stand.
	 */
	public static final String PROFILE_DIRPATH_IMAGES     = "$SHBIMAGES";
	public static final String PROFILE_DIRPATH_LAYOUTS    = "$SHBLAYOUTS";
	public static final String PROFILE_DIRPATH_PATTERNS   = "$SHBPATTERNS";
	public static final String PROFILE_DIRPATH_LAMPS      = "$SHBLAMPS";
	public static final String PROFILE_DIRPATH_ASPECTRATIOS  = "$SHBASPECTRATIOS";
	public static final String PROFILE_DIRPATH_P4TCGD     = "$SHBCOLORSTANDARDS";
	public static final String PROFILE_DIRPATH_P7WHITEPOINT= "$SHBP7WHITEPOINT";
	public static final String PROFILE_DIRPATH_EFFECTS    = "$SHBEFFECTS";
	public static final String PROFILE_DIRPATH_COLORTEMP  = "$SHBCOLORTEMPERATURES";


	/**
	 * The owning projector data object goes to the superclass, which the profile uses as its
	 * parent projector.
	 */
	public LIONProfileDataObject(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

}
