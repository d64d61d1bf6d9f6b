/*
 * Provides the layout tab for a projector, building its single layout panel only when the tab is
 * first shown. onSelected sets the preferred size and queues a lazy-loading runnable on the Swing
 * event thread, and doLazyInitUI places the panel at the top of a BorderLayout. The panel comes
 * from one lazily filled field, shared by the refresh, power and device-switch paths. Hardware
 * reads happen only after a fresh standby check reports the device as on.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);
    /** The reference to the Projector DAO. */
    private CLMWHDProjectorDataObject clmwhdProjectorDAO = null;
    /**
     * Null until the first call to getCLMWHDLayoutMainPanel; built from whatever DAO the field
     * holds at that moment.
     */
    private CLMWHDLayoutMainPanel clmwhdLayoutPanel = null;

    /**
     * Constructor
     */
    public LayoutCategoryChooser(CLMWHDProjectorDataObject clmwhdProjectorDAO) {
        super(translator.translate("adjustment.settings.tab"));
        this.clmwhdProjectorDAO = clmwhdProjectorDAO;
    }

    /**
     * This method returns a reference of the layout panel.
     * 
     * @return CLMWHDLayoutMainPanel The layout panel.
     */
    private CLMWHDLayoutMainPanel getCLMWHDLayoutMainPanel() {
        // Because creation is lazy, a call to setUIPowered or refreshUI before doLazyInitUI also
        // builds the panel, bound to the current DAO.
        if (clmwhdLayoutPanel == null) {
            clmwhdLayoutPanel = new CLMWHDLayoutMainPanel(clmwhdProjectorDAO);
        }

        return clmwhdLayoutPanel;
    }

    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    @Override
    public void setLazyDimension() {
        this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        this.setLayout(new BorderLayout());
        this.add(getCLMWHDLayoutMainPanel(), BorderLayout.NORTH);
        // The initial enabled state follows the cached standby flag: a device in standby gets a
        // disabled panel.
        setUIPowered(!clmwhdProjectorDAO.isDeviceInStandby());
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, clmwhdProjectorDAO, false);
        // invokeLater runs the lazy load on the Swing event thread after the events already
        // queued.
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean isPoweron, boolean inMultiSelectMode) {

    }

    @Override
    public void refreshUI() {
        setUIPowered(!clmwhdProjectorDAO.isDeviceInStandby());
        getCLMWHDLayoutMainPanel().refreshUI();
    }

    @Override
    public void refreshFromHardware() {
        try {
            // The standby flag is refreshed first so the check below uses current state; if the
            // query throws, the panel's hardware refresh is skipped entirely and only a debug line
            // is logged.
            clmwhdProjectorDAO.checkDeviceInStandby();
            if (!clmwhdProjectorDAO.isDeviceInStandby()) {
                getCLMWHDLayoutMainPanel().refreshFromHardware();
            }
        }
        catch (ConnectionException ex) {
            getLogger().debug("Could not get standby status: " + ex.getMessage());
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {

        // Any other device type throws IllegalStateException; a null dao fails the instanceof test
        // and then throws NullPointerException at dao.getClass().
        if (dao instanceof CLMWHDProjectorDataObject) {
            clmwhdProjectorDAO = (CLMWHDProjectorDataObject) dao;

            // Before the UI exists only the field changes, and the panel is built from the new DAO
            // when it is first requested.
            if (isUIInitialized()) {
                getCLMWHDLayoutMainPanel().setProjector(clmwhdProjectorDAO);
            }
        } else {
            throw new IllegalStateException("The device should be a CLMWHDProjectorDataObject, but is a " + dao.getClass());
        }

    }

    @Override
    public void setUIPowered(boolean isPowered) {
        getCLMWHDLayoutMainPanel().setEnabled(isPowered);
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
        // Enabling and powering are treated the same, both routing to the layout panel's enabled
        // state.
        setUIPowered(isEnabled);
    }

    @Override
    public void cleanUp() {
    }
}
