/*
 * Callback interface told which warping mode changed, passing one of the two constants: keystone
 * (0) or blanking (1).
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.warping;

public interface WarpingChangeListener {
  int WARP_KEYSTONE = 0;
  int WARP_BLANKING = 1;

  void changedWarping(int mode);
}
