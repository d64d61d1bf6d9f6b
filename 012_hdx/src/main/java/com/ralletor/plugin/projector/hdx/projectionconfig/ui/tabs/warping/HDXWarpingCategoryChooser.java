/*
 * Provides the lazily loaded Warping category: nothing is laid out until the category is selected,
 * when onSelected fixes the preferred size and queues a lazy-loading runnable for the projector on
 * the event dispatch thread. The content is a single HDXWarpingMainPanel, created on first request
 * from the alignment data object's warping data object. Refresh and enable calls are passed on to
 * that panel.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * Panel build the Warping.
 *
 */
public class HDXWarpingCategoryChooser extends AbstractDeviceCategoryChooserComponent
{

    private ProjectorAlignmentDataObject projectorAlignmentDataObject;
    private HDXWarpingMainPanel hdxWarpingMainPanel;

    public HDXWarpingCategoryChooser(ProjectorAlignmentDataObject projectorAlignmentDataObject)
    {
        // "Warping" is the category name handed to the base chooser.
        super("Warping");
        this.projectorAlignmentDataObject = projectorAlignmentDataObject;
    }

    @Override
    protected boolean isLazyLoaded()
    {
        return true;
    }

    public void setLazyDimension()
    {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    public void doLazyInitUI()
    {
        setLayout(new GridBagLayout());
        int row = -1;
        row++;
        // The main panel is the only child and fills the whole area, taking all spare space,
        // anchored top left.
        add(getWarpingMainPanel(), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public void refreshUI()
    {
        // Like the other delegating methods, this builds the main panel first if it does not exist
        // yet.
        getWarpingMainPanel().refreshUI();
    }

    @Override
    public void refreshFromHardware()
    {
        getWarpingMainPanel().refreshFromHardware();
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton)
    {

    }

    @Override
    public boolean isMultiSelectModePossible()
    {
        return false;
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device)
    {
    }

    @Override
    public void setUIEnabled(boolean isEnabled)
    {
        getWarpingMainPanel().setUIEnabled(isEnabled);
    }

    @Override
    public void onSelected()
    {
        setLazyDimension();
        // The size is set first, then the lazy loader for this chooser and its projector is queued
        // rather than run inside the selection call.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorAlignmentDataObject.getProjector(), false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected()
    {
    }

    @Override
    public void cleanUp()
    {

    }

    public HDXWarpingMainPanel getWarpingMainPanel()
    {
        if (hdxWarpingMainPanel == null)
        {
            // The cast requires the alignment object's warping data object to be an
            // HDXWarpingDataObject.
            HDXWarpingDataObject warpingDAO = (HDXWarpingDataObject) projectorAlignmentDataObject.getWarpingDAO();
            hdxWarpingMainPanel = new HDXWarpingMainPanel(warpingDAO);
        }

        return hdxWarpingMainPanel;
    }
}
