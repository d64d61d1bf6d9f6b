/*
 * Callback that InputSelectionPanel calls with the device's selected input after each input change
 * it applies without error.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;

public interface InputSelectionChangeListener {

	public void onInputSelectionChanged(ProjectorInputDataObject input);
}
