package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

/**
 * Rotation visualizer of the HDX warping commands: the one of the RLMW warping panels.
 */
public class RotationVisualizerPanel
        extends com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.RotationVisualizerPanel {

    /**
     * With no constructor declared, the default one calls the superclass's no-argument
     * constructor.
     */
    private static final long serialVersionUID = 1L;
}
