/*
 * Callback interface notified with an int code saying which kind of warping changed.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.warping;

public interface WarpingChangeListener {

	public static final int WARP_KEYSTONE = 0;
	public static final int WARP_BLANKING = 1;

	public void changedWarping(int type);
}
