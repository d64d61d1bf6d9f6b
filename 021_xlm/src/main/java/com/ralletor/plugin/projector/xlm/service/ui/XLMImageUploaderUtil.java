package com.ralletor.plugin.projector.xlm.service.ui;

import com.ralletor.plugin.common.flm.misc.splash.ImageUploaderUtil;

/**
 * Uploads, fetches and removes the no-signal splash image of an XLM: the XLM takes the splash
 * files (color.lut, xga.image.data, splashimage.png) the same way as the shared splash uploader
 * sends them.
 */
public class XLMImageUploaderUtil extends ImageUploaderUtil {
}
