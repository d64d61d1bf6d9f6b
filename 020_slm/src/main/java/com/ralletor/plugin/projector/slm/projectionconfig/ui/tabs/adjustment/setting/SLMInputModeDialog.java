/*
 * Binds the shared input mode dialog to SLM inputs by handing it the input data object together
 * with a new SLMInputIdentifierMap.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting;

import com.ralletor.plugin.projector.slm.dao.applicator.SLMInputIdentifierMap;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputModeDialog;

public class SLMInputModeDialog extends InputModeDialog {
	public SLMInputModeDialog(ProjectorInputDataObject projectorInputDataObject) {
		super(projectorInputDataObject, new SLMInputIdentifierMap());
	}
}
