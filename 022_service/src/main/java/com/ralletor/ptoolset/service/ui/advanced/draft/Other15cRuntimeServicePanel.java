/*
 * Shows only a single fixed text label, added in lazyInitUI, and refreshUI has no work to do
 * afterwards.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other15cRuntimeServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("Runtime - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
