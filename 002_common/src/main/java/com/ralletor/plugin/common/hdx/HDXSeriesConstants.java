/*
 * Gathers HDX series constants: a length limit, input-locking type codes, property keys, a chart
 * file name and many device commands, each held as an int array. Because this is an interface
 * extending FLMCommonConstants, every field is implicitly public static final. A class
 * implementing it sees these constants and the FLM common ones without qualification. Most
 * commands come as READ and WRITE pairs named after the same setting, and several arrays are
 * longer forms of others with extra trailing elements.
 */
package com.ralletor.plugin.common.hdx;

import com.ralletor.plugin.common.flm.FLMCommonConstants;

/**
 * This interface is used to contain all constants that apply to the HDX Series.
 * Application code can implement this interface to have access to this
 * constants.
 * 
 */
public interface HDXSeriesConstants extends FLMCommonConstants {

	/**
	 * Length limit for a customer ID as a character count; nothing in this interface applies it.
	 */
	public static final int MAX_CUSTOMER_ID_LENGTH = 15;

	/**
	 * 0 is free-run and 1 to 4 equal the input number they name, while manual, PIP and main take
	 * 253, 254 and 255; values 5 to 252 have no constant here.
	 */
	public static final int TYPE_INPUT_LOCKING_FREERUN = 0;
	public static final int TYPE_INPUT_LOCKING_INPUT_01 = 1;
	public static final int TYPE_INPUT_LOCKING_INPUT_02 = 2;
	public static final int TYPE_INPUT_LOCKING_INPUT_03 = 3;
	public static final int TYPE_INPUT_LOCKING_INPUT_04 = 4;
	public static final int TYPE_INPUT_LOCKING_MANUAL = 253;
	public static final int TYPE_INPUT_LOCKING_PIP = 254;
	public static final int TYPE_INPUT_LOCKING_MAIN = 255;

	/**
	 * A property key string, not a rate value.
	 */
	public static final String INPUT_LOCKING_VERT_REFRESH_RATE = "vertical.refresh.rate";

	
	/**
	 * A property key string; DMXCHART_FILENAME below is a plain file name including its extension.
	 */
	public static final String RESET_TO_FACTORY_SETTINGS_PROPERTIES = "reset.to.factory.setting.properties";
	public static final String DMXCHART_FILENAME = "DMX_CHART.xml";
	
	
	//-------------------------------------------------------------------------
	// DATA (ASK/INFORMATION) COMMANDS
	//-------------------------------------------------------------------------
	public static final int[] CMD_CHANGE_TYPE_TILT_SWITCH 						= new int[] {0x12,-127};
	/**
	 * The tilt-switch and system-file arrays differ only in their second element, and the
	 * all-boards article array starts with the same first element followed by five more.
	 */
	public static final int[] CMD_CHANGE_TYPE_SYSTEM_FILE 						= new int[] {0x12,-128};
	public static final int[] CMD_CHANGE_ERP_INFO_ALL_BOARDS_ART_NBR = new int[] {0x12,-63,-1,-1,-1,-1,0x07};

	/**
	 * Several read and write pairs keep the same first element, and the write's second element
	 * equals the read's minus 128: -106 and 0x16 (22) for CLO status, -98 and 0x1E (30) for target
	 * lumens.
	 */
	public static final int[] CMD_READ_CLO_STATUS 				= new int[] {0x76,-106};
	public static final int[] CMD_WRITE_CLO_STATUS 				= new int[] {0x76,0x16};
	public static final int[] CMD_READ_CLO_TARGET_LUMENS		= new int[] {0x76,-98};
	public static final int[] CMD_WRITE_CLO_TARGET_LUMENS		= new int[] {0x76,0x1E};
	/**
	 * Zoom and focus calibration differ only in their middle element.
	 */
	public static final int[] CMD_WRITE_CALIBRATE_LENS_ZOOM		= new int[] {-12,-119,0x01};
	public static final int[] CMD_WRITE_CALIBRATE_LENS_FOCUS	= new int[] {-12,-118,0x01};

	// Combined Lens Settings
	public static final int[] CMD_READ_LENS_SETTING_FOR_LAYOUTS = new int[] {0x21,-94};
	/**
	 * This pair instead differs in the first element, 0x21 for the read against 0x20 for the
	 * write, with the rest equal; the same holds for LCD timeout, Scenergix, contrast intensity,
	 * LCD backlight, splash image and hush kit.
	 */
	public static final int[] CMD_WRITE_LENS_SETTING_FOR_LAYOUTS = new int[] {0x20,-94};

