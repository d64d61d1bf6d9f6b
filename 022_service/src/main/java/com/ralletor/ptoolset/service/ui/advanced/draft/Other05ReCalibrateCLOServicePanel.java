package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

/**
 * Placeholder panel that only shows a label saying ReCalibrateCLO is not implemented.
 */
public class Other05ReCalibrateCLOServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		// The base isServiceImplemented answers false, so this screen is listed greyed.
		this.add(new JLabel("ReCalibrateCLO - Not yet implemented"));
	}

	public void refreshUI() {
		// nothing is shown that could change
	}
}
