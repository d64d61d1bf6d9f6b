package com.ralletor.plugin.projector.fseries.service.ui.p7;

/**
 * Constants for the P7 screens
 */
public class P7Constants {
	
	/**
	 * The coefficient which is set to have a value of +- 0.xxx
	 */
	public static final double COEFF = 1000;
	
}
