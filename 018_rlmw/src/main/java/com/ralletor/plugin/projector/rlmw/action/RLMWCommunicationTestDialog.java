/*
 * Modal, non-resizable dialog that holds the RLMW communication test panel, is parented to the
 * framework frame and is centered on the main window.
 */
package com.ralletor.plugin.projector.rlmw.action;

import com.ralletor.afw.Framework;

import javax.swing.JDialog;

public class RLMWCommunicationTestDialog extends JDialog
{
	private RLMWCommunicationTestPanel panel;
	
	public RLMWCommunicationTestDialog()
	{
		super(Framework.getParentFrame(), "RLMW Comm Test", true);
		initUI();
		pack();
		setResizable(false);
		Framework.getMainWindow().center(this);
	}
	
	private void initUI()
	{
		panel = new RLMWCommunicationTestPanel(this);
		add(panel);
	}
}
