package com.ralletor.plugin.common.flm.misc.splash;

/**
 * An exception thrown if the SplashConverter converting
 * of image into System splash files fails, or if those files
 * cannot be put on the projector.
 * 
 */
public class SplashConverterException extends Exception {
	/**
	 * Default constructor of <code>SplashConverterException</code>.
	 */ 
	public SplashConverterException() {
		super();
	}

	/**
	 * Another constructor of <code>SplashConverterException</code>.
	 * @param message String with message
	 * @param cause Throwable as cause of the exception
	 */
	public SplashConverterException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Another constructor of <code>SplashConverterException</code>.
	 * @param message String with message
	 */
	public SplashConverterException(final String message) {
		super(message);
	}

	/**
	 * Another constructor of <code>SplashConverterException</code>.
	 * @param cause Throwable as cause of the exception
	 */
	public SplashConverterException(final Throwable cause) {
		super(cause);
	}
}
