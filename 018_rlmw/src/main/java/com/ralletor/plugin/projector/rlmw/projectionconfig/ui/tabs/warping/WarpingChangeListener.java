/*
 * Callback through which warping panels report which kind of warping changed, given as one of the
 * int codes declared here; RLMWWarp2DKeystonePanel sends WARP_CORNER after a corner moves.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

public interface WarpingChangeListener {
	
	public static final int WARP_KEYSTONE = 0; 
	public static final int WARP_BLANKING = 1;
	public static final int WARP_SCENERGIX_WHITE = 21;
	public static final int WARP_SCENERGIX_BLACK = 22;
	public static final int WARP_SCENERGIX_RGB = 23;
	public static final int WARP_ROTATION = 3;
	public static final int WARP_BARRELPINCUSHION = 4;
	public static final int WARP_CORNER = 5;
	public static final int WARP_CHECK_PINBARREL = 6;
	public static final int WARP_CHECK_ROTATION = 7;
	
	public void changedWarping(int typeOfWarping);
}
