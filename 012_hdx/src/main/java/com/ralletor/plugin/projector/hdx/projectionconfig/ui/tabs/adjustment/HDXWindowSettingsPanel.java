/*
 * Specialises the window settings panel for HDx so the left and top position spinners follow the
 * window-size editable state, with standby forcing read-only, and so the slot relation panel is
 * the HDX variant.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.adjustment;

import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSettingsPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;

public class HDXWindowSettingsPanel extends WindowSettingsPanel {

	HDXWindowSlotRelationPanel hdxWindowSlotRelationPanel;

	public HDXWindowSettingsPanel(AbstractLayoutMainPanel parent, boolean showWindowInputLink, boolean showZOrders) {
		super(parent, showWindowInputLink, showZOrders);
	}

	@Override
	public WindowSlotRelationPanel getWindowSlotRelationPanel() {
		// Created once and registered with this panel as its action listener, so repeated calls
		// neither add the listener again nor replace the panel.
		if (hdxWindowSlotRelationPanel == null) {
			hdxWindowSlotRelationPanel = new HDXWindowSlotRelationPanel(parentPanel.getProjector(), showLink);
			hdxWindowSlotRelationPanel.addActionListener(this);
		}
		return hdxWindowSlotRelationPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// When the width and height cache flag is off, the position spinners stay disabled even
		// while the panel is being enabled.
		if (!cacheEditableWidthAndHeight) {
			getSpinnerLeft().setEnabled(false);
			getSpinnerTop().setEnabled(false);
		}
	}

	@Override
	public void setWindowSizeEditable(boolean editable) {
		// In standby the base class receives false and the position spinners keep their current
		// state.
		if (parentPanel.getProjector().isDeviceInStandby()) {
			super.setWindowSizeEditable(false);
		} else {
			super.setWindowSizeEditable(editable);
			getSpinnerLeft().setEnabled(editable);
			getSpinnerTop().setEnabled(editable);
		}
	}
}
