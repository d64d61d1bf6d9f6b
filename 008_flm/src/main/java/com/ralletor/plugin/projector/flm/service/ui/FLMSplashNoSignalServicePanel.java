package com.ralletor.plugin.projector.flm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.misc.splash.ImageSelectorComponent;
import com.ralletor.plugin.common.flm.misc.splash.ImageSelectorDialog;
import com.ralletor.plugin.common.flm.misc.splash.ImageUploaderUtil;
import com.ralletor.plugin.common.flm.misc.splash.SplashConverterException;
import com.ralletor.plugin.common.flm.misc.splash.SplashConverterUtil;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * Service panel of the no-signal splash image of an FLM: uploads an image (PNG, at most XGA, at
 * most 255 colours) as the image shown without signal, shows and clears it, and switches it on or
 * off.
 */
public class FLMSplashNoSignalServicePanel extends AbstractServicePanel {

    private static final long serialVersionUID = 1L;

    /** The local copy of the image on the projector, in the working directory. */
    public static final String FILE_NAME_RETRIEVED_PNG_IMAGE = "retrieved_splash_image.png";
    /**
     * Both the name of the image on the projector and the local file uploaded after conversion.
     */
    private static final String SPLASH_IMAGE = "splashimage.png";

    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    private final AbstractProjectorDataObject projectorDAO;
    private final FLMReadWriter readWriter = new FLMReadWriter();
    private final ImageUploaderUtil uploader = new ImageUploaderUtil();

    private JCheckBox enableNoSignalImage;
    private ImageSelectorComponent noSignalImageSelector;

    public FLMSplashNoSignalServicePanel(AbstractProjectorDataObject projectorDAO) {
        this.projectorDAO = projectorDAO;
    }

