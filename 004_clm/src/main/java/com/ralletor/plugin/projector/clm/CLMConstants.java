/*
 * Shared constants for the CLM plugin: a software version string, device-type strings,
 * display-type strings, a length limit, and device command byte sequences stored as int arrays. As
 * interface fields they are implicitly public static final, and most commands come as read/write
 * pairs.
 */
package com.ralletor.plugin.projector.clm;

/**
 * Class containing all constants required for CLM
 * 
 */
public interface CLMConstants {
	public static final String EMBEDDED_SOFTWARE_VERSION_1_4_0 = "1.4.0";
	
	public static final String SUPPORTED_DEVICETYPE_SHB = "barco.shb"; //$NON-NLS-1$
	public static final String SUPPORTED_DEVICETYPE_CLM = "barco.clm"; //$NON-NLS-1$
	public static final String SUPPORTED_DEVICETYPE_CLMHD = "barco.clmhd"; //$NON-NLS-1$
	
	/**
	 * These lower-case values differ from the SUPPORTED_ strings above. For example, "shb" never
	 * equals "barco.shb", so a comparison against one set will not match the other.
	 */
	public static final String RETRIEVED_TYPE_SHB = "shb";
	public static final String RETRIEVED_TYPE_CLM = "clm";
	
	// display types: CLM R10+ & CLM HD8
	public static final String RETRIEVED_TYPE_CLM_R10p = "CLM R10+";
	public static final String RETRIEVED_TYPE_CLM_HD8 = "CLM HD8";
	
	public static final int MAX_CUSTOMER_ID_LENGTH = 15;
	
	// Command prefix  => X
	public static final byte CLM_CMD_PREFIX	=	0x58;
	
	// White Peaking
	public static final int[] CMD_READ_WHITE_PEAKING = {0x58, 0x21, 0x40};
	/**
	 * Each read/write pair in this interface differs in exactly one element. Here it is the
	 * second: 0x21 for read and 0x20 for write.
	 */
	public static final int[] CMD_WRITE_WHITE_PEAKING = {0x58, 0x20, 0x40};
	
	// Aftercool Status
	public static final int[] CMD_READ_AFTERCOOL_STATUS = {0x76, (byte) 0xA0};
	
	// SCENERGIX PICTURE ALIGNMENT
	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_TOP = {0x21, (byte) 0x83, 0x04};
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_TOP = {0x20, (byte) 0x83, 0x04};

	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_BOTTOM = {0x21, (byte) 0x83, 0x05};
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_BOTTOM = {0x20, (byte) 0x83, 0x05};

	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_LEFT = {0x21, (byte) 0x83, 0x06};
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_LEFT = {0x20, (byte) 0x83, 0x06};

	public static final int[] CMD_READ_SCENERGIX_BLACK_LEVEL_RIGHT = {0x21, (byte) 0x83, 0x07};
	public static final int[] CMD_WRITE_SCENERGIX_BLACK_LEVEL_RIGHT = {0x20, (byte) 0x83, 0x07};
	
	public static final int[] CMD_READ_AUTO_PICTURE_ALIGNMENT_OPTIONS = {(byte) 0xBD, (byte) 0x88};
	/**
	 * Unlike the other pairs, this pair differs in its last element: 0x88 to read and 0x87 to
	 * write.
	 */
	public static final int[] CMD_WRITE_AUTO_PICTURE_ALIGNMENT_OPTIONS = {(byte) 0xBD, (byte) 0x87};
	
	public static final int[] CMD_READ_LCD_TIMEOUT_SETTINGS         = { 0x21, (byte) 0xA3};
	public static final int[] CMD_WRITE_LCD_TIMEOUT_SETTINGS        = {0x20, (byte) 0xA3};
	
    /**
     * The write command is listed before the read one here. They differ in the second element:
     * 0x4D against (byte) 0xCD, which is stored as -51.
     */
    public static final int [] CMD_WRITE_LAMP_REFURB = {0x76, 0x4D};
    public static final int [] CMD_READ_LAMP_REFURB = {0x76, (byte) 0xCD};
}
