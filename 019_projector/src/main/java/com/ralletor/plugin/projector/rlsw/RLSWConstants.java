/*
 * Holds the shared constants of the RLSW plugin: icon resource paths, device type identifiers, the
 * one-character get, set, increment and decrement prefixes, projector command keywords grouped
 * under headings, test pattern display names, status codes, PIP positions and layout and sub-warp
 * identifiers. There are no methods and no state. As interface fields every member is implicitly
 * public static final and a compile-time constant, so classes read them by name or by implementing
 * the interface. Java copies such values into each class that reads them, so changing one needs
 * those classes rebuilt. Only the two direct Geo communication strings are built from another
 * constant; the rest are literals.
 */
package com.ralletor.plugin.projector.rlsw;

/**
 * RLSWConstants class contains all defined static final variables that are used
 * by the RLSW connector, device, command interface, constraints validator.
 * 
 */
public interface RLSWConstants {

    /**
	 * Path to thumbnail.
	 */
    public static final String RLSW_THUMB = "/icons/rlsw_thumb.gif";

    /**
	 * matrix used in main and pip
	 */
    public static final String IMAGE_MAIN_PIP_MATRIX = "/icons/adjustment/rlsw_main_pip_matrix.gif";

    /**
	 * Device type identifier
	 */
    public static final String SUPPORTED_DEVICETYPE_RLSW = "barco.rlsw";
    
    /**
	 * device display name.
	 */
	public static final String DEVICE_DISPLAY_NAME = "RLSW Series";

	/**
	 * Device types as retrieved from the device.
	 */
	public static final String RETRIEVED_TYPE_RLSW = "RLSW";
	/**
	 * "RLSW" is a prefix of "RLSW12", so startsWith("RLSW") matches both reported types while
	 * equals tells them apart.
	 */
	public static final String RETRIEVED_TYPE_RLSW12 = "RLSW12";

	/**
	 * The height of the PIP inset area
	 */
	public static final int INSET_VER = 10;

	/**
	 * Height of radio button input control within PIP
	 */
	public static final int HEIGHT_INPUT = 24;

    /** Return text for a command when an error occurred */
    public static final String FOUND_ERROR = "found.error";

    /** Prefix to a command to query command's value */
    public static final String CMD_GET = "?";

    /** Prefix to a command to set a value */
    public static final String CMD_SET = "=";

    /** Prefix to a command to increase a value one step */
    public static final String CMD_INCREMENT = "+";

    /** Prefix to a command to decrease a value one step */
    public static final String CMD_DECREMENT = "-";

    /** Projector commands */
    public static final String CMD_STATUS = "status";
    /**
     * The command keywords carry no prefix; the "?", "=", "+" and "-" prefixes above are separate
     * constants, so no keyword here contains one. This group also covers CMD_STATUS above.
     */
    public static final String CMD_MODEL_NAME = "model";
    public static final String CMD_SW_VERSION = "sw.ver";
    public static final String CMD_PICTURE_MUTE = "picture.mute";
    public static final String CMD_TEST_PATTERN = "int.ptrn";
    public static final String CMD_SERIAL_NUMBER = "ser.no";
    public static final String CMD_TEXT = "text.mode";
    public static final String CMD_RESET = "fact.reset";
    public static final String CMD_POWER_ON = "power.on";
    public static final String CMD_POWER_OFF = "power.off";
    public static final String CMD_TRIGGER_01 = "trig.1";
    public static final String CMD_TRIGGER_02 = "trig.2";
    public static final String CMD_AUTO_SOURCE = "auto.src";
    public static final String CMD_INPUT_LOCK = "input.lock";
    public static final String CMD_AUTO_POWER_OFF = "auto.powoff";
    public static final String CMD_AUTO_POWER_ON = "auto.powon";
    public static final String CMD_NO_SIGNAL = "no.signal";
    public static final String CMD_BLUE_ONLY = "blue.only";
    public static final String CMD_MENU_POSITION = "menu.pos";
    public static final String CMD_STARTUP_LOGO = "startup.logo";
    public static final String CMD_STARTUP_CHIME = "startup.chime";
    public static final String CMD_LANGUAGE = "lang";

