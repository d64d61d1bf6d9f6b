/*
 * Decides which read/write levels and data object kinds the HDX applicator accepts, and reads
 * diagnostics history for HDX devices. isLevelSupported branches on the type of the data object
 * the applicator currently holds. Lens objects accept a fixed set of step and center levels.
 * Alignment and warping objects accept refresh or "all" levels and otherwise defer to their own
 * read-writers. Every other object goes to the parent class. readHistory passes the fixed tag
 * "HDX" to the inherited two-argument overload.
 */
package com.ralletor.plugin.projector.hdx.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.dao.applicator.AbstractHDXSeriesDataObjectApplicator;
import com.ralletor.plugin.projector.hdx.dao.HDXAlignmentDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXLampConfigurationDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXLampDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXLensDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

public class HDXDataObjectApplicator extends AbstractHDXSeriesDataObjectApplicator {

    /**
     * Check if the given read/write level is supported by the plugin.
     * 
     * @param level
     *            the level
     * @return <code>true</code> if plug-in supports the level.
     */
    @Override
    public boolean isLevelSupported(final String level) {

        // Each of the three handled branches assigns this flag; the fallback branch returns at
        // once, so only lens, alignment and warping decisions reach the debug log.
        boolean isSupported;

        // The lens test runs first, so it wins for any object that would also match a later
        // branch.
        if (this.getDataObject() instanceof ProjectorLensDataObject) {
            // Matching is exact: "zoom.step" is accepted, while "zoom" or "zoom.step.fine" is
            // rejected.
            isSupported = level.equals("focus.step") || level.equals("shift.step") || level.equals("zoom.step") || level.equals("shift.center");
        }
        else if (this.getDataObject() instanceof HDXAlignmentDataObject) {
            // contains rather than equals, so any level holding "dao.refresh" anywhere, such as
            // "x.dao.refresh", is accepted before the alignment read-writer is asked.
            isSupported = (level.contains("dao.refresh") || level.equals("all") || this.getAlignmentReadWriter()
                .isLevelSupported(level));
        }
        else if (this.getDataObject() instanceof HDXWarpingDataObject) {
            isSupported = (level.contains("dao.refresh") || level.equals("all") || this.getWarpingReadWriter()
                .isLevelSupported(level));
        }
        else {
            // Returning here skips the debug log for levels the parent class decides.
            return super.isLevelSupported(level);
        }
        this.getLogger().debug("isSupported level '" + level + " ' : " +isSupported);
        return isSupported;

    }


    /**
     * instanceof also accepts subclasses of the ten listed types, and a null dao gives false.
     */
    protected boolean isDataObjectSupported(AbstractDataObject dao)
    {
        return 
                dao instanceof HDXProjectorDataObject ||
                dao instanceof ProjectorInputDataObject ||
                dao instanceof HDXLensDataObject ||
                dao instanceof HDXLampConfigurationDataObject ||
                dao instanceof HDXLampDataObject ||
                dao instanceof ProjectorDirectoryProfileDataObject ||
                dao instanceof NetworkSettingsDataObject ||
                dao instanceof HDXAlignmentDataObject ||
                dao instanceof HDXWarpingDataObject ||
                dao instanceof HDXDiagnosticsDataObject;
    }

    
    public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException
    {
        // Tags the history read with "HDX" so the shared overload knows which series it is
        // reading.
        readHistory(dao, "HDX");
    }
}
