package com.ralletor.plugin.projector.rhino.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.ui.AbstractFactoryResetDialog;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.plugin.projector.rhino.readwriter.RHINOReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;

/**
 * The maintenance of a RHINO projector: restoring its factory settings (its "fact.reset" command).
 */
public class RHINOMaintenanceDialog extends AbstractFactoryResetDialog {

    private static final long serialVersionUID = 1L;

    public RHINOMaintenanceDialog(AbstractProjectorDataObject dao) {
        super(Translator.getInstanceFor(RHINOProjectorPlugin.class), dao);
    }

    /** The read-writer sends the command straight away. */
    @Override
    protected void restoreFactorySettings(AbstractProjectorDataObject projector) throws Exception {
        // A new read-writer is made for each reset. It maps the command to CMD_RESET, and a
        // connection failure reaches the dialog as an ApplyException.
        new RHINOReadWriter().processCommandDataObject(new CommandDataObject(projector, "restore.to.factory"));
    }
}
