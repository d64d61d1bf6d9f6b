/*
 * Swing action, bound to F3 with no modifier, that opens the modal communication test dialog each
 * time it fires.
 */
package com.ralletor.plugin.projector.elephant.action;

import com.ralletor.afw.action.AbstractAFWAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Elephant command test action
 */
public class ElephantCommunicationTestAction extends AbstractAFWAction {
	public ElephantCommunicationTestAction() {
		super("Elephant test");
		setTooltip("Elephant communication test");
		setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
	}

	public void actionPerformed(ActionEvent e) {
		getLogger().debug("ElephantTestAction is triggered.");

		// A fresh dialog per trigger. The dialog is modal, so setVisible(true) blocks this handler
		// until the user closes it.
		ElephantCommunicationTestDialog dialog = new ElephantCommunicationTestDialog();
		dialog.setVisible(true);
	}
}