	// Automatic Picture Alignment (APA) options
	public static final int CMD_READ_AUTO_PICTURE_ALIGNMENT_OPTIONS[] = {-67, -120};
	/**
	 * The brackets after the name declare the same int[] type as the other constants. This read
	 * and write differ only in their last element.
	 */
	public static final int CMD_WRITE_AUTO_PICTURE_ALIGNMENT_OPTIONS[] = {-67, -121};

	// LCD settings
	public static final int[] CMD_READ_LCD_TIMEOUT_SETTINGS				= new int[] {0x21,-93};
	public static final int[] CMD_WRITE_LCD_TIMEOUT_SETTINGS			= new int[] {0x20,-93};

	// SCENERGIX: ADJUSTMENT OF SOURCE POINTS
	
	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_TOP 		= new int[] {0x21,-125,0x04};
	/**
	 * The eight Scenergix settings share the middle element -125 and end with 0x04 to 0x0B, one
	 * value per setting.
	 */
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_TOP		= new int[] {0x20,-125,0x04};
	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_BOTTOM		= new int[] {0x21,-125,0x05};
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_BOTTOM	= new int[] {0x20,-125,0x05};
	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_LEFT 		= new int[] {0x21,-125,0x06};
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_LEFT		= new int[] {0x20,-125,0x06};
	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_RIGHT 		= new int[] {0x21,-125,0x07};
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_RIGHT		= new int[] {0x20,-125,0x07};

	public static final int[] CMD_READ_SCENERGIX_HORIZONTAL_START 		= new int[] {0x21,-125,0x08};
	public static final int[] CMD_WRITE_SCENERGIX_HORIZONTAL_START		= new int[] {0x20,-125,0x08};
	public static final int[] CMD_READ_SCENERGIX_HORIZONTAL_LENGTH 		= new int[] {0x21,-125,0x09};
	public static final int[] CMD_WRITE_SCENERGIX_HORIZONTAL_LENGTH		= new int[] {0x20,-125,0x09};
	public static final int[] CMD_READ_SCENERGIX_VERTICAL_START 		= new int[] {0x21,-125,0x0A};
	public static final int[] CMD_WRITE_SCENERGIX_VERTICAL_START		= new int[] {0x20,-125,0x0A};
	public static final int[] CMD_READ_SCENERGIX_VERTICAL_LENGTH 		= new int[] {0x21,-125,0x0B};
	public static final int[] CMD_WRITE_SCENERGIX_VERTICAL_LENGTH		= new int[] {0x20,-125,0x0B};

	// TPG
	public static final int[] CMD_READ_TEST_PATTERNS_OSD					= new int[] {0x41,-62,0x00};
	/**
	 * The eight test-pattern reads share the prefix 0x41, -62 and end with 0x00 to 0x07.
	 * CMD_WRITE_TEST_PATTERNS equals the first two elements of CMD_WRITE_TEST_PATTERNS_CLEAR.
	 */
	public static final int[] CMD_READ_TEST_PATTERNS_INPUT_FIRMWARE		= new int[] {0x41,-62,0x01};
	public static final int[] CMD_READ_TEST_PATTERNS_OUTPUT_FIRMWARE		= new int[] {0x41,-62,0x02};
	public static final int[] CMD_READ_TEST_PATTERNS_FORMATTER_FIRMWARE	= new int[] {0x41,-62,0x03};
	public static final int[] CMD_READ_TEST_PATTERNS_INPUT_SLOT_01		= new int[] {0x41,-62,0x04};
	public static final int[] CMD_READ_TEST_PATTERNS_INPUT_SLOT_02		= new int[] {0x41,-62,0x05};
	public static final int[] CMD_READ_TEST_PATTERNS_INPUT_SLOT_03		= new int[] {0x41,-62,0x06};
	public static final int[] CMD_READ_TEST_PATTERNS_INPUT_SLOT_04		= new int[] {0x41,-62,0x07};
	public static final int[] CMD_WRITE_TEST_PATTERNS					= new int[] {0x41,-60};
	public static final int[] CMD_WRITE_TEST_PATTERNS_CLEAR				= new int[] {0x41,-60,0x00};
	
	// Read Clock Data
	public static final int[] CMD_READ_CLOCK_DATA 						= new int[] {-11, 0x05};
	/**
	 * Follows the minus-128 pairing: 0x05 for the read, -123 for the write.
	 */
	public static final int[] CMD_WRITE_CLOCK_DATA 						= new int[] {-11, -123};
	
	// Read Actual Power Value from LPS
	public static final int[] CMD_READ_ACTUAL_POWER_LPS 				= new int[] { 0x76, -113, 0x00, 0x01 };
	
