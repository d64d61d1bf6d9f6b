package com.ralletor.plugin.projector.fseries.service;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.ui.AbstractHidingFactoryResetDialog;
import com.ralletor.plugin.projector.fseries.FSeriesProjectorPlugin;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

/**
 * Maintenance dialog of an FSeries projector: restores the factory defaults (FCRE) after the user
 * confirmed twice.
 */
public class FSeriesMaintenanceDialog extends AbstractHidingFactoryResetDialog {

    private static final long serialVersionUID = 1L;

    public FSeriesMaintenanceDialog(AbstractProjectorDataObject dao) {
        super(Translator.getInstanceFor(FSeriesProjectorPlugin.class), dao, "FSeries factory reset");
    }

    @Override
    protected void restoreFactorySettings(AbstractProjectorDataObject projector) throws Exception {
        // A new read-writer is used for each reset. Its exceptions are not caught here and go back
        // to the base dialog.
        new FSeriesReadWriter().doResetToFactorySettings(projector);
    }
}
