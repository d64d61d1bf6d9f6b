package com.ralletor.plugin.projector.rhino;

/**
 * RHINO constants interface.
 */
public interface RHINOConstants {
	/** Plugin thumb name */
	public static final String RHINO_THUMB = "/icons/rhino_thumb.gif";
	
	/**
	 * Picture shown for the main and picture-in-picture layout selection in the adjustment view.
	 */
	public static final String IMAGE_MAIN_PIP_MATRIX = "/icons/adjustment/rhino_main_pip_matrix.jpg";
	
	/**
	 * Device type key that ties this plugin to the projectors it handles; it must match the type
	 * string used when devices are registered.
	 */
	public static final String SUPPORTED_DEVICETYPE_RHINO = "barco.rhino";
	/** Plugin heading */
	public static final String DEVICE_DISPLAY_NAME = "Present-M 8000 Series";
	
	/** Retrieved type of RHINO */
	public static final String RETRIEVED_TYPE_RHINO = "MSWU";
	/**
	 * Full model names reported by the device for the two suffixed variants; the plain "MSWU"
	 * value above is their common prefix.
	 */
	public static final String RETRIEVED_TYPE_RHINO_81E = "MSWU-81E";
	/**
	 * Kept in step with APPENDIX_TYPE_RHINO_61E below, which RHINOUtil matches with endsWith on
	 * the model name.
	 */
	public static final String RETRIEVED_TYPE_RHINO_61E = "MSWU-61E";
	
	/** Suffix of MSWU model names */
	public static final String APPENDIX_TYPE_RHINO_81E = "81E";
	/**
	 * RHINOUtil.isOfTypeRLMW7 treats any model name ending in this suffix or in the 81E suffix as
	 * the same variant, so a new model name ending in either string is classed with them too.
	 */
	public static final String APPENDIX_TYPE_RHINO_61E = "61E";

	/** Input pane position */
	public static final int INSET_VER = 10;
	/**
	 * Height in pixels of one input row; together with INSET_VER it fixes where the input pane is
	 * placed.
	 */
	public static final int HEIGHT_INPUT = 24;
	
	/** Error message received from RHINO when command was not found */
	public static final String FOUND_ERROR = "found.error";

	/** Get property command */
	public static final String CMD_GET = "?";
	
	/** Set property command */
	public static final String CMD_SET = "=";
	
	/** Increase property value */
	public static final String CMD_INCREMENT = "+";
	
	/** Decrease property value */
	public static final String CMD_DECREMENT = "-";
	
	/** Healthstatus command */
	public static final String CMD_STATUS = "status";

	/** Model name command */
	public static final String CMD_MODEL_NAME = "model";
	
	/** Software version command */
	public static final String CMD_SW_VERSION = "sw.ver";
	
	/** Picture mute command */
	public static final String CMD_PICTURE_MUTE = "picture.mute";
	
	/** Internal test pattern command */
	public static final String CMD_TEST_PATTERN = "int.ptrn";
	
	/** Serial number command */
	public static final String CMD_SERIAL_NUMBER = "ser.no";
	
	/** Factory reset command */
	public static final String CMD_RESET = "fact.reset";
	
	/** Power on command */
	public static final String CMD_POWER_ON = "power.on";
	
	/** Power off command */
	public static final String CMD_POWER_OFF = "power.off";
	
	/** Signal present on 12V trigger input 1 */
	public static final String CMD_TRIGGER_01 = "trig.1";
	
	/** Signal present on 12V trigger input 2 */
	public static final String CMD_TRIGGER_02 = "trig.2";
	
	/** Automatic input select when signal is lost */
	public static final String CMD_AUTO_SOURCE = "auto.src";
	
	/** Lock input selection */
	public static final String CMD_INPUT_LOCK = "input.lock";
	
	/** Automatic power-off */
	public static final String CMD_AUTO_POWER_OFF = "auto.powoff";
	
	/** Automatic power-on */
	public static final String CMD_AUTO_POWER_ON = "auto.powon";
	
	/** No signal (black or blue), when signal is lost */
	public static final String CMD_NO_SIGNAL = "no.signal";
	
	/** Black or blue screen when signal is lost */
	public static final String CMD_BLUE_ONLY = "blue.only";
	
	/** OSD menu position */
	public static final String CMD_MENU_POSITION = "menu.pos";
	
	/** Startup logo */
	public static final String CMD_STARTUP_LOGO = "startup.logo";
	
	/** Startup chime */
	public static final String CMD_STARTUP_CHIME = "startup.chime";
	
	/** Language command */
	public static final String CMD_LANGUAGE = "lang";

	/** Lens focus command */
	public static final String CMD_LENS_FOCUS = "focus";
	
	/** Lens zoom command */
	public static final String CMD_LENS_ZOOM = "zoomio";
	
	/** Lens Vertical offset */
	public static final String CMD_LENS_VERT_OFFSET = "vert.offset";
	
	/** Lens Horizontal offset */
	public static final String CMD_LENS_HORIZ_OFFSET = "horiz.offset";
	
	/** Lens center command */
	public static final String CMD_LENS_CENTER = "lens.center";
	
