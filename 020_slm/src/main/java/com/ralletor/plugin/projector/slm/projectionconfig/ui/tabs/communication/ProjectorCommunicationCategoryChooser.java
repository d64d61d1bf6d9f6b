/*
 * Builds a communication tab that stacks a network settings panel above a serial settings panel,
 * both bound to the projector data object in projectorDAO. Each panel is created once by its lazy
 * getter, so layout, refresh, enable and cleanup calls all reach the same two instances. Selecting
 * the tab hands the component and its data object to a refresh thread. refreshFromHardware reads
 * standby status before asking each panel to refresh itself, and setDevice rebinds the existing
 * panels to a new data object instead of rebuilding them.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.ptoolset.core.ui.communication.SerialNetworkSettingsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ProjectorCommunicationCategoryChooser extends AbstractDeviceCategoryChooserComponent {
	private static final long serialVersionUID = 4923110129951764635L;
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	/**
	 * Set by the constructor before initUI runs, because both panel getters read it; setDevice
	 * replaces it later.
	 */
	private AbstractProjectorDataObject projectorDAO;
	private NetworkSettingsPanel networkPanel;
	private SerialNetworkSettingsPanel serialSettingsPanel;

	public ProjectorCommunicationCategoryChooser(AbstractProjectorDataObject dao) {
		super(translator.translate("communication tab"));
		this.projectorDAO = dao;
		initUI();
	}

	public void initUI() {
		this.setLayout(new GridBagLayout());
		int row = 0;

		NetworkSettingsPanel networkSettingsPanel = getNetworkSettingsPanel();
		// Row starts at 0 and is pre-incremented, so the network panel lands in grid row 1 and the
		// serial panel in row 2.
		this.add(networkSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		SerialNetworkSettingsPanel serialNetworkSettingsPanel = getSerialNetworkSettingsPanel();
		// Only this second row has weight 1.0, so it absorbs all spare space and both panels stay
		// pinned to the top-left.
		this.add(serialNetworkSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	private NetworkSettingsPanel getNetworkSettingsPanel() {
		if (this.networkPanel == null) {
			this.networkPanel = new NetworkSettingsPanel(this.projectorDAO.getNetworkDAO());
		}
		return this.networkPanel;
	}

	private SerialNetworkSettingsPanel getSerialNetworkSettingsPanel() {
		if (this.serialSettingsPanel == null) {
			// The serial panel needs the LCD subtype, so the data object passed in must be an
			// AbstractLCDProjectorDataObject or this cast throws ClassCastException.
			this.serialSettingsPanel = new SerialNetworkSettingsPanel(
					(AbstractLCDProjectorDataObject) this.projectorDAO);
		}
		return this.serialSettingsPanel;
	}

	@Override
	public void onSelected() {
		// When user selects this panel we fire a hardware refresh.
		RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, this.projectorDAO, false);
		t.start();
	}

	@Override
	public void onUnselected() {
	}

	@Override
	public boolean isMultiSelectModePossible() {
		// Multi-selection is refused here, so this tab only applies when a single device is
		// selected.
		return false;
	}

	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		getNetworkSettingsPanel().setEnabled(powered);
		getSerialNetworkSettingsPanel().setEnabled(powered);
	}

	@Override
	public void refreshUI() {
		this.getNetworkSettingsPanel().refreshUI();
		this.getSerialNetworkSettingsPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() {
		// If reading standby throws ConnectionException, the enabled state is left as it was and
		// the failure is only logged at debug level; the two panel refreshes below still run.
		try {
			this.projectorDAO.checkDeviceInStandby();
			setUIPowered(!this.projectorDAO.isDeviceInStandby());
		} catch (ConnectionException e) {
			this.getLogger().debug("Could not get standby status");
		}
		this.getNetworkSettingsPanel().refreshFromHardware();
		this.getSerialNetworkSettingsPanel().refreshFromHardware();
	}

	@Override
	public void setDevice(AbstractDeviceDataObject device) {
		// The device must be a projector data object; the network panel receives its nested
		// network object, while the serial panel receives the device itself.
		this.projectorDAO = (AbstractProjectorDataObject) device;
		this.getNetworkSettingsPanel().setNetworkDataObject(this.projectorDAO.getNetworkDAO());
		this.getSerialNetworkSettingsPanel().setProjector(device);
	}

	@Override
	public void setUIEnabled(boolean enabled) {

	}

	@Override
	public void setUIPowered(boolean isPowered) {
		// Enabled state is taken from the data object's flags: a disconnected projector disables
		// both panels, and a connected one enables both whether or not it is in standby.
		if (!this.projectorDAO.isDeviceConnected()) {
			getNetworkSettingsPanel().setEnabled(false);
			getSerialNetworkSettingsPanel().setEnabled(false);
		} else if (this.projectorDAO.isDeviceConnected() && this.projectorDAO.isDeviceInStandby()) {
			getNetworkSettingsPanel().setEnabled(true);
			getSerialNetworkSettingsPanel().setEnabled(true);
		} else if (this.projectorDAO.isDeviceConnected() && !this.projectorDAO.isDeviceInStandby()) {
			getNetworkSettingsPanel().setEnabled(true);
			getSerialNetworkSettingsPanel().setEnabled(true);
		}
	}

	@Override
	public void setEnabled(final boolean isEnabled) {
		// Swing does not pass the enabled flag on to child components, so each panel is set
		// explicitly.
		super.setEnabled(isEnabled);
		getNetworkSettingsPanel().setEnabled(isEnabled);
		getSerialNetworkSettingsPanel().setEnabled(isEnabled);
	}

	@Override
	public void cleanUp() {
		getNetworkSettingsPanel().cleanUp();
		getSerialNetworkSettingsPanel().cleanUp();
	}
}
