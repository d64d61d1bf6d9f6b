/*
 * Manages the no-signal splash image on an XLM projector: the user can toggle it, upload a new
 * image, preview the current one or clear it. lazyInitUI builds a checkbox and an
 * ImageSelectorComponent whose three actions lead to select, preview and clear handlers. File work
 * goes through a lazily created XLMImageUploaderUtil. Enable and disable commands and the support
 * and enabled queries use a fresh XLMReadWriter on each call. refreshUI reads support and enabled
 * state from the projector and sets the controls from them. It runs once at the end of lazyInitUI
 * and again after a clear.
 */
package com.ralletor.plugin.projector.xlm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.misc.splash.ImageSelectorComponent;
import com.ralletor.plugin.common.flm.misc.splash.ImageSelectorDialog;
import com.ralletor.plugin.common.flm.misc.splash.SplashConverterException;
import com.ralletor.plugin.common.flm.misc.splash.SplashConverterUtil;
import com.ralletor.plugin.projector.xlm.readwriter.XLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * Service panel for no-signal splash image functionality.
 */
public class XLMSplashNoSignalServicePanel extends AbstractServicePanel {
	
	/**
	 * Relative name, so the downloaded preview is stored in the process working directory.
	 */
	public static final String FILE_NAME_RETRIEVED_PNG_IMAGE = "retrieved_splash_image.png";  //$NON-NLS-1$

	private JCheckBox enableNoSignalImage;

	private ImageSelectorComponent noSignalImageSelector;
	
	/**
	 * Created on first use by getXLMUploaderUtil and shared by all handlers.
	 */
	private XLMImageUploaderUtil xlmUploaderUtil;
	
	private AbstractProjectorDataObject projectorDAO;

	/**
	 * Constructor.
	 *
	 * @param projectorDAO
	 */
	public XLMSplashNoSignalServicePanel(AbstractProjectorDataObject projectorDAO) {
		super();
		this.projectorDAO = projectorDAO;
	}

