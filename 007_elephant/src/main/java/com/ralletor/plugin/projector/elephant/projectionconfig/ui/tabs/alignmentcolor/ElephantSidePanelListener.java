/*
 * Callbacks from the side panel to its owner for spinner coordinate edits and for switching the
 * gamut graph on or off.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignmentcolor;

import java.awt.Color;

public interface ElephantSidePanelListener {
	public void spinnerChanged(Color colorToChange, double xValue, double yValue);

	public void enableGammut(boolean isEnabled);
}
