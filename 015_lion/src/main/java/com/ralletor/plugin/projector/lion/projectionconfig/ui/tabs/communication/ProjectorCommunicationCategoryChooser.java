/*
 * Provides a LION projector's communication tab holding only the network settings panel, built
 * lazily. getNetworkSettingsPanel creates a LIONNetworkSettingsPanel from the projector's network
 * data object on first use and caches it in networkPanel; the constructor already triggers this.
 * onSelected queues a lazy-loading runnable, doLazyInitUI adds the cached panel,
 * refreshFromHardware checks standby and then reads network settings, and refreshUI pushes values
 * into the panel. setUIPowered is overridden with an empty body, so its calls here change nothing
 * in this class.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ProjectorCommunicationCategoryChooser extends CommunicationCategoryChooser 
{

	public ProjectorCommunicationCategoryChooser(AbstractProjectorDataObject projectorDAO) 
	{
		super(projectorDAO);
		// This first call creates and caches the panel from the network data object available now.
		this.getNetworkSettingsPanel().setEnabled(false);

	}
	
	@Override
	protected boolean isLazyLoaded() 
	{
		return true;
	}

	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}
	
	
	@Override
	public void doLazyInitUI()
	{
		setLayout(new GridBagLayout());
		
		int countRow = 0;
		
		// Pre-incremented row puts the panel at gridy 1; weighty 1.0 and NORTHWEST anchor keep it
		// at the top.
		add(getNetworkSettingsPanel(), new GridBagConstraints(0, ++countRow, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		setUIPowered(!getProjectorDataObject().isDeviceInStandby());
	}
	

	@Override
	protected NetworkSettingsPanel getNetworkSettingsPanel() 
	{
		// Created once; every later call returns the same instance.
		if (networkPanel == null) 
		{
			networkPanel = new LIONNetworkSettingsPanel(getProjectorDataObject().getNetworkDAO());
		}
		return networkPanel;
	}

	@Override
	public void onSelected()
	{
		setLazyDimension();
		
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, getProjectorDataObject(), false);		
		SwingUtilities.invokeLater(lazyLoad);
	}

	@Override
	public void onUnselected() {
	}
	
    @Override
    public void setDevice(AbstractDeviceDataObject device) 
    {
    	super.setDevice(device);
    }

    @Override
    public void setUIEnabled(boolean isEnabled) 
    {
       setUIPowered(isEnabled);
    }

    @Override
    public void refreshFromHardware()
    {
        try {
            // Standby is checked first; a ConnectionException there skips the network read and is
            // only logged at debug level.
            getProjectorDataObject().checkDeviceInStandby();
            
            getNetworkSettingsPanel().refreshFromHardware();
        }
        catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }
    
	@Override
	public void refreshUI() 
	{		
		setUIPowered(!getProjectorDataObject().isDeviceInStandby());

		// Shows whatever the network data object currently holds, normally what
		// refreshFromHardware just fetched.
		getNetworkSettingsPanel().refreshUI();	
	}

	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}

	@Override
	public void adaptUIEnabled(boolean isPowerFailure, boolean isMultiSelectMode) {
	}

	@Override
	public void setUIPowered(boolean isPowered) {
	}
	

	@Override
	public void cleanUp() 
	{
		// Before the tab's UI is initialised nothing is cleaned, even though the panel object
		// already exists from the constructor.
		if (isUIInitialized()) {
			getNetworkSettingsPanel().cleanUp();
		}
	}
}
