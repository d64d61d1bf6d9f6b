/*
 * Collects the fixed values the Leopard plugin shares: icon resource paths, the device type key
 * and display name, two retrieved model strings, input-row layout sizes, an error key, command
 * keyword strings, test pattern names and projector status codes. In the code shown, only
 * CMD_MODEL_NAME and CMD_SERIAL_NUMBER are read. LeopardSerialConnector reads them and passes them
 * to LeopardCommand.setCommand, which turns each character into one byte of the outgoing frame.
 */
package com.ralletor.plugin.projector.leopard;

/**
 * constants containing information for the plugin
 * 
 */
public interface LeopardConstants
{

	/**
	 * Resource of the thumbnail icon
	 */
	public static final String LEOPARD_THUMB = "/icons/leopard_thumb.gif";

	/**
	 * Resource of the main/PiP matrix image
	 */
	public static final String IMAGE_MAIN_PIP_MATRIX = "/icons/adjustment/main_pip_matrix.jpg";
	
	/**
	 * supported device type
	 */	
	public static final String SUPPORTED_DEVICETYPE_LEOPARD = "barco.leopard";

	/**
	 * string shown in the selection list
	 */
	public static final String DEVICE_DISPLAY_NAME = "Present-P 5000 Series";
	
	/**
	 * Retrieved type for leopard PFWX-51B
	 */
	public static final String RETRIEVED_TYPE_LEOPARD_PFWX_51B = "PFWX-51B";
	
	/**
	 * Retrieved type for leopard PFWU-51B
	 */
	public static final String RETRIEVED_TYPE_LEOPARD_PFWU_51B = "PFWU-51B";
	
	/**
	 * vertical spacing between input rows
	 */
	
	public static final int INSET_VER = 10;
	
	/**
	 * height of an input row
	 */
	
	public static final int HEIGHT_INPUT = 24;
	
	/**
	 * used for error handling
	 */	
	public static final String FOUND_ERROR = "found.error";
	
	
	
	//Commands
	public static final String CMD_GET = "?";
	/**
	 * Like CMD_GET, these operator strings are one character each. The serial connector's queries
	 * write the literal "?" as frame data rather than reading CMD_GET, so editing CMD_GET leaves
	 * those queries unchanged.
	 */
	public static final String CMD_SET = "=";
	public static final String CMD_INCREMENT = "+";
	public static final String CMD_DECREMENT = "-";
	public static final String CMD_STATUS = "status";
	/**
	 * readProjectorType sends this keyword with data "?" and returns the text that the reply
	 * carries after "= ".
	 */
	public static final String CMD_MODEL_NAME = "model";
	public static final String CMD_SW_VERSION = "sw.ver";
	public static final String CMD_PICTURE_MUTE = "picture.mute";
	public static final String CMD_TEST_PATTERN = "int.ptrn";	
	/**
	 * readProjectorSerialNumber sends this keyword the same way, with data "?", and returns the
	 * reply text after "= ".
	 */
	public static final String CMD_SERIAL_NUMBER = "ser.no";
	public static final String CMD_RESET = "fact.reset";
	public static final String CMD_POWER_ON = "power.on";
	public static final String CMD_POWER_OFF = "power.off";
	public static final String CMD_AUTO_SOURCE = "auto.src";
	public static final String CMD_AUTO_POWER_OFF = "auto.powoff";
	public static final String CMD_AUTO_POWER_ON = "auto.powon";
	public static final String CMD_NO_SIGNAL = "no.signal";
	public static final String CMD_MENU_POSITION = "menu.pos";
	public static final String CMD_STARTUP_LOGO = "startup.logo";
	public static final String CMD_LANGUAGE = "lang";
	public static final String CMD_GAMMA = "gamma";
	public static final String CMD_V_KEYSTONE = "v.keystone";	
	public static final String CMD_COLOR_TEMPERATURE = "color.temp";	
	public static final String CMD_COLOR_SPACE_2 = "color.space2";	
	public static final String CMD_ACTIVE_SOURCE = "act.src";	
	public static final String CMD_INPUT_SEL = "input.sel";
	public static final String CMD_AUTO_IMAGE_ADJUST = "auto.imgadj";
	