    /** Adjustments */
    public static final String CMD_LENS_FOCUS = "focus";
    /**
     * Lens commands: "focus", "zoomio", the two offsets and "lens.center". CMD_LENS_ZOOM is
     * "zoomio", a different string from the input CMD_ZOOM "zoom".
     */
    public static final String CMD_LENS_ZOOM = "zoomio";
    public static final String CMD_LENS_VERT_OFFSET = "vert.offset";
    public static final String CMD_LENS_HORIZ_OFFSET = "horiz.offset";
    public static final String CMD_LENS_CENTER = "lens.center";
    public static final String CMD_GAMMA = "gamma";
    public static final String CMD_V_KEYSTONE = "v.keystone";
    public static final String CMD_H_KEYSTONE = "h.keystone";
    /**
     * Unlike the other keywords these keep mixed case, as in "CS_cust_Rx"; equals is
     * case-sensitive, so changing the case makes a different string. They come in x/y pairs for R,
     * G, B, W, C, M and Y, fourteen in all.
     */
    public static final String CMD_CS_CUST_RX = "CS_cust_Rx";
    public static final String CMD_CS_CUST_RY = "CS_cust_Ry";
    public static final String CMD_CS_CUST_GX = "CS_cust_Gx";
    public static final String CMD_CS_CUST_GY = "CS_cust_Gy";
    public static final String CMD_CS_CUST_BX = "CS_cust_Bx";
    public static final String CMD_CS_CUST_BY = "CS_cust_By";
    public static final String CMD_CS_CUST_WX = "CS_cust_Wx";
    public static final String CMD_CS_CUST_WY = "CS_cust_Wy";
    public static final String CMD_CS_CUST_CX = "CS_cust_Cx";
    public static final String CMD_CS_CUST_CY = "CS_cust_Cy";
    public static final String CMD_CS_CUST_MX = "CS_cust_Mx";
    public static final String CMD_CS_CUST_MY = "CS_cust_My";
    public static final String CMD_CS_CUST_YX = "CS_cust_Yx";
    public static final String CMD_CS_CUST_YY = "CS_cust_Yy";
    public static final String CMD_COLOR_TEMPERATURE = "color.temp";
    public static final String CMD_COLOR_SPACE = "color.space";
    /**
     * "color.space" is a prefix of "color.space2", so only an exact equals tells CMD_COLOR_SPACE
     * from CMD_COLOR_SPACE_2.
     */
    public static final String CMD_COLOR_SPACE_2 = "color.space2";

    /** Input */
    public static final String CMD_ACTIVE_SOURCE = "act.src";
    /**
     * CMD_PIP "pip" is the start of "pip.src", "pip.sel" and "pip.pos" and of the PIP position
     * values below, so only an exact match singles it out.
     */
    public static final String CMD_PIP_SOURCE = "pip.src";
    public static final String CMD_INPUT_SEL = "input.sel";
    public static final String CMD_PIP_SEL = "pip.sel";
    public static final String CMD_PIP_POS = "pip.pos";
    public static final String CMD_PIP = "pip";
    public static final String CMD_AUTO_IMAGE_ADJUST = "auto.imgadj";
    public static final String CMD_AUTO_IMAGE = "auto.img";
    public static final String CMD_ASPECT = "aspect";
    /**
     * Two pairs differ only in a suffix: "auto.img" is the start of "auto.imgadj", and "zoom" is
     * the start of the lens command "zoomio".
     */
    public static final String CMD_ZOOM = "zoom";
    public static final String CMD_INPUT_HORIZONTAL_TOTAL = "h.total";
    public static final String CMD_INPUT_HORIZONTAL_PHASE = "h.phase";
    public static final String CMD_INPUT_HORIZONTAL_POS = "h.pos";
    public static final String CMD_INPUT_VERTICAL_POS = "v.pos";
    public static final String CMD_DYNAMIC_CONTROL = "dyna.cont";
    public static final String CMD_INPUT_CONTRAST = "contrast";
    public static final String CMD_INPUT_BRIGHTNESS = "bright";
    public static final String CMD_INPUT_SATURATION = "saturat";
    public static final String CMD_INPUT_SHARPNESS = "sharp";
    public static final String CMD_INPUT_TINT = "tint";
    public static final String CMD_INPUT_NOISE_REDUCTION = "nr";
    /**
     * Offset and gain commands form one red, green, blue set each, six constants in all.
     */
    public static final String CMD_RED_OFFSET = "red.offset";
    public static final String CMD_GREEN_OFFSET = "green.offset";
    public static final String CMD_BLUE_OFFSET = "blue.offset";
    public static final String CMD_RED_GAIN = "red.gain";
    public static final String CMD_GREEN_GAIN = "green.gain";
    public static final String CMD_BLUE_GAIN = "blue.gain";

