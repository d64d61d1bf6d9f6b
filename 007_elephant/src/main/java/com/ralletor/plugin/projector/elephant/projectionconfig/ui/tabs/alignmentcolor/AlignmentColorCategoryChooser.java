/*
 * Shows one projector's color-alignment graph panel as a category that is built lazily. onSelected
 * sets the fixed size and posts a lazy-loading runnable to the Swing event thread, and
 * doLazyInitUI lays out the graph panel. The panel is created on first use by getGammutPanel, and
 * every other method reaches it through that getter. Whether it is enabled always follows the
 * projector's standby state, which is read again on each UI or hardware refresh.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent {
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	/**
	 * Replaced by setDevice, so methods always read the current device through this field.
	 */
	private AbstractProjectorDataObject projectorDAO;
	/**
	 * Built on first access from the projector's alignment data object, which must be an
	 * ElephantAlignmentDataObject or the cast throws ClassCastException.
	 */
	private ElephantColorGraphPanel elephantP7GammutPanel;

	public AlignmentColorCategoryChooser(AbstractProjectorDataObject dao) {
		super(translator.translate("color aligment catchooser title"));
		projectorDAO = dao;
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
		setLayout(new GridBagLayout());
		int row = 0;

		// The pre-increment places the panel in grid row 1, leaving row 0 empty.
		add(getGammutPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		// A projector in standby gets a disabled graph panel from the start.
		setUIPowered(!projectorDAO.isDeviceInStandby());
	}

	@Override
	public void onSelected() {
		setLazyDimension();

		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	private ElephantColorGraphPanel getGammutPanel() {
		if (elephantP7GammutPanel == null) {
			elephantP7GammutPanel = new ElephantColorGraphPanel((ElephantAlignmentDataObject) projectorDAO.getAlignmentDAO());
		}
		
		return elephantP7GammutPanel;
	}

	public void onUnselected() {
	}

	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		getGammutPanel().setEnabled(powered);
	}

	@Override
	public void refreshUI() {
		setUIPowered(!projectorDAO.isDeviceInStandby());
		getGammutPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() {
		try {
			// The standby state is queried before it is read, so a projector in standby skips the
			// hardware read. A connection failure is only logged at debug level and leaves the
			// panel as it was.
			projectorDAO.checkDeviceInStandby();
			if (!projectorDAO.isDeviceInStandby()) {
				getGammutPanel().refreshFromHardware();
			}
		}
		catch (ConnectionException e) {
			getLogger().debug("Could not get standby status: " + e.getMessage());
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject device) {
		// Devices that are not projectors are ignored. Before the UI exists only the field
		// changes, and the panel picks up the new data object when it is first built.
		if (device instanceof AbstractProjectorDataObject) {
			projectorDAO = (AbstractProjectorDataObject) device;
			if (isUIInitialized()) {
				getGammutPanel().setProjectorAlignmentDataObject((ElephantAlignmentDataObject) projectorDAO.getAlignmentDAO());
			}
		}
	}

	public void setUIPowered(boolean isPowered) {
		getGammutPanel().setEnabled(isPowered);
	}

	public void setUIEnabled(boolean isEnabled) {
	}

	@Override
	public void cleanUp() {
		// The guard stops cleanUp from creating a panel just to clean it up.
		if (isUIInitialized()) {
			getGammutPanel().cleanUp();
		}
	}

}
