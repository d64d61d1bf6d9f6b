/*
 * Framework action, also bound to F3 without modifiers, that opens a new RLMW communication test
 * dialog each time it fires.
 */
package com.ralletor.plugin.projector.rlmw.action;

import com.ralletor.afw.action.AbstractAFWAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class RLMWCommunicationTestAction extends AbstractAFWAction
{
	public RLMWCommunicationTestAction()
	{
		super("RLMW test");
		setTooltip("RLMW communication test");
		setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
	}
	
	public void actionPerformed(ActionEvent e)
	{
		getLogger().debug("RLMWTestAction is triggered.");
		RLMWCommunicationTestDialog dialog = new RLMWCommunicationTestDialog();
		// The dialog is modal, so this call blocks until the user closes it.
		dialog.setVisible(true);
	}
}
