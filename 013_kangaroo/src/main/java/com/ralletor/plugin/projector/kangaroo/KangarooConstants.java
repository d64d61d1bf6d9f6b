/*
 * Holds the fixed values the Kangaroo projector plugin shares: a port number, display and type
 * strings, image paths, input labels and layout sizes, the command codes, test pattern names and
 * numeric status codes. Every field of an interface is implicitly public, static and final, so
 * these are compile-time constants that any class can read by name. The int values can serve as
 * switch case labels. KangarooUtil reads the INPUT_TEXT_ values when it turns a raw input code
 * into a label.
 */
package com.ralletor.plugin.projector.kangaroo;

/**
 * Contains the constant values used by the Kangaroo projector plugin.
 *
 */
public interface KangarooConstants {


	/**
	 * A compile-time constant, so its value is copied into each class that reads it, and changing
	 * it means rebuilding those classes.
	 */
	public static final int SPECIFIC_TCPIP_PORT = 63007;
	public static final String DEVICE_DISPLAY_NAME ="Present-P 8000 Series";
	public static final String RETRIEVED_TYPE_KANGAROO_PHXG = "PHXG-91B";
	public static final String RETRIEVED_TYPE_KANGAROO_PHWX = "PHWX-81B";
	public static final String RETRIEVED_TYPE_KANGAROO_PHWU = "PHWU-81B";
	public static final String KANGAROO_THUMB = "/icons/kangaroo_thumb.gif";

	public static final String IMAGE_MAIN_PIP_MATRIX = "/icons/adjustment/main_pip_matrix.jpg";

	public static final String INPUT_TEXT_R1 = "Input VGA";
	public static final String INPUT_TEXT_R2 = "Input 5BNC";
	public static final String INPUT_TEXT_D1 = "Input HDMI";
	public static final String INPUT_TEXT_D2 = "Input DVI";
	public static final String INPUT_TEXT_D3 = "Input SDI";
	public static final String INPUT_TEXT_V1 = "Input Video";
	public static final String INPUT_TEXT_V2 = "Input S-Video";

	public static final int INSET_VER = 10;
	public static final int HEIGHT_INPUT = 24;	/* Height of input buttons */


	/**
	 * A dotted lowercase key, the same form as the keys passed to Translator.tr_nc in
	 * KangarooProjectorPlugin, rather than display text.
	 */
	public static final String FOUND_ERROR = "found.error";


//***********************************************************************************
// Control type commands
//***********************************************************************************
	public static final String CMD_INCREMENT = "+";
	/**
	 * CMD_INCREMENT and CMD_DECREMENT are the single signs + and -, the same two leading
	 * characters that KangarooUtil.addMasking recognises when it pads a signed value.
	 */
	public static final String CMD_DECREMENT = "-";
	/**
	 * Many codes in this group begin with a lowercase v, and CMD_STATUS, CMD_SIGNAL and
	 * CMD_LAMPS_STATUS differ by only one or two letters, so each must be matched in full.
	 */
	public static final String CMD_STATUS = "vST";

	public static final String CMD_MODEL_NAME = "vMDL";
	public static final String CMD_SERIAL_NUMBER = "vS/N";
	public static final String CMD_PICTURE_MUTE = "MUTE";
	/**
	 * The three version codes are the only codes here that start with a tilde.
	 */
	public static final String CMD_MCU_VERSION = "~ver";
	public static final String CMD_SCU_VERSION = "~sver";
	public static final String CMD_LAN_VERSION = "~lver";
	public static final String CMD_TEXT_MODE = "HOSD";
	public static final String CMD_TEST_PATTERN = "TP";
	/**
	 * CMD_ACTIVE_SOURCE and CMD_INPUT further down hold the same string vI, so a comparison
	 * against either name matches both.
	 */
	public static final String CMD_ACTIVE_SOURCE = "vI";

	public static final String CMD_LAMPS_STATUS = "vLST";
	/**
	 * Power on and off are single punctuation characters; the escaped value of CMD_POWER_OFF is a
	 * one-character string holding a double quote, not a backslash.
	 */
	public static final String CMD_POWER_ON = "!";
	public static final String CMD_POWER_OFF = "\"";

	public static final String CMD_IMAGE_REVERSE = "IR";

