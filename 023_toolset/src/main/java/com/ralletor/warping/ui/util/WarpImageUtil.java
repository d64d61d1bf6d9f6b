package com.ralletor.warping.ui.util;

import com.ralletor.util.ui.ImageLoader;

import javax.swing.ImageIcon;

/**
 * Images of the warp UI, looked up on the class path like the other images of the program.
 */
public final class WarpImageUtil {

    /**
     * Only a static helper; no instances.
     */
    private WarpImageUtil() {
    }

    /** @return the image at the given class path location (a blank placeholder when it is absent) */
    public static ImageIcon getImageIcon(String name) {
        return ImageLoader.getImageIcon(name);
    }
}
