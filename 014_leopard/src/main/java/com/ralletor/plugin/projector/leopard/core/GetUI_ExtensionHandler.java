package com.ralletor.plugin.projector.leopard.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.leopard.scan.ui.LeopardProjectorScannerDialog;
import com.ralletor.plugin.projector.leopard.scan.ui.LeopardProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Supplies the Leopard dialogs for projector scanning; input and layout actions throw, as Leopard has no
 * dialogs for them and callers must not offer them.
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {

	@Override
	protected Component getUIInputDelete(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIInputLoadAll(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIInputLoadFit(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIInputModeSelection(ProjectorInputDataObject input) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIInputLockSelection(ProjectorInputDataObject input) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIInputRename(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIInputSave(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIInputSettings(ProjectorInputDataObject input) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUILayoutDelete(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUILayoutLoad(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUILayoutRename(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUILayoutSave(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("NYI");
	}

	@Override
	protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector) {
		// no advanced control UI for Leopard
		return null;
	}

	@Override
	protected Component getUIProjectorScanEthernet() {
		// The scanner dialog is parented to the owner when it is a Dialog or Frame; otherwise the
		// framework's parent frame is used.
		if (owner instanceof Dialog) {
			return new LeopardProjectorScannerDialog((Dialog) owner);
		} else if (owner instanceof Frame) {
			return new LeopardProjectorScannerDialog((Frame) owner);
		}
		return new LeopardProjectorScannerDialog(Framework.getParentFrame());
	}

	@Override
	protected Component getUIProjectorScanSerial() {
		// The serial scan ignores owner and always uses the framework's parent frame.
		return new LeopardProjectorSerialScanDialog(Framework.getParentFrame());
	}
}
