/*
 * Shows a single fixed text label for colour calibration; refreshUI has nothing to update.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other02ColorCalibrationServicePanel extends AbstractServicePanel {

	/**
	 * Lazy init of ui.
	 */
	public void lazyInitUI() {
		add(new JLabel("ColorCalibration - (see P710: X&Y values can be changed)"));
	}
	
	public void refreshUI() {
	}
	

}
