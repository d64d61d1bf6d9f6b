/*
 * Decides whether a warp file still needs inversion and, on Windows, runs an external command-line
 * tool to write an inverted copy. getInvertedFile reads only the first line: "0" sends the file to
 * invertFile, and any other value returns the file unchanged. invertFile writes its output under
 * an invertedConfig folder in the working directory, which getTmpDirectory creates. It then runs
 * the tool with fixed parameters and waits for it to exit. Linux and macOS raise an exception
 * instead.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.lang.HostInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class WarpInvertionUtil {

    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Compared with the trimmed first line of the file.
     */
    private static final String notInverted = "0";

    /**
     * Folder name created under the working directory to hold the inverted output.
     */
    private static final String suffixInvertionDirectory = "invertedConfig";

    /**
     * The eWarp command-line application binary against which to run if invert data is necessary.
     */
    private static final String eWarpAppNameWin = "lib" + File.separator + "Barco_eWarp_win.exe";

    /**
     * Throws IllegalStateException for a null file.
     */
    public File getInvertedFile(File fileToInvert) throws FileNotFoundException, Exception {
        if (fileToInvert == null) {
            throw new IllegalStateException("The file should not be null.");
        }
        File invertedFile = fileToInvert;

        FileInputStream fis = null;
        BufferedReader br = null;

        // A first line of "0" marks a file that still has to be inverted.
        fis = new FileInputStream(fileToInvert);
        br = new BufferedReader(new InputStreamReader(fis));
        String tmp = br.readLine();
        // For example, a first line of " 0 " trims to "0" and is inverted, while "1" returns the
        // input file as it is.
        if (tmp.trim().equals(notInverted)) {
            invertedFile = invertFile(fileToInvert);
        } else {
            invertedFile = fileToInvert;
        }
        fis.close();
        br.close();

        return invertedFile;
    }
    
    private File invertFile(File fileToInvert) throws Exception {
        File invertedFile = null;

        // Only the Windows branch runs the tool; if no OS check matches, the method returns null.
        if (HostInfo.isLinuxOS()) {
            throw new Exception("Invertion is not supported on Linux");
        } else if (HostInfo.isMacOS()) {
            throw new Exception("Invertion is not supported on MacOS");
        } else if (HostInfo.isWindowsOS()) {
            try {
                logger.debug("Invertion for windows is supported");
                String pathToFile = fileToInvert.getAbsolutePath();

                // The output keeps the input's file name but sits in the invertedConfig folder.
                String pathToInvertedFile = getTmpDirectory() + File.separator + fileToInvert.getName();

                // Default eWarp parameters
                String parameters = "33 25 2 2 2";

                // The tool path is relative to the working directory, followed by the quoted input
                // and output paths and then the parameters.
                String commandToExecute = eWarpAppNameWin + " \"" + pathToFile + "\" \"" + pathToInvertedFile + "\" " + parameters;
                logger.debug("Invertion command: '" + commandToExecute + "'");

                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec(commandToExecute);
                // A nonzero exit code from the tool is reported as an error.
                int exitCode = process.waitFor();
                if (exitCode == 0) {
                    process.destroy();
                } else {
                    throw new Exception("eWarp exited with code " + exitCode);
                }

                // Points at the expected output path; whether the file exists is not checked here.
                invertedFile = new File(pathToInvertedFile);
            } catch (Exception e) {
                // Logged and then rethrown, so the caller receives the same exception.
                logger.error("Error while inverting file '" + fileToInvert.getName() + "': " + e.getMessage());
                throw e;
            }
        }
        return invertedFile;
    }

    private String getTmpDirectory() {
        String tmpDirectory = null;
        String path = System.getProperty("user.dir");
        File directoryToWrite = new File(path + File.separator + suffixInvertionDirectory);
        // Creates the folder on first use; a failed mkdir is not reported here.
        if (!directoryToWrite.exists()) {
            if (directoryToWrite.mkdir()) {
                logger.debug("Created " + directoryToWrite.getName());
            }
        }
        try {
            tmpDirectory = directoryToWrite.getCanonicalPath();
        } catch (IOException e) {
            // On failure the method returns null, which the caller then puts into the output path.
            logger.error("Error while getting tmp directory.");
        }
        return tmpDirectory;
    }

}
