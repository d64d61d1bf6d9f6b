/*
 * Adds just one fixed text label to the panel during lazyInitUI, and refreshUI performs no update
 * of any kind.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other13LampResetServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("LampReset - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
