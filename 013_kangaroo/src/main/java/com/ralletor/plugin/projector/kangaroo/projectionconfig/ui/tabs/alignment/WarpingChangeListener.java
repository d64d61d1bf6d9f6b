package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment;

public interface WarpingChangeListener {
	
	// used to inform about a change of the warping
	int WARP_KEYSTONE = 0;
	int WARP_BLANKING = 1;
	
	int WARP_SCENERGIX_WHITE = 21;
	int WARP_SCENERGIX_BLACK = 22;
	int WARP_SCENERGIX_RGB   = 23;
	
	int WARP_ROTATION = 3;
	int WARP_BARRELPINCUSHION = 4;
	int WARP_CORNER = 5;
	
	// use to inform about valid parameter
	int WARP_CHECK_PINBARREL  = 6;
	int WARP_CHECK_ROTATION   = 7;
	
	/**
	 * To inform the listener about a change of the warping
	 * 
	 * @param warpingType type 
	 */
	public void changedWarping(int warpingType);

}
