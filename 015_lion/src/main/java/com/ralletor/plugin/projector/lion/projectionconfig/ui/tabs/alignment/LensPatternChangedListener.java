/*
 * Callback that a lens pattern panel calls after a test pattern selection has been handled.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment;

public interface LensPatternChangedListener {

	void patternChanged();
}
