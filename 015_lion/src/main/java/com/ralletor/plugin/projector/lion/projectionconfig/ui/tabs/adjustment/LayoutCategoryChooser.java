package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**
 * Layout tab associated with LION Projector.
 * 
 */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    /**
     * Uses a translator to easily translate strings used in the panel.
     */
    private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

    /**
     * The projector device.
     */
    private LIONProjectorDataObject lionProjectorDAO = null;
    /**
     * The main panel, containing the layout code.
     */
    private LIONLayoutMainPanel lionLayoutPanel = null;

    /**
     * Instantiates a new layout category chooser with a given tab name.
     * 
     * @param lionProjectorDAO
     *            the projector
     */
    public LayoutCategoryChooser(LIONProjectorDataObject lionProjectorDAO) {
        // The tab title is translated once, when the tab is built.
        super(translator.translate("adjustment.settings.tab"));
        this.lionProjectorDAO = lionProjectorDAO;
    }

    /**
     * Gets the LION layout main panel. Used to easily access the panel without creating it over and over again.
     * 
     * @return the LION layout main panel
     */
    private LIONLayoutMainPanel getLIONLayoutMainPanel() {
        // The panel is built on first use and kept, so it is created at most once per chooser.
        if (lionLayoutPanel == null) {
            // It is built with whichever projector is set at that moment; later changes reach it
            // only through setDevice.
            lionLayoutPanel = new LIONLayoutMainPanel(lionProjectorDAO);
        }
        return lionLayoutPanel;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doLazyInitUI() {
        setLayout(new BorderLayout());
        add(getLIONLayoutMainPanel(), BorderLayout.NORTH);

        // Once the panel is built, it is enabled or disabled to match the projector's current
        // standby state.
        setUIPowered(!lionProjectorDAO.isDeviceInStandby());
    }

    /** {@inheritDoc} */
    @Override
    public void onSelected() {

        setLazyDimension();
        // Loading is queued on the Swing event thread, so the UI is built after this call returns,
        // not during it.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, lionProjectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    /** {@inheritDoc} */
    @Override
    public void onUnselected() {
        //Not used
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        //Not used
    }

    /** {@inheritDoc} */
    @Override
    public void refreshUI() {
        // The power state is checked again on every refresh because the projector can enter or
        // leave standby between refreshes.
        setUIPowered(!lionProjectorDAO.isDeviceInStandby());
        getLIONLayoutMainPanel().refreshUI();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshFromHardware() {
        try {
            // The standby state is read from the device first, so the hardware refresh is skipped
            // while the projector is in standby.
            lionProjectorDAO.checkDeviceInStandby();
            if (!lionProjectorDAO.isDeviceInStandby()) {
                getLIONLayoutMainPanel().refreshFromHardware();
            }
        } catch (ConnectionException e) {
            // If the standby state cannot be read, the layout panel is not refreshed and the
            // failure is only logged at debug level.
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void cleanUp() {
        //Not used
    }

    /** {@inheritDoc} */
    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        if (dao instanceof LIONProjectorDataObject) {
            lionProjectorDAO = (LIONProjectorDataObject) dao;
            // Before the UI exists, only the field is updated; the panel picks up the projector
            // when it is first built.
            if (isUIInitialized()) {
                getLIONLayoutMainPanel().setProjector(lionProjectorDAO);
            }
        } else {
            // Any other device type is rejected; a null dao also ends up here and throws a
            // NullPointerException from getClass.
            throw new IllegalStateException("The device should be a LIONProjectorDataObject, but is a " + dao.getClass());
        }
    }

    /**
     * Enables or disables the panel, based on the powerstate given
     * 
     * @param isPowered True if the projector is powered
     */
    @Override
    public void setUIPowered(boolean isPowered) {
        // Calling this builds the layout panel if it does not exist yet.
        getLIONLayoutMainPanel().setEnabled(isPowered);
    }

    /**
     * Enables or disables the panel completely, after construction
     * 
     * @param isEnabled If the panel should be available to the user
     */
    @Override
    public void setUIEnabled(boolean isEnabled) {
        // Enabling and power state share one path, so disabling the tab looks the same as a
        // projector in standby.
        setUIPowered(isEnabled);
    }
}
