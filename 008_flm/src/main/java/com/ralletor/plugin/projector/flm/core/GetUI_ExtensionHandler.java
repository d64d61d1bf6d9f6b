package com.ralletor.plugin.projector.flm.core;

import com.ralletor.plugin.projector.flm.scan.ui.FLMProjectorScannerDialog;
import com.ralletor.plugin.projector.flm.scan.ui.FLMProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractScanGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;

/**
 * Supplies the FLM dialogs for projector scanning.
 */
public class GetUI_ExtensionHandler extends AbstractScanGetUIExtensionHandler {

	@Override
	protected Component getUIProjectorScanEthernet() {
		// The scanner dialog takes a Dialog as owner; with any other owner, or none, it is owned
		// by the framework's parent frame.
		if (owner instanceof Dialog) {
			// The cast is guarded by the instanceof test; a Frame owner, or no owner at all, takes
			// the constructor without an owner.
			return new FLMProjectorScannerDialog((Dialog) owner);
		}
		return new FLMProjectorScannerDialog();
	}

	@Override
	protected Component getUIProjectorScanSerial() {
		// The serial scan ignores owner and is always owned by the framework's parent frame.
		return new FLMProjectorSerialScanDialog();
	}
}
