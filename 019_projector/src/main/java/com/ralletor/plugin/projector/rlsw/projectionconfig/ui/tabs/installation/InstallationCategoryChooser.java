package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.dao.RLSWProjectorDataObject;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractLazyDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Installation tab containing the image orientation settings
 * and the lamp settings.
 */
public class InstallationCategoryChooser extends AbstractLazyDeviceCategoryChooserComponent<RLSWProjectorDataObject> {


	private static final long serialVersionUID = 1L;
	private static Translator translator = Translator.getInstanceFor(RLSWProjectorPlugin.class);
	private ImageOrientationPanel imageOrientationPanel;

	private RLSWLampOverviewPanel lampOverviewPanel;

	/**
	 * Constructor for the installation category chooser. Stores
	 * the projector data object for later reference and sets the
	 * title of the pane to display.
	 *
	 * @param dao The projector data object
	 */
	public InstallationCategoryChooser(RLSWProjectorDataObject dao) {
		super(translator.translate("installation.settings.tab"), dao, ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	@Override
	public void doLazyInitUI() {

		this.setLayout(new GridBagLayout());

		// Row starts at 0, so the orientation panel takes grid row 1 and the lamp panel row 2.
		int row = 0;
		this.add(getImageOrientationPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		// Weight y of 1.0: the lamp panel takes all extra height.
		this.add(getRLSWLampOverviewPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		// With false, enablement follows the device state rather than a fixed off.
		setUIPowered(false);
	}
	
	private ImageOrientationPanel getImageOrientationPanel() {
		if (imageOrientationPanel == null) {
			imageOrientationPanel = new ImageOrientationPanel(projectorDAO);
		}
		return imageOrientationPanel;
	}
	
	private RLSWLampOverviewPanel getRLSWLampOverviewPanel() {
		if (lampOverviewPanel == null) {
			lampOverviewPanel = new RLSWLampOverviewPanel(projectorDAO.getLampConfigurationDAO());
		}
		return lampOverviewPanel;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelection) {
		// multiSelection is not used; only the power flag counts.
		getImageOrientationPanel().setEnabled(powered);
		getRLSWLampOverviewPanel().setEnabled(powered);
	}

	@Override
	public void refreshUI() {
		setUIPowered(!projectorDAO.isDeviceInStandby());
		getImageOrientationPanel().refreshUI();
		getRLSWLampOverviewPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() {
		try {
			// A failed read is only logged. The panels then read the hardware only while the
			// standby state still says the projector is on.
			projectorDAO.checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}
		if (!projectorDAO.isDeviceInStandby()) {
			getImageOrientationPanel().refreshFromHardware();
			getRLSWLampOverviewPanel().refreshFromHardware();
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof AbstractProjectorDataObject) {
			this.projectorDAO = (RLSWProjectorDataObject)dao;
			// Panels that are not built yet pick up the new projector when they are created.
			if (imageOrientationPanel != null) {
				imageOrientationPanel.setProjector((AbstractProjectorDataObject)dao);
			}
			if (lampOverviewPanel != null) {
				lampOverviewPanel.setLampConfiguration(((AbstractProjectorDataObject)dao).getLampConfigurationDAO());
			}
		}
	}

	@Override
	public void setUIPowered(boolean powered) {
		// True always enables. False defers to the device: standby and connected disables, on and
		// connected enables, disconnected disables.
		if (powered) {
			getImageOrientationPanel().setEnabled(true);
			getRLSWLampOverviewPanel().setEnabled(true);
		} else if (projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {			
			getImageOrientationPanel().setEnabled(false);
			getRLSWLampOverviewPanel().setEnabled(false);
		} else if (!projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {	
			getImageOrientationPanel().setEnabled(true);
			getRLSWLampOverviewPanel().setEnabled(true);
		} else if (!projectorDAO.isDeviceConnected()) {
			getImageOrientationPanel().setEnabled(powered);
			getRLSWLampOverviewPanel().setEnabled(powered);
		}
	}

	@Override
	public void setUIEnabled(boolean enabled) {
		// Only logged; enablement comes from setUIPowered, adaptUIEnabled and setEnabled.
		getLogger().debug("setUIEnabled: " + enabled);
		
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);		
		getImageOrientationPanel().setEnabled(enabled);
		getRLSWLampOverviewPanel().setEnabled(enabled);
	}

	@Override
	public void cleanUp() {
		// The getters would build the panels, so nothing is cleaned up before the tab has been
		// shown.
		if (isUIInitialized()) {
			getImageOrientationPanel().cleanUp();
			getRLSWLampOverviewPanel().cleanUp();
		}
	}

}
