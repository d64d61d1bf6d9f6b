/*
 * Input mode dialog for this projector family, built on the shared input mode dialog.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.input;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMInputIdentifierMap;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputModeDialog;

public class CLMInputModeDialog extends InputModeDialog 
{
    /**
     * The generated serialVersionUID
     */
    private static final long serialVersionUID = -8545849044168590720L;
    
    public CLMInputModeDialog(ProjectorInputDataObject input) {
        // A new identifier map is created for each dialog and handed to the base dialog.
        super(input, new CLMInputIdentifierMap());
    }
}
