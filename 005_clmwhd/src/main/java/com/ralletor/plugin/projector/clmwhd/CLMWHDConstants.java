/*
 * Collects the constants the CLMWHD plugin shares: a device-type key, two model strings grouped
 * under retrieved strings, two int sizes, and the command byte sequences sent to the projector.
 * Each command is an int array whose entries are byte values, and most settings come as a READ and
 * WRITE pair that differ only in one opcode byte. The interface declares no methods, so it carries
 * no behaviour and needs no call order; classes use the values through static references or by
 * implementing it.
 */
package com.ralletor.plugin.projector.clmwhd;

/**
 * Every field of an interface is implicitly public static final, so the repeated modifiers change
 * nothing, and an implementing class can use the names unqualified.
 */
public interface CLMWHDConstants {

    /**
     * This const specify the Height of the Input
     */
	public static final int HEIGHT_INPUT=24;
		
    /**
     * A static final String set from a literal is a compile-time constant, so referencing classes
     * inline its value and must be recompiled if it changes.
     */
    public final static String SUPPORTED_DEVICETYPE_CLMWHD = "barco.clmwhd";
    
	/*======================================================================
	 * String constants used in retrieved strings
	 *=====================================================================*/
   
    public static final String RETRIEVED_TYPE_CLM_W6 = "CLM W6";
    /**
     * The two model strings differ only in the W6 versus HD6 part, so a comparison on the leading
     * "CLM " alone cannot tell them apart.
     */
    public static final String RETRIEVED_TYPE_CLM_HD6 = "CLM HD6";
    
    public static final int INSET_VER = 10;
    
	/*======================================================================
	 * COMMANDS: byte sequences sent to the projector.
	 * Values above 0x7F are stored as signed bytes.
	 *=====================================================================*/
	
	public static final int[] CMD_READ_ABOUT_PAGE_DATA = {0x2A,0x01,(byte) 0xA2};
	/**
	 * Same first and last byte as the about-page read; only the middle byte changes, 0x02 here
	 * against 0x01, as with the network-settings (0x06) and diagnostics (0x07) reads below.
	 */
	public static final int[] CMD_READ_GENERAL_PAGE_DATA = {0x2A,0x02,(byte) 0xA2};

	/**
	 * Both lamp writes share the first byte 0x58 and differ only in the second, 0x00 versus 0x03.
	 */
	public static final int[] CMD_WRITE_LAMPS_OFF = {0x58, 0x00};
	public static final int[] CMD_WRITE_LAMPS_AUTO_ON = {0x58, 0x03};
	/**
	 * (byte) 0x8B narrows to -117 before widening back to int, so this array holds {48, -117};
	 * code that needs 0x8B again gets it with value & 0xFF.
	 */
	public static final int[] CMD_WRITE_TEXT_TOGGLE = {0x30,(byte) 0x8B};
    
	// extra commands
    public static final int[] CMD_READ_TEXT = {0x67, 0x02}; 
    /**
     * The shutter read uses 0x21, while close and open use separate first bytes, 0x23 and 0x22,
     * with identical remaining bytes.
     */
    public static final int[] CMD_READ_SHUTTER = {0x21, 0x42}; 
    public static final int[] CMD_WRITE_SHUTTER_CLOSE = {0x23, 0x42, 0x00}; 
    public static final int[] CMD_WRITE_SHUTTER_OPEN = {0x22, 0x42, 0x00}; 
    /**
     * These arrays hold a single opcode byte and no further bytes.
     */
    public static final int[] CMD_READ_TEST_PATTERN = {0x42}; 
    public static final int[] CMD_WRITE_TEST_PATTERN = {0x41}; 
	public static final int[] CMD_WRITE_RESET_TO_FACTORY = {0x31};
	
	/**
	 * Unlike most pairs, read and write here share the first byte 0x58 and differ in the second,
	 * 0x21 versus 0x20.
	 */
	public static final int[] CMD_READ_WHITE_PEAKING = {0x58, 0x21, 0x40};
	public static final int[] CMD_WRITE_WHITE_PEAKING = {0x58, 0x20, 0x40};

