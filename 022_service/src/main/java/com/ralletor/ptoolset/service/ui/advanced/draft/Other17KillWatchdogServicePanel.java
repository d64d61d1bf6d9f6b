/*
 * lazyInitUI places a single fixed text label on the panel, and refreshUI makes no change to it
 * whenever called.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other17KillWatchdogServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("KillWatchdog - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
