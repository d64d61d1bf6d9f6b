/*
 * Directory profile data object for FLM projectors. It registers FLMDataObjectApplicator when the
 * class loads and passes its owning projector data object to the parent. It also defines
 * $-prefixed directory tokens named for FLM images, layouts, patterns, lamps, aspect ratios, color
 * temperatures, color standards and effects.
 */
package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The Class FLMProfileDataObject.
 */
public class FLMProfileDataObject extends ProjectorDirectoryProfileDataObject {

	/** The Constant serialVersionUID */
	private static final long serialVersionUID = 3079402775507513133L;

	/**
	 * The tokens are plain strings that start with "$"; this class does not turn them into paths
	 * itself.
	 */
	public static final String DIRECTORY_PATH_IMAGES_STRING = "$FLMIMAGES";
	public static final String DIRECTORY_PATH_LAYOUT_STRING = "$FLMLAYOUTS";
	public static final String DIRECTORY_PATH_PATTERN_STRING = "$FLMPATTERNS";
	public static final String DIRECTORY_PATH_LAMPS_STRING = "$FLMLAMPS";

	public static final String DIRECTORY_PATH_ASPECT_RATIOS = "$FLMASPECTRATIOS";
	public static final String DIRECTORY_PATH_COLOR_TEMPERATURES = "$FLMCOLORTEMPERATURES";
	public static final String DIRECTORY_PATH_TCGD = "$FLMCOLORSTANDARDS";
	public static final String DIRECTORY_PATH_TRANSITION_EFFECTS = "$FLMEFFECTS";

	/* register the applicator to the FLMProfileDataObject on load (static). */
	static {
		ApplyFactory.getInstance().registerApplicator( FLMProfileDataObject.class, FLMDataObjectApplicator.class );
	}

	/**
	 * Instantiates a new flm profile data object.
	 * 
	 * @param dao
	 *            the dao
	 */
	public FLMProfileDataObject( final AbstractProjectorDataObject dao ) {
		// The projector data object is handed to the parent unchanged.
		super( dao );
	}

}
