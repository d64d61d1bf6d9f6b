/*
 * Declares a single no-argument callback that lens pattern change listeners implement.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

public interface LensPatternChangedListener {

	public void patternChanged();

}
