package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.warping.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ElephantWarpUtil {
	private static Logger logger = Logger.getInstanceFor(ElephantWarpUtil.class);

	public static final String Elephant_WARP_FILENAME = "0.txt";

	/**
	 * Check that this warping file can be processed. Checks on file layout requirements.
	 * 
	 * @param fileToCheck
	 *            The file to check.
	 * @return true if OK.
	 */
	public static boolean isSupportedWarpFile(File fileToCheck) {
		boolean isOK = false;

		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {
			fileReader = new FileReader(fileToCheck);
			bufferedReader = new BufferedReader(fileReader);

			String expectedInvert = "0";
			String expectedRows = "25";
			String expectedCols = "33";
			String expectedWidth = "1920";
			String expectedHeight = "1200";

			String expectedWidth2 = "1920";
			String expectedHeight2 = "1200";

			String currentLine = null;

			// invert value
			boolean tmpOK = true;
			currentLine = bufferedReader.readLine();
			logger.debug("check > " + currentLine);
			// A missing line (null) is treated as a mismatch, so a file shorter than seven
			// lines, even an empty one, fails the check.
			if (!expectedInvert.equals(currentLine)) {
				logger.debug("Should be > " + expectedInvert + ", the file should not be inverted.");
				tmpOK = false;
			}

			// nbr of rows
			currentLine = bufferedReader.readLine();
			logger.debug("check > " + currentLine);
			if (!expectedRows.equals(currentLine)) {
				logger.debug("Should be > " + expectedRows + ", the file does not have correct nbr of rows.");
				tmpOK = false;
			}

			// nbr of columns
			currentLine = bufferedReader.readLine();
			logger.debug("check > " + currentLine);
			if (!expectedCols.equals(currentLine)) {
				logger.debug("Should be > " + expectedCols + ", the file does not have correct nbr of cols.");
				tmpOK = false;
			}

			// expected width
			currentLine = bufferedReader.readLine();
			logger.debug("check > " + currentLine);
			if (!expectedWidth.equals(currentLine)) {
				logger.debug("Should be > " + expectedWidth + ", the file does not have correct resolution width.");
				tmpOK = false;
			}

			// expected height
			currentLine = bufferedReader.readLine();
			logger.debug("check > " + currentLine);
			if (!expectedHeight.equals(currentLine)) {
				logger.debug("Should be > " + expectedHeight + ", the file does not have correct resolution height.");
				tmpOK = false;
			}

			// expected width
			currentLine = bufferedReader.readLine();
			logger.debug("check > " + currentLine);
			if (!expectedWidth2.equals(currentLine)) {
				logger.debug("Should be > " + expectedWidth + ", the file does not have correct resolution width.");
				tmpOK = false;
			}

			// expected height
			currentLine = bufferedReader.readLine();
			logger.debug("check > " + currentLine);
			if (!expectedHeight2.equals(currentLine)) {
				logger.debug("Should be > " + expectedHeight + ", the file does not have correct resolution height.");
				tmpOK = false;
			}

			// Only a full read without an IOException sets the result; any read error leaves it
			// false.
			isOK = tmpOK;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the FileReader first is harmless here because closing the BufferedReader
			// afterwards closes the same underlying stream.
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

		// report an unsupported file
		if (!isOK) {
			logger.info("The file '" + fileToCheck.getPath() + "' is not supported.");
		}

		return isOK;
	}

	/**
	 * Activate RS-232 geometry communication mode.
	 */
	public static void switchToRS232GEOCommunication(AbstractProjectorDataObject projectorDAO) {
		// Failures are only printed, so callers get no sign that the projector did not switch
		// mode.
		CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "warp.direct.geo.communication.on");
		try {
			ApplyFactory.getInstance().apply(commandDAO, "all");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copy the warping file supplied to the user dir. Name this file as expected by the projector.
	 * 
	 * @param originalFile
	 *            The file to copy.
	 * @return The new file, named according to Elephant nomenclature.
	 * @throws IOException
	 *             If the file can not be read or written.
	 */
	public static File copyWarpFile(File originalFile) throws IOException {
		// The copy always lands in the working directory under the fixed name, overwriting any
		// earlier copy.
		String path = System.getProperty("user.dir");
		File fileOut = new File(path + File.separator + ElephantWarpUtil.Elephant_WARP_FILENAME);

		// Both streams are opened before the try, so if opening the output fails the input channel
		// is never closed.
		FileChannel inChannel = new FileInputStream(originalFile).getChannel();
		FileChannel outChannel = new FileOutputStream(fileOut).getChannel();

		try {
			// One transferTo call is assumed to copy the whole file; the returned byte count is
			// not checked.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException ioe) {
			throw ioe;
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
