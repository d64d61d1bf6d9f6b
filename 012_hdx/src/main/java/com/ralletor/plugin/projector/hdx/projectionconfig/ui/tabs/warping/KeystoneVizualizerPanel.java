package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

/**
 * Keystone visualizer of the HDX warping panels: the Elephant visualizer, whose scale of 0.04
 * pixel per unit fits the HDX keystone range of -400 to 400.
 */
public class KeystoneVizualizerPanel
        extends com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignment.KeystoneVizualizerPanel {

    private static final long serialVersionUID = 1L;

    public KeystoneVizualizerPanel(KeystoneVizualizerType typeOfCorrection) {
        // Only passes the correction type on; at 0.04 pixel per unit, 400 units draw as 16 pixels.
        super(typeOfCorrection);
    }
}