	public static final String CMD_LAMP_MODE = "LM";
	/**
	 * LS is also the start of CMD_MISC_LENS_SHIFT_LOCK and CMD_LENS_SHIFT_LOCK_RESET, so a match
	 * on prefix alone would take LSL or LSRST for this code.
	 */
	public static final String CMD_LAMP_SELECT = "LS";
	public static final String CMD_LAMP_RELAY = "LR";
	public static final String CMD_LAMPS_ALTITUDE_MODE =     "ALTI";
	public static final String CMD_LAMPS_STANDBY_MODE =     "STBY";

	public static final String CMD_LAMP1_HOURS = "vLE1L";
	public static final String CMD_LAMP2_HOURS = "vLE2L";

    /**
     * KS is a prefix of KSH and KSRST, so a startsWith test for KS also accepts the horizontal
     * keystone and keystone reset codes; compare whole codes.
     */
    public static final String CMD_V_KEYSTONE = "KS";
    public static final String CMD_H_KEYSTONE = "KSH";
    public static final String CMD_KEYSTONE_RESET = "KSRST";

	public static final String CMD_MISC_SPLIT = "SPLT";
	public static final String CMD_MISC_MAGNIFY = "MGNFY";
	public static final String CMD_MISC_FREEZE = "FRZ";

	public static final String CMD_CORNERSTONE_RESET = "CKSRST";
	public static final String CMD_WARP_CORNER_UL_X = "CNULH";
	public static final String CMD_WARP_CORNER_UL_Y = "CNULV";
	public static final String CMD_WARP_CORNER_UR_X = "CNURH";
	public static final String CMD_WARP_CORNER_UR_Y = "CNURV";
	public static final String CMD_WARP_CORNER_LL_X = "CNLLH";
	public static final String CMD_WARP_CORNER_LL_Y = "CNLLV";
	public static final String CMD_WARP_CORNER_LR_X = "CNLRH";
	public static final String CMD_WARP_CORNER_LR_Y = "CNLRV";

	public static final String CMD_CURVED_ARC_RESET = "CVRST";
	public static final String CMD_CURVED_ARC_HORIZONTAL = "CVAH";
	public static final String CMD_CURVED_ARC_VERTICAL = "CVAV";

	public static final String CMD_HOR_CURVED_ORIGIN_HORIZONTAL = "CVHOH";
	public static final String CMD_HOR_CURVED_ORIGIN_VERTICAL = "CVHOV";
	public static final String CMD_VER_CURVED_ORIGIN_HORIZONTAL = "CVVOH";
	public static final String CMD_VER_CURVED_ORIGIN_VERTICAL = "CVVOV";

	public static final String CMD_BRIGHT_UNIFORM_LEVEL = "BUCL";
	public static final String CMD_BRIGHT_UNIFORM_HORIZONTAL = "BUCH";
	public static final String CMD_BRIGHT_UNIFORM_VERTICAL = "BUCV";

	public static final String CMD_EDGE_RESET = "EBRST";
	/**
	 * EB is likewise a prefix of EBRST, EBU, EBD, EBLS and EBRS.
	 */
	public static final String CMD_EDGE_ENABLE = "EB";

	public static final String CMD_EDGE_ENABLE_UP = "EBU";
	public static final String CMD_EDGE_ENABLE_LOW = "EBD";
	public static final String CMD_EDGE_ENABLE_LEFT = "EBLS";
	public static final String CMD_EDGE_ENABLE_RIGHT = "EBRS";
	public static final String CMD_EDGE_ENABLE_MARKER_UP = "MKRU";
	public static final String CMD_EDGE_ENABLE_MARKER_LOW = "MKRD";
	public static final String CMD_EDGE_ENABLE_MARKER_LEFT = "MKRLS";
	public static final String CMD_EDGE_ENABLE_MARKER_RIGHT = "MKRRS";

	public static final String CMD_EDGE_START_UP = "BSU";
	public static final String CMD_EDGE_START_LOW = "BSD";
	public static final String CMD_EDGE_START_LEFT = "BSLS";
	public static final String CMD_EDGE_START_RIGHT = "BSRS";

	public static final String CMD_EDGE_WIDTH_UP = "BWU";
	public static final String CMD_EDGE_WIDTH_LOW = "BWD";
	public static final String CMD_EDGE_WIDTH_LEFT = "BWLS";
	public static final String CMD_EDGE_WIDTH_RIGHT = "BWRS";

