/*
 * Communication tab for a DML device, with the network settings panel stacked above a DMX settings
 * panel in one column. Both panels are created only in doLazyInitUI, which onSelected prepares by
 * fixing the size and queuing a lazy-loading task. Until then both fields are null, and every
 * forwarding method checks for that. Device changes, refreshes, enabling and clean-up are passed
 * on to both panels.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.ui.communication.DMXSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.SwingUtilities;

public class ProjectorCommunicationCategoryChooser extends AbstractDeviceCategoryChooserComponent {
	private static final long serialVersionUID = 4923110129951764635L;
	private static Translator		translator = Translator.getInstanceFor(DMLPlugin.class);
	
	/**
	 * Tab title, translated once when the class is loaded.
	 */
	public static final String TITLE = translator.translate("Communication");
	
	private DMLDataObject								dml;
	private DMLNetworkSettingsPanel				networkSettingsPanel;
	private DMXSettingsPanel						dmxPanel;
	
	public ProjectorCommunicationCategoryChooser(DMLDataObject dao) {
		super(TITLE);
		this.dml = dao;
	}

	protected boolean isLazyLoaded() {
		return true;
	}
	
	/**
	 * Gives the tab the shared preferred size from ConfigurationPanel before its content is built.
	 */
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);						// Min width/height
	}
	
	public void doLazyInitUI() {
		setLayout(new GridBagLayout());
		
		networkSettingsPanel = new DMLNetworkSettingsPanel(dml);
		dmxPanel = new DMLDMXSettingsPanel(dml);
		
		int row=0;
		// The two panels sit in rows 1 and 2 with no weight. The glue in row 3 has weights of 1.0,
		// so it takes all spare space and keeps the panels packed at the top.
		add(networkSettingsPanel,	new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,  new Insets(0, 0, 0, 0), 0,0));
		add(dmxPanel,					new GridBagConstraints(0,++row, 1,1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,  new Insets(0, 0, 0, 0), 0,0));
		
		Component	comp = Box.createGlue();
		add(comp, new GridBagConstraints(0,++row, 1,1, 1.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,  new Insets(0, 0, 0, 0), 0,0));
		
		// Controls start enabled only while the device is connected.
		setUIEnabled(dml.isDeviceConnected());
	}

	public void onSelected() {
		setLazyDimension();
		// The lazy-loading task is queued on the event thread instead of running inside the
		// selection callback.
		RefreshablePanel_LazyLoadingThread	lazyLoad = new RefreshablePanel_LazyLoadingThread(this, dml, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	public void onUnselected() {
		// no action
	}

	public boolean isMultiSelectModePossible() {
		return false;
	}

	/**
	 * The powered state maps directly onto enabled; the multi-select flag is not used.
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		if(dmxPanel!=null)
			dmxPanel.setEnabled(powered);
		if(networkSettingsPanel!=null)
			networkSettingsPanel.setEnabled(powered);

	}

	public void refreshUI() {
		if(networkSettingsPanel!=null)
			networkSettingsPanel.refreshUI();
		if(dmxPanel!=null)
			dmxPanel.refreshUI();
		// Applies connection-based enabling again after the panels refresh, since their refresh
		// can change individual controls.
		setUIEnabled(dml.isDeviceConnected());
	}

	public void refreshFromHardware() {
		if(networkSettingsPanel!=null)
			networkSettingsPanel.refreshFromHardware();
		if(dmxPanel!=null)
			dmxPanel.refreshFromHardware();
	}

	/**
	 * Rejects any device that is not a DMLDataObject. A null device fails the instanceof check and
	 * then throws a NullPointerException when the message reads its class.
	 */
	public void setDevice(AbstractDeviceDataObject device) {
		if(!(device instanceof DMLDataObject)) {
			throw new IllegalArgumentException("Invalid device dao: " + device.getClass().getName() + ". Only " + DMLDataObject.class.getSimpleName() + " is supported.");
		}
		
		this.dml = (DMLDataObject)device;
		if(networkSettingsPanel!=null)
			networkSettingsPanel.setDML(dml);
		if(dmxPanel!=null)
			dmxPanel.setProjector(dml);
	}

	public void setUIEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void setUIPowered(boolean powered) {
		// no op
	}

	/**
	 * Passes the state on to both panels once they exist.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(networkSettingsPanel!=null)
			networkSettingsPanel.setEnabled(enabled);
		if(dmxPanel!=null)
			dmxPanel.setEnabled(enabled);
	}

	public void cleanUp() {
		if(networkSettingsPanel!=null)
			networkSettingsPanel.cleanUp();
		if(dmxPanel!=null)
			dmxPanel.cleanUp();
	}

	
}
