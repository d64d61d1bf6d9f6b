/*
 * Fixed-size modal dialog, parented to the framework frame and centred on the main window, that
 * hosts the communication test panel.
 */
package com.ralletor.plugin.projector.elephant.action;

import com.ralletor.afw.Framework;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class ElephantCommunicationTestDialog extends JDialog {

	private ElephantCommunicationTestPanel panel;

	public ElephantCommunicationTestDialog() {
		super(Framework.getParentFrame(), "Elephant Comm Test", true);
		initUI();
		// pack() must run before centring so the dialog already has its final size when it is
		// positioned.
		this.pack();
		this.setResizable(false);
		Framework.getMainWindow().center(this);
	}

	private void initUI() {
		// The panel gets a reference to this dialog.
		this.panel = new ElephantCommunicationTestPanel(this);
		this.add(this.panel);
	}
}
