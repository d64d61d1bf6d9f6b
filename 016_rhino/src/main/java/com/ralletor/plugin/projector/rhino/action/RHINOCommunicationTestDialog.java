/*
 * Modal dialog, owned by the framework's parent frame, that hosts one RHINOCommunicationTestPanel;
 * the constructor builds the panel, packs, fixes the size and centres the dialog on the main
 * window.
 */
package com.ralletor.plugin.projector.rhino.action;

import com.ralletor.afw.Framework;

import javax.swing.JDialog;

/**
 * RHINO communication test dialog.
 */
public class RHINOCommunicationTestDialog extends JDialog {
	private RHINOCommunicationTestPanel _panel;
	
	/**
	 * Constructor
	 */
	public RHINOCommunicationTestDialog() {
		super (Framework.getParentFrame(), "RHINO Comm Test", true); //$NON-NLS-1$
		
		initUI();

		// pack must come after initUI so that the size fits the added panel.
		pack();
		
		setResizable(false);
		
		Framework.getMainWindow().center(this);
	}

	/**
	 * Inits the UI
	 */
	private void initUI() {
		_panel = new RHINOCommunicationTestPanel(this);
		
		add(_panel);
	}
}
