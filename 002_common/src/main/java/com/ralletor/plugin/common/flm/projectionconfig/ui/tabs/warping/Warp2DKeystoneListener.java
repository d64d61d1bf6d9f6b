/*
 * Receives a corner's drag progress, its settled absolute offset, and the Reset All request from
 * its popup menu.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

public interface Warp2DKeystoneListener {
    
    public void changingPosition(Warp2DKeystoneComponent.PanelType panelType);
    public void changedPosition(Warp2DKeystoneComponent.PanelType panelType, double xAbsolute, double yAbsolute);
    public void resetComponent();
}
