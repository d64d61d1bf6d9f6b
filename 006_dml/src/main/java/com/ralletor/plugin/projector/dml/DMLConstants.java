/*
 * Holds the fixed values of the DML projector plugin: software version and device-type strings,
 * the image resolution, the default network port, EMP connection settings, icon resource paths,
 * test-pattern and motor ids with translated labels, and raw command sequences. The label tables
 * are built once, when the class is first initialised, by calling the plugin's translator for each
 * entry. They are not translated again later. DMLDMXChart reads DMXCHART_FILENAME from here to
 * locate the chart file.
 */
package com.ralletor.plugin.projector.dml;

import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.Dimension;

/**
 * A collection of all the static values specific to the DML projector. Don't put any DML constants anywhere else in the code.
 */
public class DMLConstants // NOSONAR NOPMD
{
	/**
	 * Static initialisers run in source order, so this field must stay above PATTERNS,
	 * PATTERN_PROPERTIES and MOTOR_CONTROL_CALIBRATION. Otherwise those tables would call
	 * translate on a null reference while the class loads.
	 */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);


	/* *********************************************************************************************
	 ****** Software versions
	 ***********************************************************************************************/
	public static final String EMBEDDED_SOFTWARE_VERSION_1_2_0 = "1.2.0";

	/* *********************************************************************************************
	 ****** Retrieved device types
	 ***********************************************************************************************/
	public static final String RETRIEVED_TYPE_DV10 = "DV10";
	/**
	 * Unlike the SUPPORTED_DEVICETYPE values below, these two type strings do not share a common
	 * naming pattern.
	 */
	public static final String RETRIEVED_TYPE_DML1200 = "DML-1200";

	/* *********************************************************************************************
	 ****** Supported device types
	 ***********************************************************************************************/
	public static final String SUPPORTED_DEVICETYPE_DML_EC = "barco.dml";
	/**
	 * The two supported types differ only by the "-emp" suffix.
	 */
	public static final String SUPPORTED_DEVICETYPE_DML_EMP = "barco.dml-emp";

	/* *********************************************************************************************
	 ****** Specifications
	 ***********************************************************************************************/
	public static final Dimension RESOLUTION = new Dimension(1400, 1050);

	/* *********************************************************************************************
	 ****** Communications
	 ***********************************************************************************************/
	public static final int DEFAULT_ETHERNET_PORT = 43680;

	/* *********************************************************************************************
	 ****** Connection information for EMP
	 ***********************************************************************************************/
	public static final String EMP_USER = "dml1200";
	public static final String EMP_USER_PWD_ENCRYPTED = "vdJEsm3U4jo=";
	/**
	 * A single-character prompt string.
	 */
	public static final String EMP_USER_PROMPT = ">";
	/**
	 * A script file name only, with no directory part.
	 */
	public static final String EMP_GETVERSION_SCRIPT = "getversions.bat";
	public static final String EMP_UPDATE_REMOTE_DIR = "c:\\upgrade\\";

	/**
	 * DMLDMXChart joins this name to the plugin base directory with File.separator before loading
	 * the charts.
	 */
	public static final String DMXCHART_FILENAME = "DMX_CHART.xml";

	/* *********************************************************************************************
	 ****** Icons *
	 ***********************************************************************************************/
	public static final String ICON_DML_THUMBNAIL = "/icons/DML_thumb.png";
	
	/**
	 * Every icon path starts with "/", so each one is resolved as an absolute resource path rather
	 * than relative to a class package.
	 */
	public static final String ICON_EMP = "/icons/data_gear.png";
	public static final String ICON_EMP_LARGE = "/icons/server_preferences.png";
	public static final String ICON_EMP_CONNECTION = "/icons/data_connection.png";
	public static final String ICON_EMP_PROPERTIES = "/icons/data_preferences.png";

	/**
	 * The selected and unselected input icons form a pair, both in the 48x48 overview folder.
	 */
	public static final String ICON_INPUT_SELECTED_LARGE = "/icons/overview/input_48x48.png";
	public static final String ICON_NO_INPUT_SELECTED_LARGE = "/icons/overview/no_input_48x48.png";

	public static final String ICON_EC_LARGE = "/icons/cpu_preferences_32x32.png";
	public static final String ICON_EC_STATUS_LEDS = "/icons/ec_status_leds.png";
	/**
	 * Projecting and not-projecting icons form a pair chosen by projection state, as do the
	 * lightbulb on and off icons below.
	 */
	public static final String ICON_EC_DML_PROJECTING = "/icons/overview/DML_projecting.png";
	public static final String ICON_EC_DML_NOT_PROJECTING = "/icons/overview/DML_not_projecting.png";

	public static final String ICON_ORIENTATION = "/icons/overview/flip_to_ceiling.png";
	public static final String ICON_APERTURE = "/icons/overview/aperture_24x24.png";
	public static final String ICON_LIGHTBULB_ON = "/icons/overview/lightbulb_on.png";
	public static final String ICON_LIGHTBULB_OFF = "/icons/overview/lightbulb.png";

	/**
	 * A fallback icon for overview items whose state is unknown.
	 */
	public static final String ICON_OVERVIEW_UNKNOWN = "/icons/overview/unknown.png";

	public static final String ICON_MOTOR_CONTROL = "/icons/gears.png";
	public static final String ICON_HOMING = "/icons/homing.png";

	/* *********************************************************************************************
	 ****** Patterns *
	 ***********************************************************************************************/
	public static final String PATTERN_OFF = "Off";
	/**
	 * PATTERN_CIRCULAR does not appear in PATTERNS. Its value is used as an id in
	 * PATTERN_PROPERTIES instead.
	 */
	public static final String PATTERN_CIRCULAR = "Circular";
	public static final String PATTERN_FULL_COLOR = "Fullcolor";
	public static final String PATTERN_OUTLINE = "Outline";
	public static final String PATTERN_HOR_SAWTOOTH = "HSawtooth";
	public static final String PATTERN_VERT_SAWTOOTH = "VSawtooth";
	public static final String PATTERN_VIEWSCAPE = "Viewscape";
	public static final String PATTERN_CROSSHATCH = "Crosshatch";
	public static final String PATTERN_HOR_MULTIBURST = "HMultiburst";
	public static final String PATTERN_VERT_MULTIBURST = "VMultiburst";
	/**
	 * The id keeps the "%" with no space, while its display label is "Level 50%".
	 */
	public static final String PATTERN_LEVEL_50PCT = "Level50%";
	public static final String PATTERN_CALIBRATION = "Calibration";
	
	/**
	 * The colour ids from here to PATTERN_BLACK are used only as PATTERN_PROPERTIES ids, never in
	 * PATTERNS.
	 */
	public static final String PATTERN_WHITE = "White";
	public static final String PATTERN_RED = "Red";
	public static final String PATTERN_GREEN = "Green";
	public static final String PATTERN_BLUE = "Blue";
	public static final String PATTERN_CYAN = "Cyan";
	public static final String PATTERN_MAGENTA = "Magenta";
	public static final String PATTERN_YELLOW = "Yellow";
	public static final String PATTERN_BLACK = "Black";

	// Pattern id and its translated display name
	public static final String[][] PATTERNS =
	{
		{ PATTERN_OFF, translator.translate("Off") },
		{ PATTERN_FULL_COLOR, translator.translate("Full color") },
		{ PATTERN_OUTLINE, translator.translate("Outline") },
		{ PATTERN_HOR_SAWTOOTH, translator.translate("Horizontal sawtooth") },
		{ PATTERN_VERT_SAWTOOTH, translator.translate("Vertical sawtooth") },
		{ PATTERN_VIEWSCAPE, translator.translate("Viewscape") },
		{ PATTERN_CROSSHATCH, translator.translate("Crosshatch") },
		{ PATTERN_HOR_MULTIBURST, translator.translate("Horizontal multiburst") },
		{ PATTERN_VERT_MULTIBURST, translator.translate("Vertical multiburst") },
		{ PATTERN_LEVEL_50PCT, translator.translate("Level 50%") },
		{ PATTERN_CALIBRATION, translator.translate("Calibration") }
	};

	/**
	 * Each row is {id, label}, the same shape as PATTERNS. The first id is written as the literal
	 * "Circular", which equals PATTERN_CIRCULAR, so a change to that constant does not carry over
	 * here.
	 */
	public static final String[][] PATTERN_PROPERTIES =
	{
		{ "Circular", translator.translate("Circular on/off") },
		{ PATTERN_WHITE, translator.translate("White") },
		{ PATTERN_RED, translator.translate("Red") },
		{ PATTERN_GREEN, translator.translate("Green") },
		{ PATTERN_BLUE, translator.translate("Blue") },
		{ PATTERN_CYAN, translator.translate("Cyan") },
		{ PATTERN_MAGENTA, translator.translate("Magenta") },
		{ PATTERN_YELLOW, translator.translate("Yellow") },
		{ PATTERN_BLACK, translator.translate("Black") }
	};

	

	/**
	 * Each id is the decimal text of a hex code, for example 0x42 becomes "66" and 0x50 becomes
	 * "80". Any lookup must compare against decimal strings. The codes jump from 0x47 to 0x49, so
	 * no row has "72".
	 */
	public static final String[][] MOTOR_CONTROL_CALIBRATION =
	{
		{ Integer.toString(0x42), translator.translate("Cyan filter") },
		{ Integer.toString(0x43), translator.translate("Magenta filter") },
		{ Integer.toString(0x44), translator.translate("Yellow filter") },
		{ Integer.toString(0x45), translator.translate("CTO filter") },
		{ Integer.toString(0x46), translator.translate("Dimmer") },
		{ Integer.toString(0x47), translator.translate("Aperture") },
		{ Integer.toString(0x49), translator.translate("Pan") },
		{ Integer.toString(0x50), translator.translate("Tilt") },
		{ Integer.toString(0x51), translator.translate("Zoom") },
		{ Integer.toString(0x52), translator.translate("Focus") },
		{ Integer.toString(0x53), translator.translate("Iris") } 
	};


	
	/* *********************************************************************************************
	 ****** Warping and CLM commands *
	 ***********************************************************************************************/
	public static final int NUMBER_OF_WARP_SLOTS = 15;

	// DMX channel used to warp the DML.
	public static final int DML_WARPING_DMX_CHANNEL = 36;

	/**
	 * Declared as a byte but widened to int in the command arrays below. Because 0x58 is within
	 * byte range, it stays 88 in those arrays.
	 */
	public static final byte CLM_CMD_PREFIX = 0x58;

	// Read the white peaking settings of the projector.
	public static final int[] CMD_READ_WHITE_PEAKING =
	{ CLM_CMD_PREFIX, 0x21, 0x40 };

	// Write the white peaking settings on the projector.
	public static final int[] CMD_WRITE_WHITE_PEAKING =
	{ CLM_CMD_PREFIX, 0x20, 0x40 };

	// Get the current After Cooling Status.
	public static final int[] CMD_READ_AFTERCOOL_STATUS =
	{ 0x76, (byte) 0xA0 };

	// Read the DML calibration settings of the projector.
	public static final int[] CMD_READ_DML_CALIBRATION =
	{ 0x54, (byte) 0xA0, 0x21 };

	// Write the DML calibration settings on the projector.
	public static final int[] CMD_WRITE_DML_CALIBRATION =
	{ 0x54, (byte) 0xA0, 0x20 };
}
