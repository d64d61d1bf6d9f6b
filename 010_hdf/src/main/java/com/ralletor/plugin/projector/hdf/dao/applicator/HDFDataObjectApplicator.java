package com.ralletor.plugin.projector.hdf.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.hdf.dao.HDFProjectorDataObject;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Applicator of an HDF projector: that of the HDQ (whose children the HDF has), for the HDF
 * projector itself and its history.
 */
public class HDFDataObjectApplicator extends HDQDataObjectApplicator {

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        // HDF objects are accepted in addition to everything the HDQ applicator accepts, its
        // children included.
        return dao instanceof HDFProjectorDataObject || super.isDataObjectSupported(dao);
    }

    @Override
    public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
        // The same history read as the HDQ's, but with the HDF filter.
        readHistory(dao, FILTER_HDF);
    }
}
