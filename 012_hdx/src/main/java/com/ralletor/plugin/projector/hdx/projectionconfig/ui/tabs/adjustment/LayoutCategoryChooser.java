/*
 * Builds and runs the HDx adjustment tab: a native resolution panel, the layout editor and a
 * lens-behaviour checkbox, with a message shown in their place when 3D is on. onSelected queues a
 * lazy-loading thread on the event thread. refreshUI uses the boxes and checkbox built in
 * doLazyInitUI, so it must not run before doLazyInitUI. refreshFromHardware reads standby, 3D
 * status, layout, native resolution and the lens setting from the device, and refreshUI then shows
 * or hides sections and sets enabled states from that data. Sub-panels are created on first use
 * and rebound when setDevice swaps the projector.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesDigiMirrorReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.NativeResolutionPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This is the adjustment panel, showing the native resolution, layout and lens behavior settings.
 * 
 */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent implements ActionListener {

	private static final long serialVersionUID = 2650634752101412644L;

	/**
	 * Settings panel for windows
	 */
	protected AbstractLayoutMainPanel layoutPanel = null;

	/**
	 * Native resolution settings panel
	 */
	protected NativeResolutionPanel nativeResPanel;
	/**
	 * Holds the 3D-on message; visible only while the main box is hidden.
	 */
	private Box msg3DPanel;
	/**
	 * Holds the native resolution, layout and lens sections; null until doLazyInitUI runs.
	 */
	private Box mainPanel;
	private JPanel lensSettingsPanel;
	/**
	 * Checked means lens settings are stored per layout; its value is written inverted, see
	 * doChangeLensSettings.
	 */
	private JCheckBox selectLensSettings;
	private HDXSeriesDigiMirrorReadWriter readWriter;
	/**
	 * The DAO
	 */
	private AbstractProjectorDataObject projectorDAO = null;
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

	public LayoutCategoryChooser(HDXProjectorDataObject hdxDAO) {
		super(translator.translate("adjustment tab"));
		projectorDAO = hdxDAO;
	}

	protected boolean isLazyLoaded() {
		return true;
	}

	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	public void onSelected() {
		// -----------------------------set lazy dimension ----------------------------------
		setLazyDimension();
		// -----------------------------lazy loading ----------------------------------
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		// Lazy loading is deferred to the event thread, so the enable call below runs first and
		// creates the layout and native resolution panels if they do not exist yet.
		SwingUtilities.invokeLater(lazyLoad);
		// disable panel if device is in standby
		setUIEnabled(!projectorDAO.isDeviceInStandby());
	}

	public void doLazyInitUI() {
		setLayout(new BorderLayout());

		JLabel msg3D = new JLabel("Adjustment Layout not possible when 3D is ON");
		msg3D.setHorizontalAlignment(SwingConstants.RIGHT);
		msg3D.setPreferredSize(new Dimension(300, 25));
		msg3DPanel = Box.createVerticalBox();
		msg3DPanel.add(Box.createVerticalStrut(20));
		msg3DPanel.add(Box.createHorizontalStrut(250));
		msg3DPanel.add(msg3D);
		// Stays hidden until refreshUI sees 3D status 1.
		msg3DPanel.setVisible(false);

		mainPanel = Box.createVerticalBox();
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(getNativeResolutionPanel());
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(new JSeparator(JSeparator.HORIZONTAL));
		mainPanel.add(Box.createVerticalStrut(10));
		mainPanel.add(getLayoutPanel());

		mainPanel.add(getLensSettingPanel());

		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);

		panel.add(msg3DPanel, BorderLayout.NORTH);
		panel.add(mainPanel, BorderLayout.CENTER);
		add(panel, BorderLayout.NORTH);
		// Everything starts disabled; refreshUI enables it once the standby state is known.
		setUIEnabled(false);
		// Schedules the initial slot selection three seconds after the UI is built.
		triggerHack();
	}

	private JPanel getLensSettingPanel() {
		if (lensSettingsPanel == null) {
			lensSettingsPanel = new JPanel();
			lensSettingsPanel.setOpaque(false);
			lensSettingsPanel.setBorder(BorderFactory.createTitledBorder("Lens Behavior"));
			selectLensSettings = new JCheckBox("Lens settings are stored per layout");
			selectLensSettings.setOpaque(false);
			selectLensSettings.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doChangeLensSettings();

				}
			});
			lensSettingsPanel.add(selectLensSettings);
		}
		return lensSettingsPanel;
	}

	/**
	 * A method to change lens settings for layouts
	 */
	private void doChangeLensSettings() {
		// The stored value is the inverse of the checkbox: checked writes 0 and unchecked writes
		// 1.
		int value = 1;
		if (selectLensSettings.isSelected()) {
			value = 0;
		}

		try {
			// The value is set on the data object first, then only that key is written to the
			// device; a failure in either step is logged and the checkbox keeps the user's choice.
			projectorDAO.setSetting("store.lens.settings.per.layout", value);
			getReadWriter().writeSettings(projectorDAO, "store.lens.settings.per.layout");
		} catch (Exception e) {
			getLogger().error("Could not write lens settings data.");
		}

	}

	/**
	 * Waits three seconds, then triggers the initial slot selection on the event dispatch thread.
	 */
	private void triggerHack() {

		Thread hackThread = new Thread() {
			@Override
			public void run() {
				try {
					// The finally block runs even when the sleep is interrupted, so the initial
					// selection is still queued after the error is logged.
					sleep(3000);
				} catch (InterruptedException e) {
					getLogger().error("Could not wait");
					return;
				} finally {
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							// These casts hold because getLayoutPanel builds an
							// HDXLayoutMainPanel, whose settings panel and slot relation panel are
							// the HDX subclasses.
							HDXLayoutMainPanel layoutMainPanel = (HDXLayoutMainPanel) getLayoutPanel();
							HDXWindowSettingsPanel windowSettingsPanel = (HDXWindowSettingsPanel) layoutMainPanel
									.getWindowSettingsPanel();
							HDXWindowSlotRelationPanel windowSlotRelationPanel = (HDXWindowSlotRelationPanel) windowSettingsPanel
									.getWindowSlotRelationPanel();
							windowSlotRelationPanel.doInitialSelection();

						}
					});
				}
			}
		};
		hackThread.start();
	}

	/**
	 * @return the layoutPanel
	 */
	private AbstractLayoutMainPanel getLayoutPanel() {
		if (layoutPanel == null) {
			// Created once and reused; setDevice rebinds this instance to a new projector rather
			// than replacing it.
			layoutPanel = new HDXLayoutMainPanel(projectorDAO);
		}
		return layoutPanel;
	}

	/**
	 * Gets the native resolution panel.
	 * 
	 * @return the native resolution panel
	 */
	private NativeResolutionPanel getNativeResolutionPanel() {
		if (nativeResPanel == null) {
			// Bound to layout item 0, the main window, with this class as the listener that
			// receives its changes in actionPerformed.
			nativeResPanel = new NativeResolutionPanel(projectorDAO.getLayoutDataObject().getItem(0));
			nativeResPanel.addActionListener(this);
		}
		return nativeResPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onUnselected()
	 */
	public void onUnselected() {
		// Only the layout panel is told that the tab was hidden.
		getLayoutPanel().onHide();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#isMultiSelectModePossible()
	 */
	public boolean isMultiSelectModePossible() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#adaptUIEnabled(boolean,
	 * boolean)
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		// The multi-select flag is ignored, since isMultiSelectModePossible always returns false
		// for this tab.
		setUIEnabled(powered);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#refreshUI()
	 */
	public void refreshUI() {
		// 3D status 1 swaps the tab to the message and skips every sub-panel refresh and enable
		// change.
		if (((HDXProjectorDataObject) projectorDAO).get3DStatus() == 1) {
			mainPanel.setVisible(false);
			msg3DPanel.setVisible(true);
		} else {
			// disable panel if device is in standby
			mainPanel.setVisible(true);
			msg3DPanel.setVisible(false);
			// --------------------------native resolution panel ------------
			getNativeResolutionPanel().refreshUI();
			// The native resolution panel refreshes before the enable step and the layout panel
			// after it, so the layout's own refreshUI applies its standby and native-resolution
			// locks last.
			setUIEnabled(!projectorDAO.isDeviceInStandby());

			// ------------------------- Layout panel ----------------------------
			getLayoutPanel().refreshUI();
			// The checkbox shows the inverse of the stored setting, matching the inverted value
			// written in doChangeLensSettings.
			selectLensSettings.setSelected(!projectorDAO.getSettingAsBoolean("store.lens.settings.per.layout"));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#refreshFromHardware()
	 */
	public void refreshFromHardware() {

		try {
			// A failed standby check is only logged at debug level, and the previously known
			// standby state is used below.
			projectorDAO.checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}
		if (!projectorDAO.isDeviceInStandby()) {
			try {
				// 3D status is read first so that layout data is not fetched while 3D is on; a
				// failed read is logged and the old status is used.
				ApplyFactory.getInstance().retrieve(projectorDAO, "3d.status");
			} catch (Exception e) {
				getLogger().error("Could not read '3d.status'", e);
			}

			if (((HDXProjectorDataObject) projectorDAO).get3DStatus() != 1) {

				try {
					// The three reads share one try block, so a failure in one skips the reads
					// after it.
					getLayoutPanel().refreshFromHardware();
					getNativeResolutionPanel().refreshFromHardware();
					getReadWriter().readSettings(projectorDAO, "store.lens.settings.per.layout");
				} catch (Exception e) {
					getLogger().error("Error while getting data.", e);
				}
			}
		}
	}

	/**
	 * Gets the read writer.
	 * 
	 * @return the read writer
	 */
	private HDXSeriesDigiMirrorReadWriter getReadWriter() {
		if (readWriter == null) {
			readWriter = new HDXSeriesDigiMirrorReadWriter();
		}
		return readWriter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setDevice(com.ralletor.toolset
	 * .core.data.dao.AbstractDeviceDataObject)
	 */
	public void setDevice(AbstractDeviceDataObject dao) {
		projectorDAO = (AbstractProjectorDataObject) dao;
		getLayoutPanel().setProjector(projectorDAO);
		// The native resolution panel is rebound to item 0 of the new projector's layout.
		getNativeResolutionPanel().setDao(projectorDAO.getLayoutDataObject().getItem(0));
	}

	/**
	 * Sets the UI enabled or disabled.
	 * 
	 * @param enabled
	 *            <code>true</code> enables the panel (and its contained components), <code>false</code>
	 *            otherwise
	 */
	public void setUIEnabled(final boolean enabled) {
		// Both getters create their panel if it does not exist yet, which is why onSelected can
		// call this before lazy loading has run.
		getLayoutPanel().setEnabled(enabled);
		getNativeResolutionPanel().setEnabled(enabled);
	}

	public void actionPerformed(ActionEvent event) {

		// When item 0 uses native resolution, the layout is marked unchanged, whatever the event
		// source.
		if (projectorDAO.getLayoutDataObject().getItem(0).isUsingNativeResolution()) {
			getLayoutPanel().getWindowSettingsPanel().setLayoutChanged(false);
		}

		if (event.getSource() == getNativeResolutionPanel()) {
			// A change in the native resolution panel starts a refresh thread for the layout panel
			// with the current data object.
			RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(getLayoutPanel(), projectorDAO, true);
			t.start();
		}
	}

	public void cleanUp() {
		// The fields are tested instead of calling the getters, so cleanup never creates panels
		// only to dispose of them.
		if (layoutPanel != null) {
			getLayoutPanel().storeUISettings();
			getLayoutPanel().cleanUp();
		}
		if (nativeResPanel != null) {
			getNativeResolutionPanel().cleanUp();
		}
	}
}
