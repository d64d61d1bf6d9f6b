/*
 * Holds the constants shared across the projector plugin: classpath icon paths, layout sizes, the
 * keyword strings used as projector commands, and int and string codes used only inside the
 * application. The command keywords are bare names, and the operator strings "?", "=", "+" and "-"
 * are kept separately. The two warp constants written as keyword, space, "=", space, value show
 * how a set is spelled; for example, "warp.cust" with value 1 gives "warp.cust = 1". The model
 * suffixes at the end are what RLMWUtil's type checks test with endsWith against the model name
 * setting, which it retrieves first if it is unset.
 */
package com.ralletor.plugin.projector.rlmw;

/**
 * Fields declared in an interface are implicitly public, static and final. Implementing classes
 * can therefore use these names unqualified, and none can be reassigned, including the two layout
 * ids further down that omit final.
 */
public interface RLMWConstants {
	//images
	public final static String RLMW_THUMB                   = "/icons/rlmw_thumb.gif";
	/**
	 * These are absolute resource paths with a leading slash, so if they are loaded through
	 * Class.getResource they resolve from the classpath root, not from a class's package.
	 */
	public final static String IMAGE_MAIN_PIP_MATRIX                 = "/icons/adjustment/main_pip_matrix.jpg";
	/**
	 * This is a separate variant of the main picture-in-picture matrix image, the one with the w14
	 * suffix; which of the two is shown is decided outside this interface.
	 */
	public final static String IMAGE_MAIN_PIP_MATRIX_W14             = "/icons/adjustment/main_pip_matrix_w14.jpg";
	
	//layout
	public final static int INSET_VER                     = 10;	
	/**
	 * Layout sizes are plain ints, and neither this height nor INSET_VER above carries a unit
	 * here, so the layout code that reads them decides their meaning.
	 */
	public final static int HEIGHT_INPUT                  = 24;	

	public final static String FOUND_ERROR		          = "found.error";
	
	//comand keys for get (?) and set (=)
	public static final String CMD_GET                       = "?";
	/**
	 * Reads and writes share each keyword below and differ only in the operator, so one keyword
	 * such as "gamma" serves both a get with "?" and a set with "=".
	 */
	public static final String CMD_SET                       = "=";
	
	/**
	 * These step operators adjust a value relative to its current setting instead of writing an
	 * absolute value.
	 */
	public static final String CMD_INCREMENT                 = "+";
	public static final String CMD_DECREMENT                 = "-";
	
	//info.STATUS special get
	public static final String CMD_STATUS                    = "status";
	// Status Command Set (RO)
	public static final String CMD_MODEL_NAME                = "model";
	public static final String CMD_SW_VERSION                = "sw.ver";
	public static final String CMD_PICTURE_MUTE              = "picture.mute";
	/**
	 * This is the dotted lowercase test pattern keyword; the pattern names further down are
	 * display words with spaces and capitals, not keywords.
	 */
	public static final String CMD_TEST_PATTERN              = "int.ptrn";
	public static final String CMD_TEXT_MODE                 = "text.mode";
	public static final String CMD_SERIAL_NUMBER             = "ser.no";
	
	public static final String CMD_RESET                     = "fact.reset";

	/**
	 * Power uses two separate keywords rather than one keyword with an on/off value, so switching
	 * power means choosing the constant, not writing a value.
	 */
	public static final String CMD_POWER_ON                  = "power.on";
	public static final String CMD_POWER_OFF                 = "power.off";
	
	//aux button 1 to 5
	public static final String CMD_BUTTON_01                 = "btn.1";
	/**
	 * Each button keyword is a full literal from "btn.1" to "btn.5"; nothing here builds them from
	 * a prefix and a number, so an added button needs its own constant.
	 */
	public static final String CMD_BUTTON_02                 = "btn.2";
	public static final String CMD_BUTTON_03                 = "btn.3";
	public static final String CMD_BUTTON_04                 = "btn.4";
	public static final String CMD_BUTTON_05                 = "btn.5";	
	
	//trigger
	public static final String CMD_TRIGGER_01                = "trig.1";
	public static final String CMD_TRIGGER_02                = "trig.2";
		
