/*
 * Shared string and number constants for the Elephant projector plugin: resource paths, device
 * identity strings, UI sizes, protocol command keywords, test-pattern names, status codes and
 * picture-in-picture labels. ElephantCommand frames a keyword as "op <keyword> <data>\r". The
 * response reader expects replies shaped like "OP <keyword> = <value>". The keywords here fill the
 * command slot of that frame, and the operator strings fill the data slot. ElephantSerialConnector
 * uses the model and serial-number keywords directly.
 */
package com.ralletor.plugin.projector.elephant;

public interface ElephantConstants {

	/**
	 * Classpath-relative resource paths, so the leading slash matters when they are resolved
	 * through a class loader.
	 */
	public static final String ELEPHANT_THUMB = "/icons/elephant_thumb.gif";
	public static final String IMAGE_MAIN_PIP_MATRIX = "/icons/adjustment/elephant_main_pip_matrix.jpg";

	/**
	 * Device-type identifier string; it differs from DEVICE_DISPLAY_NAME, which is text a person
	 * reads.
	 */
	public static final String SUPPORTED_DEVICETYPE_Elephant = "barco.elephant";
	public static final String DEVICE_DISPLAY_NAME = "Present-P 10000 Series";

	/**
	 * Model strings as a projector may report them. "PJWU-101B" begins with "PJWU", so a prefix or
	 * contains test cannot tell the two apart; only an exact comparison separates them.
	 */
	public static final String RETRIEVED_TYPE_ELEPHANT = "PJWU";
	public static final String RETRIEVED_TYPE_ELEPHANT_101B = "PJWU-101B";

	/**
	 * Plain int layout sizes; the constants themselves give no unit.
	 */
	public static final int INSET_VER = 10;

	public static final int HEIGHT_INPUT = 24;

	/**
	 * A key string, not a message text.
	 */
	public final static String FOUND_ERROR = "found.error";

	// Which operation is requested ?
	public static final String CMD_GET = "?";
	/**
	 * Operator strings that go in the data slot of a frame; readProjectorType sends a literal "?",
	 * which matches CMD_GET, so the request bytes are "op model ?\r". In a reply the reader looks
	 * for "=" and takes the value from two characters after it, so "OP model = PJWU" yields
	 * "PJWU".
	 */
	public static final String CMD_SET = "=";
	public static final String CMD_INCREMENT = "+";
	public static final String CMD_DECREMENT = "-";

	// all commands
	public static final String CMD_STATUS = "status";
	/**
	 * Keywords are lower-case and often dotted. The reader matches only the "OP" prefix of a reply
	 * and the "=" in it, so a misspelt keyword is not caught on the sending side.
	 */
	public static final String CMD_MODEL_NAME = "model";
	public static final String CMD_SW_VERSION = "sw.ver";

	public static final String CMD_PICTURE_MUTE = "picture.mute";
	public static final String CMD_TEST_PATTERN = "int.ptrn";

	public static final String CMD_SERIAL_NUMBER = "ser.no";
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

	// Lens Control Commands
	public static final String CMD_LENS_FOCUS = "focus";
	public static final String CMD_LENS_ZOOM = "zoomio";
	public static final String CMD_LENS_VERT_OFFSET = "vert.offset";
	public static final String CMD_LENS_HORIZ_OFFSET = "horiz.offset";
	public static final String CMD_LENS_CENTER = "lens.center";
	public static final String CMD_GAMMA = "gamma";
	public static final String CMD_V_KEYSTONE = "v.keystone";
	public static final String CMD_H_KEYSTONE = "h.keystone";

	// Custom Color Space
	public static final String CMD_CS_CUST_RX = "CS_cust_Rx";
	/**
	 * The custom colour-space keywords use mixed case, unlike the rest, and must be sent with
	 * exactly this case.
	 */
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
	public static final String CMD_COLOR_SPACE_2 = "color.space2";

	// Input routing Commands
	public static final String CMD_ACTIVE_SOURCE = "act.src";
	public static final String CMD_PIP_SOURCE = "pip.src";
	public static final String CMD_INPUT_SEL = "input.sel";
	public static final String CMD_PIP_SEL = "pip.sel";
	public static final String CMD_PIP_POS = "pip.pos";
	public static final String CMD_PIP = "pip";
	public static final String CMD_AUTO_IMAGE_ADJUST = "auto.imgadj";
	public static final String CMD_AUTO_IMAGE = "auto.img";

	// Input Control Commands
	public static final String CMD_ASPECT = "aspect";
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

	// Color Offset and Gain Commands
	public static final String CMD_RED_OFFSET = "red.offset";
	public static final String CMD_GREEN_OFFSET = "green.offset";
	public static final String CMD_BLUE_OFFSET = "blue.offset";
	public static final String CMD_RED_GAIN = "red.gain";
	public static final String CMD_GREEN_GAIN = "green.gain";
	public static final String CMD_BLUE_GAIN = "blue.gain";

	// Projector-Installation Commands
	public static final String CMD_REAR_PROJECTION = "rear.proj";
	public static final String CMD_CEILING_MODE = "ceil.mode";
	public static final String CMD_LAMP_MODE = "lamp.mode";
	public static final String CMD_LAMPS = "lamps";
	public static final String CMD_H_ALTITUDE_MODE = "altitude";

	// Status Commands
	public static final String CMD_LAMP_POWER = "lamp.pwr";
	public static final String CMD_LAMP1_STAT = "lamp1.stat";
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
	/**
	 * These reset keywords differ from LAMP_RESET below, which is a separate key and not a
	 * protocol keyword.
	 */
	public static final String CMD_LAMP1_HOURS_RESET = "lamp1.reset";
	public static final String CMD_LAMP2_HOURS_RESET = "lamp2.reset";

	public static final String LAMP_RESET = "reset.the.lamp";

	//--- PATTERN BUTTON
	public static final String PATTERN_Elephant_COLOR_BARS = "Color Bars";
	/**
	 * Display names for the test patterns; they are plain labels, not protocol values.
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
	public static final String PATTERN_Elephant_TI_RAMP = "TI-Ramp";
	//--- PROPERTY BUTTON
	public static final int STATUS_STANDBY = 0;
	/**
	 * Status codes run 0 to 4 with no gaps, so a value outside that range is not one of these
	 * states.
	 */
	public static final int STATUS_WARM_UP = 0x01;
	public static final int STATUS_IMAGING = 0x02;
	public static final int STATUS_COOLING = 0x03;
	public static final int STATUS_WARNING = 0x04;

	//--- PIP BUTTON
	public static final String PIP_OFF = "pip.off";
	/**
	 * The off label and the four corner labels for picture-in-picture.
	 */
	public static final String PIP_TOP_LEFT = "pip.top.left";
	public static final String PIP_TOP_RIGHT = "pip.top.right";
	public static final String PIP_BOTTOM_LEFT = "pip.bottom.left";
	public static final String PIP_BOTTOM_RIGHT = "pip.bottom.right";

	//--- STORES PIP/MAIN LAYOUT STATE
	public static final int MAIN_LAYOUT_ID = 0x00;
	/**
	 * Numeric layout ids: main is 0 and PIP is 1; PIP_LAYOUT is a string key, separate from these
	 * ids.
	 */
	public static final int PIP_LAYOUT_ID = 0x01;
	public static final String PIP_LAYOUT = "pip.layout";
}