	//Leopard PC Commands
	public static final String CMD_AUTO_IMAGE = "auto.img";
	/**
	 * Keywords sent through LeopardCommand must stay plain single-byte text, because setCommand
	 * stores each char as an int and toByteArray casts it to a byte, which keeps only its low
	 * eight bits.
	 */
	public static final String CMD_ASPECT = "aspect";
	public static final String CMD_ZOOM = "zoom";
	public static final String CMD_INPUT_HORIZONTAL_TOTAL = "h.total";
	public static final String CMD_INPUT_HORIZONTAL_PHASE = "h.phase";
	public static final String CMD_INPUT_HORIZONTAL_POS = "h.pos";
	public static final String CMD_INPUT_VERTICAL_POS = "v.pos";
	public static final String CMD_DYNAMIC_CONTROL = "dyna.cont";
	//End
	
	//Leopard Video Commands
	public static final String CMD_INPUT_CONTRAST = "contrast";
	/**
	 * These keywords are sent exactly as spelled, including shortened forms such as "saturat", so
	 * they must not be expanded.
	 */
	public static final String CMD_INPUT_BRIGHTNESS = "bright";
	public static final String CMD_INPUT_SATURATION = "saturat";
	public static final String CMD_INPUT_SHARPNESS = "sharp";
	public static final String CMD_INPUT_TINT = "tint";
	public static final String CMD_INPUT_NOISE_REDUCTION = "nr";
	//End
	
	public static final String CMD_RED_OFFSET = "red.offset";
	public static final String CMD_GREEN_OFFSET = "green.offset";
	public static final String CMD_BLUE_OFFSET = "blue.offset";
	public static final String CMD_RED_GAIN = "red.gain";
	public static final String CMD_GREEN_GAIN = "green.gain";
	public static final String CMD_BLUE_GAIN = "blue.gain";
	public static final String CMD_PROJECTION_MODE = "projection.mode";
	public static final String CMD_LAMP_MODE = "lamp.mode";
	public static final String CMD_LAMP_LOW_POWER_MODE = "lowpower.mode";
	public static final String CMD_LAMP1_STAT = "lamp1.stat";
	public static final String CMD_LAMP1_HOURS = "lamp1.hours";
	public static final String CMD_NET_IPADDR = "net.ipaddr";
	public static final String CMD_NET_SUBNET = "net.subnet";
	public static final String CMD_NET_GATEWAY = "net.gateway";
	public static final String CMD_NET_DHCP = "net.dhcp";	
	public static final String CMD_ECO_NET_POWER = "eco.net.pow";
	

	//Leopard Advanced Commands
	public static final String CMD_PROJ_CTRL = "proj.ctrl";
	public static final String CMD_PIXEL_CLOCK = "pixel.clock";
	public static final String CMD_SIGNAL = "signal";
	public static final String CMD_H_REFRESH = "h.refresh";
	public static final String CMD_V_REFRESH = "v.refresh";
	public static final String CMD_PROJECTOR_RUNTIME = "proj.runtime";
	public static final String CMD_ERROR_CODE = "errcode";
	public static final String CMD_LAMP1_HOURS_RESET = "lamp1.reset";
	public static final String LAMP_RESET = "reset.the.lamp";
	
	//End
		
	
	//Patterns
	public static final String PATTERN_LEOPARD_GRID = "Grid";
	/**
	 * Pattern names are capitalized words, unlike the lowercase command keywords above.
	 */
	public static final String PATTERN_LEOPARD_WHITE = "White";
	public static final String PATTERN_LEOPARD_RED = "Red";
	public static final String PATTERN_LEOPARD_GREEN = "Green";
	public static final String PATTERN_LEOPARD_BLUE = "Blue";
	public static final String PATTERN_LEOPARD_BLACK = "Black";
	
	//Projector status
	public static final int STATUS_STANDBY = 0;
	/**
	 * Status codes run consecutively from 0 for standby to 4 for warning, so a status value
	 * outside 0 to 4 matches none of them.
	 */
	public static final int STATUS_WARM_UP = 1;
	public static final int STATUS_IMAGING = 2;
	public static final int STATUS_COOLING = 3;
	public static final int STATUS_WARNING = 4;
	
	
}
