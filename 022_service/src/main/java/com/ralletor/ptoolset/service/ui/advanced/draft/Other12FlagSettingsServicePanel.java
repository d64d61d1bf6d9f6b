/*
 * lazyInitUI puts one fixed text label into the panel's current layout, and refreshUI has no
 * effect on it afterwards.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other12FlagSettingsServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("FlagSettings - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
