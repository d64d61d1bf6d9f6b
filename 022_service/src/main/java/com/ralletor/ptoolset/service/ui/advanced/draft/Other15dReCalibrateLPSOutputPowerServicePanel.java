/*
 * Adds one fixed text label to the panel in lazyInitUI using the default layout, and refreshUI
 * changes nothing later.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other15dReCalibrateLPSOutputPowerServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("ReCalibrateLPSOutputPower - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
