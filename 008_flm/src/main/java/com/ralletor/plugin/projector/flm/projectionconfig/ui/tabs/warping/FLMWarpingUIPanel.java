/*
 * Gives the shared warping panel its FLM behaviour. It builds a profile data object from the
 * warping data's projector, and its resize step sends the window rectangle to that projector
 * through an FLMReadWriter, logging any failure instead of passing it on.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingUIPanel;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;

public class FLMWarpingUIPanel extends AbstractWarpingUIPanel {

    public FLMWarpingUIPanel(WarpingDataObject warpData) {
        super(warpData);
    }

    @Override
    public ProjectorDirectoryProfileDataObject getProjectorDirectoryProfileDataObject() {
        return new FLMProfileDataObject(warpingDAO.getProjector());
    }

    @Override
    public void doResizeAndPosition(int top, int left, int width, int height) {
        getLogger().debug("Setting ResizeAndPosition: top: " + top + " left: " + left + " w: " + width + " h: " + height);
        FLMReadWriter flmRW = new FLMReadWriter();
        try {
            // The writer takes left before top, the reverse of this method's parameters, so the
            // two are swapped in the call.
            flmRW.writeWindowData(warpingDAO.getProjector(), left, top, width, height);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers of doResizeAndPosition never see a
            // failed write.
            getLogger().error("Unable to set size and position.", e);
        }
    }

}
