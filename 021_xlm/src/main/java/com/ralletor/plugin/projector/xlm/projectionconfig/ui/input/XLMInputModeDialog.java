package com.ralletor.plugin.projector.xlm.projectionconfig.ui.input;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMInputIdentifierMap;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputModeDialog;

/**
 * UI to select the input mode.
 */
public class XLMInputModeDialog extends InputModeDialog {
	/**
	 * Constructor to create the XLMInputModeDialog.
	 * 
	 * @param input
	 */
	public XLMInputModeDialog(ProjectorInputDataObject input) {
		// The XLM identifier map tells the shared base dialog which input identifiers this
		// projector offers.
		super(input, new XLMInputIdentifierMap());
	}
}
