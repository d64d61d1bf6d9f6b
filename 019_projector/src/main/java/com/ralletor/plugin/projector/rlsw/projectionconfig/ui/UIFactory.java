package com.ralletor.plugin.projector.rlsw.projectionconfig.ui;

/** Labels and fields of the RLSW panels, made as those of the RLMW panels. */
public class UIFactory extends com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory {
}
