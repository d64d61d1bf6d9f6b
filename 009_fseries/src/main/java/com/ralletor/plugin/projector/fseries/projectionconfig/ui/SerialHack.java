/*
 * Holds one static mutable flag, initially false, shared across the whole class loader.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui;

public class SerialHack {
	public static boolean usesRLMW12 = false;
}
