/*
 * Builds a communication tab that stacks network, serial and infrared receiver panels for one
 * projector. Each panel is created lazily from the current projector on first access. The
 * constructor does not build the layout, so initUI has to be called before the panels appear.
 * onSelected starts a refresh thread. setDevice rebinds the panels only after the UI exists.
 * Enable, refresh and cleanup calls reach all three panels in the same order.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.InfraredReceiverPanel;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.ptoolset.core.ui.communication.SerialNetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class CommunicationCategoryChooser extends AbstractDeviceCategoryChooserComponent
 {
	/** ID */
	private static final long serialVersionUID = -5699523564738197827L;
	/** language translation */
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);

	/**
	 * Backs all three panels and is replaced only through setDevice.
	 */
	private AbstractProjectorDataObject projectorDAO;

	/** Part of this tab */
	protected NetworkSettingsPanel networkPanel;
	private SerialNetworkSettingsPanel serialPanel;
	private InfraredReceiverPanel infraredReceiverPanel;
	/** The screen size */
	private Dimension screenDimension;

	/**
	 * Only stores the projector; no panel is created until initUI or a getter runs.
	 */
	public CommunicationCategoryChooser(AbstractProjectorDataObject projectorDataObject)
	{
		super(translationCore.translate("Communication"));
		this.projectorDAO = projectorDataObject;
	}


	/**
	 * Builds up the user interface.
	 */
	public void initUI()
	{
		this.setLayout(new GridBagLayout());

		// Incremented before each add, so the panels land in grid rows 1, 2 and 3.
		int yCount = 0;

		NetworkSettingsPanel horizontalZoomPanel = getNetworkSettingsPanel();
		yCount++;
		add(horizontalZoomPanel, new GridBagConstraints(
						  0, yCount, 1, 1, 0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 0, 0), 0, 0));

		SerialNetworkSettingsPanel serialNetworkPanel = getSerialNetworkSettingsPanel();
		yCount++;
		add(serialNetworkPanel, new GridBagConstraints(
						  0, yCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 0, 0), 0, 0));

		InfraredReceiverPanel infraPanel = getInfraredReceiverPanel();
		yCount++;
		// Only this row has vertical weight 1.0, so it takes any spare height; with the NORTHWEST
		// anchor and horizontal fill, the panels stay packed at the top.
		add(infraPanel, new GridBagConstraints(
						  0, yCount, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						  new Insets(0, 0, 0, 0), 0, 0));
	}


	/**
	 * @return the projector dataobject
	 */
	protected AbstractProjectorDataObject getProjectorDataObject()
	{
		return this.projectorDAO;
	}


	/**
	 * @return the network settings panel
	 */
	protected NetworkSettingsPanel getNetworkSettingsPanel()
	{
		if(networkPanel == null)
		{
			// Uses whichever projector is held at the first call; later projectors reach the panel
			// through setDevice.
			networkPanel = new NetworkSettingsPanel(projectorDAO.getNetworkDAO());
		}
		return networkPanel;
	}


	/**
	 * @return the serial network settings panel
	 */
	protected SerialNetworkSettingsPanel getSerialNetworkSettingsPanel()
	{
		if(serialPanel == null)
		{
			// The cast requires the projector to be an AbstractLCDProjectorDataObject; any other
			// type throws ClassCastException when the panel is first built.
			serialPanel = new SerialNetworkSettingsPanel((AbstractLCDProjectorDataObject)projectorDAO);
		}
		return serialPanel;
	}


	/**
	 * @return the infrared receiver panel
	 */
	protected InfraredReceiverPanel getInfraredReceiverPanel()
	{
		if(infraredReceiverPanel == null)
		{
			infraredReceiverPanel = new InfraredReceiverPanel(projectorDAO);
		}
		return infraredReceiverPanel;
	}


	/** {@inheritDoc} */
	public void onSelected()
	{
		new RefreshablePanel_RefreshThread(this, projectorDAO, false).start();
	}


	/** {@inheritDoc} */
	public void onUnselected()
	{
	}


	/** {@inheritDoc} */
	public boolean isMultiSelectModePossible()
	{
		return false;
	}


	/** {@inheritDoc} */
	public void setDevice(AbstractDeviceDataObject device)
	{
		// Before the UI is initialized, and for devices that are not projectors, the call changes
		// nothing, including projectorDAO itself.
		if(this.isUIInitialized() && (device instanceof AbstractProjectorDataObject))
		{
			projectorDAO = (AbstractProjectorDataObject)device;
			getNetworkSettingsPanel().setNetworkDataObject(projectorDAO.getNetworkDAO());
			getSerialNetworkSettingsPanel().setProjector(device);
			getInfraredReceiverPanel().setProjector(projectorDAO);
		}
	}


	/** {@inheritDoc} */
	public void adaptUIEnabled(boolean powerupEnabled, boolean multiSelecton)
	{
		// The multi-select flag is ignored; the enabled state follows only the power-up state.
		setUIEnabled(powerupEnabled);
	}


	/** {@inheritDoc} */
	public void setUIEnabled(boolean enabled)
	{
		getNetworkSettingsPanel().setEnabled(enabled);
		getSerialNetworkSettingsPanel().setEnabled(enabled);
		getInfraredReceiverPanel().setEnabled(enabled);
	}


	/** {@inheritDoc} */
	public void refreshUI()
	{
		getNetworkSettingsPanel().refreshUI();
		getSerialNetworkSettingsPanel().refreshUI();
		getInfraredReceiverPanel().refreshUI();
	}


	/** {@inheritDoc} */
	public void refreshFromHardware()
	{
		getNetworkSettingsPanel().refreshFromHardware();
		getSerialNetworkSettingsPanel().refreshFromHardware();
		getInfraredReceiverPanel().refreshFromHardware();
	}


	/** {@inheritDoc} */
	public void cleanUp()
	{
		// Checking first keeps the lazy getters from building panels only to clean them up.
		if(isUIInitialized())
		{
			getNetworkSettingsPanel().cleanUp();
			getSerialNetworkSettingsPanel().cleanUp();
			getInfraredReceiverPanel().cleanUp();
		}
	}
}