	// SETUP Command Set (RW)
	public static final String CMD_AUTO_SOURCE               = "auto.src";
	public static final String CMD_INPUT_LOCK                = "input.lock";	   
	public static final String CMD_AUTO_POWER_OFF            = "auto.powoff";
	public static final String CMD_AUTO_POWER_ON             = "auto.powon";
	public static final String CMD_NO_SIGNAL                 = "no.signal";
	public static final String CMD_VIDEO_STANDARD            = "vid.std";
	public static final String CMD_BLUE_ONLY                 = "blue.only";
	public static final String CMD_MENU_POSITION             = "menu.pos";
	public static final String CMD_STARTUP_LOGO              = "startup.logo";
	public static final String CMD_STARTUP_CHIME             = "startup.chime";
	public static final String CMD_LANGUAGE                  = "lang";

	//Lens control (RW)
	public static final String CMD_LENS_FOCUS                = "focus";
	/**
	 * Lens zoom is "zoomio", which is distinct from the picture zoom keyword "zoom" in the input
	 * group, so the two constants are not interchangeable.
	 */
	public static final String CMD_LENS_ZOOM                 = "zoomio";
	public static final String CMD_LENS_VERT_OFFSET          = "vert.offset";
	public static final String CMD_LENS_HORIZ_OFFSET         = "horiz.offset";
	public static final String CMD_LENS_CENTER               = "lens.center";

	// Color Adj Command Set (RW)	
	public static final String CMD_GAMMA                     = "gamma";
	public static final String CMD_V_KEYSTONE                = "v.keystone";
	public static final String CMD_H_KEYSTONE                = "h.keystone";
	/**
	 * The custom color-space keys mix upper and lower case (CS_cust_, a channel letter, then x or
	 * y), unlike the lowercase dotted keywords, so case matters when matching them. They come in
	 * x/y pairs for R, G, B, W, C, M and Y.
	 */
	public static final String CMD_CS_CUST_RX                = "CS_cust_Rx";
	public static final String CMD_CS_CUST_RY                = "CS_cust_Ry";
	public static final String CMD_CS_CUST_GX                = "CS_cust_Gx";
	public static final String CMD_CS_CUST_GY                = "CS_cust_Gy";
	public static final String CMD_CS_CUST_BX                = "CS_cust_Bx";
	public static final String CMD_CS_CUST_BY                = "CS_cust_By";
	public static final String CMD_CS_CUST_WX                = "CS_cust_Wx";
	public static final String CMD_CS_CUST_WY                = "CS_cust_Wy";
	public static final String CMD_CS_CUST_CX                = "CS_cust_Cx";
	public static final String CMD_CS_CUST_CY                = "CS_cust_Cy";
	public static final String CMD_CS_CUST_MX                = "CS_cust_Mx";
	public static final String CMD_CS_CUST_MY                = "CS_cust_My";
	public static final String CMD_CS_CUST_YX                = "CS_cust_Yx";
	public static final String CMD_CS_CUST_YY                = "CS_cust_Yy";
	public static final String CMD_COLOR_TEMPERATURE         = "color.temp";
	public static final String CMD_COLOR_SPACE               = "color.space";
	public static final String CMD_COLOR_SPACE_2             = "color.space2";
	
	// Input Select Command Set (RW)		
	public static final String CMD_ACTIVE_SOURCE             = "act.src";

	/**
	 * Picture-in-picture uses four separate keywords: pip.src, pip.sel, pip.pos and the bare pip.
	 */
	public static final String CMD_PIP_SOURCE                = "pip.src";
		
	public static final String CMD_INPUT_SEL                 = "input.sel";
	
	public static final String CMD_PIP_SEL                   = "pip.sel";
		
	public static final String CMD_PIP_POS                   = "pip.pos";
	
	public static final String CMD_PIP                       = "pip";
	
	public static final String CMD_AUTO_IMAGE_ADJUST         = "auto.imgadj";

	/**
	 * "auto.img" is a prefix of "auto.imgadj" above, so code that matches keywords by prefix
	 * rather than by exact string would confuse the two.
	 */
	public static final String CMD_AUTO_IMAGE                = "auto.img";
	
	public static final String CMD_ASPECT                    = "aspect";
	
	public static final String CMD_ZOOM                      = "zoom";
	
	public static final String CMD_INPUT_HORIZONTAL_TOTAL    = "h.total";
	
	public static final String CMD_INPUT_HORIZONTAL_PHASE    = "h.phase";
	
	public static final String CMD_INPUT_HORIZONTAL_POS      = "h.pos";
	
	public static final String CMD_INPUT_VERTICAL_POS        = "v.pos";
	
	public static final String CMD_DYNAMIC_CONTROL           = "dyna.cont";

