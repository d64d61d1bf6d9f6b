/*
 * Collects the fixed values the LION projector plugin shares: a device-type key, a display name,
 * three model type strings, an image resource path, two layout sizes, and the int arrays that make
 * up projector read and write commands. In each command the leading elements select the operation
 * and the later ones pick the setting. Most read/write pairs differ only by one in their first
 * element, as with 0x21 and 0x20, (byte) 0xA1 and 0xA0, or 0x91 and 0x90. Values above 0x7F are
 * cast through byte, so they are stored as negative ints with the same low eight bits.
 */
package com.ralletor.plugin.projector.lion;

/**
 * Holds only constants; as interface fields they are implicitly public, static and final, and any
 * class that implements the interface can use them unqualified.
 */
public interface LIONConstants {

	public static final String SUPPORTED_DEVICETYPE_LION = "barco.lion";
	
	/*
	 * Display name
	 */
	public static final String DEVICE_DISPLAY_NAME = "Present-P 6000 Series";
	
	/**
	 * Compare against these string values, which all start with "PG"; the middle part of each
	 * constant name is spelled differently from its value.
	 */
	public static final String RETRIEVED_TYPE_LION_PFXG_61B = "PGXG-61B";
	public static final String RETRIEVED_TYPE_LION_PFWX_61B = "PGWX-61B";
	public static final String RETRIEVED_TYPE_LION_PFWU_61B = "PGWU-61B";
	
	/**
	 * The leading slash makes this an absolute resource path rather than one relative to a
	 * package.
	 */
	public static final String IMAGE_MAIN_PIP_MATRIX = "/icons/adjustment/lion_main_pip_matrix.jpg";

	public static final int HEIGHT_INPUT = 24; // input height when rendered in shape
	public static final int INSET_VER = 10;
	
	//read commands
	public static final int[] CMD_READ_ABOUT_PAGE_DATA = new int[] { 0x2A, 1, (byte) 0xA2 };
	/**
	 * Matches the about-page read except for the second element, 2 instead of 1; the
	 * network-settings read later uses the same 0x2A ... 0xA2 shape with 0x06.
	 */
	public static final int[] CMD_READ_GENERAL_PAGE_DATA = new int[] { 0x2A, 2, (byte) 0xA2 };

	//write commands
	public static final int[] CMD_WRITE_LAMPS_OFF = new int[] { 0x58, 0 };
	/**
	 * Both lamp writes start with 0x58, and the second element picks the state: 0 for off and 3
	 * for auto-on.
	 */
	public static final int[] CMD_WRITE_LAMPS_AUTO_ON = new int[] { 0x58, 3 };
	
	/**
	 * Here the read is 0x42 and the write 0x41, so the write is again the lower value of the pair.
	 */
	public static final int[] CMD_READ_TEST_PATTERN = new int[] { 0x42 };
	public static final int[] CMD_WRITE_TEST_PATTERN = new int[] { 0x41 };	
	
	/**
	 * A single-element write with no matching read.
	 */
	public static final int[] CMD_WRITE_RESET_TO_FACTORY = new int[] { 0x31 };

	/**
	 * The second element (byte) 0xA1 is stored as -95, so this array holds 0x21, -95, 1.
	 */
	public static final int[] CMD_READ_KEYSTONE_VERTICAL = new int[] { 0x21, (byte) 0xA1, 1 };
	public static final int[] CMD_WRITE_KEYSTONE_VERTICAL = new int[] { 0x20, (byte) 0xA1, 1 };
	
	/**
	 * None of the four lamp reads here has a matching write; the status and max-runtime reads
	 * start with 0x76 instead of 0x21.
	 */
	public static final int[] CMD_READ_LAMP_POWER_MODE = new int[] { 0x21, (byte) 0x98 };
	public static final int[] CMD_READ_LAMP_DIMMING = new int[] { 0x21, 0x0D  };
	public static final int[] CMD_READ_LAMP_01_STATUS = new int[] { 0x76, (byte) 0x9A, 0x01 };
	public static final int[] CMD_READ_LAMP_MAX_RUNTIME = new int[] { 0x76, (byte) 0x89 };
	
	/**
	 * The trailing (byte) 0xC0 is stored as -64; the read and write differ only in their first
	 * element.
	 */
	public static final int[] CMD_READ_ASPECT_RATIO = new int[] { 0x21, 0x0B, (byte) 0xC0 };
	public static final int[] CMD_WRITE_ASPECT_RATIO = new int[] { 0x20, 0x0B, (byte) 0xC0 };
	
	//MAIN AND PIP Input interfaces
	public static final int[] CMD_READ_MAIN_SELECT = new int[] { 0x34 };
	/**
	 * The read is 0x34 and the write 0x33, following the same off-by-one pattern as the other
	 * pairs.
	 */
	public static final int[] CMD_WRITE_MAIN_SELECT = new int[] { 0x33 };
	