	public static final String CMD_BLACK_LEVEL_ENABLE = "ILK";
	public static final String CMD_BLACK_LEVEL_RED = "BKLVR";
	public static final String CMD_BLACK_LEVEL_GREEN = "BKLVG";
    public static final String CMD_BLACK_LEVEL_BLUE = "BKLVB";

	public static final String CMD_RESET_NETWORK = "NRCN";
	public static final String CMD_COLOR_MATCHING = "CMC";

	public static final String CMD_COLOR_MANUAL_GAIN = "MNTG";
	public static final String CMD_COLOR_MANUAL_SATURATION = "MNTS";
	public static final String CMD_COLOR_MANUAL_HUE = "MNTH";
	public static final String CMD_COLOR_MANUAL_WHITE_R = "MNTWR";
	public static final String CMD_COLOR_MANUAL_WHITE_G = "MNTWG";
	public static final String CMD_COLOR_MANUAL_WHITE_B = "MNTWB";
	public static final String CMD_COLOR_MEASURE_DATA_RELATIVE_Y = "MSML";
	public static final String CMD_COLOR_MEASURE_DATA_X = "MSMX";
	public static final String CMD_COLOR_MEASURE_DATA_Y = "MSMY";
	public static final String CMD_COLOR_MEASURE_TARGET_GAIN = "MSTG";
	public static final String CMD_COLOR_MEASURE_TARGET_X = "MSTX";
	public static final String CMD_COLOR_MEASURE_TARGET_Y = "MSTY";

	public static final String CMD_COLOR_MANUAL_RESET = "MNRST";
	public static final String CMD_COLOR_MEASURE_RESET = "MSRST";

	/**
	 * vP is a prefix of vPK in CMD_POWER_ONOFF_ENABLED.
	 */
	public static final String CMD_POWER = "vP";
	public static final String CMD_INPUT = "vI";

	public static final String CMD_POWER_ONOFF_ENABLED = "vPK";
	public static final String CMD_SIGNAL = "vSM";
	public static final String CMD_INPUT_SOURCE = "vSOUCE";
	public static final String CMD_CONTACT_CONTROL = "vRMT";
	public static final String CMD_NEXT_LAMP_RELAY = "vNLR";
	public static final String CMD_FILTER_TIME = "vFLTT";
	public static final String CMD_RESOLUTION = "vRESO";
	public static final String CMD_VERTICAL_FREQ = "vVFREQ";
	public static final String CMD_HORIZONTAL_FREQ = "vHFREQ";
	public static final String CMD_SYNC_TYPE = "vSYNCT";
	public static final String CMD_ERROR_CODE = "vER";
	/**
	 * Several codes here are one or two letters long and collide with longer ones under any prefix
	 * test: T begins TP, S begins SC, SCR, SHU and others, R begins RPH and RPV, and PP and QQ
	 * begin with the P and Q codes below.
	 */
	public static final String CMD_INPUT_CONTRAST = "PP";
	public static final String CMD_INPUT_BRIGHTNESS = "QQ";
	public static final String CMD_INPUT_SHARPNESS = "R";
	public static final String CMD_INPUT_TINT = "S";
	public static final String CMD_INPUT_COLOR = "T";
	/**
	 * CE starts each colour enhancer user code that follows and CMD_COLOR_GAMMA as well.
	 */
	public static final String CMD_COLOR_ENHANCER = "CE";

	public static final String CMD_COLOR_ENHANCER_USER_GAMMA_MODE = "CEU1GS";
	public static final String CMD_COLOR_ENHANCER_USER_BRILLIANT = "CEU1B";
	public static final String CMD_COLOR_ENHANCER_USER_DYNAMIC_CONTRAST = "CEU1DC";
	public static final String CMD_COLOR_ENHANCER_MULTI_SCREEN_BRILLIANT = "CEU2B";

	public static final String CMD_COLOR_GAMMA = "CEU2GS";
	/**
	 * DHD is a prefix of DHDLV, and CMT below is a prefix of CMTBASE.
	 */
	public static final String CMD_SUPER_RESOLUTION = "DHD";
	public static final String CMD_SUPER_RESOLUTION_LEVEL = "DHDLV";
	public static final String CMD_COLOR_MATRIX = "CMT";

