/*
 * Provides a warping tab for a projector alignment whose content is built lazily. On selection it
 * fixes the panel's preferred size and queues a RefreshablePanel_LazyLoadingThread, given this
 * panel and the alignment's projector, on the Swing event thread. doLazyInitUI lays out a single
 * label and starts with the UI disabled. refreshFromHardware asks the projector for its standby
 * state, and refreshUI enables the panel only while the connection is good and the device is out
 * of standby.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.warp;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class HDXSeriesWarpingCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static Translator translator  = Translator.getInstanceFor(FLMCommonConstants.class);
    private ProjectorAlignmentDataObject projectorAlignmentDataObject;
    /** Warping Dao taken from the projector alignment data object */
    protected WarpingDataObject          warpingDAO;

    public HDXSeriesWarpingCategoryChooser(ProjectorAlignmentDataObject projectorAlignmentDataObject) {
        super(translator.translate("warping.new"));
        this.projectorAlignmentDataObject = projectorAlignmentDataObject;
        // Cached once at construction; the refresh methods reach the projector through it, while
        // onSelected takes the projector from the alignment object directly.
        this.warpingDAO = projectorAlignmentDataObject.getWarpingDAO();
    }

    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    public void setLazyDimension() {
        setPreferredSize(new Dimension(500, 1810));        
    }

    public void doLazyInitUI() {
        setLayout(new BorderLayout());
        add(new JLabel("<implement>"), BorderLayout.NORTH);
        setUIEnabled(false);
    }

    public void refreshUI() {
        // When the connection is not OK the enabled state is left untouched rather than forced
        // off.
        if (warpingDAO.getProjector().isDeviceConnectionOK()) {
            setUIEnabled(!warpingDAO.getProjector().isDeviceInStandby());
        }
    }

    public void refreshFromHardware() {
        try {
            // Only refreshes the projector's standby flag; a ConnectionException is logged at
            // debug level and swallowed, so callers never see a failed standby query.
            warpingDAO.getProjector().checkDeviceInStandby();
        }
        catch (ConnectionException e) {
            getLogger().debug("Could not get standby status");
        }

    }

    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    }

    public boolean isMultiSelectModePossible() {
        return false;
    }

    public void setDevice(AbstractDeviceDataObject disp) {
        
    }

    public void setUIEnabled(boolean enabled) {
        
    }

    public void onSelected() {
        // The size is set at once, while invokeLater runs the loader later on the event thread,
        // after this method has returned.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorAlignmentDataObject.getProjector(), false);        
        SwingUtilities.invokeLater(lazyLoad);        
    }

    public void onUnselected() {
        
    }

    public void cleanUp() {
        
    }

}
