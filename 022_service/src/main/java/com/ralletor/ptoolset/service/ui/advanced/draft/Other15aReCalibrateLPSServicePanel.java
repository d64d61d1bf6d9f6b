/*
 * Fills the panel with a single fixed text label in lazyInitUI, and refreshUI does nothing at all
 * when called.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other15aReCalibrateLPSServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("ReCalibrateLPS - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
