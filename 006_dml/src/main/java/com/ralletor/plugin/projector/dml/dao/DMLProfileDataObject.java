/*
 * Directory profile object for this projector that defines the device file-system names used to
 * reach diagnostics files and the image, layout, pattern, lamp, aspect-ratio, colour-standard,
 * white-point and colour-temperature directories. The diagnostics paths are built from one
 * temporary directory prefix and four file names. The constructor passes its data object straight
 * to ProjectorDirectoryProfileDataObject, and class loading registers DMLDataObjectApplicator for
 * this class with ApplyFactory.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class DMLProfileDataObject extends ProjectorDirectoryProfileDataObject{

	private static final long serialVersionUID = -7807537322424927859L;

	/**
	 * Not final, so it can be reassigned. The PROFILE_PATH_* fields below are computed once at
	 * class initialisation and do not follow a later change to this prefix or to the file names.
	 */
	public static String PROFILE_DIRPATH_TMPRAM = "$TMPRAM/";

	public static final String DIAG_FILE_SUFFIX  = ".txt";
	public final static String PROFILE_DIRPATH_DIAGNOSTICS_ERRORS = "$$SYS1";
	public static String PROFILE_DIRPATH_DIAGNOSTICS_TEMPERATURES = "$$SYS9";
	public static String PROFILE_DIRPATH_DIAGNOSTICS_VOLTAGES = "$$SYS10";
	public static String PROFILE_DIRPATH_DIAGNOSTICS_FANSPEEDS = "$$SYS11";
	public static String PROFILE_FILE_DIAGNOSTICS_TEMP = "~diagnosticsTemperatures.txt";
	public static String PROFILE_FILE_DIAGNOSTICS_FANS = "~diagnosticsFanspeeds.txt";
	public static String PROFILE_FILE_DIAGNOSTICS_VOLT = "~diagnosticsVoltages.txt";
	public static String PROFILE_FILE_DIAGNOSTICS_ERRORS = "~diagnosticsErrors.txt";
	/**
	 * Example: "$TMPRAM/" plus "~diagnosticsTemperatures.txt" gives
	 * "$TMPRAM/~diagnosticsTemperatures.txt". The prefix already ends in a slash, so no separator
	 * is added.
	 */
	public static String PROFILE_PATH_DIAGNOSTICS_TEMP = PROFILE_DIRPATH_TMPRAM + PROFILE_FILE_DIAGNOSTICS_TEMP;
	public static String PROFILE_PATH_DIAGNOSTICS_FANS = PROFILE_DIRPATH_TMPRAM + PROFILE_FILE_DIAGNOSTICS_FANS;
	public static String PROFILE_PATH_DIAGNOSTICS_VOLT = PROFILE_DIRPATH_TMPRAM + PROFILE_FILE_DIAGNOSTICS_VOLT;
	public static String PROFILE_PATH_DIAGNOSTICS_ERRORS = PROFILE_DIRPATH_TMPRAM + PROFILE_FILE_DIAGNOSTICS_ERRORS;


	public final static String PROFILE_DIRPATH_IMAGES = "$SHBIMAGES";
	public final static String PROFILE_DIRPATH_LAYOUTS = "$SHBLAYOUTS";
	public final static String PROFILE_DIRPATH_PATTERNS = "$SHBPATTERNS";
	public final static String PROFILE_DIRPATH_LAMPS = "$SHBLAMPS";
	public final static String PROFILE_DIRPATH_ASPECTRATIOS = "$SHBASPECTRATIOS";
	public final static String PROFILE_DIRPATH_P4TCGD = "$SHBCOLORSTANDARDS";
	public final static String PROFILE_DIRPATH_P7WHITEPOINT = "$SHBP7WHITEPOINT";
	public final static String PROFILE_DIRPATH_COLORTEMP = "$SHBCOLORTEMPERATURES";

	static {
		ApplyFactory.getInstance().registerApplicator(DMLProfileDataObject.class, DMLDataObjectApplicator.class);
	}

	public DMLProfileDataObject(AbstractProjectorDataObject dao) {
		// The given data object is passed unchanged to the superclass constructor.
		super(dao);
	}
}