	/**
	 * Several input adjustment keywords are shortened ("bright", "saturat", "sharp", "nr"), so
	 * they cannot be derived from the constant names.
	 */
	public static final String CMD_INPUT_CONTRAST            = "contrast";
	
	public static final String CMD_INPUT_BRIGHTNESS          = "bright";
	
	public static final String CMD_INPUT_SATURATION          = "saturat";
	
	public static final String CMD_INPUT_SHARPNESS           = "sharp";
	
	public static final String CMD_INPUT_TINT                = "tint";
	
	public static final String CMD_INPUT_NOISE_REDUCTION     = "nr";
	
	public static final String CMD_RED_OFFSET                = "red.offset";
	
	public static final String CMD_GREEN_OFFSET              = "green.offset";
	
	public static final String CMD_BLUE_OFFSET               = "blue.offset";
	
	public static final String CMD_RED_GAIN                  = "red.gain";
	
	public static final String CMD_GREEN_GAIN                = "green.gain";
	
	public static final String CMD_BLUE_GAIN                 = "blue.gain";
	
	public static final String CMD_REAR_PROJECTION           = "rear.proj";
	
	public static final String CMD_CEILING_MODE              = "ceil.mode";
	
	public static final String CMD_LAMP_MODE                 = "lamp.mode";
	
	public static final String CMD_LAMPS                     = "lamps";
	
	public static final String CMD_H_ALTITUDE_MODE           = "altitude";
	
	public static final String CMD_LAMP_POWER                = "lamp.pwr";
	
	/**
	 * Status and hour keywords exist for lamps 1 and 2 only. The writable hour counters further
	 * down use "Lamp1.hours.set" with a capital L, and the resets use "lamp1.reset", so the three
	 * spellings must not be mixed.
	 */
	public static final String CMD_LAMP1_STAT                = "lamp1.stat";
	
	public static final String CMD_LAMP2_STAT                = "lamp2.stat";
	
	public static final String CMD_LAMP1_HOURS               = "lamp1.hours";
	
	public static final String CMD_LAMP2_HOURS               = "lamp2.hours";
	
	public static final String CMD_NET_IPADDR                = "net.ipaddr";
	
	public static final String CMD_NET_SUBNET                = "net.subnet";
	
	public static final String CMD_NET_GATEWAY               = "net.gateway";

	public static final String CMD_NET_DHCP                  = "net.dhcp";
	
	public static final String CMD_ECO_NET_POWER             = "eco.net.pow";
	
	public static final String CMD_PROJ_CTRL               = "proj.ctrl";
	
	public static final String CMD_IR_ADDR                   = "ir.addr";

	// Input Status (RO)		
	public static final String CMD_PIXEL_CLOCK               = "pixel.clock";

	public static final String CMD_SIGNAL                    = "signal";

	public static final String CMD_H_REFRESH                 = "h.refresh";

	public static final String CMD_V_REFRESH                 = "v.refresh";
	
	// Projector Status (RO)		
	public static final String CMD_PROJECTOR_RUNTIME         = "proj.runtime";
	
	// Blanking Command Set (RW)		
	public static final String CMD_BLANK_TOP                 = "blank.top";
	
	/**
	 * Bottom is abbreviated to "btm" in the blanking and scen keys, while the other sides are
	 * spelled out, so matching code needs the exact literal.
	 */
	public static final String CMD_BLANK_BOTTOM              = "blank.btm";
	
	public static final String CMD_BLANK_LEFT                = "blank.left";
	
	public static final String CMD_BLANK_RIGHT               = "blank.right";
	
	/**
	 * The blanking reset shortens reset to "rst", whereas the scen and cg resets spell it out and
	 * the factory reset uses "fact.reset".
	 */
	public static final String CMD_BLANK_RESET               = "blank.rst";
	
	// Pseudo Scenergix	
	public static final String CMD_SCEN_STAT                 = "scen.stat";	 	
	
	/**
	 * The scen keys cover white and black edges per side, red, green and blue, an all key, and a
	 * reset.
	 */
	public static final String CMD_SCEN_ADL                  = "scen.adl";

	public static final String CMD_SCEN_WHT_TOP              = "scen.wht.top";

	public static final String CMD_SCEN_WHT_BOTTOM           = "scen.wht.btm";

	public static final String CMD_SCEN_WHT_LEFT             = "scen.wht.left";

	public static final String CMD_SCEN_WHT_RIGHT            = "scen.wht.right";

