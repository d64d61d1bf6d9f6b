package com.ralletor.plugin.projector.rlmw.projectionconfig.ui;

/**
 * Global flag telling whether serial connections use the RLM-W 12 baud rate
 * 
 */
public class SerialHack
{
	/**
	 * This flag is mutable and static, so its value applies to every dialog in the process.
	 */
	public static boolean usesRLMW12 = false;
}
