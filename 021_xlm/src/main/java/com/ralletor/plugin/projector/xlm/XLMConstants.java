/*
 * Holds the constants the XLM plugin shares: device-type, scan and retrieved-type strings, a
 * customer id length limit, command names, and projector command sequences stored as int arrays.
 * As interface fields, every value here is implicitly public, static and final.
 */
package com.ralletor.plugin.projector.xlm;

public interface XLMConstants {
	
	String SUPPORTED_DEVICETYPE_XLM = "barco.xlm";
	String SCAN_HOSTNAME_OLD ="projector";
	String SCAN_HOSTNAME ="xlm/dp";
	String SCAN_TYPE_XLM = "XLM";
	String SCAN_TYPE_XLM_HD30 = "XLM HD30";
	
	String RETRIEVED_TYPE_XLM = "xlm";

	int MAX_CUSTOMER_ID_LENGTH = 15;
	
	
	String COMMAND_RESET_INPUTS = "reset.inputs";
	String COMMAND_RESET_HEAD = "reset.head";
	
	
	/**
	 * Only the array references are final, so elements can still be overwritten at runtime and
	 * every user of the constant would see the change; treat the contents as read-only.
	 */
	int[] CMD_RESET_HEAD = {0x00, 0x21, 0x01};
	int[] CMD_RESET_INPUTS = {0x00, 0x21, 0x02};
	
	
	int[] CMD_WRITE_LAMP_POWER_NORMAL = {0x76, 0x20, 0x00};
	int[] CMD_WRITE_LAMP_POWER_ECONOMIC = {0x76, 0x20, 0x01};
	
	/**
	 * A (byte) cast on a value of 0x80 or more is sign-extended when it is stored in an int array,
	 * so this entry holds -56 rather than 200 (0xc8); the same applies to every (byte)-cast entry
	 * of 0x80 or above in this interface.
	 */
	int[] CMD_READ_LAMP_POWER = {0x76, (byte) 0xc8};
	
	int[] CMD_READ_CUSTOMER_ID = { (byte) 0xf5, 0x01 } ;
	int[] CMD_WRITE_CUSTOMER_ID = { (byte) 0xf5, (byte) 0x81};
	
	
	int[] CMD_READ_P7_TCGD = { 0x21, (byte) 0x97, 0x00, 0x00, 0x00 };
	
	int[] CMD_READ_P7_MCGD = { 0x21, (byte) 0x97, 0x01, 0x00 };
	
	int[] CMD_READ_P7_FILE_NAME = { 0x21, (byte) 0x97, 0x02, 0x00 };
	/**
	 * For the P7 read and write pairs, the two arrays differ only in their first element, for
	 * example 0x21 against 0x20 for the file name, and the remaining elements match.
	 */
	int[] CMD_WRITE_P7_FILE_NAME = { 0x20, (byte) 0x97, 0x02, 0x00 };
	int[] CMD_READ_P7_CHECK_ENABLED = { 0x21, (byte) 0x97, 0x01, 0x00, 0x01 };
	int[] CMD_READ_P7_COLOR_TEMPERATURE = { 0x21, (byte) 0x97, 0x03, 0x00 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE = { 0x20, (byte) 0x97, 0x03, 0x00 };
	int[] CMD_WRITE_NO_P7_COLOR_TEMPERATURE = { 0x20, 0x45 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE_RED_GAIN = { 0x20, (byte) 0x93 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE_GREEN_GAIN = { 0x20, (byte) 0x94 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE_BLUE_GAIN = { 0x20, (byte) 0x95 };
	int[] CMD_READ_P7_COLOR_TEMPERATURE_RED_GAIN = { 0x21, (byte) 0x93 };
	int[] CMD_READ_P7_COLOR_TEMPERATURE_GREEN_GAIN = { 0x21, (byte) 0x94 };
	int[] CMD_READ_P7_COLOR_TEMPERATURE_BLUE_GAIN =  { 0x21, (byte) 0x95 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE_RGB_GAIN_SAVE = { 0x28, 0x45 };
	int[] CMD_READ_P7_COLOR_TEMPERATURE_WHITE_X = { 0x21, (byte) 0x97, 0x00, 0x13 };
	int[] CMD_READ_P7_COLOR_TEMPERATURE_WHITE_Y = { 0x21, (byte) 0x97, 0x00, 0x14 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE_WHITE_X = { 0x20, (byte) 0x97, 0x00, 0x13 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE_WHITE_Y = { 0x20, (byte) 0x97, 0x00, 0x14 };
	int[] CMD_WRITE_P7_COLOR_TEMPERATURE_WHITE_POINT_SAVE = { 0x28, (byte) 0x97, 0x03, 0x00 };

	
	int[] CMD_WRITE_LAMP_REFURB = {0x76, 0x4d} ;
	int[] CMD_READ_LAMP_REFURB = {0x76, (byte) 0xcd} ;
	
	int[] CMD_READ_LAMP_RUNTIME = {0x64} ;
	
	
	int[] CMD_READ_NO_SIGNAL_IMAGE_SUPPORTED = { 0x29, 0x7b, 0x01 };
	int[] CMD_READ_NO_SIGNAL_IMAGE_ENABLED = { 0x21, 0x7b };
	int[] CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_NO_RELOAD = { 0x20, 0x7b, 0x01, 0x00, 0x00, (byte) 0xff };
	/**
	 * This is the no-reload sequence with one extra trailing 0x01.
	 */
	int[] CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_FORCE_RELOAD = { 0x20, 0x7b, 0x01, 0x00, 0x00, (byte) 0xff, 0x01};

}
