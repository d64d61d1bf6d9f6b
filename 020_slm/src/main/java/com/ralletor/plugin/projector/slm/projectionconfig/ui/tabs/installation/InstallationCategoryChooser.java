/*
 * Builds the installation tab for one SLM projector by stacking an image orientation panel above
 * an SLM lamp settings panel, both created once from the projector data object and then reused.
 * Refresh, enable and clean-up calls are passed on to both sub panels. refreshFromHardware first
 * updates the powered state from the device's standby status, then reloads each sub panel.
 * setDevice rebinds the existing sub panels to another projector instead of rebuilding them.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Category chooser for SLM related installation settings.
 * 
 */
public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	private static final long serialVersionUID = -788089545520605236L;

	/**
	 * Translator
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	/**
	 * The projector
	 */
	private SLMProjectorDataObject projectorDAO;
	/**
	 * Imageorientationpanel
	 */
	private ImageOrientationPanel imageOrientationPanel;
	/**
	 * The slm lamp settings panel
	 */
	private SLMLampSettingsPanel lampSettingsPanel;

	/**
	 * ctor
	 * 
	 * @param anSLMDevice
	 * 
	 */
	public InstallationCategoryChooser(final SLMProjectorDataObject anSLMDevice) {
		super(translator.translate("installation tab"));
		this.projectorDAO = anSLMDevice;
		// initUI must run after projectorDAO is assigned, because the lazy getters build the sub
		// panels from it and the lamp panel reads its lamp configuration from it.
		this.initUI();
	}

	public void initUI() {
		this.setLayout(new GridBagLayout());

		// Row is pre-incremented before each use, so the orientation panel lands in grid row 1 and
		// the lamp panel in row 2.
		int row = 0;

		final ImageOrientationPanel _orientationSettings = this.getImageOrientationPanel();
		this.add(_orientationSettings, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		final SLMLampSettingsPanel _lampSettings = this.getLampSettingsPanel();
		// Only the lamp panel has weight 1.0, so it takes all extra space while the orientation
		// panel keeps its preferred height.
		this.add(_lampSettings, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * @return GetImageOrientationSettingsPanel
	 */
	private ImageOrientationPanel getImageOrientationPanel() {
		// Created on first call and cached, so every later call, including those from setDevice,
		// acts on the same panel that initUI placed in the layout.
		if (this.imageOrientationPanel == null)
			this.imageOrientationPanel = new ImageOrientationPanel(this.projectorDAO);
		return this.imageOrientationPanel;
	}

	/**
	 * @return GetSLMLampSettingsPanel
	 */
	private SLMLampSettingsPanel getLampSettingsPanel() {
		if (this.lampSettingsPanel == null)
			this.lampSettingsPanel = new SLMLampSettingsPanel(this.projectorDAO.getLampConfigurationDAO());
		return this.lampSettingsPanel;
	}

	/**
	 * Starts a refresh of this panel in a separate thread.
	 */
	@Override
	public void onSelected() {
		RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, this.projectorDAO, false);
		t.start();
	}

	@Override
	public void onUnselected() {
	}

	/**
	 * @see AbstractDeviceCategoryChooserComponent#isMultiSelectModePossible()
	 */
	@Override
	public boolean isMultiSelectModePossible() {
		// Returns false, so this tab does not support multi-select mode.
		return false;
	}

	/**
	 * Enables the sub panels depending on the power state.
	 */
	@Override
	public void adaptUIEnabled(boolean enabled, boolean multiSelection) {
		// The multiSelection flag is ignored; both sub panels follow only the enabled flag.
		this.getImageOrientationPanel().setEnabled(enabled);
		this.getLampSettingsPanel().setEnabled(enabled);
	}

	/**
	 * @see AbstractDeviceCategoryChooserComponent#refreshUI()
	 */
	@Override
	public void refreshUI() {
		this.getImageOrientationPanel().refreshUI();
		this.getLampSettingsPanel().refreshUI();
	}

	/**
	 * @see AbstractDeviceCategoryChooserComponent#refreshFromHardware()
	 */
	@Override
	public void refreshFromHardware() {
		try {
			// The standby status is checked before it is read, so setUIPowered gets a fresh value.
			this.projectorDAO.checkDeviceInStandby();
			this.setUIPowered(!this.projectorDAO.isDeviceInStandby());
		} catch (ConnectionException e) {
			// On a connection failure the powered state is left unchanged, and the sub panels
			// below are still refreshed.
			this.getLogger().debug("Could not get standby status");
		}

		this.getImageOrientationPanel().refreshFromHardware();
		this.getLampSettingsPanel().refreshFromHardware();
	}

	/**
	 * @see AbstractDeviceCategoryChooserComponent#setDevice(AbstractDeviceDataObject)
	 */
	@Override
	public void setDevice(AbstractDeviceDataObject aDao) {
		// Devices that are not projectors are ignored, and the current binding is kept.
		if (aDao instanceof AbstractProjectorDataObject) {
			// projectorDAO, the orientation panel and the lamp panel are rebound to the new device.
			this.projectorDAO = (SLMProjectorDataObject) aDao;
			this.getImageOrientationPanel().setProjector(this.projectorDAO);
			this.getLampSettingsPanel().setLampConfiguration(((AbstractProjectorDataObject) aDao).getLampConfigurationDAO());
		}
	}

	/**
	 * @see AbstractDeviceCategoryChooserComponent#setUIEnabled(boolean)
	 */
	@Override
	public void setUIEnabled(boolean aEnable) {
		this.getLogger().debug("xyz");
	}

	/**
	 * Enables or disables this panel and its sub panels.
	 */
	@Override
	public void setEnabled(boolean aEnable) {
		// Swing does not pass setEnabled on to child components, so each sub panel is set
		// explicitly.
		super.setEnabled(aEnable);
		this.getImageOrientationPanel().setEnabled(aEnable);
		this.getLampSettingsPanel().setEnabled(aEnable);
	}
	
	/** 
	 * Cleans up the sub panels.
	 */
	@Override
	public void cleanUp() {
		// The fields are used directly because the constructor's initUI has already created both
		// panels.
		imageOrientationPanel.cleanUp();
		lampSettingsPanel.cleanUp();
	}
}