    /** Projection */
    public static final String CMD_REAR_PROJECTION = "rear.proj";
    /**
     * Of the projection commands, "lamp.mode", "lamps" and "lamp.pwr" all begin with "lamp", so
     * exact comparison is needed to tell them apart.
     */
    public static final String CMD_CEILING_MODE = "ceil.mode";
    public static final String CMD_LAMP_MODE = "lamp.mode";
    public static final String CMD_LAMPS = "lamps";
    public static final String CMD_H_ALTITUDE_MODE = "altitude";
    public static final String CMD_LAMP_POWER = "lamp.pwr";

    /** Info */
    public static final String CMD_LAMP1_STAT = "lamp1.stat";
    /**
     * Lamp status and hours come in one constant per lamp, for lamps 1 and 2 only. The four "net."
     * keywords follow.
     */
    public static final String CMD_LAMP2_STAT = "lamp2.stat";
    public static final String CMD_LAMP1_HOURS = "lamp1.hours";
    public static final String CMD_LAMP2_HOURS = "lamp2.hours";
    public static final String CMD_NET_IPADDR = "net.ipaddr";
    public static final String CMD_NET_SUBNET = "net.subnet";
    public static final String CMD_NET_GATEWAY = "net.gateway";
    public static final String CMD_NET_DHCP = "net.dhcp";
    public static final String CMD_ECO_NET_POWER = "eco.net.pow";
    public static final String CMD_PROJ_CTRL = "proj.ctrl";
    public static final String CMD_IR_ADDR = "ir.addr";
    public static final String CMD_PIXEL_CLOCK = "pixel.clock";
    public static final String CMD_SIGNAL = "signal";
    public static final String CMD_H_REFRESH = "h.refresh";
    public static final String CMD_V_REFRESH = "v.refresh";
    public static final String CMD_PROJECTOR_RUNTIME = "proj.runtime";
    public static final String CMD_ERROR_CODE = "errcode";

    /** lamp */
    public static final String CMD_LAMP1_HOURS_RESET = "lamp1.reset";
    /**
     * LAMP_RESET has no CMD_ prefix in its name, and its value "reset.the.lamp" differs in form
     * from the per-lamp "lamp1.reset" and "lamp2.reset".
     */
    public static final String CMD_LAMP2_HOURS_RESET = "lamp2.reset";
    public static final String LAMP_RESET = "reset.the.lamp";

    /** Brilliant Blend */
    public static final String CMD_BRILLIANT_BLEND = "brilliant.blend";

    /** Picture mode */
    public static final String CMD_PICTURE_MODE = "picture.mode";

    /* Test Pattern = for Elephant */
    public static final String PATTERN_Elephant_COLOR_BARS = "Color Bars";
    /**
     * Test pattern names are display text with capitals, spaces, hyphens and a slash, as in "Color
     * Bars" and "Warp/Blend", so they must be matched exactly as written.
     */
    public static final String PATTERN_Elephant_HATCH = "Hatch";
    public static final String PATTERN_Elephant_BURST = "Burst";
    public static final String PATTERN_Elephant_RED = "Red";
    public static final String PATTERN_Elephant_GREEN = "Green";
    public static final String PATTERN_Elephant_BLUE = "Blue";
    public static final String PATTERN_Elephant_WHITE = "White";
    public static final String PATTERN_Elephant_BLACK = "Black";
    public static final String PATTERN_Elephant_TI_RED = "TI-Red";
    public static final String PATTERN_Elephant_TI_GREEN = "TI-Green";
    public static final String PATTERN_Elephant_TI_BLUE = "TI-Blue";
    public static final String PATTERN_Elephant_TI_RAMP =  "TI-Ramp";
    public static final String PATTERN_Elephant_WARP_BLEND = "Warp/Blend";

    /* Status */
    public final static int STATUS_STANDBY = 0;
    /**
     * Status codes are consecutive ints from 0 to 4 with no repeats. Being constants, they can
     * serve directly as case labels in a switch.
     */
    public final static int STATUS_WARM_UP = 1;
    public final static int STATUS_IMAGING = 2;
    public final static int STATUS_COOLING = 3;
    public final static int STATUS_WARNING = 4;
    
    /**
     * PIP_OFF plus four corner values, each a distinct "pip."-prefixed string.
     */
    public static final String PIP_OFF = "pip.off";
    public static final String PIP_TOP_LEFT = "pip.top.left";
    public static final String PIP_TOP_RIGHT = "pip.top.right";
    public static final String PIP_BOTTOM_LEFT = "pip.bottom.left";
    public static final String PIP_BOTTOM_RIGHT = "pip.bottom.right";
    
