package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.ui.AbstractFactoryResetDialog;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDCommandDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * The maintenance of a CLMWHD projector: restoring its factory settings.
 */
public class CLMWHDMaintenanceDialog extends AbstractFactoryResetDialog {

    private static final long serialVersionUID = 1L;

    public CLMWHDMaintenanceDialog(AbstractProjectorDataObject dao) {
        super(Translator.getInstanceFor(CLMWHDProjectorPlugin.class), dao);
    }

    /** The command goes through the applicators of the projector. */
    @Override
    protected void restoreFactorySettings(AbstractProjectorDataObject projector) throws Exception {
        // The data object is built for this one command. "all" is the level it is applied at.
        ApplyFactory.getInstance().apply(new CLMWHDCommandDataObject(projector, "restore.to.factory"), "all");
    }
}
