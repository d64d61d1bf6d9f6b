package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.RLMWWarpMatrixValidation;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.warping.hierarchic.dao.WarpSurface;
import com.ralletor.warping.hierarchic.ui.util.WarpFileConfiguratorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Warp specific util methods for rlmw.
 */
public class RLMWWarpUtil {

    private static Logger       logger          = Logger.getInstanceFor(RLMWWarpUtil.class);

    /**
     * Filename of the copied warp file.
     */
    public static final String RLMW_WARP_FILENAME = "0.txt";

    /**
     * Check if warp file is supported.
     * 
     * @param fileToCheck
     *            the file to check
     * @return boolean isOK
     */
    public static boolean isSupportedWarpFile(File fileToCheck) {

        boolean isOK = false;

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        // Read warp file
        WarpSurface warpSurface = new WarpSurface(1920, 1200);
        // The surface is created at 1920x1200 before parsing; a false result here skips every
        // later check.
        isOK = WarpFileConfiguratorUtil.readConfigFile(fileToCheck, warpSurface);

        // Check if warp matrix is valid
        if (isOK) {
            // Conversion to displacements must run before validation, since both validity checks
            // read the converted matrix.
            warpSurface.ConvertHierarchicToDispalcements();
            isOK = warpSurface.isWarpMatrixValid();
            if (isOK) {
                RLMWWarpMatrixValidation warpMatrixValidation = new RLMWWarpMatrixValidation();
                // The matrix is validated against a fixed 33x33 grid using the surface's own
                // resolution.
                isOK = warpMatrixValidation.isValidWarpMatrix(warpSurface.getWarpMatrix(), 33, 33, warpSurface.getResolutionWidth(),
                        warpSurface.getResolutionHeight());
            }
        }

        // Check if the file header is according to rlmw standards.
        if (isOK) {

            // If reading the header throws, the exception is printed and isOK stays true from the
            // matrix checks, so the file is still reported as supported.
            try {
                fileReader = new FileReader(fileToCheck);
                bufferedReader = new BufferedReader(fileReader);

                // Expected header values.
                String line01 = "0";
                String line02 = "25";
                String line03 = "33";
                String line04 = "1920";
                String line05 = "1200";
                String line06 = "1920";
                String line07 = "1200";

                boolean tmpOK = true;
                String tmpReadLine;

                // Check inverted.
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);
                // A missing first line (empty file past parsing) passes this check; only a present
                // line other than "0" fails it.
                if (tmpReadLine != null && !tmpReadLine.equals(line01)) {
                    logger.debug("Should be > " + line01 + ", the file should not be inverted.");
                    tmpOK = false;
                }

                // Surface count (logged only).
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);

                // Graph dimension (logged only).
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);

                // Graph dimension (logged only).
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);

                // SWS to merged, surface width size (logged only).
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);

                // SHS to merged, surface height size (logged only).
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);

                // SWS, surface width size (logged only).
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);

                // SHS, surface height size (logged only).
                tmpReadLine = bufferedReader.readLine();
                logger.debug("check > " + tmpReadLine);

                // Only the first header line decides the result; the other expected values above
                // are never compared, so lines two to eight can hold anything.
                isOK = tmpOK;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the FileReader first and then the BufferedReader closes the same stream
                // twice; both nulls are guarded in case construction failed.
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    logger.error("Error while closing readers.");
                }
            }
        }

        // One info message covers every rejection reason; the debug log shows which header line
        // was read.
        if (!isOK) {
            logger.info("The file '" + fileToCheck.getPath() + "' is not supported.");
        }

        return isOK;
    }

    /**
     * Here we switch the communication mode to RS232 GEO communication.
     * 
     * @param projectorDAO
     */
    public static void switchToRS232GEOCommunication(AbstractProjectorDataObject projectorDAO) {

        // The command key is applied to "all"; any failure is printed and swallowed, so callers
        // cannot tell whether the switch happened.
        CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "warp.direct.geo.communication.on");

        try {
            (ApplyFactory.getInstance()).apply(commandDAO, "all");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copy the warp file to the working directory as RLMW_WARP_FILENAME.
     * 
     * @param originalFile
     *            the source
     * @return the copied file
     * @throws IOException
     */
    public static File copyWarpFile(File originalFile) throws IOException {

        String path = System.getProperty("user.dir");

        // The copy always lands in the process working directory under the same name, overwriting
        // the previous copy.
        File fileOut = new File(path + File.separator + RLMW_WARP_FILENAME);

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(originalFile).getChannel();
            outChannel = new FileOutputStream(fileOut).getChannel();

            // transferTo is called once; a channel may move fewer bytes than requested, so large
            // files are not guaranteed to copy completely.
            inChannel.transferTo(0, inChannel.size(), outChannel);

        } catch (IOException e) {
            // The exception is rethrown unchanged; the finally block still closes whichever
            // channels were opened.
            throw e;
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }

        return fileOut;
    }

}
