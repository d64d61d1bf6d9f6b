package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.ui.AbstractHidingFactoryResetDialog;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;

/**
 * Maintenance dialog of a Leopard projector: restores the factory defaults (the
 * "restore.to.factory" command) after the user confirmed twice.
 */
public class LeopardMaintenanceDialog extends AbstractHidingFactoryResetDialog {

    private static final long serialVersionUID = 1L;

    public LeopardMaintenanceDialog(AbstractProjectorDataObject dao) {
        super(Translator.getInstanceFor(LeopardProjectorPlugin.class), dao, "Leopard factory reset");
    }

    @Override
    protected void restoreFactorySettings(AbstractProjectorDataObject projector) throws Exception {
        // Uses a new read/writer for the single command. Any exception is passed up to the base
        // dialog.
        new LeopardReadWriter().processCommandDataObject(new CommandDataObject(projector, "restore.to.factory"));
    }
}