	/**
	 * Keystone and pin-barrel commands share 0x21 or 0x20 followed by (byte) 0xA1, stored as -95;
	 * only the third byte differs between them: 0x01, 0x02, 0x08 and 0x09.
	 */
	public static final int[] CMD_READ_KEYSTONE_VERTICAL = {0x21, (byte) 0xA1, 0x01};
	public static final int[] CMD_WRITE_KEYSTONE_VERTICAL = {0x20, (byte) 0xA1, 0x01};
	public static final int[] CMD_READ_KEYSTONE_HORIZONTAL = {0x21, (byte) 0xA1, 0x02};
	public static final int[] CMD_WRITE_KEYSTONE_HORIZONTAL = {0x20, (byte) 0xA1, 0x02};
	
	public static final int[] CMD_READ_LAMP_POWER_MODE = {0x21, (byte) 0x98};
	public static final int[] CMD_READ_LAMP_DIMMING = {0x21, 0x0D};
	/**
	 * Lamp status reads use the first byte 0x76 rather than 0x21, and the two status entries
	 * differ only in their last byte.
	 */
	public static final int[] CMD_READ_LAMP_01_STATUS = {0x76, (byte) 0x9A, 0x01};
	public static final int[] CMD_READ_LAMP_02_STATUS = {0x76, (byte) 0x9A, 0x02};
	public static final int[] CMD_READ_LAMP_MAX_RUNTIME = {0x76, (byte) 0x89};
	
	public static final int[] CMD_READ_ASPECT_RATIO = {0x21, 0x0B,(byte) 0xC0};
	public static final int[] CMD_WRITE_ASPECT_RATIO = {0x20, 0x0B,(byte) 0xC0};

	/**
	 * Here the read opcode is one above the write opcode, 0x34 against 0x33, whereas most other
	 * pairs have the read one above with 0x21 and 0x20.
	 */
	public static final int[] CMD_READ_MAIN_SELECT = {0x34};
	public static final int[] CMD_WRITE_MAIN_SELECT = {0x33};
	
	public static final int[] CMD_READ_IMAGE_ORIENTATION_REAR = {0x21, (byte) 0xA2};
	public static final int[] CMD_WRITE_IMAGE_ORIENTATION_REAR = {0x20, (byte) 0xA2};
	public static final int[] CMD_READ_IMAGE_ORIENTATION_CEILING = {0x21, (byte) 0xA3};
	public static final int[] CMD_WRITE_IMAGE_ORIENTATION_CEILING = {0x20, (byte) 0xA3};
	
	/**
	 * The first byte stays fixed per setting while the second byte separates read (0x41) from
	 * write (0x40).
	 */
	public static final int[] CMD_READ_LAMP_HIGH_ALTITUDE = {0x69, 0x41};
	public static final int[] CMD_WRITE_LAMP_HIGH_ALTITUDE = {0x69, 0x40};
	public static final int[] CMD_READ_LAMP_OPERATION_MODE = {0x68, 0x41};
	public static final int[] CMD_WRITE_LAMP_OPERATION_MODE = {0x68, 0x40};

	public static final int[] CMD_READ_AUTO_IMAGE_ADJUST = {0x21, (byte) 0xA8};
	public static final int[] CMD_WRITE_AUTO_IMAGE_ADJUST = {0x20, (byte) 0xA8};
	/**
	 * Has no READ counterpart and shares the first byte 0x30 with the text toggle.
	 */
	public static final int[] CMD_WRITE_AUTO_IMAGE = {0x30, 0x69};
	
