package com.ralletor.plugin.projector.rlmw.warping;

import com.ralletor.afw.log.Logger;

import java.io.File;

/**
 * GeoCommunication is a class that is responsible for communicating with Geo
 * via the native warp library. Geo can be contacted on different COM ports.
 */
public class GeoCommunication {

	/**
	 * Instance of the singleton.
	 */
	private static GeoCommunication instance = null;

	/**
	 * Number of starts that have not been stopped yet. Regardless if they were
	 * successful or not.
	 */
	private int nbrOfStarts = 0;

	/**
	 * Number of starts that have been successful and not stopped yet.
	 */
	private int nbrOfStartsOk = 0;

	/**
	 * Constant that defines that there were no errors while uploading a file to
	 * Geo.
	 */
	public static final long C_NO_ERROR = 0;

	/**
	 * Constant that defines that geo communication didn't yet start or a error
	 * occurred while opening the communication line. When C_NOT_STARTED is
	 * returned you need to call the start method first.
	 */
	public static final long C_NOT_STARTED = -1;

	/**
	 * Name of the library.
	 */
	private static final String C_LIBRARY_NAME = System.getProperty("user.dir")
			+ File.separator + "plugins" + File.separator
			+ "plugin_barco_projector_rlsw" + File.separator + "libwarp.tpicode";

	/**
	 * Logger used to log messages.
	 */
	private static Logger logger = Logger.getInstanceFor(GeoCommunication.class);

	/**
	 * Default constructor is made private to make the class a singleton. Loads
	 * the native warp library.
	 */
	private GeoCommunication() {
		// Loading happens once, when the singleton is built, so every native method below depends
		// on this call having succeeded.
		try {
			System.load(C_LIBRARY_NAME);
		} catch (Throwable e) {
			// A load failure is only logged; the instance is still created, and a later native
			// call then fails at the point of the call instead of here.
			logger.error("Unable to load libwarp dll",e);
		}
	}

	/**
	 * Singleton method to gain access to this class.
	 * 
	 * @return instance of this class
	 */
	public static synchronized GeoCommunication getInstance() {
		// The method is synchronized, so concurrent first callers still get one instance and the
		// library is loaded once.
		if (instance == null) {
			instance = new GeoCommunication();
		}
		return instance;
	}

	/**
	 * This method will start the geo communication. The communication is only
	 * initiated when it hasn't been started yet; further calls do nothing
	 * until the stop method has been called.
	 * 
	 * @param comPort
	 *            - COM port that is used for the Geo communication.
	 * @return long - if it returns 0 (zero) none errors occurred while starting
	 *         the geo communication. If the return value is different than zero
	 *         then there has been errors and the contents of the geo
	 *         communication are undefined.
	 */
	public synchronized long start(String comPort) {
		long result = C_NO_ERROR;

		// Only start if and only if if hasn't been started yet.
		if (nbrOfStarts == 0) {
			// At a log level above zero an empty file name is passed, so the native side gets a
			// log file only at level zero.
			String fileLocation = Logger.getLogFilename();
			// Only pass the log file to the native library at the lowest log level.
			if (0 < Logger.getLogLevel()) {
				fileLocation = "";
			}
			logger.debug("Initiating communication on port '"+comPort+"'");
			// A failed start still counts in nbrOfStarts, so every start call must be paired with
			// a stop call whatever it returned.
			result = initWarpCommunication(comPort, fileLocation);
			if (result == C_NO_ERROR) {
				nbrOfStartsOk++;
			}
			// Because the count rises even on failure, a retry after a failed start is ignored
			// until stop is called, and it returns C_NO_ERROR without contacting Geo.
		}
		// Every start is counted, so the communication ends only at the last stop.
		nbrOfStarts++;
		
		return result;
	}

	/**
	 * This method will shutdown the geo communication if it has been started.
	 */
	public synchronized void stop() {

		// A stop without a matching start does nothing, so the counter never goes below zero.
		if (nbrOfStarts > 0) {
			nbrOfStarts--;

			// last warp user done, shutdown warp com.
			if (nbrOfStarts == 0) {
				// nbrOfStartsOk only ever goes from 0 to 1, so it is cleared here on the last stop
				// and not on every stop.
				if (nbrOfStartsOk > 0)
					nbrOfStartsOk--;
				// The native shutdown runs on the last stop even when the start had failed.
				exitWarpCommunication();
			}
		}
	}

	/**
	 * Send a warp file to the RLSW device.
	 *
	 * @param fileLocation
	 *            complete pathname to the geo file.
	 * @param create
	 *            flag passed on to the native upload.
	 * @return long 0 when no problem occurred, C_NOT_STARTED when the
	 *         communication isn't started, otherwise an error code.
	 */
	public synchronized long uploadWarpFile(String fileLocation,
			boolean create) {

		// The started check and the upload share the instance lock, so stop cannot shut the line
		// down during an upload.
		if (isStarted()) {
			return uploadWarpFileToGeo(fileLocation, create);
		} else {
			return C_NOT_STARTED;
		}
	}

    /**
     * This is true only after a successful start, not merely after any start; uploadWarpFile
     * relies on that difference.
     */
    public synchronized boolean isStarted() {
        return nbrOfStartsOk > 0;
    }

	/**
	 * JNI method to start geo communication.
	 * 
	 * @param comport
	 *            which use to contact geo
	 * @param aLogfileName
	 *            file name of the log file
	 * @return 0 when no problem occurred, otherwise an error code
	 */
	private native long initWarpCommunication(String comport,
			String aLogfileName);

	/**
	 * JNI method to shutdown the geo communication.
	 */
	private native void exitWarpCommunication();

	/**
	 * JNI method to upload a warp file to the GEO board
	 * 
	 * @param geofile
	 *            filename of the geo file
	 * @param create
	 *            flag passed on to the native library
	 * @return 0 when no problem occurred, otherwise an error code
	 */
	private native long uploadWarpFileToGeo(String geofile, boolean create);


}
