package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;

import java.util.List;

/**
 * Listener for changes of p7 data.
 */

public interface P7ChangeListener {
	/**
	 * Takes the currently selected triangles and returns the P7 object built from them.
	 */
	public P7Object setP7Data(List<P7Object> triangles);

	/**
	 * Computes the values shared by the selected triangles.
	 */
	public P7Object calculateCommon();

	/**
	 * Stores the common object after the user has edited it.
	 */
	public void setP7CommonEdited(P7Object p7obj);
	
	/**
	 * Apply common parameters from subpanel to all devices within this project. 
	 *
	 * @param common the common object containing all the common setting
	 */
	public void applyCommonToDevices(P7Object common);

}
