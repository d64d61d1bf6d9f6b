package com.ralletor.plugin.common.flm.misc.splash;

/**
 * The SplashConstants
 * 
 */
public class SplashConstants {

	/** The color.lut file name */
	public static final String FILE_NAME_COLOR_LUT = "color.lut";
	
	/** The xga.image.data file name */
	public static final String FILE_NAME_XGA_IMAGE_DATA = "xga.image.data";
	
	/** The splashimage.png file name */
	public static final String FILE_NAME_PNG_IMAGE = "splashimage.png";

	
}
