/*
 * Lazy-loaded communication tab for a projector that offers one "Restart network" button, which
 * asks for confirmation and then applies a "reset.network" action to the projector's network data
 * object. Selecting the tab fixes its preferred size and queues a
 * RefreshablePanel_LazyLoadingThread on the Swing event thread. refreshFromHardware asks the
 * projector for its standby state, and refreshUI and doLazyInitUI pass that state to setUIPowered,
 * which does nothing in this class. The network settings panel inherited from the parent is
 * disabled at construction and is cleaned up only after the UI has been built.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Panel for the projector communication category chooser
 * 
 */
public class ProjectorCommunicationCategoryChooser extends CommunicationCategoryChooser
{
    /**
     * The network reset button
     */
    private JButton resetNetwork;

    /**
     * Constructor
     * 
     * @param projectorDAO The selected projector
     */
    public ProjectorCommunicationCategoryChooser(AbstractProjectorDataObject projectorDAO)
    {
        super(projectorDAO);
        // The inherited network settings panel stays disabled, and no method in this class enables
        // it again.
        getNetworkSettingsPanel().setEnabled(false);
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
        this.setLayout(new GridBagLayout());
        // The button is created here rather than in the constructor, so resetNetwork stays null
        // until the lazy init has run.
        this.resetNetwork = new JButton("Restart network");
        this.resetNetwork.setToolTipText("Restarts the network module");
        this.resetNetwork.setPreferredSize(new Dimension(180, 25));
        this.resetNetwork.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doResetNetwork();
            }
        });

        int row = 0;
        // Row starts at 0 and is pre-incremented, so the button sits in grid row 1, anchored to
        // the top-left with a 10-pixel top and left inset.
        add(resetNetwork, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        setUIPowered(!getProjectorDataObject().isDeviceInStandby());
    }

    /**
     * Resets the network module
     */
    private void doResetNetwork()
    {
        String msg = "This will reset the network settings.\n" + "Are you sure that you want to proceed with this action ?";
        // The dialog is parented to the framework frame, and any answer other than OK (Cancel or
        // closing the window) leaves the network untouched.
        int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);

        if (choice == JOptionPane.OK_OPTION)
        {
            try
            {
                // Any exception from the apply call is caught and only logged, so the user gets no
                // dialog when the reset fails.
                ApplyFactory.getInstance().apply(getProjectorDataObject().getNetworkDAO(), "reset.network");
            }
            catch (Exception e)
            {
                getLogger().error("Error resetting network settings.", e);
            }
        }
    }

    @Override
    public void onSelected()
    {
        this.setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, getProjectorDataObject(), false);
        // Running the lazy loader through invokeLater keeps the loading work on the Swing event
        // thread, after the current event has finished.
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected()
    {
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device)
    {
        super.setDevice(device);
    }

    @Override
    public void setUIPowered(boolean isPowered)
    {
        // NOOP
    }

    @Override
    public void setUIEnabled(boolean isEnabled)
    {
        // Enabling is routed through setUIPowered, so it has no visible effect in this class.
        setUIPowered(isEnabled);
    }

    @Override
    public void refreshFromHardware()
    {
        try
        {
            getProjectorDataObject().checkDeviceInStandby();
        }
        catch (ConnectionException e)
        {
            // A failed standby query is logged only at debug level, and the previous standby flag
            // on the data object is what refreshUI will use.
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI()
    {
        setUIPowered(!getProjectorDataObject().isDeviceInStandby());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanUp()
    {
        // The network settings panel is cleaned up only after the lazy UI exists.
        if (isUIInitialized())
        {
            getNetworkSettingsPanel().cleanUp();
        }
    }

    @Override
    public boolean isMultiSelectModePossible()
    {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean isPowered, boolean isMultiSelecton)
    {
    }
}