	public static final String CMD_SCEN_BLK_TOP              = "scen.blk.top";

	public static final String CMD_SCEN_BLK_BOTTOM           = "scen.blk.btm";

	public static final String CMD_SCEN_BLK_LEFT             = "scen.blk.left";

	public static final String CMD_SCEN_BLK_RIGHT            = "scen.blk.right";
	
	public static final String CMD_SCEN_RED                  = "scen.red";

	public static final String CMD_SCEN_GREEN                = "scen.green";

	public static final String CMD_SCEN_BLUE                 = "scen.blue";

	public static final String CMD_SCEN_ALL                  = "scen.all";

	public static final String CMD_SCEN_RESET                = "scen.reset";
	
	// Warping Command Set (RW)
	public final static String CMD_WARP_RESET_NORMAL      = "warp.reset";
	/**
	 * There are two distinct warp resets: "warp.reset" for the normal case and "w2.recover" for
	 * the geo board case.
	 */
	public final static String CMD_WARP_RESET_GEO_BOARD   = "w2.recover";
	
	public final static String CMD_WARP_CUST              = "warp.cust";
	/**
	 * These are complete set commands with the value already embedded, unlike the bare keywords
	 * elsewhere; adding another "=" and a value to them would produce a string with two
	 * assignments.
	 */
	public final static String CMD_WARP_DIRECT_GEO_COMMUNICATION_OFF   = "warp.cust = 0";
	public final static String CMD_WARP_DIRECT_GEO_COMMUNICATION_ON    = "warp.cust = 1";
	
	public final static String CMD_WARP_ROTAT             = "warp.rotat";
	public final static String CMD_WARP_PINBRL            = "warp.pinbrl";
	
	/**
	 * Each of the four corners (tlc, trc, blc, brc) has separate x and y keywords, giving eight
	 * keywords in all.
	 */
	public final static String CMD_WARP_TLC_X             = "warp.tlc.x";
	public final static String CMD_WARP_TLC_Y             = "warp.tlc.y";
	public final static String CMD_WARP_TRC_X             = "warp.trc.x";
	public final static String CMD_WARP_TRC_Y             = "warp.trc.y";
	public final static String CMD_WARP_BLC_X             = "warp.blc.x";
	public final static String CMD_WARP_BLC_Y             = "warp.blc.y";
	public final static String CMD_WARP_BRC_X             = "warp.brc.x";
	public final static String CMD_WARP_BRC_Y             = "warp.brc.y";	
	
	// 3D Command Set (RW)	
	public static final String CMD_3D_F_SEARCH                 = "f.search";
	/**
	 * In the 3D keywords, "darkTm.sel" contains a capital T and "3dsync" begins with a digit, so
	 * neither follows the lowercase-word pattern.
	 */
	public static final String CMD_3D_SDI_3GCCIR               = "sdi.3gccir";
	public static final String CMD_3D_DARK_TM_SEL              = "darkTm.sel";
	public static final String CMD_3D_SYNC_INV                 = "3dsync.inv";
	public static final String CMD_3D_SYNC_DLY                 = "3dsync.dly";
	public static final String CMD_3D_SYNC_REF                 = "3dsync.ref";

	public static final String CMD_LAMP_01_HOURS             = "Lamp1.hours.set";
	public static final String CMD_LAMP_02_HOURS             = "Lamp2.hours.set";
	
	// CG Command Set
	public static final String CMD_HORIZONTAL_SHIFT_RED   = "RHS";
	/**
	 * Color shift keys are three uppercase letters: the color initial, then H or V for the
	 * direction, then S. For example, red vertical is "RVS" and blue horizontal is "BHS".
	 */
	public static final String CMD_HORIZONTAL_SHIFT_GREEN = "GHS";
	public static final String CMD_HORIZONTAL_SHIFT_BLUE  = "BHS";
	public static final String CMD_VERTICAL_SHIFT_RED     = "RVS";
	public static final String CMD_VERTICAL_SHIFT_GREEN   = "GVS";
	public static final String CMD_VERTICAL_SHIFT_BLUE    = "BVS";
	
	public static final String CMD_CG_RESET               = "cg.reset";
	
	//********************************************************
	//Application internal constants
	//********************************************************	
	// sub warp modes
	public static final int SUBWARP_NONE = 0;
	/**
	 * The sub warp mode values are not contiguous, because 2 is unused, so they cannot be treated
	 * as a 0-to-n range or used as array indexes.
	 */
	public static final int SUBWARP_KEYSTONE = 1;
	public static final int SUBWARP_BLANKING_SCENERGIX_ROTATION_CORNER = 3;
	public static final int SUBWARP_ROTATION = 4;
	public static final int SUBWARP_PINBARREL = 5;	
	
