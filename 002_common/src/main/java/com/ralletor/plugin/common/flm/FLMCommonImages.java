package com.ralletor.plugin.common.flm;

/**
 * class containing constants for images used by FLM-related / derived modules
 */
public class FLMCommonImages
{

	/**
	 * an update using an update package
	 */
	public static final String UPDATE_PATH = "/images/update/";

	/**
	 * warping (and edge blending) images
	 */
	public static final String WARPING_PATH = "/images/warping/";

	/**
	 * remote controller path constant.
	 */
	public static final String REMOTE_PATH = "/images/remote/";
	
	/**
	 * Every path ends with a slash, because the icon constants below are built by plain
	 * concatenation.
	 */
	public static final String WIFI_PATH = "/images/wifi/";
	
	/**
	 * A folder without a trailing slash would run into the file name, for example
	 * "/images/blankingreset_all.png".
	 */
	public static final String BLANKING_PATH = "/images/blanking/";

	/**
	 * update completed message image constant
	 */
	public static final String ICON_UPDATE_DONE = UPDATE_PATH + "update_done.gif";

	/**
	 * update failed message image constant
	 */
	public static final String ICON_UPDATE_FAILED = UPDATE_PATH + "update_failed.gif";

	/**
	 * feature not yet implemented image constant.
	 */
	public static final String ICON_UPDATE_NYI = UPDATE_PATH + "update_nyi.gif";

	/**
	 * animated gif - progress bar for updating projector data.
	 */
	public static final String ICON_UPDATE_PROGRESS_ANIMATED = UPDATE_PATH + "update_progress_anim.gif";

	/**
	 * progress bar for updating projector data.
	 */
	public static final String ICON_UPDATE_PROGRESS = UPDATE_PATH + "update_progress.gif";

	/**
	 * icon install an update package.
	 */
	public static final String ICON_UPDATE_INSTALL = UPDATE_PATH + "gear_run.png";

	/**
	 * icon to go to the next update package update state.
	 */
	public static final String ICON_UPDATE_NEXT_STAGE = UPDATE_PATH + "arrow_right_green.png";

	/**
	 * icon to go to the previous update package update state.
	 */
	public static final String ICON_UPDATE_PREVIOUS_STAGE = UPDATE_PATH + "arrow_left_green.png";

	public static final String ICON_WARPING_CHECK = WARPING_PATH + "check.png";
	public static final String ICON_WARPING_DOWNLOAD = WARPING_PATH + "download.png";
	public static final String ICON_WARPING_UPLOAD = WARPING_PATH + "upload.png";
	public static final String ICON_WARPING_STOP = WARPING_PATH + "stop.png";

	/**
	 * remote controller image constant.
	 */
	public static final String ICON_REMOTE = REMOTE_PATH + "flm_remote.jpg";

	/**
	 * Grey and blue square bullets, probably showing a remote button's state; the _plain file is a
	 * separate variant.
	 */
	public static final String ICON_REMOTE_GRAY = REMOTE_PATH + "bullet_square_grey2.png";

	public static final String ICON_REMOTE_BLUE = REMOTE_PATH + "bullet_square_blue2.png";

	public static final String ICON_REMOTE_BLUE_PLAIN = REMOTE_PATH + "bullet_square_blue2_plain.png";

	/**
	 * Sets 1, 2 and 3 of arrows differ only in the file suffix; each direction has one file per
	 * set.
	 */
	public static final String ICON_REMOTE_UP = REMOTE_PATH + "arrow_up1.png";

	public static final String ICON_REMOTE_DOWN = REMOTE_PATH + "arrow_down1.png";

	public static final String ICON_REMOTE_LEFT = REMOTE_PATH + "arrow_left1.png";

	public static final String ICON_REMOTE_RIGHT = REMOTE_PATH + "arrow_right1.png";
	
	public static final String ICON_REMOTE_UP2 = REMOTE_PATH + "arrow_up2.png";

	public static final String ICON_REMOTE_DOWN2 = REMOTE_PATH + "arrow_down2.png";

	public static final String ICON_REMOTE_LEFT2 = REMOTE_PATH + "arrow_left2.png";

	public static final String ICON_REMOTE_RIGHT2 = REMOTE_PATH + "arrow_right2.png";
	
	public static final String ICON_REMOTE_UP3 = REMOTE_PATH + "arrow_up3.png";

	public static final String ICON_REMOTE_DOWN3 = REMOTE_PATH + "arrow_down3.png";

	public static final String ICON_REMOTE_LEFT3 = REMOTE_PATH + "arrow_left3.png";

	public static final String ICON_REMOTE_RIGHT3 = REMOTE_PATH + "arrow_right3.png";
	
	/**
	 * Refresh
	 */
	public static final String ICON_WIFI_REFRESH = WIFI_PATH + "wifi_refresh.png";
	
	/**
	 * One reset icon for all sides, then one for each side: top, bottom, left and right.
	 */
	public static final String ICON_BLANKING_RESET_ALL = BLANKING_PATH + "reset_all.png";
	public static final String ICON_BLANKING_RESET_TOP = BLANKING_PATH + "reset_top.png";
	public static final String ICON_BLANKING_RESET_BOTTOM = BLANKING_PATH + "reset_bottom.png";
	public static final String ICON_BLANKING_RESET_LEFT = BLANKING_PATH + "reset_left.png";
	public static final String ICON_BLANKING_RESET_RIGHT = BLANKING_PATH + "reset_right.png";
}
