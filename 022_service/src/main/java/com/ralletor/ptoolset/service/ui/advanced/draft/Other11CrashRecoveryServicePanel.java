/*
 * Places a single fixed text label on the panel when lazyInitUI runs, and refreshUI leaves that
 * content as it is.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import javax.swing.JLabel;

public class Other11CrashRecoveryServicePanel extends AbstractServicePanel {

	public void lazyInitUI() {
		this.add(new JLabel("CrashRecovery - Not yet implemented"));
	}

	public void refreshUI() {

	}
}
