/*
 * Adds one fixed text label to the panel in lazyInitUI using its existing layout, and refreshUI
 * changes nothing afterwards.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other10ForceStartServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("ForceStart - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
