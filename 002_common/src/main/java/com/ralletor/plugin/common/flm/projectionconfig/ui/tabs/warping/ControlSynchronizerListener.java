package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

/**
 * Which controls can be used still.
 *
 */
public interface ControlSynchronizerListener {

	/**
     * synchronises the controls based upon typeOfControl.
     * The controls are enabled/disabled according to what control was chosen for alteration.
     * @param typeOfControl
     */
	void synchroniseControls(int typeOfControl);

}
