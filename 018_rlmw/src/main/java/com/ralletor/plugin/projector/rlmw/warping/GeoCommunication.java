package com.ralletor.plugin.projector.rlmw.warping;

import com.ralletor.afw.log.Logger;

import java.io.File;

/**
 * Process-wide wrapper around the native warp library; all access is serialized on the single
 * instance.
 */
public class GeoCommunication {
    // Error codes
    public static final long C_NO_ERROR    = 0x0000000L;
    /**
     * All bits set, so it reads as -1 and cannot clash with the zero success code.
     */
    public static final long C_NOT_STARTED = 0xFFFFFFFFFFFFFFFFL;    
    
    // Used to automatically load native library
    private static final String C_LIBRARY_NAME = System.getProperty("user.dir") + File.separator + "plugins" + File.separator + "plugin_barco_projector_rlmw" + File.separator + "libwarp.tpicode";

    private static GeoCommunication instance = null;
    /**
     * nbrOfStarts counts sessions nested inside the first start; nbrOfStartsOk is at most 1 and
     * marks that the native init succeeded.
     */
    private int                     nbrOfStarts = 0; // Number of started sessions
    private int                     nbrOfStartsOk = 0; // Number of started sessions whose start returned 0
    
    // Logging
    private static Logger logger = Logger.getInstanceFor(GeoCommunication.class);

    // Actual communication and execution of commands
    private native long initWarpCommunication(String port, String customLogPath);
    private native void exitWarpCommunication();
    private native long uploadWarpFileToGeo(String fileLocation, boolean create);
    private native long removeWarpFileFromGeo(String fileName);
    private native long cleanupAdvancedWarpFromGeo();
    private native long cleanupAdvancedWarpInTerminalModeFromGeo(String port, String customLogPath);
    
    
    /**
     * Automatically load native code.
     */
    private GeoCommunication() {
        // A load failure is only logged, so later native calls fail with UnsatisfiedLinkError
        // instead of here.
        try {
            System.load(C_LIBRARY_NAME);
        } catch(Throwable e) {
            logger.error("Unable to load libwarp dll", e);
        }
    }
    
    
    public synchronized static GeoCommunication getInstance() {
        if (instance == null) {
            instance = new GeoCommunication();            
        }
        
        return instance;
    }
    

    /**
     * Start communication. Only a call made while no session is running
     * initiates the communication; other calls only raise the start count.
     * 
     * @return  An error code or "C_NO_ERROR" if everything is ok.
     */
    public synchronized long start(String port) {
        long retVal = C_NO_ERROR;
        
        // Only the first start initializes; nested calls return C_NO_ERROR even if the first init
        // failed.
        if (nbrOfStarts == 0) {

            // Pass the log file to the native code; an empty path when the log level is above 0
            String customLogPath = Logger.getLogFilename();
            if (0 < Logger.getLogLevel()) {
                customLogPath = "";
            }

            logger.debug("Initiating communication on port '" + port + "'");
            retVal = initWarpCommunication(port, customLogPath);
            if (retVal == C_NO_ERROR) {
                nbrOfStartsOk++;
            }
        } 

        // Counted even after a failed init and on nested calls, so every start must be paired
        // with a stop, and the session ends only at the last stop.
        nbrOfStarts++;
        
        return retVal;
    }
    
    
    /*
     * Stop communication. The communication is closed when the start
     * counter drops back to zero.
     */
    public synchronized void stop() {
        // Extra stops are ignored, so the counter never goes negative.
        if (nbrOfStarts > 0) {
            nbrOfStarts--;
            if (nbrOfStarts == 0) {
                if (nbrOfStartsOk > 0) {
                    nbrOfStartsOk--;
                }
                // Exit is called on the last stop even when the init had failed.
                exitWarpCommunication();
            }            
        }
    }   
    
    
    public synchronized long uploadWarpFile(String fileLocation, boolean create) {
        if (isStarted()) {
            return uploadWarpFileToGeo(fileLocation, create);
        }

        return C_NOT_STARTED;
    }
    
    
    public synchronized long removeWarpFile(String fileLocation) {
        if (isStarted()) {
            return removeWarpFileFromGeo(fileLocation);
        }

        return C_NOT_STARTED;
    }


    public synchronized long cleanupAdvancedWarp() {
        if (isStarted()) {
            return cleanupAdvancedWarpFromGeo();
        }

        return C_NOT_STARTED;
    }

    
    /**
     * Runs only while no session is started and returns C_NOT_STARTED otherwise, the opposite of
     * the overload without a port.
     */
    public synchronized long cleanupAdvancedWarp(String port) {
        if (!isStarted()) {
            // Pass the log file to the native code; an empty path when the log level is above 0
            String customLogPath = Logger.getLogFilename();
            if (0 < Logger.getLogLevel()) {
                customLogPath = "";
            }
            return cleanupAdvancedWarpInTerminalModeFromGeo(port, customLogPath);
        }

        return C_NOT_STARTED;
    }
    
    
    /**
     * True only after a successful init and until the matching last stop.
     */
    public synchronized boolean isStarted() {
        return nbrOfStartsOk > 0;
    }
}
