package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;

/**
 * Adjustment tab for one projector; its layout panel is built on first use and filled in only when
 * the tab is selected.
 */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	private LeopardProjectorDataObject projectorDAO = null;

	private LeopardLayoutMainPanel layoutPanel = null;

	public LayoutCategoryChooser(LeopardProjectorDataObject projectorDAO) {
		super(translator.translate("adjustment tab"));
		this.projectorDAO = projectorDAO;
	}

	/**
	 * Created on demand so that the powered and enabled calls, which may come before the lazy UI
	 * init, always have a panel to act on.
	 */
	private LeopardLayoutMainPanel getLayoutMainPanel() {
		if (layoutPanel == null) {
			layoutPanel = new LeopardLayoutMainPanel(this.projectorDAO);
		}
		return layoutPanel;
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
		add(getLayoutMainPanel(), BorderLayout.NORTH);
		// A projector in standby gets a disabled panel; it is enabled again only through the
		// powered or enabled calls.
		setUIPowered(!projectorDAO.isDeviceInStandby());
	}

	/**
	 * called when a child is selected; starts the lazy loading of the UI
	 */
	public void onSelected() {
		setLazyDimension();
		// The lazy loader is queued on the event thread rather than run here, so the selection
		// change finishes before the UI is built.
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, this.projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	/**
	 * called when a child is unselected
	 */
	public void onUnselected() {
		// store nothing
	}

	public boolean isMultiSelectModePossible() {
		return false;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		getLayoutMainPanel().setEnabled(powered);
	}

	/**
	 * initialize the UI basing the data on the values of the data object.
	 */
	public void refreshUI() {
		setUIPowered(!projectorDAO.isDeviceInStandby());
		getLayoutMainPanel().refreshUI();
	}

	/**
	 * Standby is re-read first, and hardware values are read only when the projector is on; a
	 * connection failure is only logged, leaving the old values shown.
	 */
	public void refreshFromHardware() {
		try {
			projectorDAO.checkDeviceInStandby();
			if (!projectorDAO.isDeviceInStandby()) {
				getLayoutMainPanel().refreshFromHardware();
			}
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status: " + e.getMessage());
		}
	}

	/**
	 * Only a LeopardProjectorDataObject is accepted; any other type throws, and a null device
	 * fails on its getClass call. The panel is handed the new device once it exists; before
	 * that the stored DAO is used when the panel is created.
	 */
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof LeopardProjectorDataObject) {
			projectorDAO = (LeopardProjectorDataObject) dao;
			if (layoutPanel != null) {
				layoutPanel.setProjector(projectorDAO);
			}
		} else {
			throw new IllegalStateException(
					"The device should be a LeopardProjectorDataObject, but is a " + dao.getClass());
		}
	}

	public void setUIPowered(boolean isPowered) {
		getLayoutMainPanel().setEnabled(isPowered);
	}

	public void setUIEnabled(boolean isEnabled) {
		// The enabled state is handled as the powered state.
		setUIPowered(isEnabled);
	}

	public void cleanUp() {
		//Intentionally empty
	}
}