	public static final String CMD_CM_USER_BASE = "CMTBASE";
	public static final String CMD_CM_USER_RGB = "MRGB";
	public static final String CMD_CM_USER_YCM = "MYCM";
	public static final String CMD_CM_USER_SATURATION = "MSAT";
	public static final String CMD_CM_USER_RGBTINT = "MT";

	/**
	 * A is a one-letter code and also the first letter of ALTI, APOF, APON, ASRST, AHP and AVP.
	 */
	public static final String CMD_COLOR_TEMP = "A";

	public static final String CMD_CT_USER_CONTRAST_RGB = "P";
	public static final String CMD_CT_USER_BRIGHTNESS_RGB = "Q";

	public static final String CMD_MISC_ZOOM_FOCUS_LOCK = "FZL";
	public static final String CMD_MISC_LENS_SHIFT_LOCK = "LSL";
	public static final String CMD_LENS_SHIFT_LOCK_RESET = "LSRST";
	public static final String CMD_MISC_OSD_POSITION = "MP";
	public static final String CMD_ASPECT = "SC";
	public static final String CMD_ASPECT_RESET = "ASRST";
	public static final String CMD_ASPECT_USER_ZOOM_H = "ZMH";
	public static final String CMD_ASPECT_USER_ZOOM_V = "ZMV";
	public static final String CMD_ASPECT_USER_POSITION_H = "AHP";
	public static final String CMD_ASPECT_USER_POSITION_V = "AVP";
	public static final String CMD_ASPECT_USER_RASTER_H = "RPH";
	public static final String CMD_ASPECT_USER_RASTER_V = "RPV";

	public static final String CMD_USER_CLAMP_POSITION = "CLP";
	public static final String CMD_USER_CLAMP_WIDTH = "CLW";
	public static final String CMD_USER_VERT_SYNC = "VSC";
	public static final String CMD_USER_LPF = "LPF";

	public static final String CMD_USER_SHUTTER_U = "SHU";
	/**
	 * SHL is a prefix of SHLS.
	 */
	public static final String CMD_USER_SHUTTER_L = "SHL";
	public static final String CMD_USER_SHUTTER_LS = "SHLS";
	public static final String CMD_USER_SHUTTER_RS = "SHRS";

	public static final String CMD_COMPUTER_INPUT = "CIN";

	public static final String CMD_MISC_AUTO_POWER_OFF = "APOF";
	public static final String CMD_MISC_AUTO_POWER_ON = "APON";
	public static final String CMD_MISC_SCREEN = "SCR";
	public static final String CMD_MISC_BACK_COLOR = "BB";

	public static final String CMD_SW_VERSION = "sw.ver_NOTSUPPORTED";
	public static final String CMD_FACTORY_RESET = "GUIC";


//***********************************************************************************
// Test pattern options
//***********************************************************************************
	public static final String PATTERN_00_OFF = "0";

	/**
	 * Apart from PATTERN_00_OFF, which is the digit 0, each pattern value is readable text, and
	 * the seven text values are all distinct.
	 */
	public static final String PATTERN_01_CROSS_HATCH_R = "Hatch Red";
	public static final String PATTERN_02_CROSS_HATCH_G = "Hatch Green";
	public static final String PATTERN_03_CROSS_HATCH_B = "Hatch Blue";

	public static final String PATTERN_04_WHITE = "White";
    public static final String PATTERN_05_BLACK = "Black";

	public static final String PATTERN_06_HOR_COLOR_BARS = "Color Bars I";
	public static final String PATTERN_07_VER_COLOR_BARS = "Color Bars II";


//***********************************************************************************
// Status codes
//***********************************************************************************

	public static final int STATUS_STANDBY = 0x00;
	/**
	 * The status codes run from 0x00 through 0x06 with no gaps or duplicates, so each value names
	 * one state and a value above 0x06 matches none of them.
	 */
	public static final int STATUS_WARM_UP = 0x01;
	public static final int STATUS_IMAGING = 0x02;
	public static final int STATUS_COOLING = 0x03;
	public static final int STATUS_ABNORMAL = 0x04;
	public static final int STATUS_FUNCTIONING = 0x05;
	public static final int STATUS_PASSWORD = 0x06;

}
