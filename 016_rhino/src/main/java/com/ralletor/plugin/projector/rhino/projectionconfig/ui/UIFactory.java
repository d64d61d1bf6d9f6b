package com.ralletor.plugin.projector.rhino.projectionconfig.ui;

/**
 * The labels and text fields of the RHINO screens, made as on the RLM-W screens.
 */
public class UIFactory extends com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory {
}
