/*
 * Opens the generic input mode dialog for a DML input, passing a new DMLInputIdentifierMap to the
 * base constructor.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.input;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLInputIdentifierMap;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputModeDialog;

public class DMLInputModeDialog extends InputModeDialog {

   private static final long serialVersionUID = -8545849044168590720L;

   public DMLInputModeDialog(ProjectorInputDataObject input) {
      super(input, new DMLInputIdentifierMap());
   }

}