	// Read Input Data 
	
	public static final int[] CMD_INPUT_READ_INPUT_DATA 				= new int[] { 0x34, 0x00, 0x05 };

	
	// WIFI
	public static final int[] CMD_READ_WIFI_ADDRESS 					= new int[] { 0x11, 0x06 };
	/**
	 * Each Wi-Fi write's second element is the matching read's minus 128: address 0x06 and -122,
	 * SSID 0x07 and -121, key 0x08 and -120, scan 0x09 and start-scan -119, status 0x0A and -118.
	 */
	public static final int[] CMD_READ_WIFI_SSID 						= new int[] { 0x11, 0x07 };	
	public static final int[] CMD_READ_WIFI_SSID_KEY 					= new int[] { 0x11, 0x08 };
	public static final int[] CMD_READ_WIFI_SCAN 						= new int[] { 0x11, 0x09 };

	/**
	 * The two address writes differ only in the third element, 0x01 for DHCP and 0x00 for fixed.
	 */
	public static final int[] CMD_WRITE_WIFI_ADDRESS_VIA_DHCP 			= new int[] { 0x11, -122, 0x01 };
	public static final int[] CMD_WRITE_WIFI_ADDRESS_FIXED 				= new int[] { 0x11, -122, 0x00 };	
	public static final int[] CMD_WRITE_WIFI_SSID 						= new int[] { 0x11, -121 };
	public static final int[] CMD_WRITE_WIFI_SSID_KEY 					= new int[] { 0x11, -120 };
	
	public static final int[] CMD_READ_WIFI_STATUS_NEW 					= new int[] { 0x11, 0x0A };

	public static final int[] CMD_WRITE_WIFI_STATUS_NEW 				= new int[] { 0x11, -118 };
	public static final int[] CMD_WRITE_WIFI_START_SCAN 				= new int[] { 0x11, -119, -1 };
	
	// PICTURE
	public static final int[] CMD_READ_CONTRAST_ENHANCEMENT_EXTENDED 	= new int[] { 0x2B, -122 };
	/**
	 * Unlike most pairs, the extended contrast read and write start with different elements, and
	 * the write has a third element.
	 */
	public static final int[] CMD_WRITE_CONTRAST_ENHANCEMENT_EXTENDED 	= new int[] { 0x20, -122, 0x02 };
	
	public static final int[] CMD_READ_CONTRAST_ENHANCEMENT_INTENSITY 	= new int[] { 0x21, -92 };
	public static final int[] CMD_WRITE_CONTRAST_ENHANCEMENT_INTENSITY 	= new int[] { 0x20, -92 };
	/**
	 * CMD_READ_LAYOUT_FILE_DATA_TEST is the first two elements of CMD_READ_LAYOUT_FILE_DATA.
	 */
	public static final int[] CMD_READ_LAYOUT_FILE_DATA 				= new int[] {0x21, -112, 0x01};  
	public static final int[] CMD_READ_LAYOUT_FILE_DATA_TEST 			= new int[] {0x21, -112}; 
	
	
	/**
	 * Write and read differ only in the last element; CMD_DATA_INDIVIDUAL_COLOR_SELECTION is a
	 * separate four-element array.
	 */
	public static final int[] CMD_WRITE_INDIVIDUAL_COLOR_SELECTION		= new int[] { -126, 0x01, 0x00, 0x00, 0x27 };
	public static final int[] CMD_READ_INDIVIDUAL_COLOR_SELECTION		= new int[] { -126, 0x01, 0x00, 0x00, 0x26 };
	
  	public static final int[] CMD_DATA_INDIVIDUAL_COLOR_SELECTION		= new int[] { 0x00, 0x01, 0x05, 0x00 };
	
	public static final int[] CMD_READ_LCD_BACKLIGHT_INTENSITY			= new int[] { 0x21, -91 };
	public static final int[] CMD_WRITE_LCD_BACKLIGHT_INTENSITY			= new int[] { 0x20, -91 };	
	
	public static final int[] CMD_WRITE_USE_NO_SIGNAL_IMAGE				= new int[] { 0x20, 0x7B, 0x01, 0x00, 0x00, 0x00 };
	
	/**
	 * These two elements also begin CMD_READ_ACTUAL_POWER_LPS, which adds 0x00, 0x01.
	 */
	public static final int[] CMD_READ_EXTRA_LAMP_POWER_DATA			= new int[] {0x76, -113};
	
