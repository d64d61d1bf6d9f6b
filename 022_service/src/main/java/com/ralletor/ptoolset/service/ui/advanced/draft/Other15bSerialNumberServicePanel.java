/*
 * lazyInitUI adds one unchanging text label to the panel, and refreshUI leaves the panel exactly
 * as it was.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other15bSerialNumberServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("SerialNumber - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