    /* pip layout id or warp id*/
    public static final int MAIN_LAYOUT_ID = 0;
    /**
     * Layout ids are 0 and 1. 0 also equals SUBWARP_NONE, so an int alone does not show which set
     * it belongs to.
     */
    public static final int PIP_LAYOUT_ID = 1;
    
    /**
     * PIP_LAYOUT is a string key, unlike the int layout ids above.
     */
    public static final String PIP_LAYOUT = "pip.layout";

    /**
     * All five sub-warp values are distinct. A test against SUBWARP_NONE (0) is true for each of
     * the other four: 1, 3, 4 and 5.
     */
    public static final int SUBWARP_NONE = 0;
    public static final int SUBWARP_KEYSTONE = 1;
    public static final int SUBWARP_BLANKING_SCENERGIX_ROTATION_CORNER = 3;
    public static final int SUBWARP_ROTATION = 4;
    public static final int SUBWARP_PINBARREL = 5;

    /* Warp Blend /Blanking/ keystone/ Scenergix/ rotation */
	public static final String CMD_WARP_RESET_NORMAL = "warp.reset";
	/**
	 * The two reset commands are unrelated strings: "warp.reset" and "w2.recover".
	 */
	public static final String CMD_WARP_RESET_GEO_BOARD = "w2.recover";
	public static final String CMD_WARP_CUST = "warp.cust";
	/**
	 * Built by concatenation, these are "warp.cust = 0" and "warp.cust = 1". They already carry a
	 * value, with spaces around "=", unlike the bare CMD_SET prefix.
	 */
	public static final String CMD_WARP_DIRECT_GEO_COMMUNICATION_OFF = CMD_WARP_CUST + " = 0";
	public static final String CMD_WARP_DIRECT_GEO_COMMUNICATION_ON = CMD_WARP_CUST + " = 1";

	// Rotation
	public static final String CMD_WARP_ROTAT = "warp.rotat";

	// Pincushion barrel
	public static final String CMD_WARP_PINBRL = "warp.pinbrl";

	// ISL corner functions
	public static final String CMD_WARP_TLC_X = "warp.tlc.x";
	/**
	 * The eight corner keywords form x and y pairs, each written "warp.<corner>.x" or
	 * "warp.<corner>.y".
	 */
	public static final String CMD_WARP_TLC_Y = "warp.tlc.y";
	public static final String CMD_WARP_TRC_X = "warp.trc.x";
	public static final String CMD_WARP_TRC_Y = "warp.trc.y";
	public static final String CMD_WARP_BLC_X = "warp.blc.x";
	public static final String CMD_WARP_BLC_Y = "warp.blc.y";
	public static final String CMD_WARP_BRC_X = "warp.brc.x";
	public static final String CMD_WARP_BRC_Y = "warp.brc.y";

	// Blanking commands
    public static final String CMD_BLANK_TOP = "blank.top";
    /**
     * The value spellings are what count: CMD_BLANK_BOTTOM is "blank.btm" and CMD_BLANK_RESET is
     * "blank.rst", shorter than their constant names.
     */
    public static final String CMD_BLANK_BOTTOM = "blank.btm";
    public static final String CMD_BLANK_LEFT = "blank.left";
    public static final String CMD_BLANK_RIGHT = "blank.right";
    public static final String CMD_BLANK_RESET = "blank.rst";

	// SCenergix commands
    public static final String CMD_SCEN_STAT = "scen.stat";
    /**
     * Scenergix keywords cover status, "scen.adl", white and black values for four sides, one per
     * colour, "scen.all" and a reset; BOTTOM values again use "btm".
     */
    public static final String CMD_SCEN_ADL = "scen.adl";
    public static final String CMD_SCEN_WHT_TOP = "scen.wht.top";
    public static final String CMD_SCEN_WHT_BOTTOM = "scen.wht.btm";
    public static final String CMD_SCEN_WHT_LEFT = "scen.wht.left";
    public static final String CMD_SCEN_WHT_RIGHT = "scen.wht.right";
    public static final String CMD_SCEN_BLK_TOP = "scen.blk.top";
    public static final String CMD_SCEN_BLK_BOTTOM = "scen.blk.btm";
    public static final String CMD_SCEN_BLK_LEFT = "scen.blk.left";
    public static final String CMD_SCEN_BLK_RIGHT = "scen.blk.right";
    public static final String CMD_SCEN_RED = "scen.red";
    public static final String CMD_SCEN_GREEN = "scen.green";
    public static final String CMD_SCEN_BLUE = "scen.blue";
    public static final String CMD_SCEN_ALL = "scen.all";
    public static final String CMD_SCEN_RESET = "scen.reset";
}
