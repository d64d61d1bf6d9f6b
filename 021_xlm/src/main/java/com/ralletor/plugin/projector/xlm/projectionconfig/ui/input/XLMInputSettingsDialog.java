package com.ralletor.plugin.projector.xlm.projectionconfig.ui.input;

import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputSettingsDialog;

/**
 * UI to set the input source settings or display specific settings.
 */
public class XLMInputSettingsDialog extends InputSettingsDialog {
	/**
	 * Constructor to create the XLMInputSettingsDialog.
	 * 
	 * @param dataObject
	 */
	public XLMInputSettingsDialog(ProjectorInputDataObject dataObject) {
		// Both base-dialog flags are passed as true. What they switch on is decided by
		// InputSettingsDialog.
		super(dataObject, true, true);
	}
}
