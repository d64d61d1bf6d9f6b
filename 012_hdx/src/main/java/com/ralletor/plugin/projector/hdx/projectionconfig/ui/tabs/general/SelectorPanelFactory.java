/*
 * Builds four lazily created image selector components and wires each one's select, preview and
 * reset actions so that they push a PNG to the projector described by the injected data object.
 * Selecting runs in this order: a confirm dialog, a file chooser, PNG and resolution checks, a
 * confirmation dialog, then the upload. The splash image goes by FTP to an upload folder and is
 * then moved into place with a remote shell command. The other three images are packed with an
 * install script into a tar.gz that ImageUploaderUtil transfers before it runs the upgrade check.
 * Reset copies a bundled resource to a temporary file and sends it down the same path as a picked
 * file.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.util.gzip.GZipUtil;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class SelectorPanelFactory {

	/**
	 * Size the splash and no-signal images must have, checked through
	 * ImageUploaderUtil.checkResolution; the two LCD images are checked against 480 x 272 instead.
	 */
	private static final int RESOLUTION_WIDTH = 1920;
	private static final int RESOLUTION_HEIGHT = 1200;
	
	/**
	 * These names are used three ways: as the remote file names read for previews, as the names
	 * the uploaded copy is renamed to, and as the install script argument.
	 */
	protected static String IMAGE_NO_SIGNAL = "logo_nosignal.png";
	protected static String IMAGE_LCD_BACKDROP = "backdrop_lcd.png";
	protected static String IMAGE_LCD_SPLASH = "hdx_lcd_splash.png";
	protected static String IMAGE_SPLASH_IMAGE = "splash_image.png";
	
	/**
	 * Bundled resource paths resolved from the classpath root by resourceToFile; the no-signal and
	 * splash reset actions pass their own literal paths instead.
	 */
	private static String RESET_FILENAME_NOSIGNAL = "/icons/advanced/" + IMAGE_NO_SIGNAL;
	private static String RESET_FILENAME_LCD_BACKDROP = "/icons/advanced/" + IMAGE_LCD_BACKDROP;
	private static String RESET_FILENAME_LCD_SPLASH = "/icons/advanced/" + IMAGE_LCD_SPLASH;
	private static String RESET_FILENAME_SPLASH_IMAGE = "/icons/advanced/" + IMAGE_SPLASH_IMAGE;
	
	
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

	/**
	 * Dialog whose cursor switches to the wait cursor during every transfer and preview, and back
	 * again in each finally block.
	 */
	private JDialog parent;
	private Logger logger = Logger.getInstanceFor(this);
	/**
	 * Supplies the communication data (network address and accounts) for every FTP, shell and
	 * ImageUploaderUtil call.
	 */
	private AbstractProjectorDataObject projector;
	
	/**
	 * Created on first request by the matching getter and then returned again, so each selector
	 * exists at most once per factory.
	 */
	private ImageSelectorComponent noSignalImageSelector;
	private ImageSelectorComponent lcdBackdropImageSelector;
	private ImageSelectorComponent lcdSplashImageSelector;
	private ImageSelectorComponent splashImageSelector;

	public SelectorPanelFactory(JDialog parent, AbstractProjectorDataObject projectorDAO) {
		this.parent = parent;
		this.projector = projectorDAO;
	}

	private Logger getLogger() {
		return logger;
	}

	/**
	 * Creates the component on first call with three translated tooltips and attaches its actions.
	 * Later calls return the cached instance, which lets the preview helpers ask for it again to
	 * reach its label.
	 */
	public ImageSelectorComponent getNoSignalImageSelector() {
		if (noSignalImageSelector == null) {
			String s1 = translator.translate("no.signal.selects.image.tooltip");
			String s2 = translator.translate("no.signal.current.image.tooltip");
			String s3 = translator.translate("no.signal.reset.image.tooltip");

			noSignalImageSelector = new ImageSelectorComponent(s1, s2, s3);
			AbstractAction selectAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doSelectImageForNoSignal();
				}
			};
			AbstractAction previewAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doShowCurrentNoSignalImage();
				}
			};

			AbstractAction resetAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The no-signal reset uses this literal resource rather than
					// RESET_FILENAME_NOSIGNAL.
					doResetNoSignalImage("/icons/advanced/logo_nosignal_hdx.png");
				}
			};

			noSignalImageSelector.setSelectImageAction(selectAction);
			noSignalImageSelector.setPreviewImageAction(previewAction);
			noSignalImageSelector.setResetImageAction(resetAction);

		}
		return noSignalImageSelector;
	}

	/**
	 * Same lazy construction as the no-signal selector; its reset action uses the backdrop
	 * resource constant.
	 */
	public ImageSelectorComponent getLCDBackdropImageSelector() {
		if (lcdBackdropImageSelector == null) {
			String s1 = translator.translate("lcd.backdrop.select.image.tooltip");
			String s2 = translator.translate("lcd.backdrop.current.image.tooltip");
			String s3 = translator.translate("lcd.backdrop.reset.image.tooltip");

			lcdBackdropImageSelector = new ImageSelectorComponent(s1, s2, s3);
			AbstractAction selectAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doSelectImageForLCDBackdrop();
				}
			};
			AbstractAction previewAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doShowCurrentBackdropImage();
				}
			};

			AbstractAction resetAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doResetLCDBackdropImage(RESET_FILENAME_LCD_BACKDROP);
				}
			};

			lcdBackdropImageSelector.setSelectImageAction(selectAction);
			lcdBackdropImageSelector.setPreviewImageAction(previewAction);
			lcdBackdropImageSelector.setResetImageAction(resetAction);

		}
		return lcdBackdropImageSelector;
	}
	
	/**
	 * Lazy construction for the LCD splash selector, with its reset action wired to
	 * RESET_FILENAME_LCD_SPLASH.
	 */
	public ImageSelectorComponent getLCDSplashImageSelector() {
		if (lcdSplashImageSelector == null) {
			String s1 = translator.translate("lcd.splash.select.image.tooltip");
			String s2 = translator.translate("lcd.splash.current.image.tooltip");
			String s3 = translator.translate("lcd.splash.reset.image.tooltip");

			lcdSplashImageSelector = new ImageSelectorComponent(s1, s2, s3);
			AbstractAction selectAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doSelectImageForLCDSplash();
				}
			};
			AbstractAction previewAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doShowCurrentLCDSplashImage();
				}
			};

			AbstractAction resetAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doResetLCDSplashImage(RESET_FILENAME_LCD_SPLASH);
				}
			};

			lcdSplashImageSelector.setSelectImageAction(selectAction);
			lcdSplashImageSelector.setPreviewImageAction(previewAction);
			lcdSplashImageSelector.setResetImageAction(resetAction);

		}
		return lcdSplashImageSelector;
	}
	
	/**
	 * Lazy construction for the splash selector; like the no-signal one, its reset action passes a
	 * literal resource path.
	 */
	public ImageSelectorComponent getSplashImageSelector() {
		if (splashImageSelector == null) {
			String s1 = translator.translate("splash.image.selects.image.tooltip");
			String s2 = translator.translate("splash.image.current.image.tooltip");
			String s3 = translator.translate("splash.image.reset.image.tooltip");

			splashImageSelector = new ImageSelectorComponent(s1, s2, s3);
			AbstractAction selectAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doSelectImageForSplashImage();
				}
			};
			AbstractAction previewAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doShowCurrentSplashImage();
				}
			};

			AbstractAction resetAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doResetSplashImage("/icons/advanced/splash_image_hdx.png");
				}
			};

			splashImageSelector.setSelectImageAction(selectAction);
			splashImageSelector.setPreviewImageAction(previewAction);
			splashImageSelector.setResetImageAction(resetAction);

		}
		return splashImageSelector;
	}
	
	/**
	 * Opens the file chooser only when the confirm dialog reports button 2; any other button ends
	 * the action without further effect.
	 */
	private void doSelectImageForSplashImage() {
		MessageDialog md = MessageDialog.createConfirmDialog(translator.translate("splash.image.sure"));
		md.setVisible(true);
		if (md.getButtonPressed() == 2) {
			doSelectImageForSplashImageContinued();
		}
	}

	/**
	 * A cancelled chooser returns null and nothing further happens; only a real file goes on to
	 * the checks.
	 */
	private void doSelectImageForSplashImageContinued() {
			ImageUploaderUtil util = new ImageUploaderUtil();
			File selectedImageFile = util.selectImageFile();
			if (selectedImageFile != null) {
				doSelectImageForSplashImageContinued(selectedImageFile);
			}
	}

	/**
	 * Shared by user selection and reset. If the PNG or resolution check fails, the method returns
	 * without showing the confirmation dialog.
	 */
	private void doSelectImageForSplashImageContinued(File selectedImageFile) {
		if (selectedImageFile == null) {
			throw new IllegalStateException("The image should not be null.");
		}
		final ImageUploaderUtil util = new ImageUploaderUtil();
		if (selectedImageFile != null &&
				util.checkFileIsPNG(selectedImageFile) &&													
				util.checkResolution(selectedImageFile, RESOLUTION_WIDTH, RESOLUTION_HEIGHT) ) {
			// all checks passed, let the user confirm the image
			ImageSelectorDialog dialog = new ImageSelectorDialog(Framework.getParentFrame(), selectedImageFile.getAbsolutePath());
			dialog.setVisible(true);

			// Both button 1 and button 2 of the confirmation dialog proceed with the upload; any
			// other result is logged as cancelled.
			if (dialog.getButtonPressed() == 2 || 
					dialog.getButtonPressed() == 1) {
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// upload the file
				// first copy one into the workspace, then upload that one.
				File preparationFile = new File(WorkspaceManager.getInstance().getActiveWorkspace().getPath(), IMAGE_SPLASH_IMAGE);
				// The outer try covers the local copy. The inner try covers the network work, so
				// that an FTP failure is logged without skipping the cleanup below.
				try {
					// Copying under the fixed name IMAGE_SPLASH_IMAGE makes the uploaded file
					// carry the name that doMoveEmbeddedSplashImage later moves, whatever the
					// user's file was called.
					FileUtils.copyFile(selectedImageFile, preparationFile, true);
					
					FTPClientConnector ftpClient = new FTPClientConnector(true);
					// Sets a data timeout of 1000 on the FTP transfer; the unit is defined by
					// FTPClientConnector.
					ftpClient.setDataTimeout(1000);
					try {
						// Connects on port 21, the standard FTP control port, to the projector's
						// Ethernet address.
						ftpClient.connect(projector.getCommunicationDAO().getEthernetAddress(), 21, "upgrade", "upgrade");
						ftpClient.uploadFile(preparationFile, "/home/upgrade/" + preparationFile.getName(), true);
						// Runs only after uploadFile returns without throwing, so the move never
						// runs after a failed upload.
						doMoveEmbeddedSplashImage();
					} catch (Exception e) {
						getLogger().error("Could not transfer file.", e);
					} finally {
						try {
							// Disconnect runs even after a failed connect; a failure here is
							// logged at debug level only.
							ftpClient.disconnect();
						} catch (ConnectionException e) {
							getLogger().debug("Could not disconnect the FTPClient.");
						}
					}
				} catch (Exception e) {
					getLogger().error("Error while processing file.", e);
				} finally {
					// Cleanup runs on success and failure alike: the workspace copy is removed and
					// the preview is downloaded again, so it shows whatever the projector now
					// holds.
					preparationFile.delete();
					doShowCurrentSplashImage();
					parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			} else {
				getLogger().debug("Apply was cancelled.");
			}
		} 
	}

	

	/**
	 * Opens a shell session on port 22 with the projector's "root" account, changes into the
	 * upload folder and moves the uploaded splash image into the settings image folder. Any
	 * exception is logged and swallowed.
	 */
	private void doMoveEmbeddedSplashImage() {
		try {
			TelnetClient telnetClient = new TelnetClient(true);
			CommunicationDataObject commDAO = projector.getCommunicationDAO();
			ConnectionAccountDataObject telnetAccount = commDAO.getAccountFor("root");
			telnetClient.connect(commDAO.getEthernetAddress(), 22, telnetAccount);
			// The timeout is applied after the connection is made, so it covers the commands that
			// follow but not the connect itself.
			telnetClient.setTimeout(250);
			
			telnetClient.executeCommand("cd /home/upgrade");
			// The -f flag lets mv replace an existing image without asking; relative to the cd
			// above, this moves the file uploaded to /home/upgrade.
			telnetClient.executeCommand("mv -f " + IMAGE_SPLASH_IMAGE + " /home/hdx/settings/gui_data/images/");
			telnetClient.disconnect();
			
		} catch (Exception e) {
			logger.error("Could not run upgrade.", e);
		}
		
	}

	/**
	 * Refreshes the splash preview by downloading the projector's current splash_image.png.
	 */
	private void doShowCurrentSplashImage() {
		showPreview(IMAGE_SPLASH_IMAGE, getSplashImageSelector().getPreviewLabel());
	}

	private void doResetSplashImage(String fileName) {
		// Reset feeds a bundled resource through the same checks and upload path as a user-picked
		// file. The resource is first copied to a temporary file, so this also works inside a jar.
		File file = resourceToFile(fileName);
		// The temporary file is deleted once the upload path returns. A null file means
		// resourceToFile already logged the failure.
		if (file != null) {
			doSelectImageForSplashImageContinued(file);
			file.delete();
		}
		
	}

	/**
	 * Same reset pattern as the splash image, sent through the LCD splash upload path.
	 */
	private void doResetLCDSplashImage(String fileName) {
		File file = resourceToFile(fileName);
		if (file != null) {
			doSelectImageForLCDSplashContinued(file);
			file.delete();
		}

	}

	
	/**
	 * Asks for confirmation first; only button 2 continues to file selection.
	 */
	private void doSelectImageForLCDSplash() {
		MessageDialog md = MessageDialog.createConfirmDialog(translator.translate("lcd.splash.sure"));
		md.setVisible(true);
		if (md.getButtonPressed() == 2) {
			doSelectImageForLCDSplashContinued();
		}
	}

	private void doShowCurrentLCDSplashImage() {
		showPreview(IMAGE_LCD_SPLASH, getLCDSplashImageSelector().getPreviewLabel());
	}

	
	/**
	 * Returns quietly when the chooser gives no file.
	 */
	private void doSelectImageForLCDSplashContinued() {
			ImageUploaderUtil util = new ImageUploaderUtil();
			File selectedImageFile = util.selectImageFile();
			if (selectedImageFile != null) {
				doSelectImageForLCDSplashContinued(selectedImageFile);
			}
	}

	/**
	 * Packages the LCD splash image as a directory with a version file, the renamed image and an
	 * install script. It archives that directory as tar.gz and transfers it. The check upgrade
	 * step runs only if the archive file exists.
	 */
	private void doSelectImageForLCDSplashContinued(File selectedImageFile) {
		if (selectedImageFile == null) {
			throw new IllegalStateException("The image should not be null.");
		}
		ImageUploaderUtil util = new ImageUploaderUtil();
		if (selectedImageFile != null &&
				util.checkFileIsPNG(selectedImageFile) &&													
				util.checkResolution(selectedImageFile, 480, 272) ) {
			ImageSelectorDialog dialog = new ImageSelectorDialog(Framework.getParentFrame(), selectedImageFile.getAbsolutePath());
			dialog.setVisible(true);

			if (dialog.getButtonPressed() == 2 || 
					dialog.getButtonPressed() == 1) {
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// A leftover preparation directory from an earlier run is removed first, so the
				// archive holds only the files written below.
				File preparationDirectory  = new File(WorkspaceManager.getInstance().getActiveWorkspace().getPath(), "lcd_bitmap-0.1.2");
				if (preparationDirectory.exists()) {
					deleteDirectory(preparationDirectory);
				}
				preparationDirectory.mkdir();
				try {
					// create the 'files' directory
					File versionDirectory = new File(preparationDirectory.getAbsolutePath(), "files");
					// The files subfolder and its .version file exist only in this LCD splash
					// package; the backdrop and no-signal packages leave them out.
					versionDirectory.mkdir();
					
					// add the version file
					String versionFilename = versionDirectory.getAbsolutePath() + File.separator + ".version";
					FileUtils.writeTextFile("9.9.9", versionFilename, true);
					
					// copy the selected file into the preparation folder
					FileUtils.copyFileToDirectory(selectedImageFile, preparationDirectory, true);
					
					// rename the copied file to the LCD splash image name
					String sourceFilename = preparationDirectory.getAbsolutePath() + File.separator + selectedImageFile.getName();
					String targetFilename = preparationDirectory.getAbsolutePath() + File.separator + IMAGE_LCD_SPLASH;
					
					File sourceFile = new File(sourceFilename);
					File targetFile = new File(targetFilename);
					
					// The image is first copied under its original name and then renamed, so the
					// package always holds hdx_lcd_splash.png whatever the chosen file was called.
					sourceFile.renameTo(targetFile);

					
					// add install.sh
					String installFilename = preparationDirectory.getAbsolutePath() + File.separator + "install.sh";
					// The install script text comes from ImageUploaderUtil and is built for the
					// target image name.
					FileUtils.writeTextFile(util.getScriptText(IMAGE_LCD_SPLASH), installFilename, true);
					
					
					// create the archive, the second parameter is the filename of the archive, the zip file
					String zipFileName = WorkspaceManager.getInstance().getActiveWorkspace().getPath() + "99-lcd_bitmap-0.1.2.tar.gz"; 
					// Archives the whole preparation directory. The existence check below skips
					// the transfer if no archive was written.
					GZipUtil.createTarGzOfDirectory(preparationDirectory.getAbsolutePath(), zipFileName);
					File fileToSend = new File(zipFileName);
					if (fileToSend.exists()) {
						// Transfer comes before runCheckUpgrade, so the check runs only after the
						// archive reaches the projector without an exception.
						util.transferFile(projector, fileToSend);
						util.runCheckUpgrade(projector);
					} else {
						getLogger().debug("There is no file to transfer");
					}
					// The local archive is removed on the success path only; an exception before
					// this line leaves it in place, and the finally block removes only the
					// directory.
					fileToSend.delete();
				} catch (Exception e) {
					getLogger().error("Error while processing file.", e);
				} finally {
					deleteDirectory(preparationDirectory);
					parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					// Unlike the other uploads, this path does not refresh its preview. It always
					// ends with an information dialog, shown even after an error.
					MessageDialog md = MessageDialog.createInfoDialog(translator.translate("lcd.splash.wait.and.reboot"));
					md.setVisible(true);
				}
			} else {
				getLogger().debug("Apply was cancelled.");
			}
		} 
	}

	
	/**
	 * Confirmation gate for the backdrop upload; button 2 continues to the chooser.
	 */
	private void doSelectImageForLCDBackdrop() {
		MessageDialog md = MessageDialog.createConfirmDialog(translator.translate("lcd.backdrop.sure"));
		md.setVisible(true);
		if (md.getButtonPressed() == 2) {
			doSelectImageForLCDBackdropContinued();
		}
	}

	
	private void doSelectImageForLCDBackdropContinued() {
		ImageUploaderUtil util = new ImageUploaderUtil();
		File selectedImageFile = util.selectImageFile();
		if (selectedImageFile != null) {
			doSelectImageForLCDBackdropContinued(selectedImageFile);
		}
	}

	private void doShowCurrentBackdropImage() {
		showPreview(IMAGE_LCD_BACKDROP, getLCDBackdropImageSelector().getPreviewLabel());
	}

	private void doResetLCDBackdropImage(String fileName) {
		File file = resourceToFile(fileName);
		if (file != null) {
			doSelectImageForLCDBackdropContinued(file);
			file.delete();
		}
	}

	
	/**
	 * Same packaging as the LCD splash but without a files/.version entry. The preparation
	 * directory and archive use the backdrop_lcd-0.1.1 names, and the 480 x 272 check also applies
	 * here.
	 */
	private void doSelectImageForLCDBackdropContinued(File selectedImageFile) {
		if (selectedImageFile == null) {
			throw new IllegalStateException("The image should not be null.");
		}
	
		ImageUploaderUtil util = new ImageUploaderUtil();
		if (selectedImageFile != null &&
				util.checkFileIsPNG(selectedImageFile) &&													
				util.checkResolution(selectedImageFile, 480, 272) ) {
			
			ImageSelectorDialog dialog = new ImageSelectorDialog(Framework.getParentFrame(), selectedImageFile.getAbsolutePath());
			dialog.setVisible(true);

			if (dialog.getButtonPressed() == 2 || 
					dialog.getButtonPressed() == 1) {
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Fixed preparation folder inside the active workspace; it is deleted again in the
				// finally block.
				File preparationDirectory  = new File(WorkspaceManager.getInstance().getActiveWorkspace().getPath(), "backdrop_lcd-0.1.1");
				if (preparationDirectory.exists()) {
					deleteDirectory(preparationDirectory);
				}
				preparationDirectory.mkdir();
				try {
					// copy the selected file to place to the backdrop_lcd folder
					FileUtils.copyFileToDirectory(selectedImageFile, preparationDirectory, true);
					
					// rename the copied file to the LCD backdrop image name
					String sourceFilename = preparationDirectory.getAbsolutePath() + File.separator + selectedImageFile.getName();
					String targetFilename = preparationDirectory.getAbsolutePath() + File.separator + IMAGE_LCD_BACKDROP;
					
					File sourceFile = new File(sourceFilename);
					File targetFile = new File(targetFilename);
					
					sourceFile.renameTo(targetFile);

					
					// add install.sh
					String installFilename = preparationDirectory.getAbsolutePath() + File.separator + "install.sh";
					FileUtils.writeTextFile(util.getScriptText(IMAGE_LCD_BACKDROP), installFilename, true);
					
					
					// create the archive, the second parameter is the filename of the archive, the zip file
					String zipFileName = WorkspaceManager.getInstance().getActiveWorkspace().getPath() + "99-backdrop_lcd-0.1.1.tar.gz"; 
					// Tar.gz archive of the folder holding backdrop_lcd.png and install.sh.
					GZipUtil.createTarGzOfDirectory(preparationDirectory.getAbsolutePath(), zipFileName);
					File fileToSend = new File(zipFileName);
					if (fileToSend.exists()) {
						util.transferFile(projector, fileToSend);
						util.runCheckUpgrade(projector);
					} else {
						getLogger().debug("There is no file to transfer");
					}
					fileToSend.delete();
				} catch (Exception e) {
					getLogger().error("Error while processing file.", e);
				} finally {
					deleteDirectory(preparationDirectory);
					// Reloading the preview after cleanup shows the projector's current backdrop
					// even when the upload failed.
					doShowCurrentBackdropImage();
					parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			} else {
				getLogger().debug("Apply was cancelled.");
			}
		} 
	}

	/**
	 * Confirmation gate for the no-signal image; button 2 continues to the chooser.
	 */
	private void doSelectImageForNoSignal() {
		MessageDialog md = MessageDialog.createConfirmDialog(translator.translate("no.signal.sure"));
		md.setVisible(true);
		if (md.getButtonPressed() == 2) {
			doSelectImageForNoSignalContinued();
		}
	}

	/**
	 * Unlike the other chooser steps, an empty selection is logged here before returning.
	 */
	private void doSelectImageForNoSignalContinued() {
		ImageUploaderUtil util = new ImageUploaderUtil();
		File selectedImageFile = util.selectImageFile();
		if (selectedImageFile == null) {
			getLogger().debug("No image selected");
		} else {
			doSelectImageForNoImageContinued(selectedImageFile);
		}
	}

	/**
	 * Shared by selection and reset for the no-signal image. It checks for 1920 x 1200 PNG input
	 * and packages logo_nosignal.png with its install script in a tar.gz.
	 */
	private void doSelectImageForNoImageContinued(File selectedImageFile) {
		if (selectedImageFile == null) {
			throw new IllegalStateException("The image should not be null.");
		}
		
		ImageUploaderUtil util = new ImageUploaderUtil();
		if (selectedImageFile != null &&
				util.checkFileIsPNG(selectedImageFile) &&													
				util.checkResolution(selectedImageFile, RESOLUTION_WIDTH, RESOLUTION_HEIGHT) ) {
			// all checks passed, let the user confirm the image
			ImageSelectorDialog dialog = new ImageSelectorDialog(Framework.getParentFrame(), selectedImageFile.getAbsolutePath());
			dialog.setVisible(true);

			if (dialog.getButtonPressed() == 2 || 
					dialog.getButtonPressed() == 1) {
				parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				File preparationDirectory  = new File(WorkspaceManager.getInstance().getActiveWorkspace().getPath(), "logo_nosignal-0.1.1");
				if (preparationDirectory.exists()) {
					getLogger().debug("Deleting directory");
					// A failed delete is only logged. mkdir then finds the directory already
					// present, and the copy below overwrites into it.
					if (!deleteDirectory(preparationDirectory)) {
						getLogger().debug("Could NOT delete directory");
					}
				}
				preparationDirectory.mkdir();
				try {
					// copy the selected file to place to the nosignal folder
					FileUtils.copyFileToDirectory(selectedImageFile, preparationDirectory, true);
					
					// rename the copied file to the no signal image name
					String sourceFilename = preparationDirectory.getAbsolutePath() + File.separator + selectedImageFile.getName();
					String targetFilename = preparationDirectory.getAbsolutePath() + File.separator + IMAGE_NO_SIGNAL;
					
					File sourceFile = new File(sourceFilename);
					File targetFile = new File(targetFilename);
					
					sourceFile.renameTo(targetFile);

					
					// add install.sh
					String installFilename = preparationDirectory.getAbsolutePath() + File.separator + "install.sh";
					FileUtils.writeTextFile(util.getScriptText(IMAGE_NO_SIGNAL), installFilename, true);
					
					
					// create the archive, the second parameter is the filename of the archive, the zip file
					String zipFileName = WorkspaceManager.getInstance().getActiveWorkspace().getPath() + "99-logo_nosignal-0.1.1.tar.gz"; 
					GZipUtil.createTarGzOfDirectory(preparationDirectory.getAbsolutePath(), zipFileName);
					File fileToSend = new File(zipFileName);
					if (fileToSend.exists()) {
						util.transferFile(projector, fileToSend);
						util.runCheckUpgrade(projector);
					} else {
						getLogger().debug("There is no file to transfer");
					}
					fileToSend.delete();
				} catch (Exception e) {
					getLogger().error("Error while processing file.", e);
				} finally {
					// Cleanup removes the preparation folder, refreshes the no-signal preview and
					// restores the cursor, whether or not the transfer succeeded.
					deleteDirectory(preparationDirectory);
					doShowCurrentNoSignalImage();
					parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			} else {
				getLogger().debug("Apply was cancelled.");
			}
		} 
	}

	private void doShowCurrentNoSignalImage() {
		showPreview(IMAGE_NO_SIGNAL, getNoSignalImageSelector().getPreviewLabel());
	}

	/**
	 * Sends the bundled no-signal resource through the normal no-signal upload path, then removes
	 * the temporary copy.
	 */
	private void doResetNoSignalImage(String fileName) {
		File file = resourceToFile(fileName);
		if (file != null) {
			doSelectImageForNoImageContinued(file);
			file.delete();
		}
	}

	/**
	 * Turns a classpath resource into a real file so that it can go through the file-based checks,
	 * copies and uploads. It returns null after logging on an IOException, and every caller checks
	 * for null before using the result.
	 */
	private File resourceToFile(String fileName) {
		File file = null;
		// The resource is looked up through HDXAdvancedControlDialog's class; the paths start with
		// "/", so they resolve from the classpath root.
		try (InputStream in = HDXAdvancedControlDialog.class.getResourceAsStream(fileName)) {
			// createTempFile makes a uniquely named empty file such as reset_123.png in the system
			// temp folder.
			file = File.createTempFile("reset_", ".png");
			// REPLACE_EXISTING is required because createTempFile has already created the target;
			// without it, Files.copy would throw FileAlreadyExistsException.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file;
		} catch (IOException e) {
			getLogger().error("Could not read resource '" + fileName + "'.", e);
			// A temp file created before the failure is removed so that no partial copy remains.
			if (file != null) {
				file.delete();
			}
			return null;
		}
	}

	/**
	 * Downloads the projector's file of the same name into the active workspace, shows it scaled
	 * in the label and then deletes the local copy. The wait cursor is shown for the duration.
	 */
	private void showPreview(String fileName, JLabel previewLabel) {
		parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		String remoteFileName = fileName;
		String localFileName = remoteFileName;
		// The local copy keeps the remote file name, so the same path is reused by every preview
		// of that image.
		File localFile = new File(WorkspaceManager.getInstance().getActiveWorkspace().getPath() + localFileName);
		if (localFile.exists()) {
			localFile.delete();
		}
		try {
			// A failure to create the local file lands in the IOException handler below, which
			// logs at debug level and leaves the label unchanged.
			localFile.createNewFile();
			final ImageUploaderUtil util = new ImageUploaderUtil();
			util.downloadImageFile(projector, remoteFileName, localFile);
			// Scales the downloaded image to 295 x 176 for the preview label. Any placeholder text
			// is cleared so that only the icon shows.
			ImageIcon image  = ImageLoader.getImageIcon(localFile.getAbsolutePath(), 295, 176);
			previewLabel.setText("");
			previewLabel.setIcon(image);
			previewLabel.revalidate();
		} catch (IOException e) {
			getLogger().debug("Could not create file '" + localFile.getAbsolutePath() + "'");
		} finally {
			// The downloaded copy is removed after every preview, whether or not display
			// succeeded.
			if (localFile != null) {
				localFile.delete();
			}
			parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

	}
	
	 /**
	  * Deletes a directory tree depth first by recursing into subfolders and deleting plain files.
	  * The boolean result reports only whether the top folder itself was removed.
	  */
	 private boolean deleteDirectory(File path) {
		    if( path.exists() ) {
		      File[] files = path.listFiles();
		      // Results of the child deletions are ignored; a child that stays behind makes the
		      // final delete of the parent fail.
		      for(int i=0; i<files.length; i++) {
		         if(files[i].isDirectory()) {
		           deleteDirectory(files[i]);
		         }
		         else {
		           files[i].delete();
		         }
		      }
		    }
		    // Returns false for a path that does not exist, because File.delete has nothing to
		    // remove.
		    return( path.delete() );
		  }

}
