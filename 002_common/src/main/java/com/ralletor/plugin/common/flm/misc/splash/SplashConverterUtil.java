/*
 * Converts an image file of at most 1024x768 pixels into a 256-entry color lookup table and a
 * 1024x768 grid of one-byte palette indices with the image centered, written as color.lut and
 * xga.image.data in the working directory. The source file is also copied there as
 * splashimage.png. convertImage runs the steps in a fixed order: checkImageFormat sets width and
 * height, scanImage fills the pixel rows and both lookup lists, then writeColorLUT and
 * writeImageData read them. stringColorLookup and pixelColorLookup grow in step, so a key's
 * position in one matches its pixel's position in the other and is the index byte written for that
 * color. isConvertedOK lets writeColorLUT stop writeImageData without throwing.
 */
package com.ralletor.plugin.common.flm.misc.splash;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class SplashConverterUtil extends JFrame {

	private Logger logger = Logger.getInstanceFor(this);

	private static final int MAX_COLORS = 256;

	private static final int MAX_WIDTH = 1024;
	private static final int MAX_HEIGHT = 768;

	private int width;
	private int height;

	/**
	 * One list per scanned image row, each holding width pixels in left-to-right order.
	 */
	private List<List<RGBAPixelDAO>> originalPixelsNEW = new ArrayList<List<RGBAPixelDAO>>();

	/**
	 * Color keys in first-seen order; the position of a key is its palette index. These lists and
	 * the pixel rows are never cleared, so a second convertImage call on the same instance keeps
	 * the first image's entries.
	 */
	private List<String> stringColorLookup = new ArrayList<String>();
	private List<RGBAPixelDAO> pixelColorLookup = new ArrayList<RGBAPixelDAO>();

	private boolean isConvertedOK;

	public boolean convertImage(File file) throws SplashConverterException {
		isConvertedOK = true;
		String fileName = file.getAbsolutePath();
		logger.debug("Loading file '" + fileName + "'");
		ImageIcon icon = ImageLoader.getImageIcon(fileName);
		// Must run before scanImage, since it sets the width and height fields that scanImage and
		// writeToCenterXGA read.
		checkImageFormat(icon);
		scanImage(icon);
		logger.debug("\n#Colors: " + pixelColorLookup.size());
		writeColorLUT();
		writeImageData();
		// Copy failures are rethrown, while write failures inside writeToByteFile are only logged.
		try {
			// we always place a file in the working directory called splashimage.png
			File copiedFile = new File("splashimage.png");
			FileUtils.copyFile(file, copiedFile, true);
		} catch(Exception e) {
			logger.debug(e.getMessage());
			throw new SplashConverterException(e.getMessage());
		}
		// False when writeColorLUT rejected the table; the dimension and color-count checks throw
		// instead of returning false.
		return isConvertedOK;
	}

	private void checkImageFormat(ImageIcon icon) throws SplashConverterException {
		width = icon.getIconWidth();
		height = icon.getIconHeight();
		if (width > MAX_WIDTH) {
			logger.debug("Unsupported width '" + width + "' (maximum is '" + MAX_WIDTH + "')");
			isConvertedOK = false;
			throw new SplashConverterException("Unsupported width '" + width + "' (maximum is '" + MAX_WIDTH + "')");
		}
		if (height > MAX_HEIGHT) {
			logger.debug("Unsupported height '" + height + "' (maximum is '" + MAX_HEIGHT + "')");
			isConvertedOK = false;
			throw new SplashConverterException("Unsupported height '" + height + "' (maximum is '" + MAX_HEIGHT + "')");
		}
	}

	private void scanImage(ImageIcon icon) throws SplashConverterException {
		if (isConvertedOK) {
			// Reserves palette index 0 before any image pixel; colorCount starts at 1 to count it.
			RGBAPixelDAO dummyPixel = new RGBAPixelDAO(255, 0, 0, 0);
			stringColorLookup.add(dummyPixel.getColorKey());
			pixelColorLookup.add(dummyPixel);

			Image img = icon.getImage();
			// Drawing into a TYPE_INT_ARGB buffer makes getRGB return ARGB ints whatever the
			// source image's own format.
			BufferedImage bu = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			Graphics2D g2 = bu.createGraphics();
			g2.drawImage(img, 0, 0, width, height, null);
			g2.dispose();

			int colorCount = 1;

			for (int j = 0; j < height; j++) {
				List<RGBAPixelDAO> tmpRow = new ArrayList<RGBAPixelDAO>();
				for (int i = 0; i < width; i++) {
					int tmp = bu.getRGB(i, j);
					byte[] tester = intToByteArray(tmp);
					RGBAPixelDAO tmpPixel = getRGBSet(tester);
					tmpRow.add(tmpPixel);
					if (stringColorLookup.contains(tmpPixel.getColorKey()) == false) {
						colorCount++;
						stringColorLookup.add(tmpPixel.getColorKey());
						pixelColorLookup.add(tmpPixel);
					}
				}
				originalPixelsNEW.add(tmpRow);
				// Checked once per row, so the row that crosses the limit is fully scanned before
				// the throw; with the reserved entry at most 255 image colors pass.
				if (colorCount > 256) {
					logger.debug("Exceeded max colors (= 256)");
					isConvertedOK = false;
					throw new SplashConverterException("Selected image has more than 256 unique colors.\n\nPlease limit the max nbr of colors or select another image.");
				}
			}

			// The filler has the same key as the reserved entry, so stringColorLookup ends with
			// colorCount + 1 entries and getIndexOfColor still maps this key to 0.
			RGBAPixelDAO filler = new RGBAPixelDAO(255, 0, 0, 0);
			stringColorLookup.add(filler.getColorKey());
			pixelColorLookup.add(filler);
		}
	}

	private void writeColorLUT() {
		if (isConvertedOK) {
			// The count includes both the reserved entry and the filler: 200 image colors give 202
			// entries and pass.
			if (stringColorLookup.size() > 256) {
				logger.error("!!!!! Max nbr of colors is '256' !!!!!");
				isConvertedOK = false;
			} else {
				// Four bytes per entry for 256 entries; slots past the last color stay zero.
				byte[] lutBytes = new byte[256 * 4];
				int lutIndex = -1;
				int i = -1;
				for (RGBAPixelDAO tmp : pixelColorLookup) {
					i++;
					lutIndex++;
					lutBytes[lutIndex] = (byte) tmp.getA();
					lutIndex++;
					lutBytes[lutIndex] = (byte) tmp.getB();
					lutIndex++;
					lutBytes[lutIndex] = (byte) tmp.getG();
					lutIndex++;
					lutBytes[lutIndex] = (byte) tmp.getR();
				}
				writeToByteFile("color.lut", lutBytes);
			}
		}
	}

	private void writeImageData() {
		if (isConvertedOK) {
			List<List<RGBAPixelDAO>> xga = writeToCenterXGA(originalPixelsNEW);
			// One byte per cell in row-major order, 1024 cells per row.
			byte[] xgaImageDataBytes = new byte[1024 * 768];
			int cellIndex = -1;
			for (List<RGBAPixelDAO> tmpList : xga) {
				for (RGBAPixelDAO tmp : tmpList) {
					String colorKey = tmp.getColorKey();
					// Returns the first matching position, so border cells and any image pixel
					// with the reserved key all get index 0.
					int colorIndex = getIndexOfColor(colorKey);
					cellIndex++;
					xgaImageDataBytes[cellIndex] = (byte) colorIndex;
				}
			}
			writeToByteFile("xga.image.data", xgaImageDataBytes);
		}
	}

	/**
	 * Builds 768 rows of 1024 entries that all start as one shared filler instance, then
	 * overwrites a centered block with the scanned rows.
	 */
	private List<List<RGBAPixelDAO>> writeToCenterXGA(List<List<RGBAPixelDAO>> originalPixels) {
		List<List<RGBAPixelDAO>> xga = new ArrayList<List<RGBAPixelDAO>>(768);
		RGBAPixelDAO tmpFillerPixel = new RGBAPixelDAO(255, 0, 0, 0);
		for (int i = 0; i < 768; i++) {
			List<RGBAPixelDAO> tmpTopRowFiller = new ArrayList<RGBAPixelDAO>(1024);
			for (int col = 0; col < 1024; col++) {
				tmpTopRowFiller.add(tmpFillerPixel);
			}
			xga.add(tmpTopRowFiller);
		}
		int rows = originalPixels.size();
		// An empty row list throws IndexOutOfBoundsException here.
		int cols = originalPixels.get(0).size();

		// Integer division puts an odd leftover below and to the right: an 800x601 image gives
		// restHeight 83 and restWidth 112, leaving 83 rows above and 84 below.
		int restHeight = (768 - rows) / 2;
		int restWidth = (1024 - cols) / 2;

		for (int i = 0; i < rows; i++) {
			List<RGBAPixelDAO> tmpOriginalRow = originalPixels.get(i);
			List<RGBAPixelDAO> tmpXGARow = xga.get(i + restHeight);
			for (int col = 0; col < width; col++) {
				RGBAPixelDAO tmpOriginalPixel = tmpOriginalRow.get(col);
				tmpXGARow.set(col + restWidth, tmpOriginalPixel);
			}
		}
		return xga;
	}

	/**
	 * Linear scan over the keys; a key that was never scanned throws IllegalStateException.
	 */
	private int getIndexOfColor(String colorKey) {
		int colorIndex = 0;
		if (stringColorLookup.contains(colorKey)) {
			int i = -1;
			for (String tmpColorKey : stringColorLookup) {
				i++;
				if (tmpColorKey.equals(colorKey)) {
					colorIndex = i;
					break;
				}
			}
			return colorIndex;
		} else {
			throw new IllegalStateException("Could not find colorKey '" + colorKey + "'");
		}
	}

	/**
	 * For an array from intToByteArray on an ARGB value, the four arguments are alpha, red, green
	 * and blue as 0..255 ints.
	 */
	public RGBAPixelDAO getRGBSet(byte[] tmp) {
		int tmp01 = check(tmp[0]);
		int tmp02 = check(tmp[1]);
		int tmp03 = check(tmp[2]);
		int tmp04 = check(tmp[3]);
		RGBAPixelDAO rgbSet = new RGBAPixelDAO(tmp01, tmp02, tmp03, tmp04);
		return rgbSet;
	}

	/**
	 * Turns a signed byte back into its unsigned value: byte 0xF0 arrives as -16 and returns 240.
	 */
	private int check(int tmp) {
		int checked = tmp;
		if (tmp < 0) {
			checked = checked + 256;
		}
		return checked;
	}

	/**
	 * Big-endian split: 0x80FF4020 gives {0x80, 0xFF, 0x40, 0x20}.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * The name is resolved against the working directory and any existing file is overwritten; I/O
	 * errors are logged, not thrown, so callers get no failure signal.
	 */
	private void writeToByteFile(String fileName, byte[] dataToWrite) {
		if (fileName == null || fileName.length() == 0) {
			throw new IllegalArgumentException("The file name should not be null or empty.");
		}

		if (dataToWrite == null || dataToWrite.length == 0) {
			throw new IllegalArgumentException("The data to write should not be null or empty.");
		}

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			logger.debug("Writing " + dataToWrite.length + " bytes to '" + fileName + "'");
			fos = new FileOutputStream(fileName);
			bos = new BufferedOutputStream(fos);
			for (int i = 0; i < dataToWrite.length; i++) {
				bos.write(dataToWrite[i]);
			}
		} catch (FileNotFoundException fnfe) {
			logger.error("Specified file not found" + fnfe);
		} catch (IOException ioe) {
			logger.error("Error while writing to file" + ioe);
		} finally {
			// Closing the buffered stream also closes the file stream, so the second block closes
			// it again.
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
	}

}
