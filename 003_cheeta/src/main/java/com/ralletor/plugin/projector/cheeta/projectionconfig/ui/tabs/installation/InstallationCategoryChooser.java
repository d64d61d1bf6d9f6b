/*
 * Installation tab that puts an ImageOrientationPanel above the lamp panel for one projector and
 * enables, refreshes and cleans up both together. The UI is built lazily: onSelected sets the
 * shared preferred size and queues a RefreshablePanel_LazyLoadingThread for this tab on the Swing
 * event queue. refreshFromHardware first updates the standby flag and reads the child panels only
 * when the projector is awake. refreshUI then sets the enabled state from that flag and redraws
 * both children. setDevice switches the tab to another projector in place.
 */
package com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.cheeta.CheetaProjectorPlugin;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * Installation tab containing the image orientation settings
 * and the lamp settings.
 */
public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {


	private static final long serialVersionUID = -7546649117807600362L;
	/**
	 * Static because the constructor's super call uses it, and instance fields cannot be read
	 * before super returns.
	 */
	private static Translator translator = Translator.getInstanceFor(CheetaProjectorPlugin.class);
	private CheetaProjectorDataObject projectorDAO;
	/**
	 * Both child panels start as null and are created by their getters; setDevice and cleanUp
	 * check for that.
	 */
	private ImageOrientationPanel imageOrientationPanel;

	private CheetaLampOverviewPanel lampOverviewPanel;

	/**
	 * Constructor for the installation category chooser. Stores
	 * the projector data object for later reference and sets the
	 * title of the pane to display.
	 *
	 * @param dao The projector data object
	 */
	public InstallationCategoryChooser(CheetaProjectorDataObject dao) {
		super(translator.translate("installation.settings.tab"));
		this.projectorDAO = dao;
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void setLazyDimension() {
		this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	@Override
	public void doLazyInitUI() {

		this.setLayout(new GridBagLayout());

		int row = 0;
		ImageOrientationPanel imageOrientationPanel = getImageOrientationPanel();
		this.add(imageOrientationPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		CheetaLampOverviewPanel cheetaLampOverviewPanel = getCheetaLampOverviewPanel();
		this.add(cheetaLampOverviewPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
		// Starts with the enabled state derived from the data object's last known standby and
		// connection flags; see setUIPowered.
		setUIPowered(false);
	}
	
	private ImageOrientationPanel getImageOrientationPanel() {
		if (imageOrientationPanel == null) {
			imageOrientationPanel = new ImageOrientationPanel(projectorDAO);
		}
		return imageOrientationPanel;
	}
	
	private CheetaLampOverviewPanel getCheetaLampOverviewPanel() {
		if (lampOverviewPanel == null) {
			lampOverviewPanel = new CheetaLampOverviewPanel(projectorDAO.getLampConfigurationDAO());
		}
		return lampOverviewPanel;
	}

	@Override
	public void onSelected() {

		// Lazy-load the UI
		setLazyDimension();
		
		RefreshablePanel_LazyLoadingThread lazyLoad =  new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);	
		
	}

	@Override
	public void onUnselected() {
		// not taken into account
	}

	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelection) {
		getImageOrientationPanel().setEnabled(powered);
		getCheetaLampOverviewPanel().setEnabled(powered);
	}

	@Override
	public void refreshUI() {
		// Uses the cached standby flag, which refreshFromHardware updates, so calling
		// refreshFromHardware first gives the current state.
		setUIPowered(!projectorDAO.isDeviceInStandby());
		getImageOrientationPanel().refreshUI();
		getCheetaLampOverviewPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() {
		try {
			// On a ConnectionException the previous standby flag is kept and the method goes on
			// with it.
			projectorDAO.checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}
		if (!projectorDAO.isDeviceInStandby()) {
			getImageOrientationPanel().refreshFromHardware();
			getCheetaLampOverviewPanel().refreshFromHardware();
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof AbstractProjectorDataObject) {
			// Objects that are not projectors are ignored. A projector object must be a
			// CheetaProjectorDataObject for this cast to succeed. Child panels not yet created are
			// built later from the new projectorDAO.
			this.projectorDAO = (CheetaProjectorDataObject)dao;
			if (imageOrientationPanel != null) {
				imageOrientationPanel.setProjector((AbstractProjectorDataObject)dao);
			}
			if (lampOverviewPanel != null) {
				lampOverviewPanel.setLampConfiguration(((AbstractProjectorDataObject)dao).getLampConfigurationDAO());
			}
		}
	}

	/**
	 * With powered true, both panels are enabled. With powered false the connection decides:
	 * standby and connected disables, awake and connected enables anyway, and disconnected
	 * disables.
	 */
	@Override
	public void setUIPowered(boolean powered) {
		if (powered) {
			getImageOrientationPanel().setEnabled(true);
			getCheetaLampOverviewPanel().setEnabled(true);
		} else if (projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {			
			getImageOrientationPanel().setEnabled(false);
			getCheetaLampOverviewPanel().setEnabled(false);
		} else if (!projectorDAO.isDeviceInStandby() && projectorDAO.isDeviceConnected()) {	
			getImageOrientationPanel().setEnabled(true);
			getCheetaLampOverviewPanel().setEnabled(true);
		} else if (!projectorDAO.isDeviceConnected()) {
			getImageOrientationPanel().setEnabled(powered);
			getCheetaLampOverviewPanel().setEnabled(powered);
		}
	}

	@Override
	public void setUIEnabled(boolean enabled) {
		// Only logs; it does not change any enabled state.
		getLogger().debug("setUIEnabled: " + enabled);
		
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);		
		getImageOrientationPanel().setEnabled(enabled);
		getCheetaLampOverviewPanel().setEnabled(enabled);
	}

	@Override
	public void cleanUp() {
		// Skips cleanup before the lazy UI exists, so the getters do not create panels just to
		// clean them up.
		if (isUIInitialized()) {
			getImageOrientationPanel().cleanUp();
			getCheetaLampOverviewPanel().cleanUp();
		}
	}

}
