package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.SwingUtilities;

/**
 * Used in Projection Configuration.
 * Tab for Installation Settings.
 * CLM Version
 */

public class InstallationCategoryChooser
	  extends AbstractDeviceCategoryChooserComponent	  
{
	private static final long serialVersionUID = -7546649117807600362L;		
	private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
	private CLMProjectorDataObject projectorDAO;
	private ImageOrientationPanel imageOrientationPanel;
	private AbstractLampOverviewPanel lampOverviewPanel;
	
	public InstallationCategoryChooser(CLMProjectorDataObject dao) {
		super(translator.translate("installation tab"));
		this.projectorDAO = dao;		
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}
	
	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}
	
	@Override
	public void doLazyInitUI() {		
		setLayout(new BorderLayout());
		Box mainPanel = Box.createVerticalBox();
		mainPanel.add(getImageOrientationPanel());
		mainPanel.add(getCLMLampOverviewPanel());
		add(mainPanel, BorderLayout.NORTH);
		/*
		 * Ensure the UI is not powered at this point.
		 * (In fact the HW values will be read whenever the user clicks
		 * on the tab or when any option is refreshed (which polls
		 * the current values from the projector HW).
		 */
		setUIPowered(false);
	}
	
	/*
	 * Get panel to modify image orientation.
	 */
	private ImageOrientationPanel getImageOrientationPanel() {
		// Panels are created on first use, so every getter call returns the same instance.
		if (imageOrientationPanel == null) {
			imageOrientationPanel = new ImageOrientationPanel(projectorDAO);
		}			
		return imageOrientationPanel;
	}

	/*
	 * Get panel for lamp configuration and dimming.
	 */	
	private AbstractLampOverviewPanel getCLMLampOverviewPanel() {
		if (lampOverviewPanel == null) {
			lampOverviewPanel = new CLMLampOverviewPanel(projectorDAO.getLampConfigurationDAO());			
		}			
		return lampOverviewPanel;		
	}

	@Override
	public void onSelected() {
		/* The standby value is not set here; this is done by the lazy loading thread:
		 *  (1) the value is refreshed from the device (to get an update of the
		 *  'in standby' state of the projector).
		 *  (2) afterwards the UI is updated. */		
		setLazyDimension();	
		// Lazy loading runs later on the event thread, reading the standby state first and then
		// updating the UI.
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);			
	}

	@Override
	public void onUnselected() {
	}

	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}
	
	/**
	 *  Overridden from superclass.
	 *  
	 *  Enables the panels according to the power state.
	 */
	@Override  
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		/* multi-select mode is not supported here */
		getImageOrientationPanel().setEnabled(powered);
		getCLMLampOverviewPanel().setEnabled(powered);
	}
	
	@Override
	public void refreshUI() {
		getImageOrientationPanel().refreshUI();
		getCLMLampOverviewPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() {
		try {
			projectorDAO.checkDeviceInStandby();
			// When the standby check fails, the enabled state is left as it was and the panels are
			// still refreshed.
			setUIPowered(!projectorDAO.isDeviceInStandby());
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}
		
		getImageOrientationPanel().refreshFromHardware();
		getCLMLampOverviewPanel().refreshFromHardware();
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof AbstractProjectorDataObject) {
			// Any projector object other than a CLM one makes this cast fail.
			projectorDAO = (CLMProjectorDataObject) dao;
			// Panels that already exist are rebound; the others are built later by the getters
			// from the new projectorDAO.
			if (imageOrientationPanel != null) {
				imageOrientationPanel.setProjector((AbstractProjectorDataObject) dao);
			}
			if (lampOverviewPanel != null) {
				lampOverviewPanel.setLampConfiguration(((AbstractProjectorDataObject) dao).getLampConfigurationDAO());
			}
		}
	}
	
	@Override
	public void setUIPowered(boolean powered) {
		getLogger().debug("  standby: " + projectorDAO.isDeviceInStandby());
		getLogger().debug("connected: " + projectorDAO.isDeviceConnected());
				
		// When not powered: disabled if connected and in standby, enabled if connected and not in
		// standby, disabled if not connected.
		if(powered) {
			getImageOrientationPanel().setEnabled(true);	
			getCLMLampOverviewPanel().setEnabled(true);
		}else {						
			/* not powered */
			if (projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {				
				getImageOrientationPanel().setEnabled(false);	
				getCLMLampOverviewPanel().setEnabled(false);
			}
			else if (!projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {
				getImageOrientationPanel().setEnabled(true);	
				getCLMLampOverviewPanel().setEnabled(true);				
			}
			else if (!projectorDAO.isDeviceConnected()){
				getImageOrientationPanel().setEnabled(powered);	
				getCLMLampOverviewPanel().setEnabled(powered);				
			}
		}
	}
	
	public void setUIEnabled(boolean enabled) {
		getLogger().debug("setUIEnabled: " + enabled);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getImageOrientationPanel().setEnabled(enabled);
		getCLMLampOverviewPanel().setEnabled(enabled);		
	}

	@Override
	public void cleanUp() {
		// Cleanup runs only once the UI has been built, so no panels are created just to be
		// discarded.
		if (isUIInitialized()) {			
			getImageOrientationPanel().cleanUp();
			getCLMLampOverviewPanel().cleanUp();
		}
	}
}
