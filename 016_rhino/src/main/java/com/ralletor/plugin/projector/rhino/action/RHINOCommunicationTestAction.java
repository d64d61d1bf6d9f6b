/*
 * Swing action, labelled "RHINO test" and bound to F3 with no modifiers, that opens the RHINO
 * communication test dialog; each trigger logs a debug line and builds a new dialog.
 */
package com.ralletor.plugin.projector.rhino.action;

import com.ralletor.afw.action.AbstractAFWAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * RHINO communication test action.
 */
public class RHINOCommunicationTestAction extends AbstractAFWAction {
	
	/**
	 * Constructor
	 */
	public RHINOCommunicationTestAction() {
		super("RHINO test"); //$NON-NLS-1$
		
		setTooltip("RHINO communication test"); //$NON-NLS-1$
		setKeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {
		getLogger().debug("RHINOTestAction is triggered."); //$NON-NLS-1$
		
		RHINOCommunicationTestDialog dlg = new RHINOCommunicationTestDialog();
		// The dialog is modal, so this call blocks until it is closed.
		dlg.setVisible(true);
	}
}
