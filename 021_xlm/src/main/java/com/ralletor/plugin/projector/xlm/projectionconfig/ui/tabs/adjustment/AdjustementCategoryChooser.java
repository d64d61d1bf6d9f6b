/*
 * Builds the adjustment tab's content only when needed. On selection it sets the shared fixed
 * preferred size and queues a lazy-loading runnable for this component and its projector on the
 * Swing event queue. doLazyInitUI puts a single layout panel into the grid and sets the powered
 * state from the device's standby flag. Almost every other callback delegates to that one layout
 * panel, which getXLMLayoutMainPanel creates on first use and then reuses.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * Category chooser component for the adjustment tab, hosting the layout panel.
 */
public class AdjustementCategoryChooser extends AbstractDeviceCategoryChooserComponent {
	private static final long					serialVersionUID		= -9108775252568878271L;
	private static Translator					translator				= Translator
																				.getInstanceFor(XLMProjectorPlugin.class);

	/**
	 * Replaced in setDevice only when the UI is initialized and the new device is an XLM data
	 * object; otherwise it keeps the device given to the constructor.
	 */
	private AbstractProjectorDataObject			projectorDAO;
	/**
	 * Null until the first call to getXLMLayoutMainPanel.
	 */
	private AbstractLayoutMainPanel				layoutPanel;

	/**
	 * Creates the AdjustementCategoryChooserPanel.
	 */
	public AdjustementCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(translator.translate("adjustment tab"));
		this.projectorDAO = projectorDAO;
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
		setLayout(new GridBagLayout());
		add(getXLMLayoutMainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The UI counts as powered only when the device is not in standby.
		setUIPowered(!projectorDAO.isDeviceInStandby());
	}


	private AbstractLayoutMainPanel getXLMLayoutMainPanel() {
		// The panel is built with whichever projector is current at first access; later device
		// changes reach it through setProjector in setDevice.
		if (layoutPanel == null) {
			layoutPanel = new XLMLayoutMainPanel(projectorDAO);
		}
		return layoutPanel;
	}


	@Override
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread t = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(t);
	}


	@Override
	public void onUnselected() {
		// Goes through the lazy getter, so unselecting before any load still creates the layout
		// panel.
		getXLMLayoutMainPanel().onHide();
	}


	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}


	@Override
	public void adaptUIEnabled(boolean hwPowered, boolean isFreezed) {
		// Only the hardware power state is used; isFreezed has no effect here.
		getXLMLayoutMainPanel().setEnabled(hwPowered);
	}


	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		// Before initialization, or for other device types, the call is ignored and the old
		// projector stays in use.
		if (isUIInitialized() && dao instanceof XLMProjectorDataObject) {
			projectorDAO = (XLMProjectorDataObject) dao;
			getXLMLayoutMainPanel().setProjector(projectorDAO);
		}
	}


	@Override
	public void setUIEnabled(boolean enable) {
		getXLMLayoutMainPanel().setEnabled(enable);
	}


	@Override
	public void refreshUI() {
		getXLMLayoutMainPanel().refreshUI();
	}


	@Override
	public void refreshFromHardware() {
		getXLMLayoutMainPanel().refreshFromHardware();
	}


	@Override
	public void cleanUp() {
		// The guard keeps cleanup of a never-shown tab from creating the layout panel just to
		// store its settings.
		if (isUIInitialized()) {
			getXLMLayoutMainPanel().storeUISettings();
		}
	}
}