	/** Gamma command */
	public static final String CMD_GAMMA = "gamma";

	/** Vertical Keystone */
	public static final String CMD_V_KEYSTONE = "v.keystone";
	
	/** Horizontal Keystone */
	public static final String CMD_H_KEYSTONE = "h.keystone";
	
	/** Custom color space Rx coordinate */
	public static final String CMD_CS_CUST_RX = "CS_cust_Rx";
	
	/** Custom color space Ry coordinate */
	public static final String CMD_CS_CUST_RY = "CS_cust_Ry";
	
	/** Custom color space Gx coordinate */
	public static final String CMD_CS_CUST_GX = "CS_cust_Gx";

	/** Custom color space Gy coordinate */
	public static final String CMD_CS_CUST_GY = "CS_cust_Gy";

	/** Custom color space Bx coordinate */
	public static final String CMD_CS_CUST_BX = "CS_cust_Bx";
	
	/** Custom color space By coordinate */
	public static final String CMD_CS_CUST_BY = "CS_cust_By";
	
	/** Custom color space Wx coordinate */
	public static final String CMD_CS_CUST_WX = "CS_cust_Wx";
	
	/** Custom color space Wy coordinate */
	public static final String CMD_CS_CUST_WY = "CS_cust_Wy";
	
	/** Custom color space Cx coordinate */
	public static final String CMD_CS_CUST_CX = "CS_cust_Cx";
	
	/** Custom color space Cy coordinate */
	public static final String CMD_CS_CUST_CY = "CS_cust_Cy";
	
	/** Custom color space Mx coordinate */
	public static final String CMD_CS_CUST_MX = "CS_cust_Mx";
	
	/** Custom color space My coordinate */
	public static final String CMD_CS_CUST_MY = "CS_cust_My";
	
	/** Custom color space Yx coordinate */
	public static final String CMD_CS_CUST_YX = "CS_cust_Yx";
	
	/** Custom color space Yy coordinate */
	public static final String CMD_CS_CUST_YY = "CS_cust_Yy";
	
	/** Color temperature */
	public static final String CMD_COLOR_TEMPERATURE = "color.temp";
	
	/** Color space input 1 */
	public static final String CMD_COLOR_SPACE = "color.space";
	
	/** Color space input 2 */
	public static final String CMD_COLOR_SPACE_2 = "color.space2";
	
	/** Active source */
	public static final String CMD_ACTIVE_SOURCE = "act.src";
	
	/** Pip source */
	public static final String CMD_PIP_SOURCE = "pip.src";
	
	/** Input select command */
	public static final String CMD_INPUT_SEL = "input.sel";
	
	/** Pip select command */
	public static final String CMD_PIP_SEL = "pip.sel";

	/** Pip position command */
	public static final String CMD_PIP_POS = "pip.pos";
	
	/** Pip state */
	public static final String CMD_PIP = "pip";
	
	/** Automatic image adjustment */
	public static final String CMD_AUTO_IMAGE_ADJUST = "auto.imgadj";
	
	/** Automatic image */
	public static final String CMD_AUTO_IMAGE = "auto.img";
	
	/** Aspect ratio command */
	public static final String CMD_ASPECT = "aspect";
	
	/** Zoom command */
	public static final String CMD_ZOOM = "zoom";
	
	/** Horizontal total command */
	public static final String CMD_INPUT_HORIZONTAL_TOTAL = "h.total";
	
	/** Horizontal phase command */
	public static final String CMD_INPUT_HORIZONTAL_PHASE = "h.phase";

	/** Horizontal position command */
	public static final String CMD_INPUT_HORIZONTAL_POS = "h.pos";
	
	/** Vertical position command */
	public static final String CMD_INPUT_VERTICAL_POS = "v.pos";
	
	/** Enable dynamic iris control */
	public static final String CMD_DYNAMIC_CONTROL = "dyna.cont";
	
	/** Contrast command */
	public static final String CMD_INPUT_CONTRAST = "contrast";
	
	/** Brightness command */
	public static final String CMD_INPUT_BRIGHTNESS = "bright";
	
	/** Saturation command */
	public static final String CMD_INPUT_SATURATION = "saturat";

	/** Sharpness command */
	public static final String CMD_INPUT_SHARPNESS = "sharp";
	
	/** Tint command */
	public static final String CMD_INPUT_TINT = "tint";
	
	/** Noise reduction command */
	public static final String CMD_INPUT_NOISE_REDUCTION = "nr";
	
	/** Red offset */
	public static final String CMD_RED_OFFSET = "red.offset";
	
	/** Green offset */
	public static final String CMD_GREEN_OFFSET = "green.offset";
	
	/** Blue offset */
	public static final String CMD_BLUE_OFFSET = "blue.offset";
	
	/** Red gain command */
	public static final String CMD_RED_GAIN = "red.gain";
	
	/** Green gain command */
	public static final String CMD_GREEN_GAIN = "green.gain";

	/** Blue gain command */
	public static final String CMD_BLUE_GAIN = "blue.gain";
	
	/** Rear projection command */
	public static final String CMD_REAR_PROJECTION = "rear.proj";
	
