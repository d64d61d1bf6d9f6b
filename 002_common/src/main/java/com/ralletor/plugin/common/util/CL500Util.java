/*
 * Exposes a native getLumen call through one lazily created instance. Its constructor loads a
 * native library from the lib folder under the working directory. Because getInstance is
 * synchronized, concurrent first callers share one instance and the load is tried once. main
 * prints the first three array values as L, x and y.
 */
package com.ralletor.plugin.common.util;

import com.ralletor.afw.log.Logger;

import java.io.File;

public class CL500Util 
{
	// constants
	private static final String C_LIBRARY_NAME =  System.getProperty("user.dir")+File.separator+"lib"+File.separator+"libkmcl.tpicode";  

	// new instance of logger
	private static Logger logger = Logger.getInstanceFor(CL500Util.class);
	
	// singleton
	private static CL500Util instance = null;
	
	
	// native methods
	public native float[] getLumen();


	/**
	 * Default constructor
	 */
	private CL500Util()
	{
		try 
		{
			// Any Throwable is logged and swallowed, so an instance is still created even when the
			// library cannot be loaded.
			System.load(C_LIBRARY_NAME);
		}
		catch (Throwable e)
		{
			logger.error("Unable to load libkmcl dll", e);
		}
	}
	
	
	/**
	 * Get singleton instance
	 * @return
	 */
	public static synchronized CL500Util getInstance()
	{
		// Only the first call constructs the instance and loads the library; later calls return
		// the same object.
		if (instance == null)
		{
			instance = new CL500Util();
		}
		return instance;
	}
	

	/**
	 * Quick Method Test
	 * @param args
	 */
	public static void main(String[] args)
	{
		float[] result = CL500Util.getInstance().getLumen();
		System.out.println("L: " + result[0]);
		System.out.println("x: " + result[1]);
		System.out.println("y: " + result[2]);
	}
}