	/**
	 * The two article-number reads share their first six elements and differ only in the last two,
	 * 0x07, 0x07 against 0x09, 0x09.
	 */
	public static final int[] CMD_READ_ARTICLE_NBR						= new int[] {0x12, 0x41, 0x00, 0x00, 0x00, 0x05, 0x07, 0x07};
	public static final int[] CMD_READ_ARTICLE_NBR_PROD_DATE			= new int[] {0x12, 0x41, 0x00, 0x00, 0x00, 0x05, 0x09, 0x09};
	
	public static final int[] CMD_READ_LAMP_REFURB						= new int[] {0x76, -51};
	/**
	 * Follows the minus-128 pairing: -51 for the read, 0x4D (77) for the write.
	 */
	public static final int[] CMD_WRITE_LAMP_REFURB						= new int[] {0x76, 0x4D};
	
	public static final int[] CMD_READ_SPLASH_IMAGE_ENABLE				= new int[] {0x21, 0x7C};
	public static final int[] CMD_WRITE_SPLASH_IMAGE_ENABLE				= new int[] {0x20, 0x7C};
	
	/** commands related to 3D */
	public static final int[] CMD_READ_3D_STATUS 						= new int[] { 0x3D, 0x00 };
	/**
	 * Every 3D pair starts with 0x3D. The reads use 0x00 to 0x08 without 0x04, and each write is
	 * the read's value minus 128; for example, 0x00 and -128 for status, 0x08 and -120 for auto
	 * detection.
	 */
	public static final int[] CMD_WRITE_3D_STATUS 						= new int[] { 0x3D, -128 };

	public static final int[] CMD_READ_3D_INPUT_TYPE 					= new int[] { 0x3D, 0x01 };
	public static final int[] CMD_WRITE_3D_INPUT_TYPE 					= new int[] { 0x3D, -127 };
	
	public static final int[] CMD_READ_3D_DARK_TIME 					= new int[] { 0x3D, 0x02 };
	public static final int[] CMD_WRITE_3D_DARK_TIME 					= new int[] { 0x3D, -126 };

	public static final int[] CMD_READ_3D_OUTPUT_REFERENCE_DELAY 		= new int[] { 0x3D, 0x03 };
	public static final int[] CMD_WRITE_3D_OUTPUT_REFERENCE_DELAY 		= new int[] { 0x3D, -125 };

	public static final int[] CMD_READ_3D_SWAP_EYES 					= new int[] { 0x3D, 0x05 };
	public static final int[] CMD_WRITE_3D_SWAP_EYES 					= new int[] { 0x3D, -123 };

	public static final int[] CMD_READ_3D_INVERT_3D_SYNC_OUT 			= new int[] { 0x3D, 0x06 };
	public static final int[] CMD_WRITE_3D_INVERT_3D_SYNC_OUT 			= new int[] { 0x3D, -122 };

	public static final int[] CMD_READ_3D_SYNC_LOOP 					= new int[] { 0x3D, 0x07 };
	public static final int[] CMD_WRITE_3D_SYNC_LOOP 					= new int[] { 0x3D, -121 };

	public static final int[] CMD_READ_3D_AUTO_DETECTION 				= new int[] { 0x3D, 0x08 };
	public static final int[] CMD_WRITE_3D_AUTO_DETECTION 				= new int[] { 0x3D, -120 };

	//------------------------------------------------------------------------
	// PROJECTOR COMMANDS
	//------------------------------------------------------------------------
	
	/** PRJ Wake Up Command */
	public static final int [] CMD_WRITE_WAKE_UP_PROJECTOR = new int[] { 0x65 };
	
	/** PRJ Save Custom Settings */
	public static final int [] CMD_WRITE_SAVE_CUSTOM_SETTINGS = new int[] { -126, 0x00, 0x00, 0x00, 0x4A, 0x00, 0x03, 0x00, 0x03 };
	
	/** PRJ Reset Notifcations */
	public static final int[] CMD_WRITE_RESET_NOTIFICATIONS 	= new int[] { -127, 0x12 };
	
	/** PRJ ClearLog Command */
	public static final int[] CMD_WRITE_CLEAR_LOG 				= new int[] { -127, 0x0f };
	
	
	//------------------------------------------------------------------------
	// ACOUSTIC MODE
	//------------------------------------------------------------------------
	public static final int[] CMD_WRITE_HUSH_KIT					= new int[]{0x20, -90};
	/**
	 * Hush kit follows the 0x20 write, 0x21 read pattern; the preview-selection write is a single
	 * element.
	 */
	public static final int[] CMD_READ_HUSH_KIT						= new int[]{0x21, -90};
	public static final int[] CMD_WRITE_PREVIEW_SELECTION			= new int[] { 0x30 };
}
