package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.ui.layout.NativeResolutionPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.Assert;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * This is the sub-panel inside the configuration dialog, which contains the adjustment tab.
 */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent implements ActionListener {

	/**
	 * Constant
	 */
	private static final long serialVersionUID = -2456667845889315320L;

	/**
	 * Handle the plugins localization
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/**
	 * The projector
	 */
	private SLMProjectorDataObject projectorDAO;

	/**
	 * Main panel (handles window layout settings)
	 */
	protected SLMLayoutMainPanel layoutPanel;

	/**
	 * Native resolution panel
	 */
	protected NativeResolutionPanel nativeResPanel;

	/**
	 * Constructor
	 */
	public LayoutCategoryChooser(SLMProjectorDataObject dao) {
		// The panel is built right away, so the projector must already hold the layout data that
		// the child panels read.
		super(translator.translate("adjustment tab")); //$NON-NLS-1$
		projectorDAO = dao;

		// init the ui
		initUI();

	}

	/**
	 * Gets the native resolution panel
	 * 
	 * @return Native resolution panel
	 */
	private NativeResolutionPanel getNativeResolutionPanel() {
		// Created lazily and reused, so the listener is registered only once; it is bound to the
		// first layout item.
		if (nativeResPanel == null) {
			nativeResPanel = new NativeResolutionPanel(projectorDAO.getLayoutDataObject().getItem(0));
			nativeResPanel.addActionListener(this);
		}
		return nativeResPanel;
	}

	/**
	 * Gets the layout main panel, creating it on first use
	 */
	private SLMLayoutMainPanel getSLMLayoutMainPanel() {

		if (layoutPanel == null) {
			// The layout panel needs the projector, so it must be set before the first call.
			Assert.assertTrue(projectorDAO != null, "projector dao is null"); //$NON-NLS-1$
			layoutPanel = new SLMLayoutMainPanel(projectorDAO);
		}
		return layoutPanel;
	}

	/**
	 * Initialize the UI
	 */
	private void initUI() {

		// use borderlayout
		setLayout(new BorderLayout());

		// The native resolution panel is placed above the layout panel.
		Box mainPanel = Box.createVerticalBox();

		// add native resolution panel
		mainPanel.add(getNativeResolutionPanel());

		// add separator
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
		mainPanel.add(Box.createVerticalStrut(10));

		// add layout panel
		mainPanel.add(getSLMLayoutMainPanel());

		// add entire main (layout) panel
		add(mainPanel, BorderLayout.NORTH);
	}

	// ***************************************************************************
	// REFRESHABLE INTERFACE
	// ***************************************************************************

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onSelected()
	 */
	public void onSelected() {

		// get a new refresh thread and start immediately.
		RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, projectorDAO, false);
		// Refreshing runs on a separate thread so selecting the tab does not block while the
		// hardware is read.
		t.start();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onUnselected()
	 */
	public void onUnselected() {
		getSLMLayoutMainPanel().onHide();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#isMultiSelectModePossible()
	 */
	public boolean isMultiSelectModePossible() {
		return false;
	}

	/**
	 * Enables the layout and native resolution panels according to the power state.
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {

		getSLMLayoutMainPanel().setEnabled(powered);
		getNativeResolutionPanel().setEnabled(powered);
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.filter.Filterable#refreshUI()
	 */
	public void refreshUI() {
		getSLMLayoutMainPanel().refreshUI();
		getNativeResolutionPanel().refreshUI();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.Refreshable#refreshFromHardware()
	 */
	public void refreshFromHardware() {

		try {
			projectorDAO.checkDeviceInStandby();
			// The standby status is read first so the enabled state is set before the sub-panels
			// refresh; if the read fails, the previous state is kept and refreshing continues.
			setUIPowered(projectorDAO.isDeviceInStandby() ? false : true);
		}
		catch (ConnectionException e) {
			getLogger().debug("Could not get standby status"); //$NON-NLS-1$
		}

		getSLMLayoutMainPanel().refreshFromHardware();
		getNativeResolutionPanel().refreshFromHardware();

	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setUIPowered(boolean)
	 */
	public void setUIPowered(boolean isPowered) {
		// The isPowered argument is ignored: the tab is enabled only when the device is connected
		// and not in standby, disabled when it is not connected, and left unchanged when it is
		// connected but in standby.
		if (projectorDAO.isDeviceConnected() && (!projectorDAO.isDeviceConnected() || !projectorDAO.isDeviceInStandby())) {
			if (projectorDAO.isDeviceConnected() && !projectorDAO.isDeviceInStandby()) {
				setEnabled(true);
			}
		}
		else {
			setEnabled(false);
		}
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setDevice(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
	 */
	public void setDevice(AbstractDeviceDataObject dao) {
		// Callers must pass an SLM projector, otherwise the cast throws.
		projectorDAO = (SLMProjectorDataObject) dao;

		// update device of UI components
		getSLMLayoutMainPanel().setProjector(projectorDAO);
		// The native resolution panel is rebound to item 0 of the new projector's layout.
		getNativeResolutionPanel().setDao(projectorDAO.getLayoutDataObject().getItem(0));
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.IToolsetComponent#setUIEnabled(boolean)
	 */
	public void setUIEnabled(boolean enabled) {
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent arg0) {

		// make sure the window layout changed flag is set to false in native resolution mode
		if (projectorDAO.getLayoutDataObject().getItem(0).isUsingNativeResolution()) {
			// In native resolution mode, window layout changes are cleared so they are not treated
			// as pending.
			getSLMLayoutMainPanel().getWindowSettingsPanel().setLayoutChanged(false);
		}

		// refresh the layout panel when the native resolution panel changed
		if (arg0.getSource() == getNativeResolutionPanel()) {

			// The layout is reloaded from the device, on a thread, after a native resolution
			// change.
			RefreshablePanel_RefreshThread thread = new RefreshablePanel_RefreshThread(getSLMLayoutMainPanel(), projectorDAO, true);
			thread.start();
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getNativeResolutionPanel().setEnabled(enabled);
		getSLMLayoutMainPanel().setEnabled(enabled);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.ui.IToolsetComponent#cleanUp()
	 */
	public void cleanUp() {
		// The UI settings of the layout panel are stored when the tab is cleaned up.
		getSLMLayoutMainPanel().storeUISettings();
	}

}
