package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignmentcolor;

import java.awt.Color;

/**
 * Told by the side panel when a colour's x/y coordinates change and when the gamut is shown or
 * hidden.
 */
public interface CLMWHDSidePanelListener {

    /**
     * x and y are the chromaticity coordinates of the colour named by spinnerColor.
     */
    void spinnerChanged(Color spinnerColor, double x, double y);

    void enableGammut(boolean isSelected);
}