	//IMAGE ADJUSTMENT interfaces
	public static final int[] CMD_READ_IMAGE_ORIENTATION_REAR = new int[] { 0x21, (byte) 0xA2 };
	public static final int[] CMD_WRITE_IMAGE_ORIENTATION_REAR = new int[] { 0x20, (byte) 0xA2 };
	public static final int[] CMD_READ_IMAGE_ORIENTATION_CEILING = new int[] { 0x21, (byte) 0xA3 };
	public static final int[] CMD_WRITE_IMAGE_ORIENTATION_CEILING = new int[] { 0x20, (byte) 0xA3 };
	/**
	 * Unlike most pairs, these share the first element 0x69 and differ in the second, 0x41 for
	 * read and 0x40 for write.
	 */
	public static final int[] CMD_READ_LAMP_HIGH_ALTITUDE = new int[] { 0x69, 0x41 };
	public static final int[] CMD_WRITE_LAMP_HIGH_ALTITUDE = new int[] { 0x69, 0x40 };
	public static final int[] CMD_READ_AUTO_IMAGE_ADJUST = new int[] { 0x21, (byte) 0xA8 };
	public static final int[] CMD_WRITE_AUTO_IMAGE_ADJUST = new int[] { 0x20, (byte) 0xA8 };
	/**
	 * A write of its own with no read, separate from the auto image adjust pair just above.
	 */
	public static final int[] CMD_WRITE_AUTO_IMAGE = new int[] { 0x30, 0x69 };
	
	//ZOOM adjustment
	public static final int[] CMD_READ_MAIN_ZOOM = new int[] { (byte) 0xA1, 0x00 }; 
	/**
	 * Zoom and the picture-in-picture commands below share one (byte) 0xA1/0xA0 prefix; the second
	 * element picks the setting, from 0x00 for zoom through 0x04 for position.
	 */
	public static final int[] CMD_WRITE_MAIN_ZOOM = new int[] { (byte) 0xA0, 0x00 };
	
	//PINP adjustment
	public static final int[] CMD_READ_PIP_ENABLE = new int[] { (byte) 0xA1, 0x01 };
	public static final int[] CMD_WRITE_PIP_ENABLE = new int[] { (byte) 0xA0, 0x01 };
	public static final int[] CMD_READ_PIP_SELECT = new int[] { (byte) 0xA1, 0x02 };
	public static final int[] CMD_WRITE_PIP_SELECT = new int[] { (byte) 0xA0, 0x02 };
	
	public static final int[] CMD_READ_PIP_SIZE = new int[] { (byte) 0xA1, 0x03 };
	public static final int[] CMD_WRITE_PIP_SIZE = new int[] { (byte) 0xA0, 0x03 };
	public static final int[] CMD_READ_PIP_POSITION = new int[] { (byte) 0xA1, 0x04 };
	public static final int[] CMD_WRITE_PIP_POSITION = new int[] { (byte) 0xA0, 0x04 };
	
	//INPUT interface
	public static final int[] CMD_READ_INPUT_HOR_PHASE = new int[] { 0x21, 0x06 };
	public static final int[] CMD_WRITE_INPUT_HOR_PHASE = new int[] { 0x20, 0x06 };
	public static final int[] CMD_READ_INPUT_HOR_POS = new int[] { 0x21, 0x11 };
	public static final int[] CMD_WRITE_INPUT_HOR_POS = new int[] { 0x20, 0x11 };
	public static final int[] CMD_READ_INPUT_VER_POS = new int[] { 0x21, 0x12 };
	public static final int[] CMD_WRITE_INPUT_VER_POS = new int[] { 0x20, 0x12 };

