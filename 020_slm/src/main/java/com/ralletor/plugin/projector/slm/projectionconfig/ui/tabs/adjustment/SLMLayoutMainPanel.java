/*
 * Adapts the shared layout panel to SLM projectors. The window-input link is shown and z-orders
 * are hidden, and both flags go to the base constructor and to the window settings panel, which is
 * created on first use. Window borders are reported as unsupported.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSettingsPanel;

public class SLMLayoutMainPanel extends AbstractLayoutMainPanel {

	private static final long serialVersionUID = 255123568561704908L;

	/**
	 * the settings panel
	 */
	private SLMWindowSettingsPanel windowSettingsPanel;

	/**
	 * Projector-window id link with an input is shown or not
	 */
	private static final boolean showWindowInputLink = true;

	/**
	 * Show windows ZOrders
	 */
	private static final boolean showZOrders = false;

	/**
	 * Constructor
	 * 
	 * @param dao
	 */
	public SLMLayoutMainPanel(AbstractProjectorDataObject dao) {
		// Both flags are static constants, so they can be passed before super runs.
		super(dao, showWindowInputLink, showZOrders);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel#getWindowSettingsPanel()
	 */
	public WindowSettingsPanel getWindowSettingsPanel() {
		if (windowSettingsPanel == null) {
			windowSettingsPanel = new SLMWindowSettingsPanel(this, showWindowInputLink, showZOrders);
		}
		return windowSettingsPanel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel#isWindowBorderSupported()
	 */
	protected boolean isWindowBorderSupported() {
		return false;
	}

	public synchronized void refreshUI() {
		super.refreshUI();
		getMainPanel().getWindowingPanel().selectWindow(0);
		// The cast assumes projectorDAO is an SLMProjectorDataObject. Window 0, selected just
		// above, is then linked to the projector's main slot.
		int activeMainSlot = ((SLMProjectorDataObject) projectorDAO).getMainSlot();
		getWindowSettingsPanel().getWindowSlotRelationPanel().setSlot(0, activeMainSlot);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getWindowSettingsPanel().setEnabled(enabled);
	}

}
