/*
 * Supplies a lazily loaded tab that holds one ElephantLayoutMainPanel for a projector data object
 * and keeps the panel's enabled state in step with the projector's standby state. Selecting the
 * tab sets the preferred size and queues a RefreshablePanel_LazyLoadingThread on the Swing event
 * thread, and doLazyInitUI builds the layout. refreshUI redraws from the data object, while
 * refreshFromHardware first queries standby and reads from the device only when it is on. Every
 * method shares the data object field, and setDevice can swap it.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	
	private ElephantProjectorDataObject elephantProjectorDAO = null;

	private ElephantLayoutMainPanel elephantLayoutPanel = null;
	
	public LayoutCategoryChooser(ElephantProjectorDataObject elephantProjectorDAO) 
	{
		super(translator.translate("adjustment tab"));
		this.elephantProjectorDAO = elephantProjectorDAO;
	}

	/**
	 * setUIPowered and adaptUIEnabled also go through this getter, so the panel can be created
	 * before doLazyInitUI adds it.
	 */
	private ElephantLayoutMainPanel getElephantLayoutMainPanel() {
		if(elephantLayoutPanel == null) {
			elephantLayoutPanel = new ElephantLayoutMainPanel(elephantProjectorDAO);
		}
		return elephantLayoutPanel;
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
	public void doLazyInitUI() 
	{
		setLayout(new BorderLayout());
		add(getElephantLayoutMainPanel(), BorderLayout.NORTH);
		// The starting enabled state reads isDeviceInStandby without calling checkDeviceInStandby
		// first, unlike refreshFromHardware.
		setUIPowered(!elephantProjectorDAO.isDeviceInStandby());
	}

	@Override
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, elephantProjectorDAO, false);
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
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		// multiSelecton is ignored, which matches isMultiSelectModePossible returning false.
		getElephantLayoutMainPanel().setEnabled(powered);
	}

	@Override
	public void refreshUI() 
	{
		// check standby status and set UI powered
		setUIPowered(!elephantProjectorDAO.isDeviceInStandby());
		// update panel(s)
		getElephantLayoutMainPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() 
	{
		// update projector standby status 
		try {
			elephantProjectorDAO.checkDeviceInStandby();
			// In standby the panel keeps its previous values, and a ConnectionException thrown
			// anywhere in the try is only logged.
			if(!elephantProjectorDAO.isDeviceInStandby()) {
				// update panel(s)
				getElephantLayoutMainPanel().refreshFromHardware();
			}
		}
		catch(ConnectionException e) {
			// device state is not refreshed
			getLogger().debug("Could not get standby status: " +e.getMessage());
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof ElephantProjectorDataObject) {
			elephantProjectorDAO = (ElephantProjectorDataObject)dao;
			// Before the UI is initialized only the field changes, so a panel not yet created is
			// built later with the new device.
			if (isUIInitialized()) {
				getElephantLayoutMainPanel().setProjector(elephantProjectorDAO);
			}
		}
		else {
			// A null dao fails the instanceof test and then throws NullPointerException on
			// getClass instead of this exception.
			throw new IllegalStateException("The device should be a ElephantProjectorDataObject, but is a " + dao.getClass());
		}
	}

	@Override
	public void setUIPowered(boolean isPowered) 
	{
		getElephantLayoutMainPanel().setEnabled(isPowered);
	}

	@Override
	public void setUIEnabled(boolean isEnabled)
	{
		setUIPowered(isEnabled);
	}

	@Override
	public void cleanUp() {
	}

}
