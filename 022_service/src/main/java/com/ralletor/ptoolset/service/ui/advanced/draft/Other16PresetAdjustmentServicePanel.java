/*
 * The panel's only content is one fixed text label added by lazyInitUI, and refreshUI never alters
 * it afterwards.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other16PresetAdjustmentServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("PresetAdjustment - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