    @Override
    public void lazyInitUI() {
        setLayout(new GridBagLayout());
        enableNoSignalImage = new JCheckBox(translator.translate("Enable no-signal image"));
        // The listener runs after the box has toggled, so isSelected gives the new state.
        enableNoSignalImage.addActionListener(e -> doToggleNoSignalImage(enableNoSignalImage.isSelected()));
        add(enableNoSignalImage, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(getNoSignalImageSelector(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        refreshUI();
    }

    /** Enabling needs an image on the projector; otherwise the box is cleared again. */
    private void doToggleNoSignalImage(boolean enable) {
        // Only enabling needs an image; disabling is always sent.
        if (enable && !uploader.checkIfSplashImageFileExist(projectorDAO, SPLASH_IMAGE)) {
            MessageDialog.createInfoDialog(translator.translate(
                    "No previous no-signal image found.\nPlease upload a no-signal image first.")).setVisible(true);
            // Unchecks the box again so it does not show an enabled state that was never sent.
            enableNoSignalImage.setSelected(false);
            return;
        }
        doEnableNoSignalSplashCommand(enable, false);
    }

    private ImageSelectorComponent getNoSignalImageSelector() {
        if (noSignalImageSelector == null) {
            noSignalImageSelector = new ImageSelectorComponent(translator.translate("Select an image to use as no-signal image"),
                    translator.translate("Show current no-signal image"), translator.translate("Remove current no-signal image"));
            noSignalImageSelector.setButtonText(translator.translate("Load image"), translator.translate("Show preview"),
                    translator.translate("Clear"));
            noSignalImageSelector.setSelectImageAction(new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    doSelectImageForNoSignal();
                }
            });
            noSignalImageSelector.setPreviewImageAction(new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    doShowCurrentNoSignalImage();
                }
            });
            noSignalImageSelector.setResetImageAction(new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    doClearNoSignalImage();
                }
            });
        }
        return noSignalImageSelector;
    }

    /**
     * Converts the chosen image to the colour table and XGA image data of the projector, uploads
     * these with the image itself, installs them and switches the image on (reloading it).
     */
    private void doSelectImageForNoSignal() {
        MessageDialog md = MessageDialog.createConfirmDialog(translator.translate(
                "The no-signal image functionality only supports PNG formats\nwith a maximum XGA resolution (1024x768).\n"
                        + "The image should have maximum 255 unique colors.\n\nThis will take approx. 5 minutes to initialize.\n"
                        + "Please do not power down the device while initializing.\n\nDo you want to continue?"));
        md.setVisible(true);
        // Anything but yes, including closing the dialog, cancels.
        if (md.getButtonPressed() != MessageDialog.YES) {
            return;
        }
        File image = uploader.selectImageFile();
        // Nothing is converted or uploaded when no file is chosen or the PNG or 1024x768 check
        // fails.
        if (image == null || !uploader.checkFileIsPNG(image) || !uploader.checkMaxResolution(image, 1024, 768)) {
            return;
        }
        ImageSelectorDialog dialog = new ImageSelectorDialog(Framework.getParentFrame(), image.getAbsolutePath());
        dialog.setVisible(true);
        // Either OK or yes continues.
        if (dialog.getButtonPressed() != MessageDialog.OK && dialog.getButtonPressed() != MessageDialog.YES) {
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // The three files are taken by relative name from the working directory, and only when
            // the conversion reports success.
            if (new SplashConverterUtil().convertImage(image)) {
                uploader.transferFile(projectorDAO, new File("color.lut"));
                uploader.transferFile(projectorDAO, new File("xga.image.data"));
                uploader.transferFile(projectorDAO, new File(SPLASH_IMAGE));
                // The copy scripts run only after all three files are on the projector. The enable
                // then forces a reload so the new image is used.
                uploader.runCopyScripts(projectorDAO);
                doEnableNoSignalSplashCommand(true, true);
                doShowCurrentNoSignalImage();
                // The box is checked only after the whole sequence. A conversion error leaves it
                // as it was.
                enableNoSignalImage.setSelected(true);
            }
        } catch (SplashConverterException e) {
            MessageDialog.createInfoDialog(e.getMessage()).setVisible(true);
        } finally {
            // The cursor is restored on every exit, including exceptions that propagate.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void doShowCurrentNoSignalImage() {
        File tmpFile = new File(FILE_NAME_RETRIEVED_PNG_IMAGE);
        if (tmpFile.exists()) {
            // The old copy is removed first, so a failed download shows no preview instead of the
            // previous image.
            tmpFile.delete();
        }
        uploader.downloadSplashImageFile(projectorDAO, SPLASH_IMAGE, tmpFile);
        ImageIcon icon = ImageLoader.getImageIcon(FILE_NAME_RETRIEVED_PNG_IMAGE, 295, 176);
        // ImageIcon reports a width of -1 when its image could not be loaded.
        boolean none = icon == null || icon.getIconWidth() == -1;
        noSignalImageSelector.getPreviewLabel().setText(none ? translator.translate("No preview available") : "");
        noSignalImageSelector.getPreviewLabel().setIcon(none ? null : icon);
    }

    private void doClearNoSignalImage() {
        MessageDialog md = MessageDialog.createConfirmDialog(translator.translate(
                "This will clear the current no-signal image and deactivate this functionality.\n\nDo you want to continue?"));
        md.setVisible(true);
        if (md.getButtonPressed() == MessageDialog.YES) {
            // The image is deleted before the feature is switched off.
            uploader.runDeleteScript(projectorDAO);
            doEnableNoSignalSplashCommand(false, false);
            noSignalImageSelector.getPreviewLabel().setText(translator.translate("No preview"));
            noSignalImageSelector.getPreviewLabel().setIcon(null);
            refreshUI();
        }
    }

    private void doEnableNoSignalSplashCommand(boolean enable, boolean forceReload) {
        try {
            // A connection error is only logged; the checkbox is not reverted.
            readWriter.writeEnableNoSignalImage(projectorDAO, enable, forceReload);
        } catch (ConnectionException e) {
            getLogger().error("Error while enabling no-signal image.", e);
        }
    }

    /** The controls are enabled only when the projector supports the no-signal image. */
    @Override
    public void refreshUI() {
        boolean supported = false;
        boolean enabled = false;
        try {
            supported = readWriter.isNoSignalImageSupported(projectorDAO);
            // The enabled state is read only when supported. After a connection error both stay
            // false and the controls are disabled.
            enabled = supported && readWriter.isNoSignalImageEnabled(projectorDAO);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading no-signal image state.", e);
        }
        getNoSignalImageSelector().setEnabled(supported);
        enableNoSignalImage.setEnabled(supported);
        // When unsupported, the box keeps its current selection and is only disabled.
        if (supported) {
            enableNoSignalImage.setSelected(enabled);
        }
    }

    @Override
    public boolean isServiceImplemented() {
        return true;
    }
}
