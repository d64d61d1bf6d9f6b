package com.ralletor.plugin.projector.elephant.projectionconfig.ui;

/**
 * There are two versions of the Elephant software: the base software and Elephant 1.2.
 *    
 *  The base software talks over a serial connection at 38400 baud while elephant 
 *   12 talks at 115200.
 *  
 *  If this boolean is true, then when creating or editing an elephant which will be communicating 
 *  via serial, we will set it to communicate at 115200.  If it's false, then we will set
 *  base elephant to communicate at 38400. 
 */
public class SerialHack
{
	/**
	 * A mutable global that is read each time a communication object is created, so changing it
	 * affects only connections created afterwards.
	 */
	public static boolean usesElephant12 = false;
}
