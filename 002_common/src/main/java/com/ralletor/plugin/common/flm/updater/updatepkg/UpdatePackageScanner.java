/*
 * Collects the update packages for one device type from files whose names end in
 * "updatedescription.xml", found either in a directory tree of limited depth or inside ZIP
 * archives. scan clears earlier results through reset and then hands off to scanPath for a
 * directory or to scanZipFile for a single archive. scanPath loads the description in each
 * directory, scans ZIP files there only when scanZip is set, and then recurses. Descriptions taken
 * from ZIP files are extracted into tempFolder, which stays on disk with the packages until reset
 * deletes it.
 */
package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.io.ZipExtracter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UpdatePackageScanner {

	private static final Logger logger = Logger.getInstanceFor(UpdatePackageScanner.class);
	
	/**
	 * The dot before "xml" is unescaped, so it matches any single character; \z anchors the match
	 * at the end of the name.
	 */
	public static final Pattern REGEX_UPDATE_DESCR_FILE = Pattern.compile(".*updatedescription.xml\\z"); 
	public static final Pattern REGEX_ZIP_FILE = Pattern.compile(".*\\.zip");

	/**
	 * Counts directory levels: with 2, the base directory (depth 0) and its direct subdirectories
	 * (depth 1) are read. With 0 or less, nothing is read.
	 */
	private int scanLevels = 2; //default
	private boolean scanZip;
	private List<UpdatePackage> packages;
	private String basePath;
	private String deviceType;
	/**
	 * Holds extracted description and info HTML files for as long as the packages that refer to
	 * them are kept.
	 */
	private File tempFolder;
	
	public UpdatePackageScanner(String deviceType) {
		this.deviceType = deviceType;
		scanLevels = 2;
		scanZip = false;
	}

	public String getBasePath() {
		return basePath;
	}
	
	public String getDeviceType() {
		return deviceType;
	}

	public List<UpdatePackage> getPackages() {
		return packages;
	}
	
	/**
	 * Releases each package and its description, drops the list so getPackages returns null, and
	 * deletes the temp folder, asserting that the removal succeeded.
	 */
	public void reset() {
		if (packages != null) {
			for (UpdatePackage pkg : packages) {
				if (pkg.getUpdateDescription() != null) {
					pkg.getUpdateDescription().cleanUp();
				}
				pkg.cleanUp();
			}
			packages.clear();
			packages = null;
		}
		if (tempFolder != null) {
			Assert.assertTrue(FileUtils.remove(tempFolder), "Could not clear temp folder");
			tempFolder = null;
		}
	}
	
	/**
	 * A directory goes to scanPath at depth 0. Any other path whose name ends in ".zip" goes to
	 * scanZipFile whether or not scanZip is set. Anything else throws.
	 */
	public void scan(String basePath) throws Exception {
		reset();
		this.basePath = basePath;
		packages = new ArrayList<UpdatePackage>();
		File f = new File(basePath);
		int depth = 0;
		if (f.isDirectory()) {
			scanPath(f, depth);
		} else if (REGEX_ZIP_FILE.matcher(f.getName()).matches()) {
			scanZipFile(f);
		} else {
			throw new Exception("File is not a ZIP file");
		}
		
	}
	
	private void scanPath(File dir, int depth) throws Exception {
		
		if (!dir.isDirectory()) {
			return;
		}
		if (depth >= scanLevels) {
			return;
		}

		// Only the first matching entry in listFiles order is used, so a directory yields at most
		// one description.
		File descriptionFile = searchUpdateDescriptionFile(dir);
		
		if (descriptionFile != null) {
			try {
				UpdateDescription updateDescription = new UpdateDescription(descriptionFile);
				packages.addAll(updateDescription.getUpdatePackagesForDevice(deviceType));
			} catch (Exception e) {
				logger.error("Failed to create update description for " + descriptionFile.getAbsolutePath(), e);
			}
		}
		
		File[] subfiles = dir.listFiles();
		if (subfiles == null || subfiles.length <= 0) {
			return;
		}
		
		// ZIP files are read at every visited depth, and each failure is logged per archive.
		if (scanZip) {
			for (int i = 0; i < subfiles.length; i++) {
				if (!subfiles[i].isDirectory() && (REGEX_ZIP_FILE.matcher(subfiles[i].getName()).matches())) {
					try {
						scanZipFile(subfiles[i]);
					} catch (Exception e) {
						logger.error("Failed to read zip file (or this is a secured zip file) '" + subfiles[i].getAbsolutePath() + "': " + e.getMessage());
					}
				}
			}
		}

		// With scanLevels 2, depth 0 recurses because 1 < 2, while depth 1 stops because 2 < 2 is
		// false.
		if (depth + 1 < scanLevels) {
			for (int i = 0; i < subfiles.length; i++) {
				if (subfiles[i].isDirectory()) {
					scanPath(subfiles[i], depth + 1);
				}
			}
		}
	}

	private File searchUpdateDescriptionFile(File path) {

		File[] subfiles = path.listFiles();
		if (subfiles != null) {
			for (int i = 0; i < subfiles.length; i++) {
				if (isUpdateDescription(subfiles[i].getName())) {
					return subfiles[i];
				}
			}
		}
		return null;
		
	}
	
	private boolean isUpdateDescription(String name) {
		return REGEX_UPDATE_DESCR_FILE.matcher(name).matches();
	}
	
	public void scanZipFile(File file) throws IOException {

		ZipExtracter zip = new ZipExtracter(file);
		
		List<String> retrievedUpdateDescriptionFiles = zip.list(REGEX_UPDATE_DESCR_FILE);
		if (retrievedUpdateDescriptionFiles.size() > 0) {
			// The folder name uses this scanner's hashCode, so every archive scanned by this
			// instance extracts into the same folder.
			tempFolder = FileUtils.checkTempFolder("updpkg_zip_" + this.hashCode());
			for (String entry : retrievedUpdateDescriptionFiles) {
				File f = null;
				try {
					f = zip.extract(entry, tempFolder);
					logger.debug("Extracted update description file '" + entry + "' from zip file (to " + f.getAbsolutePath() + ")");
				}
				catch (IOException e) {
					logger.error("Failed to extract '" + entry + "' from " + file.getAbsolutePath(), e);
				}
				catch (Exception e) {
					logger.error("Failed to extract '" + entry + "' from " + file.getAbsolutePath(), e);
				}
				if (f != null) {
					try {
						// The archive is passed along with the extracted file, so the description
						// knows which ZIP it came from.
						UpdateDescription updateDescription = new UpdateDescription(f, file.getAbsoluteFile());
						List<UpdatePackage> packagesToAdd = updateDescription.getUpdatePackagesForDevice(deviceType);
						for (UpdatePackage updatePackage : packagesToAdd) {
							String infoHTMLFilename = updatePackage.getInfoHTMLFilename();
							if (infoHTMLFilename != null && infoHTMLFilename.length() != 0) {
								// turn the info HTML path inside the temp folder back into a zip entry name
								String htmlFileToExtract = infoHTMLFilename.substring(tempFolder.getAbsolutePath().length());
								if (htmlFileToExtract.startsWith(File.separator)) {
									htmlFileToExtract = htmlFileToExtract.substring(File.separator.length());
								}
								// ZIP entry names use '/', so platform separators such as '\' are
								// converted.
								htmlFileToExtract = htmlFileToExtract.replace(File.separator, "/");
								// If this extraction fails, the outer catch skips the whole
								// description, so none of its packages are added.
								zip.extract(htmlFileToExtract, tempFolder);
							}
						}
						packages.addAll(packagesToAdd);
					} catch (Exception e) {
						logger.error("Failed to load update description file " + f.getAbsolutePath(), e);
					}
				}
			}
		}
		
		if (zip != null) {
			zip.cleanUp();
		}
		
	}
	
	public int getScanLevels() {
		return scanLevels;
	}

	public void setScanLevels(int scanLevels) {
		this.scanLevels = scanLevels;
	}

	public boolean isScanZip() {
		return scanZip;
	}

	public void setScanZip(boolean scanZip) {
		this.scanZip = scanZip;
	}
}
