/*
 * Communication tab for the projector, holding one LeopardNetworkSettingsPanel built from the
 * projector's network data object. Selecting the tab sets its preferred size and queues a
 * RefreshablePanel_LazyLoadingThread on the Swing event thread; doLazyInitUI places the panel.
 * Hardware and display refreshes are passed on to that panel, which does the retrieval and fills
 * the fields.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.communication;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class ProjectorCommunicationCategoryChooser extends CommunicationCategoryChooser 
{
	public ProjectorCommunicationCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
		super(projectorDAO);
		// Creates the network panel right away through getNetworkSettingsPanel and leaves it
		// disabled.
		getNetworkSettingsPanel().setEnabled(false);
	}
	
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
		int row = 0;
		NetworkSettingsPanel networkSettingsPanel = getNetworkSettingsPanel();

		// The panel fills the width from the top-left and takes all extra space.
		add(networkSettingsPanel,new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Overrides the base getter to build the Leopard variant once and keep it in the inherited
	 * networkPanel field.
	 */
	protected NetworkSettingsPanel getNetworkSettingsPanel()
	{
		if (networkPanel == null)
		{
			networkPanel = new LeopardNetworkSettingsPanel(getProjectorDataObject().getNetworkDAO());
		}
		return networkPanel;
	}

	public void onSelected()
	{
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, getProjectorDataObject(), false);
		SwingUtilities.invokeLater(lazyLoad);
	}
	
	public void onUnselected() 
	{
		
	}
	
	public void setDevice(AbstractDeviceDataObject device)
	{
		super.setDevice(device);
	}
	
	/**
	 * Forwards to setUIPowered, which in this class has an empty body.
	 */
	public void setUIEnabled(boolean isEnabled)
	{
		setUIPowered(isEnabled);
	}
	
	public void refreshFromHardware()
	{
		getNetworkSettingsPanel().refreshFromHardware();
	}
	
	public void refreshUI()
	{
		getNetworkSettingsPanel().refreshUI();
	}
	
	public void cleanUp() 
	{
		// The panel is only cleaned up once the lazy UI has been built.
		if (isUIInitialized())
		{
			getNetworkSettingsPanel().cleanUp();
		}
	}	

	public boolean isMultiSelectModePossible() 
	{
		return false;
	}
	
	public void adaptUIEnabled(boolean powered, boolean multiSelecton)
	{
	}
	
	public void setUIPowered(boolean isPowered)
	{
	}
}