	public static final String CMD_ERROR_CODE                  = "errcode";
	/**
	 * The lamp hour resets are per-lamp keywords, while LAMP_RESET below follows a different
	 * dotted naming pattern and is not one of them.
	 */
	public static final String CMD_LAMP1_HOURS_RESET            = "lamp1.reset";
	public static final String CMD_LAMP2_HOURS_RESET            = "lamp2.reset";
	public static final String LAMP_RESET                    = "reset.the.lamp";

	// test patterns
	public static final String PATTERN_RLMW_COLOR_BARS                    = "Color Bars";
	/**
	 * These pattern names are capitalised display words, some with spaces, such as "Color Bars".
	 */
	public static final String PATTERN_RLMW_HATCH                         = "Hatch";
	public static final String PATTERN_RLMW_BURST                         = "Burst";
	public static final String PATTERN_RLMW_RED                           = "Red";
	public static final String PATTERN_RLMW_GREEN                         = "Green";
	public static final String PATTERN_RLMW_BLUE                        = "Blue";
	public static final String PATTERN_RLMW_WHITE                       = "White";
	public static final String PATTERN_RLMW_BLACK                       = "Black";
	//TI Patterns
	public static final String PATTERN_RLMW_TI_RED                      = "TI-Red";
	/**
	 * The TI patterns carry a "TI-" prefix, so they stay distinct from the plain Red, Green and
	 * Blue names above.
	 */
	public static final String PATTERN_RLMW_TI_GREEN                    = "TI-Green";
	public static final String PATTERN_RLMW_TI_BLUE                      = "TI-Blue";
	public static final String PATTERN_RLMW_TI_RAMP                      = "TI-Ramp";
	
	//here we define some constant status numbers
	public  final static int STATUS_STANDBY               = 0;
	/**
	 * The status codes run from 0 to 4 without gaps, standby first, so they can index a five-entry
	 * table; 4 is a warning rather than a power state.
	 */
	public  final static int STATUS_WARM_UP               = 1;
	public  final static int STATUS_IMAGING               = 2;
	public  final static int STATUS_COOLING               = 3;
	public  final static int STATUS_WARNING               = 4;

	public static final String PIP_OFF = "pip.off";
	public static final String PIP_TOP_LEFT = "pip.top.left";
	public static final String PIP_TOP_RIGHT = "pip.top.right";
	public static final String PIP_BOTTOM_LEFT = "pip.bottom.left";
	public static final String PIP_BOTTOM_RIGHT = "pip.bottom.right";
	
	//here define some constant value
	//main layout id	
	public static int MAIN_LAYOUT_ID = 0;  
	//pip layout id 
	public static int PIP_LAYOUT_ID  = 1;  
	
	/**
	 * This key names the picture-in-picture layout; the two layout ids above are 0 for main and 1
	 * for pip.
	 */
	public static final String PIP_LAYOUT = "pip.layout";
	/**
	 * This is the device type key the plugin supports. The retrieved type strings below are
	 * lowercase and carry the model number directly, for example "rlmw12".
	 */
	public static final String SUPPORTED_DEVICETYPE_RLMW = "barco.rlmw"; 
	public static final String RETRIEVED_TYPE_RLMW = "rlmw";
	public static final String RETRIEVED_TYPE_RLMW_6 = "rlmw6";
	public static final String RETRIEVED_TYPE_RLMW_8 = "rlmw8";
	public static final String RETRIEVED_TYPE_RLMW_12 = "rlmw12";
	public static final String RETRIEVED_TYPE_RLMW_14 = "rlmw14";
	/**
	 * RLMWUtil compares these suffixes with endsWith on the model name setting. A name ending in
	 * "12" matches only the 12 check, because it ends in neither "8" nor "14". There is no suffix
	 * constant for 6.
	 */
	public static final String APPENDIX_TYPE_RLMW_8= "8";
	public static final String APPENDIX_TYPE_RLMW_12= "12";
	public static final String APPENDIX_TYPE_RLMW_14= "14";
	
	/**
	 * This differs from "rlmw" by case and an inner space, so an exact string comparison treats
	 * the two as different types.
	 */
	public static final String RETRIEVED_TYPE_RLM_W = "RLM W";	
}