	/**
	 * Zoom and PIP entries start with (byte) 0xA1 or (byte) 0xA0, stored as -95 and -96; the
	 * second byte is 0x00 for zoom and 0x01 to 0x04 across the four PIP settings.
	 */
	public static final int[] CMD_READ_MAIN_ZOOM = {(byte) 0xA1,0x00};
	public static final int[] CMD_WRITE_MAIN_ZOOM = {(byte) 0xA0,0x00};
	
	
	public static final int[] CMD_READ_PIP_ENABLE = {(byte) 0xA1, 0x01};
	public static final int[] CMD_WRITE_PIP_ENABLE = {(byte) 0xA0, 0x01};
	public static final int[] CMD_READ_PIP_SELECT = {(byte) 0xA1, 0x02};
	public static final int[] CMD_WRITE_PIP_SELECT = {(byte) 0xA0, 0x02};
	public static final int[] CMD_READ_PIP_SIZE = {(byte) 0xA1, 0x03};
	public static final int[] CMD_WRITE_PIP_SIZE = {(byte) 0xA0, 0x03};
	public static final int[] CMD_READ_PIP_POSITION = {(byte) 0xA1, 0x04};
	public static final int[] CMD_WRITE_PIP_POSITION = {(byte) 0xA0, 0x04};
	
    /**
     * Input geometry and picture settings follow the common pattern: two bytes, 0x21 for read or
     * 0x20 for write, then one byte naming the setting.
     */
    public static final int[] CMD_READ_INPUT_HOR_TOTAL = {0x21, 0x10};
    public static final int[] CMD_WRITE_INPUT_HOR_TOTAL = {0x20, 0x10};
    public static final int[] CMD_READ_INPUT_HOR_PHASE = {0x21, 0x06};
    public static final int[] CMD_WRITE_INPUT_HOR_PHASE = {0x20, 0x06};
    public static final int[] CMD_READ_INPUT_HOR_POS = {0x21, 0x11};
    public static final int[] CMD_WRITE_INPUT_HOR_POS = {0x20, 0x11};
    public static final int[] CMD_READ_INPUT_VER_POS = {0x21, 0x12};
    public static final int[] CMD_WRITE_INPUT_VER_POS = {0x20, 0x12};
    
    public static final int[] CMD_READ_INPUT_CONTRAST = {0x21, 0x01};
    public static final int[] CMD_WRITE_INPUT_CONTRAST = {0x20, 0x01};
    public static final int[] CMD_READ_INPUT_BRIGHTNESS = {0x21, 0x02};
    public static final int[] CMD_WRITE_INPUT_BRIGHTNESS = {0x20, 0x02};
    public static final int[] CMD_READ_INPUT_SATURATION = {0x21, 0x03};
    public static final int[] CMD_WRITE_INPUT_SATURATION = {0x20, 0x03};
    public static final int[] CMD_READ_INPUT_SHARPNESS = {0x21, 0x05};
    public static final int[] CMD_WRITE_INPUT_SHARPNESS = {0x20, 0x05};
    public static final int[] CMD_READ_INPUT_TINT = {0x21, 0x04};
    public static final int[] CMD_WRITE_INPUT_TINT = {0x20, 0x04};
    public static final int[] CMD_READ_INPUT_NOISEREDUCTION = {0x21, 0x73};
    public static final int[] CMD_WRITE_INPUT_NOISEREDUCTION = {0x20, 0x73};
    
    /**
     * Offset and gain take three bytes; the last byte runs 0x00, 0x01, 0x02 in red, green, blue
     * order for both reads and writes.
     */
    public static final int[] CMD_READ_INPUT_OFFSET_RED = {0x21, 0x6E, 0x00};
    public static final int[] CMD_READ_INPUT_OFFSET_GREEN = {0x21, 0x6E, 0x01};
    public static final int[] CMD_READ_INPUT_OFFSET_BLUE = {0x21, 0x6E, 0x02};
    public static final int[] CMD_WRITE_INPUT_OFFSET_RED = {0x20, 0x6E, 0x00};
    public static final int[] CMD_WRITE_INPUT_OFFSET_GREEN = {0x20, 0x6E, 0x01};
    public static final int[] CMD_WRITE_INPUT_OFFSET_BLUE = {0x20, 0x6E, 0x02};
    public static final int[] CMD_READ_INPUT_GAIN_RED = {0x21, 0x6F, 0x00};
    public static final int[] CMD_READ_INPUT_GAIN_GREEN = {0x21, 0x6F, 0x01};
    public static final int[] CMD_READ_INPUT_GAIN_BLUE = {0x21, 0x6F, 0x02};
    public static final int[] CMD_WRITE_INPUT_GAIN_RED = {0x20, 0x6F, 0x00};
    public static final int[] CMD_WRITE_INPUT_GAIN_GREEN = {0x20, 0x6F, 0x01};
    public static final int[] CMD_WRITE_INPUT_GAIN_BLUE = {0x20, 0x6F, 0x02};
    