	public static final int[] CMD_READ_INPUT_CONTRAST = new int[] { 0x21, 0x01 };
	public static final int[] CMD_WRITE_INPUT_CONTRAST = new int[] { 0x20, 0x01 };
	public static final int[] CMD_READ_INPUT_BRIGHTNESS = new int[] { 0x21, 0x02 };
	public static final int[] CMD_WRITE_INPUT_BRIGHTNESS = new int[] { 0x20, 0x02 };
	public static final int[] CMD_READ_INPUT_SATURATION = new int[] { 0x21, 0x03 };
	public static final int[] CMD_WRITE_INPUT_SATURATION = new int[] { 0x20, 0x03 };
	public static final int[] CMD_READ_INPUT_SHARPNESS = new int[] { 0x21, 0x05 };
	public static final int[] CMD_WRITE_INPUT_SHARPNESS = new int[] { 0x20, 0x05 };
	public static final int[] CMD_READ_INPUT_TINT = new int[] { 0x21, 0x04 };
	public static final int[] CMD_WRITE_INPUT_TINT = new int[] { 0x20, 0x04 };	
	public static final int[] CMD_READ_INPUT_NOISEREDUCTION = new int[] { 0x21, 0x73 };
	public static final int[] CMD_WRITE_INPUT_NOISEREDUCTION = new int[] { 0x20, 0x73 };
	/**
	 * For offset (0x6E) and gain (0x6F) the third element selects the colour channel: 0x00 red,
	 * 0x01 green, 0x02 blue.
	 */
	public static final int[] CMD_READ_INPUT_OFFSET_RED = new int[] { 0x21, 0x6E, 0x00 };
	public static final int[] CMD_READ_INPUT_OFFSET_GREEN = new int[] { 0x21, 0x6E, 0x01 };	
	public static final int[] CMD_READ_INPUT_OFFSET_BLUE = new int[] { 0x21, 0x6E, 0x02 };
	public static final int[] CMD_WRITE_INPUT_OFFSET_RED = new int[] { 0x20, 0x6E, 0x00 };
	public static final int[] CMD_WRITE_INPUT_OFFSET_GREEN = new int[] { 0x20, 0x6E, 0x01 };	
	public static final int[] CMD_WRITE_INPUT_OFFSET_BLUE = new int[] { 0x20, 0x6E, 0x02 };
	public static final int[] CMD_READ_INPUT_GAIN_RED = new int[] { 0x21, 0x6F, 0x00 };
	public static final int[] CMD_READ_INPUT_GAIN_GREEN = new int[] { 0x21, 0x6F, 0x01 };
	public static final int[] CMD_READ_INPUT_GAIN_BLUE = new int[] { 0x21, 0x6F, 0x02 };
	public static final int[] CMD_WRITE_INPUT_GAIN_RED = new int[] { 0x20, 0x6F, 0x00 };
	public static final int[] CMD_WRITE_INPUT_GAIN_GREEN = new int[] { 0x20, 0x6F, 0x01 };
	public static final int[] CMD_WRITE_INPUT_GAIN_BLUE = new int[] { 0x20, 0x6F, 0x02 };
	public static final int[] CMD_READ_COLOR_TEMPERATURE = new int[] { 0x21, 0x45 };
	public static final int[] CMD_WRITE_COLOR_TEMPERATURE = new int[] { 0x20, 0x45 };
	
	public static final int[] CMD_READ_NETWORK_SETTINGS = new int[] { 0x2A, 0x06, (byte) 0xA2 };

	//ADVANCED tab
		public static final int[] CMD_READ_ADVANCED_AUTO_POWER_ON = new int[] { 0x21, (byte) 0xA7 };
		public static final int[] CMD_WRITE_ADVANCED_AUTO_POWER_ON = new int[] { 0x20, (byte) 0xA7 };
		public static final int[] CMD_READ_ADVANCED_AUTO_POWER_OFF = new int[] { 0x21, (byte) 0xA6 };
		public static final int[] CMD_WRITE_ADVANCED_AUTO_POWER_OFF = new int[] { 0x20, (byte) 0xA6 };
		/**
		 * Auto source, IR address and menu position use the 0x91/0x90 prefix, with second elements
		 * 0x01, 0x00 and 0x02.
		 */
		public static final int[] CMD_READ_ADVANCED_AUTO_SOURCE = new int[] { (byte) 0x91, 0x01 };
		public static final int[] CMD_WRITE_ADVANCED_AUTO_SOURCE = new int[] { (byte) 0x90, 0x01 };
		public static final int[] CMD_READ_ADVANCED_FORMAT = new int[] { 0x21, 0x14 };
		public static final int[] CMD_WRITE_ADVANCED_FORMAT = new int[] { 0x20, 0x14 };
		public static final int[] CMD_READ_ADVANCED_DISPLAY_MODE = new int[] { 0x21, 0x15 };
		public static final int[] CMD_WRITE_ADVANCED_DISPLAY_MODE = new int[] { 0x20, 0x15 };
		public static final int[] CMD_READ_ADVANCED_NO_SIGNAL_COLOR = new int[] { 0x21, 0x7B };
		public static final int[] CMD_WRITE_ADVANCED_NO_SIGNAL_COLOR = new int[] { 0x20, 0x7B };
		public static final int[] CMD_READ_ADVANCED_IR_ADDRESS = new int[] { (byte) 0x91, 0x00 };
		public static final int[] CMD_WRITE_ADVANCED_IR_ADDRESS = new int[] { (byte) 0x90, 0x00 };
		public static final int[] CMD_READ_ADVANCED_MENU_POSITION = new int[] { (byte) 0x91, 0x02 };
		public static final int[] CMD_WRITE_ADVANCED_MENU_POSITION = new int[] { (byte) 0x90, 0x02 };
		
	//ADVANCED EXTENDED tab
		public static final int[] CMD_WRITE_LENS_SHIFT = new int[] { (byte) 0xF4, (byte) 0x81 };
	
	/**
	 * Holds the same three values as CMD_READ_ABOUT_PAGE_DATA, but it is a separate array object,
	 * so a == test between the two is false.
	 */
	public static final int[] CMD_READ_CHECK_INPUT_AVAILABLE = new int[] {0x2A, 1, (byte) 0xA2 };
	
}
