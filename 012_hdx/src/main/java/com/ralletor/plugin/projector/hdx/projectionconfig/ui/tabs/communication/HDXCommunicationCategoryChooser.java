/*
 * Lays out the HDX communication tab as a vertical stack of wired network, WiFi, serial, infrared
 * and GSM prefix panels, built only when the tab is first selected. Each sub-panel is created on
 * first request and cached, so layout, device changes and refreshes all act on the same instances.
 * The WiFi panel needs the device's network data to be of the HDX network type. A hardware refresh
 * checks standby first, then reads the inherited panels, then WiFi, then the GSM prefix.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication.CommunicationCategoryChooser;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication.HDXSeriesGSMPrefixPanel;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication.HDXSeriesWiFiSettingsPanel;
import com.ralletor.plugin.projector.hdx.dao.HDXNetworkSettingsDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.InfraredReceiverPanel;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.ptoolset.core.ui.communication.SerialNetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class HDXCommunicationCategoryChooser extends CommunicationCategoryChooser{
	private HDXSeriesWiFiSettingsPanel wifiSettingsPanel;
	private HDXSeriesGSMPrefixPanel gsmPrefixPanel;

	public HDXCommunicationCategoryChooser(AbstractProjectorDataObject dao) {
		super(dao);
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void initUI() {
		// Eager construction is refused with an error, so the UI can only be built through
		// doLazyInitUI.
		throw new IllegalAccessError("Use lazy loading instead.");
	}

	@Override
	public void doLazyInitUI() {
		setLayout(new GridBagLayout());

		// Rows are numbered from 1 by pre-increment, and the order of the add calls below is the
		// top-to-bottom order on screen.
		int i=0;

		NetworkSettingsPanel networkSettingsPanel = getNetworkSettingsPanel();
		add(networkSettingsPanel, new GridBagConstraints(0, ++i, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		
		HDXSeriesWiFiSettingsPanel wiFiSettingsPanel = getWiFiSettingsPanel();
		add(wiFiSettingsPanel, new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		SerialNetworkSettingsPanel serialNetworkSettingsPanel = getSerialNetworkSettingsPanel();
		add(serialNetworkSettingsPanel, new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		InfraredReceiverPanel infraredReceiverPanel = getInfraredReceiverPanel();
		add(infraredReceiverPanel, new GridBagConstraints(0, ++i, 1, 1, 1.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	
		HDXSeriesGSMPrefixPanel gsmPrefixPanel = getGSMPrefixPanel();
		// Only the GSM row has a vertical weight, so it absorbs the spare height and the rows
		// above stay packed at the top.
		add(gsmPrefixPanel, new GridBagConstraints(0, ++i, 1, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		//Initially, disable the panel
		setUIEnabled(false);
	}

	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	@Override
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(
				this, getProjectorDataObject(), false);
		SwingUtilities.invokeLater(lazyLoad);
	}
	
	@Override
	protected NetworkSettingsPanel getNetworkSettingsPanel(){
		if(networkPanel == null){
			// Created once and kept in the inherited networkPanel field, so later calls return the
			// same panel.
			networkPanel = new NetworkSettingsPanel(getProjectorDataObject().getNetworkDAO(), true);
		}
		return networkPanel;
	}
	
	private HDXSeriesWiFiSettingsPanel getWiFiSettingsPanel() {
		if(wifiSettingsPanel == null){
			// The cast throws ClassCastException unless the projector's network data is an
			// HDXNetworkSettingsDataObject.
			wifiSettingsPanel = new HDXSeriesWiFiSettingsPanel((HDXNetworkSettingsDataObject)(getProjectorDataObject().getNetworkDAO()));
		}
		return wifiSettingsPanel;
	}
	
	private HDXSeriesGSMPrefixPanel getGSMPrefixPanel(){
		if(gsmPrefixPanel == null){
			gsmPrefixPanel = new HDXSeriesGSMPrefixPanel(getProjectorDataObject());
		}
		return gsmPrefixPanel;
	}
	
	@Override
	public void setDevice(AbstractDeviceDataObject projector) {
		super.setDevice(projector);
		//Manually pass the HDX network data object to the WiFi panel, which needs the HDX-specific type
		if (projector instanceof AbstractProjectorDataObject) {
			// The instanceof check covers only the projector type; the network data must still be
			// the HDX type for this cast to succeed.
			getWiFiSettingsPanel().setNetworkDataObject((HDXNetworkSettingsDataObject)(projector.getNetworkDAO()));
		}
	}
	
	@Override
	public void setUIEnabled(boolean isShutterOpen) {
		
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();
		// Both calls go through the getters, so a refresh before layout creates the panels rather
		// than failing on null.
		getWiFiSettingsPanel().refreshUI();
		getGSMPrefixPanel().refreshUI();
	}
	
	@Override
	public void refreshFromHardware(){
		try {
			// A failed standby query is logged and the refresh goes on with the standby flag last
			// stored.
			getProjectorDataObject().checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().error("Error while getting standby status.", e);
		}
		// The inherited refresh and the WiFi refresh share one try, so an exception from the first
		// skips the WiFi read.
		try {
			super.refreshFromHardware();
			getWiFiSettingsPanel().refreshFromHardware();
		} catch (Exception e) {
			getLogger().error("Error while getting data.", e);
		}
		// The GSM refresh sits outside any try, so it runs even after the errors above, and any
		// exception it throws reaches the caller.
		getGSMPrefixPanel().refreshFromHardware();
	}

	@Override
	public void cleanUp() {
		//Nothing to do here
	}
	
}