    /**
     * Colour space and the P7 coordinates share (byte) 0x97, stored as -105; colour space ends at
     * the third byte 0x04, while P7 entries put 0x00 there and add a fourth byte, so red X is
     * stored as {33, -105, 0, 1}.
     */
    public static final int[] CMD_READ_COLOR_SPACE = {0x21, (byte) 0x97, 0x04};
    public static final int[] CMD_WRITE_COLOR_SPACE = {0x20, (byte) 0x97, 0x04};
    public static final int[] CMD_READ_COLOR_TEMPERATURE = {0x21, 0x45};
    public static final int[] CMD_WRITE_COLOR_TEMPERATURE = {0x20, 0x45};
    public static final int[] CMD_READ_P7_RED_X = {0x21, (byte) 0x97, 0x00, 0x01};
    public static final int[] CMD_READ_P7_RED_Y = {0x21, (byte) 0x97, 0x00, 0x02};
    public static final int[] CMD_READ_P7_GREEN_X = {0x21, (byte) 0x97, 0x00, 0x04};
    public static final int[] CMD_READ_P7_GREEN_Y = {0x21, (byte) 0x97, 0x00, 0x05};
    public static final int[] CMD_READ_P7_BLUE_X = {0x21, (byte) 0x97, 0x00, 0x07};
    public static final int[] CMD_READ_P7_BLUE_Y = {0x21, (byte) 0x97, 0x00, 0x08};
    public static final int[] CMD_READ_P7_WHITE_X = {0x21, (byte) 0x97, 0x00, 0x13};
    public static final int[] CMD_READ_P7_WHITE_Y = {0x21, (byte) 0x97, 0x00, 0x14};
    public static final int[] CMD_WRITE_P7_RED_X = {0x20, (byte) 0x97, 0x00, 0x01};
    public static final int[] CMD_WRITE_P7_RED_Y = {0x20, (byte) 0x97, 0x00, 0x02};
    public static final int[] CMD_WRITE_P7_GREEN_X = {0x20, (byte) 0x97, 0x00, 0x04};
    public static final int[] CMD_WRITE_P7_GREEN_Y = {0x20, (byte) 0x97, 0x00, 0x05};
    public static final int[] CMD_WRITE_P7_BLUE_X = {0x20, (byte) 0x97, 0x00, 0x07};
    public static final int[] CMD_WRITE_P7_BLUE_Y = {0x20, (byte) 0x97, 0x00, 0x08};
    public static final int[] CMD_WRITE_P7_WHITE_X = {0x20, (byte) 0x97, 0x00, 0x13};
    public static final int[] CMD_WRITE_P7_WHITE_Y = {0x20, (byte) 0x97, 0x00, 0x14};

    /**
     * Follows the same three-byte page-read layout as the about, general and diagnostics reads.
     */
    public static final int[] CMD_READ_NETWORK_SETTINGS = {0x2A, 0x06, (byte) 0xA2};
    
    public static final int[] CMD_READ_PINBARREL_HORIZONTAL = {0x21, (byte) 0xA1, 0x09};
    public static final int[] CMD_WRITE_PINBARREL_HORIZONTAL = {0x20, (byte) 0xA1, 0x09};
    public static final int[] CMD_READ_PINBARREL_VERTICAL = {0x21, (byte) 0xA1, 0x08};
    public static final int[] CMD_WRITE_PINBARREL_VERTICAL = {0x20, (byte) 0xA1, 0x08};
    
