/*
 * Builds the Communication category page of a projector configuration, stacking a network settings
 * panel, a serial network settings panel and an infrared receiver panel in one column. The page is
 * lazy-loaded: onSelected fixes the preferred size and queues a RefreshablePanel_LazyLoadingThread
 * on the Swing event thread, and doLazyInitUI lays out the three panels and applies the device's
 * standby state. Each sub-panel is created by its getter on first use and then cached, and every
 * enable, refresh and clean-up call is passed on to all three. The projector data object is the
 * shared state; setDevice replaces it and rebinds the panels once the UI exists.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.InfraredReceiverPanel;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.ptoolset.core.ui.communication.SerialNetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class CommunicationCategoryChooser extends AbstractDeviceCategoryChooserComponent
{

    private static final long         serialVersionUID     = -5699523564738197827L;

    /**
     * Current projector. Every sub-panel is built from it or rebound to it, so it must be set
     * before any panel getter runs.
     */
    private AbstractProjectorDataObject m_ProjectorDAO       = null;

    /**
     * Shared by all instances and used here only to translate the category title in the
     * constructor.
     */
    private static Translator           translator           = Translator.getInstanceFor(FLMCommonConstants.class);

    /**
     * These stay null until their getter first runs. cleanUp checks isUIInitialized so that it
     * does not create panels just to dispose of them.
     */
    private NetworkSettingsPanel m_networkSettingsPanel = null;
    private SerialNetworkSettingsPanel m_serialNetSettingsPanel = null;
    private InfraredReceiverPanel m_infraredReceiverPanel = null;

    public CommunicationCategoryChooser(AbstractProjectorDataObject dao)
    {
        super(translator.translate("Communication"));
        m_ProjectorDAO = dao;
    }

    @Override
    protected boolean isLazyLoaded()
    {
        return true;
    }

    @Override
    public void setLazyDimension()
    {
        this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI()
    {
        int index;

        // The rows land at y = 1, 2 and 3 because index is pre-incremented from 0. Only the
        // infrared row has weighty 1.0, so it takes all spare height, and the NORTHWEST anchors
        // keep the stack pinned to the top.
        this.setLayout(new GridBagLayout());

        index = 0;

        this.add(getNetworkSettingsPanel(), new GridBagConstraints(0, ++index, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(getSerialNetworkSettingsPanel(), new GridBagConstraints(0, ++index, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(getInfraredReceiverPanel(), new GridBagConstraints(0, ++index, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The panels start enabled or disabled according to whether the projector is in standby
        // when the page is built.
        setUIPowered(!m_ProjectorDAO.isDeviceInStandby());
    }

    protected AbstractProjectorDataObject getProjectorDataObject()
    {
        return m_ProjectorDAO;
    }

    protected NetworkSettingsPanel getNetworkSettingsPanel()
    {
        if (m_networkSettingsPanel == null)
            m_networkSettingsPanel = new NetworkSettingsPanel(m_ProjectorDAO.getNetworkDAO());
        return m_networkSettingsPanel;
    }

    protected SerialNetworkSettingsPanel getSerialNetworkSettingsPanel()
    {
        if (m_serialNetSettingsPanel == null){
            // The cast requires the projector to be an AbstractLCDProjectorDataObject; any other
            // projector type fails here with a ClassCastException.
            m_serialNetSettingsPanel = new SerialNetworkSettingsPanel((AbstractLCDProjectorDataObject)m_ProjectorDAO);
        }
        return m_serialNetSettingsPanel;
    }

    protected InfraredReceiverPanel getInfraredReceiverPanel()
    {
        if (m_infraredReceiverPanel == null)
            m_infraredReceiverPanel = new InfraredReceiverPanel(m_ProjectorDAO);
        return m_infraredReceiverPanel;
    }

    @Override
    public void onSelected()
    {
        setLazyDimension();
        // The preferred size is set first, so the tab has its final dimensions before the deferred
        // load runs. The loader is queued with invokeLater instead of being run here, so selecting
        // the tab returns at once.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, this.m_ProjectorDAO, false);

        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected()
    {}

    @Override
    public boolean isMultiSelectModePossible()
    {
        return false;
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device)
    {
        // Before the UI is built only the new device is kept; the panels are built from it later.
        // Non-projector devices are ignored.
        if (isUIInitialized())
        {
            if (device instanceof AbstractProjectorDataObject)
            {
                m_ProjectorDAO = (AbstractProjectorDataObject) device;
                // The network panel is pointed at the new network data only while the projector is
                // awake; in standby it keeps its previous data object, while the serial and
                // infrared panels are always rebound.
                if (!m_ProjectorDAO.isDeviceInStandby())
                    getNetworkSettingsPanel().setNetworkDataObject(m_ProjectorDAO.getNetworkDAO());
                getSerialNetworkSettingsPanel().setProjector(device);
                getInfraredReceiverPanel().setProjector(m_ProjectorDAO);
            }
        }
        else if (device instanceof AbstractProjectorDataObject)
        {
            m_ProjectorDAO = (AbstractProjectorDataObject) device;
        }
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton)
    {
        // Only the powered flag is used, so multi-selection has no effect on this page.
        setUIEnabled(powered);
    }

    @Override
    public void setUIEnabled(boolean enabled)
    {
        // Going through the getters creates any panel that does not exist yet, so this works even
        // before doLazyInitUI has run.
        getNetworkSettingsPanel().setEnabled(enabled);
        getSerialNetworkSettingsPanel().setEnabled(enabled);
        getInfraredReceiverPanel().setEnabled(enabled);
    }

    @Override
    public void refreshUI()
    {
        getNetworkSettingsPanel().refreshUI();
        getSerialNetworkSettingsPanel().refreshUI();
        getInfraredReceiverPanel().refreshUI();
    }

    @Override
    public void refreshFromHardware()
    {
        // Every sub-panel is asked to reload from the device, whether or not the projector is in
        // standby.
        getNetworkSettingsPanel().refreshFromHardware();
        getSerialNetworkSettingsPanel().refreshFromHardware();
        getInfraredReceiverPanel().refreshFromHardware();
    }

    @Override
    public void cleanUp()
    {
        // clean up each panel so that stuff is unregistered and such
        if (isUIInitialized())
        {
            getNetworkSettingsPanel().cleanUp();
            getSerialNetworkSettingsPanel().cleanUp();
            getInfraredReceiverPanel().cleanUp();
        }
    }
}