	/** Ceiling mode command */
	public static final String CMD_CEILING_MODE = "ceil.mode";

	/** Lamp mode command */
	public static final String CMD_LAMP_MODE = "lamp.mode";
	
	/** Active lamps */
	public static final String CMD_LAMPS = "lamps";
	
	/** High altitude mode */
	public static final String CMD_H_ALTITUDE_MODE = "altitude";
	
	/** Lamp power */
	public static final String CMD_LAMP_POWER = "lamp.pwr";
	
	/** Lamp 1 status */
	public static final String CMD_LAMP1_STAT = "lamp1.stat";
	
	/** Lamp 2 status */
	public static final String CMD_LAMP2_STAT = "lamp2.stat";
	
	/** Lamp 1 hours */
	public static final String CMD_LAMP1_HOURS = "lamp1.hours";
	
	/** Lamp 2 hours */
	public static final String CMD_LAMP2_HOURS = "lamp2.hours";
	
	/** Network IP address */
	public static final String CMD_NET_IPADDR = "net.ipaddr";
	
	/** Subnet mask */
	public static final String CMD_NET_SUBNET = "net.subnet";
	
	/** Gateway address */
	public static final String CMD_NET_GATEWAY = "net.gateway";
	
	/** DHCP */
	public static final String CMD_NET_DHCP = "net.dhcp";
	
	/** Networked power saving */
	public static final String CMD_ECO_NET_POWER = "eco.net.pow";
	
	/** Serial control */
	public static final String CMD_PROJ_CTRL = "proj.ctrl";
	
	/** IR address */
	public static final String CMD_IR_ADDR = "ir.addr";
	
	/** Pixel clock command */
	public static final String CMD_PIXEL_CLOCK = "pixel.clock";
	
	/** Signal command */
	public static final String CMD_SIGNAL = "signal";
	
	/** Horizontal refresh */
	public static final String CMD_H_REFRESH = "h.refresh";
	
	/** Vertical refresh */
	public static final String CMD_V_REFRESH = "v.refresh";

	/** Projector runtime */
	public static final String CMD_PROJECTOR_RUNTIME = "proj.runtime";
	
	/** Error code */
	public static final String CMD_ERROR_CODE = "errcode";
	
	/** Lamp 1 reset */
	public static final String CMD_LAMP1_HOURS_RESET = "lamp1.reset";
	
	/** Lamp 2 reset */
	public static final String CMD_LAMP2_HOURS_RESET = "lamp2.reset";
	
	/** Reset one of the lamps */
	public static final String LAMP_RESET = "reset.the.lamp";
	
	/** Internal pattern color bars */
	public static final String PATTERN_RHINO_COLOR_BARS = "Color Bars";
	
	/** Internal pattern hatch */
	public static final String PATTERN_RHINO_HATCH = "Hatch";
	
	/** Internal pattern burst */
	public static final String PATTERN_RHINO_BURST = "Burst";
	
	/** Internal pattern red */
	public static final String PATTERN_RHINO_RED = "Red";
	
	/** Internal pattern green */
	public static final String PATTERN_RHINO_GREEN = "Green";
	
	/** Internal pattern blue */
	public static final String PATTERN_RHINO_BLUE = "Blue";
	
	/** Internal pattern white */
	public static final String PATTERN_RHINO_WHITE = "White";
	
	/** Internal pattern black */
	public static final String PATTERN_RHINO_BLACK = "Black";
	
	/** Internal pattern Red 100% */
	public static final String PATTERN_RHINO_TI_RED = "TI-Red";
	
	/** Internal pattern Green 100% */
	public static final String PATTERN_RHINO_TI_GREEN = "TI-Green";
	
	/** Internal pattern Blue 100% */
	public static final String PATTERN_RHINO_TI_BLUE = "TI-Blue";
	
	/** Internal pattern Ramp */
	public static final String PATTERN_RHINO_TI_RAMP = "TI-Ramp";
	
	/** Projector status id standby */
	public static final int STATUS_STANDBY = 0;
	
	/** Projector status id warm up */
	public static final int STATUS_WARM_UP = 1;
	
	/** Projector status id imaging */
	public static final int STATUS_IMAGING = 2;
	
	/** Projector status id cooling */
	public static final int STATUS_COOLING = 3;

	/** Projector status id warning */
	public static final int STATUS_WARNING = 4;
	
	/** Pip off */
	public static final String PIP_OFF = "pip.off";

	/** Pip top left */
	public static final String PIP_TOP_LEFT = "pip.top.left";
	
	/** Pip top right */
	public static final String PIP_TOP_RIGHT = "pip.top.right";
	
	/** Pip bottom left */
	public static final String PIP_BOTTOM_LEFT = "pip.bottom.left";
	
	/** Pip bottom right */
	public static final String PIP_BOTTOM_RIGHT = "pip.bottom.right";
	
	/** Main layout id */
	public static final int MAIN_LAYOUT_ID = 0;
	
	/** Pip layout id */
	public static final int PIP_LAYOUT_ID = 1;
	
	/** Pip layout */
	public static final String PIP_LAYOUT = "pip.layout";
	
}
