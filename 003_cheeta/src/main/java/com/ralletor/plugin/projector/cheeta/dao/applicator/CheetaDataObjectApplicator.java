package com.ralletor.plugin.projector.cheeta.dao.applicator;

import com.ralletor.plugin.projector.cheeta.dao.CheetaLampConfigurationDataObject;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.readwriter.CheetaLampReadWriter;
import com.ralletor.plugin.projector.cheeta.readwriter.CheetaReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Applies the data objects of a Cheeta projector through the Cheeta read-writers.
 */
public class CheetaDataObjectApplicator extends AbstractProjectorApplicator {

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        // Only the Cheeta projector, its lamp configuration and command objects are applied here.
        return dao instanceof CheetaProjectorDataObject || dao instanceof CheetaLampConfigurationDataObject
                || dao instanceof CommandDataObject;
    }

    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        // Created on first use and then reused by this applicator.
        if (projectorReadWriter == null) {
            projectorReadWriter = new CheetaReadWriter();
        }
        return projectorReadWriter;
    }

    @Override
    protected LampReadWriter getLampReadWriter() {
        // Created on first use and then reused by this applicator.
        if (lampReadWriter == null) {
            lampReadWriter = new CheetaLampReadWriter();
        }
        return lampReadWriter;
    }
}
