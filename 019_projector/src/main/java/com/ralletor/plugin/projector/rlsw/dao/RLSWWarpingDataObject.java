package com.ralletor.plugin.projector.rlsw.dao;

import com.ralletor.plugin.projector.rlsw.dao.applicator.RLSWDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.List;

/**
 * Data object for the geometrical correction settings.
 * 
 * 
 */
public class RLSWWarpingDataObject extends WarpingDataObject {

	/** Id for the advanced warp mode setting. */
	public static final String SETTING_WARP_CUST =  "warp.cust";
	public static final String SETTING_WARP_COMBINATION_TYPE = "warp.combination.type";

	/**
	 * Register the data applicator
	 */
	static {
		// Uses the same applicator class as the projector object; it is registered when this class
		// first loads.
		ApplyFactory.getInstance().registerApplicator(
				RLSWWarpingDataObject.class,
				RLSWDataObjectApplicator.class);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doSetOfflineValues() {
		// Parent defaults first, then the warping board is on, advanced mode is off and the
		// combination type is 0.
		super.doSetOfflineValues();
		setWarpingStatus("warping.board.on");
		setSetting("warp.cust", false);
		setSubWarpCombinationType(0);
	}

	@Override
	public void applyRotation(int rotation) throws ApplyException {
		// Rotation and barrel are sent as the "warping.rotation" and "warping.barrel" settings.
		applySetting("warping.rotation", rotation);
	}
	
	@Override
	public void applyBarrel(int barrel) throws ApplyException {
		applySetting("warping.barrel", barrel);
	}

	@Override
	public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
		// This object gives no snapshot settings: it returns null, not an empty list, and applying
		// a snapshot does nothing.
		return null;
	}

	@Override
	public void applySnapshotSettings(List<SnapshotSetting> settings,
			SnapshotLevel level) throws Exception {

	}
	/**
	 * Get status of advanced warp mode.
	 * 
	 * @return <code>True</code> if in advanced warp mode; <code>false</code>
	 *         otherwise.
	 */
	public boolean isInAdvancedWarpMode() {
		return getSettingAsBoolean(SETTING_WARP_CUST);
	}
	
	/** Get warp combination type (warping board relation). @return Type value. */
	public int getSubWarpCombinationType() {
		return getSettingAsInt(SETTING_WARP_COMBINATION_TYPE);
	}

	/**
	 * Set the type of warping boards relation.
	 * 
	 * @param type
	 *            The type to set.
	 */
	public void setSubWarpCombinationType(int type) {
		// Only types 0, 1, 3, 4 and 5 are stored; 2 and any other value throw
		// IllegalArgumentException and leave the setting as it was.
		if(type == 0
				|| type == 1				
				|| type == 4				
				|| type == 5				
				|| type == 3) {
			setSetting(SETTING_WARP_COMBINATION_TYPE, type);
		} else {
			throw new IllegalArgumentException("The type '" + type
					+ "' is not supported.");
		}
	
	}
}
