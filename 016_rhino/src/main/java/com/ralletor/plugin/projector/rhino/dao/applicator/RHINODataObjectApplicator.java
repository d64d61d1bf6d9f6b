package com.ralletor.plugin.projector.rhino.dao.applicator;

import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.readwriter.RHINOReadWriter;
import com.ralletor.plugin.projector.rlmw.dao.applicator.RLMWDataObjectApplicator;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Applies a RHINO projector as an RLM-W projector, through the RHINO read-writer; its parts (lamps,
 * lens, alignment, network, diagnostics) are RLM-W data objects applied by the RLM-W applicator.
 */
public class RHINODataObjectApplicator extends RLMWDataObjectApplicator {

    /**
     * Accepts the RHINO projector itself as well as every part the RLM-W applicator accepts.
     */
    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        return dao instanceof RHINOProjectorDataObject || super.isDataObjectSupported(dao);
    }

    /**
     * Made on first use and kept in the inherited field, so one read-writer serves every later
     * apply.
     */
    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        if (projectorReadWriter == null) {
            projectorReadWriter = new RHINOReadWriter();
        }
        return projectorReadWriter;
    }
}
