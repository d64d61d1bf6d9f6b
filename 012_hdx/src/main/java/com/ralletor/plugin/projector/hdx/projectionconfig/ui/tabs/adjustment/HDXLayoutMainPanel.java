/*
 * Sets the enabled state and tooltips of the HDx layout editor from the projector's first layout
 * item. refreshUI first lets the base class and the window settings panel refresh. It then reads
 * whether item 0 uses native resolution and whether the device is in standby. From those two
 * values it locks or unlocks the second window-slot combo and toggle button, the aspect-ratio and
 * window-size editors, the layout file buttons and the main/PiP controls. The window settings
 * panel is created once on demand as an HDX subclass, so callers may cast it to
 * HDXWindowSettingsPanel.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualToggleButton;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSettingsPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;

/**
 * Layout main panel implementation for HDx series.
 * 
 */
public class HDXLayoutMainPanel extends AbstractLayoutMainPanel {

	private static final long serialVersionUID = 2880161842840579365L;
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	/**
	 * Built lazily by getWindowSettingsPanel and stays null until the first call.
	 */
	private HDXWindowSettingsPanel hdxWindowSettingsPanel;

	public HDXLayoutMainPanel(AbstractProjectorDataObject dao) {
		super(dao, true, false);
	}

	@Override
	public synchronized void refreshUI() {
		super.refreshUI();
		// -----------------------------enable/disable function ----------------------------------
		getWindowSettingsPanel().refreshUI();
		// Item 0 is treated as the main window; with no projector or no such item, the method
		// stops after the refreshes above and changes no control state.
		LayoutItem mainWindow = null;
		if (getProjector() != null) {
			mainWindow = getProjector().getLayoutDataObject().getItem(0);
		}
		if (mainWindow != null) {
			boolean useNativeResolution = mainWindow.isUsingNativeResolution();
			// Standby takes priority over native resolution: every control below is disabled and
			// its tooltip is left as it was, whatever the item says.
			if (getProjector().isDeviceInStandby()) {
				// Index 1 of the combo and button lists is the entry this panel controls, so both
				// lists need at least two entries or get(1) throws.
				WindowSlotRelationPanel.JIDComboBox combo = (WindowSlotRelationPanel.JIDComboBox) getWindowSettingsPanel()
						.getWindowSlotRelationPanel().getComboBoxList().get(1);
				combo.setEnabled(false);
				MultiLingualToggleButton button = (MultiLingualToggleButton) getWindowSettingsPanel().getWindowSlotRelationPanel()
						.getButtonList().get(1);
				button.setEnabled(false);
				mainPanel.getWindowingPanel().setAspectRatioEditable(false);
				getWindowSettingsPanel().setWindowSizeEditable(false);
				mainPanel.getWindowingPanel().setWindowSizeEditable(false);
				getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton().setEnabled(false);
				getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton().setEnabled(false);
				getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton().setEnabled(false);

				getMainPanel().enableMainAndPipUI(false);
			} else {
				String stringFunctionNotAvailable = translator.translate("functionality disabled because native resolution is enabled");

				WindowSlotRelationPanel.JIDComboBox combo = (WindowSlotRelationPanel.JIDComboBox) getWindowSettingsPanel()
						.getWindowSlotRelationPanel().getComboBoxList().get(1);
				// Each control is enabled exactly when native resolution is off; with native
				// resolution on, the combo is disabled and its tooltip explains why, and when it
				// is off the tooltip is cleared to an empty string.
				if (combo != null) {
					combo.setEnabled(!useNativeResolution);
					combo.setToolTipText(useNativeResolution ? stringFunctionNotAvailable : "");
				}
				MultiLingualToggleButton button = (MultiLingualToggleButton) getWindowSettingsPanel().getWindowSlotRelationPanel()
						.getButtonList().get(1);
				if (button != null) {
					button.setEnabled(!useNativeResolution);
					button.setToolTipText(useNativeResolution ? stringFunctionNotAvailable : "");
				}
				mainPanel.getWindowingPanel().setAspectRatioEditable(!useNativeResolution);
				getWindowSettingsPanel().setWindowSizeEditable(!useNativeResolution);
				mainPanel.getWindowingPanel().setWindowSizeEditable(!useNativeResolution);
				getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton().setEnabled(!useNativeResolution);
				getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton().setEnabled(!useNativeResolution);
				getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton().setEnabled(!useNativeResolution);
				if (useNativeResolution) {
					getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton().setToolTipText(stringFunctionNotAvailable);
					getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton().setToolTipText(stringFunctionNotAvailable);
					getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton().setToolTipText(stringFunctionNotAvailable);
				} else {
					getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton().setToolTipText("Load");
					getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton().setToolTipText("Delete");
					getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton().setToolTipText("Rename");
				}
				// Save and Save as only get tooltips here; this method never changes whether they
				// are enabled.
				getWindowSettingsPanel().getLayoutFileButtonBox().getSaveButton().setToolTipText("Save");
				getWindowSettingsPanel().getLayoutFileButtonBox().getSaveAsButton().setToolTipText("Save as");
				getMainPanel().enableMainAndPipUI(!useNativeResolution);
			}

		}

	}

	protected boolean isWindowBorderSupported() {
		return true;
	}

	@Override
	public WindowSettingsPanel getWindowSettingsPanel() {
		// The HDX subclass is built once with the inherited link and z-order flags, so later calls
		// return the same instance and LayoutCategoryChooser can cast it.
		if (hdxWindowSettingsPanel == null) {
			hdxWindowSettingsPanel = new HDXWindowSettingsPanel(this, showWindowInputLink, showZOrders);
		}
		return hdxWindowSettingsPanel;
	}
}
