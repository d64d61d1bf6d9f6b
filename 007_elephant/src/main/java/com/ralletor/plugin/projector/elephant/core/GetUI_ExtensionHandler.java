/*
 * Supplies the user-interface components the framework asks for on an Elephant projector. Only the
 * two scan dialogs are built. Ethernet scanning picks a parent window from the inherited owner,
 * and serial scanning always uses the framework's parent frame. Advanced control yields null, and
 * every input and layout request throws IllegalStateException, so callers must not ask this
 * handler for those components.
 */
package com.ralletor.plugin.projector.elephant.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.elephant.scan.ui.ElephantProjectorScannerDialog;
import com.ralletor.plugin.projector.elephant.scan.ui.ElephantProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Each method answers one kind of UI request from the abstract base handler, which decides when it
 * is called.
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputDelete(AbstractProjectorDataObject _projector) {
		// This and each input and layout request below throw at once rather than return a
		// component.
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputLoadAll(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputLoadFit(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputModeSelection(ProjectorInputDataObject _in) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputLockSelection(ProjectorInputDataObject _in) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputRename(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputSave(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIInputSettings(ProjectorInputDataObject _in) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUILayoutDelete(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUILayoutLoad(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUILayoutRename(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUILayoutSave(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUILayoutSaveAs(AbstractProjectorDataObject _projector) {
		throw new IllegalStateException("NYI");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject _projector) {
		// Null means no advanced-control component is offered for this projector.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIProjectorScanEthernet() {
		// The dialog is parented to owner only when owner is a Dialog or a Frame. A null owner, or
		// one of any other type, falls through to the framework's parent frame.
		if (owner != null) {
			if (owner instanceof Dialog)
				return new ElephantProjectorScannerDialog((Dialog) owner);
			else if (owner instanceof Frame)
				return new ElephantProjectorScannerDialog((Frame) owner);
			
		}
		return new ElephantProjectorScannerDialog(Framework.getParentFrame());
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Component getUIProjectorScanSerial() {
		// Unlike Ethernet scanning, this ignores owner and always uses the framework's parent
		// frame.
		return new ElephantProjectorSerialScanDialog(Framework.getParentFrame());
	}
}