    public static final int[] CMD_READ_ADVANCED_FILM_MODE = {0x21, 0x13};
    public static final int[] CMD_WRITE_ADVANCED_FILM_MODE = {0x20, 0x13};
    public static final int[] CMD_READ_ADVANCED_AUTO_POWER_ON = {0x21, (byte) 0xA7};
    public static final int[] CMD_WRITE_ADVANCED_AUTO_POWER_ON = {0x20, (byte) 0xA7};
    public static final int[] CMD_READ_ADVANCED_AUTO_POWER_OFF = {0x21, (byte) 0xA6};
    public static final int[] CMD_WRITE_ADVANCED_AUTO_POWER_OFF = {0x20, (byte) 0xA6};
    /**
     * Entries starting with (byte) 0x91 for read and (byte) 0x90 for write are stored as -111 and
     * -112; their second byte 0x00, 0x01 or 0x02 picks the setting.
     */
    public static final int[] CMD_READ_ADVANCED_AUTO_SOURCE = {(byte) 0x91, 0x01};
    public static final int[] CMD_WRITE_ADVANCED_AUTO_SOURCE = {(byte) 0x90, 0x01};
    public static final int[] CMD_READ_ADVANCED_FORMAT = {0x21, 0x14};
    public static final int[] CMD_WRITE_ADVANCED_FORMAT = {0x20, 0x14};
    public static final int[] CMD_READ_ADVANCED_DISPLAY_MODE = {0x21, 0x15};
    public static final int[] CMD_WRITE_ADVANCED_DISPLAY_MODE = {0x20, 0x15};
    public static final int[] CMD_READ_ADVANCED_NO_SIGNAL_COLOR = {0x21, 0x7B};
    public static final int[] CMD_WRITE_ADVANCED_NO_SIGNAL_COLOR = {0x20, 0x7B};
    public static final int[] CMD_READ_ADVANCED_FRAME_RATE = {0x21, (byte) 0xA4};
    public static final int[] CMD_WRITE_ADVANCED_FRAME_RATE = {0x20, (byte) 0xA4};
    public static final int[] CMD_READ_ADVANCED_VIDEO_STANDARD = {0x21, (byte) 0xA5};
    public static final int[] CMD_WRITE_ADVANCED_VIDEO_STANDARD = {0x20, (byte) 0xA5};
    public static final int[] CMD_READ_ADVANCED_IR_ADDRESS = {(byte) 0x91, 0x00};
    public static final int[] CMD_WRITE_ADVANCED_IR_ADDRESS = {(byte) 0x90, 0x00};
    public static final int[] CMD_READ_ADVANCED_MENU_POSITION = {(byte) 0x91, 0x02};
    public static final int[] CMD_WRITE_ADVANCED_MENU_POSITION = {(byte) 0x90, 0x02};
    
    /**
     * Both bytes exceed 0x7F, so the stored array is {-12, -127}.
     */
    public static final int[] CMD_WRITE_LENS_SHIFT = {(byte) 0xF4, (byte) 0x81};
    
    public static final int[] CMD_READ_DIAGNOSTICS = {0x2A, 0x07, (byte) 0xA2};
    /**
     * Starts with the common write byte 0x20, but its second byte (byte) 0xA0 differs from the
     * 0xA1 used by keystone and pin-barrel.
     */
    public static final int[] CMD_WRITE_WARP_RESET = {0x20, (byte) 0xA0, 0x00};
    
    /**
     * Holds the same three bytes as CMD_READ_ABOUT_PAGE_DATA, so nothing in the bytes sent tells
     * the two requests apart.
     */
    public static final int[] CMD_READ_CHECK_INPUT_AVAILABLE = {0x2A, 0x01, (byte) 0xA2};

}