	@Override
	public void lazyInitUI() {
		this.setLayout(new GridBagLayout());
		
		enableNoSignalImage = new JCheckBox("Enable no-signal image");
		// ActionListeners fire on user clicks and doClick, not on setSelected, so refreshUI
		// ticking the box sends no command.
		enableNoSignalImage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doToggleNoSignalImage(enableNoSignalImage.isSelected());
			}
		});
		int line = 0;
		this.add(enableNoSignalImage, new GridBagConstraints(0, ++line, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		
		this.add(getNoSignalImageSelector(), new GridBagConstraints(0, ++line, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20,0,0,0), 0, 0));
		
		// Must follow the creation of enableNoSignalImage, because refreshUI dereferences it.
		refreshUI();
	}
	
	private void doToggleNoSignalImage(boolean shouldBeEnabled) {
		if (shouldBeEnabled) {
			// Enabling needs splashimage.png already on the projector; if it is absent, the box is
			// unticked again and no command is sent.
			if (getXLMUploaderUtil().checkIfSplashImageFileExist(projectorDAO, "splashimage.png")) {
				doEnableNoSignalSplashCommand(enableNoSignalImage.isSelected(), false);
			} else {
				getLogger().debug("xyz show message dialog\n\n\n");
				MessageDialog md = MessageDialog.createInfoDialog("No previous no-signal image found.\nPlease upload a no-signal image first.");
				md.setVisible(true);
				enableNoSignalImage.setSelected(false);
			}
			
		} else {
			// Disabling is sent without any precondition check.
			doEnableNoSignalSplashCommand(shouldBeEnabled, false);
		}
	}
	
	/**
	 * A ConnectionException yields false, which makes refreshUI disable both controls.
	 */
	private boolean isNoSignalImageSupported() {
		boolean isSupported = false;
		try {
			XLMReadWriter xlmReadWriter = new XLMReadWriter();
			isSupported = xlmReadWriter.isNoSignalImageSupported(projectorDAO);
		} catch (ConnectionException e) {
			getLogger().debug("Could not determine if XLM supports no-signal.");
		}
		return isSupported;
	}

	/**
	 * A read failure is logged and reported as disabled, which leaves the checkbox unticked.
	 */
	private boolean isNoSignalImageEnabled() {
		boolean isEnabled = false;
		try {
			XLMReadWriter xlmReadWriter = new XLMReadWriter();
			isEnabled = xlmReadWriter.isNoSignalImageEnabled(projectorDAO);
		} catch (ConnectionException e) {
			getLogger().error("Error while reading data.", e);
		}
		return isEnabled;
	}

	/**
	 * Built once and wired to the select, preview and clear handlers. The preview and clear
	 * handlers use the noSignalImageSelector field directly, relying on this getter having run in
	 * lazyInitUI.
	 */
	private ImageSelectorComponent getNoSignalImageSelector() {
		if (noSignalImageSelector == null) {
			String tooltip01 = "Select an image to use as no-signal image";
			String tooltip02 = "Show current no-signal image";
			String tooltip03 = "Remove current no-signal image";
			noSignalImageSelector = new ImageSelectorComponent(tooltip01, tooltip02, tooltip03);
			noSignalImageSelector.setButtonText("Load image", "Show preview", "Clear");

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
			AbstractAction clearAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doClearNoSignalImage();
				}
			};
			noSignalImageSelector.setSelectImageAction(selectAction);
			noSignalImageSelector.setPreviewImageAction(previewAction);
			noSignalImageSelector.setResetImageAction(clearAction);
		}
		return noSignalImageSelector;
	}
	
	private XLMImageUploaderUtil getXLMUploaderUtil() {
		if (xlmUploaderUtil == null) {
			xlmUploaderUtil = new XLMImageUploaderUtil();
		}
		return xlmUploaderUtil;
	}
	
	private void doSelectImageForNoSignal() {
		MessageDialog md = MessageDialog.createConfirmDialog("The no-signal image functionality only supports PNG formats\n" +
				"with a maximum XGA resolution (1024x768).\n" +
				"The image should have maximum 255 unique colors.\n\n" +
				"This will take approx. 5 minutes to initialize.\n" +
				"Please do not power down the device while initializing.\n\n" +
				"Do you want to continue?");
		md.setVisible(true);
		// The code proceeds only when getButtonPressed returns 2; any other value leaves
		// everything unchanged.
		if (md.getButtonPressed() == 2) {
			File selectedImageFile = getXLMUploaderUtil().selectImageFile();
			// The && chain short-circuits, so a cancelled selection (null) skips the PNG and
			// 1024x768 checks; a failed check ends the action silently here.
			if (selectedImageFile != null && getXLMUploaderUtil().checkFileIsPNG(selectedImageFile) && getXLMUploaderUtil().checkMaxResolution(selectedImageFile, 1024, 768)) {
				ImageSelectorDialog dialog = new ImageSelectorDialog(Framework.getParentFrame(), selectedImageFile.getAbsolutePath());
				dialog.setVisible(true);
				// Both 1 and 2 lead to the same conversion and upload path.
				if (dialog.getButtonPressed() == 2 ||
						dialog.getButtonPressed() == 1) {
					// show wait cursor
					this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
					SplashConverterUtil converterUtil = new SplashConverterUtil();
					
					// convert the image, then transfer color.lut, xga.image.data and splashimage.png
					try {
						// Uploads happen only when conversion reports success. A false result
						// skips them silently, while an exception is shown to the user.
						boolean isConvertedOK = converterUtil.convertImage(selectedImageFile);
						if (isConvertedOK) {
							getLogger().debug("Uploading color file");
							// These relative paths resolve against the process working directory,
							// where the files are read for transfer.
							File file01 = new File("color.lut");
							getXLMUploaderUtil().transferFile(projectorDAO, file01);
							getLogger().debug("Uploading image file");
							File file02 = new File("xga.image.data");
							getXLMUploaderUtil().transferFile(projectorDAO, file02);
							getLogger().debug("Uploading original image");
							File file03 = new File("splashimage.png");
							getXLMUploaderUtil().transferFile(projectorDAO, file03);
							getXLMUploaderUtil().runCopyScripts(projectorDAO);
							// forceReload is true only on this path, right after new files are
							// copied.
							doEnableNoSignalSplashCommand(true, true);
							doShowCurrentNoSignalImage();
							enableNoSignalImage.setSelected(true);
						}
					} catch (SplashConverterException e) {
						MessageDialog errorDialog = MessageDialog.createInfoDialog(e.getMessage());
						errorDialog.setVisible(true);
					} finally {
						// Restores the cursor whether conversion succeeds, returns false or
						// throws.
						this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				} else {
					getLogger().debug("NOK - NYI");
				}
			}
		}
	}

	private void doShowCurrentNoSignalImage() {
		// download the current image to a local temporary file
		File tmpFile = new File(FILE_NAME_RETRIEVED_PNG_IMAGE);
		// Deleting the old local copy means a failed download cannot show a stale preview.
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		getXLMUploaderUtil().downloadSplashImageFile(projectorDAO, "splashimage.png", tmpFile);
		ImageIcon tmpIcon = ImageLoader.getImageIcon(FILE_NAME_RETRIEVED_PNG_IMAGE, 295, 176);
		// ImageIcon reports width -1 when the image failed to load, which covers a missing or
		// unreadable download.
		if (tmpIcon == null || tmpIcon.getIconWidth() == -1) {
			noSignalImageSelector.getPreviewLabel().setText("No preview available");
			noSignalImageSelector.getPreviewLabel().setIcon(null);
		} else {
			noSignalImageSelector.getPreviewLabel().setText("");
			noSignalImageSelector.getPreviewLabel().setIcon(tmpIcon);
		}
	}
	
	private void doClearNoSignalImage() {
		MessageDialog md = MessageDialog.createConfirmDialog("This will clear the current no-signal image and deactivate this functionality.\n\nDo you want to continue?");
		md.setVisible(true);
		if (md.getButtonPressed() == 2) {
			// Deletes the image, sends the disable command, resets the preview, then re-reads
			// projector state through refreshUI.
			getXLMUploaderUtil().runDeleteScript(projectorDAO);
			
			doEnableNoSignalSplashCommand(false, false);
			noSignalImageSelector.getPreviewLabel().setText("No preview");
			noSignalImageSelector.getPreviewLabel().setIcon(null);
			refreshUI();
		}
	}

	/**
	 * Sends the command to enable or disable the no-signal splash functionality.
	 *
	 * @param isEnabled
	 * @param forceReload
	 */
	private void doEnableNoSignalSplashCommand(boolean isEnabled, boolean forceReload) {
		try {
			XLMReadWriter xlmReadWriter = new XLMReadWriter();
			xlmReadWriter.writeEnableNoSignalImage(projectorDAO, isEnabled, forceReload);
		} catch (ConnectionException e) {
			getLogger().error("Error while enabling no-signal image.", e);
		}
	}

	@Override
	public void refreshUI() {
		// Queries the projector on every call; when support is unknown or absent, the checkbox
		// keeps its previous tick but is disabled.
		boolean isSupported = isNoSignalImageSupported();
		getNoSignalImageSelector().setEnabled(isSupported);
		enableNoSignalImage.setEnabled(isSupported);
		if (isSupported) {
			boolean isEnabled = isNoSignalImageEnabled();
			enableNoSignalImage.setSelected(isEnabled);
		}

	}
	
	@Override
	public boolean isServiceImplemented() {
		return true;
	}

}
