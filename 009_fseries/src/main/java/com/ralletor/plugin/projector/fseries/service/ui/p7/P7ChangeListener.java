package com.ralletor.plugin.projector.fseries.service.ui.p7;

import java.util.List;

/**
 * Implemented by parent components in order to be notified
 * by their child components about changes. The parent delegates the changes
 * to its child components to keep the GUI up to date.
 *
 */
public interface P7ChangeListener {

	/**
	 * Returns the common RGB object derived from the triangles, or null when none can be derived.
	 */
	public P7Object setP7Data(List<P7Object> triangles);
	public P7Object calculateCommonRGB();
	/**
	 * Returns the lowest luminocity per channel across the stored triangles.
	 */
	public P7Object calculateCommonLuminocity();
	public void setP7CommonEdited(P7Object commonEdited);
	public void applyCommonRGBToDevices(P7Object common);
	public void applyCommonLuminocityToDevices(P7Object common);
	
}
