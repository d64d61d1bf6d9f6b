package com.ralletor.plugin.common.hdx.service.ui.p7.common;

import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;

import java.util.List;

public interface P7ChangeListener {
	
	/**
	 * Sets the data of the devices
	 * @param triangles
	 * @return the calculated common
	 */
	public abstract P7Object setP7Data(List<P7Object> triangles);
	/**
	 * Triggers calculation of the common values
	 * @return the calculated common values
	 */
	public abstract P7Object calculateCommon();
	/**
	 * Sets the common values (triggers repaint)
	 * @param commonEdited the common values
	 */
	public abstract void setP7CommonEdited(P7Object commonEdited);
	/**
	 * Pushes the given common values to the devices.
	 */
	public abstract void applyCommonToDevices(P7Object common);

}
