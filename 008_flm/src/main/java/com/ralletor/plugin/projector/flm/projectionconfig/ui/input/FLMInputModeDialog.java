package com.ralletor.plugin.projector.flm.projectionconfig.ui.input;

import com.ralletor.plugin.projector.flm.dao.applicator.FLMInputIdentifierMap;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputModeDialog;

/**
 * The Class FLMInputModeDialog.
 *
 */
public class FLMInputModeDialog extends InputModeDialog
{

    /**
     * Instantiates a new fLM input mode dialog.
     *
     * @param input the input
     */
    public FLMInputModeDialog(final ProjectorInputDataObject input)
    {
        // Passes the FLM-specific input identifier map to the generic input mode dialog.
        super(input, new FLMInputIdentifierMap());
    }
}
