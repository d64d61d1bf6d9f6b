package com.ralletor.plugin.common.hdx.projectionconfig.ui.input;

import com.ralletor.plugin.common.hdx.dao.applicator.HDXSeriesInputIdentifierMap;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputModeDialog;

/**
 * Input mode dialog that pairs the shared dialog with the HDX series input identifier map, so
 * inputs are shown with HDX series identifiers.
 */
public class HDXSeriesInputModeDialog extends InputModeDialog {
	
	/**
	 * Creates a new input mode dialog.
	 * @param input where to store the settings.
	 */
	public HDXSeriesInputModeDialog(ProjectorInputDataObject input) {
		super(input, new HDXSeriesInputIdentifierMap());
	}
	
}
