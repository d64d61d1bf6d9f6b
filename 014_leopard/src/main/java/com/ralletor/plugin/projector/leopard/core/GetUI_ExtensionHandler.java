package com.ralletor.plugin.projector.leopard.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.leopard.scan.ui.LeopardProjectorScannerDialog;
import com.ralletor.plugin.projector.leopard.scan.ui.LeopardProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractScanGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Supplies the Leopard dialogs for projector scanning.
 */
public class GetUI_ExtensionHandler extends AbstractScanGetUIExtensionHandler {

	/**
	 * A null owner fails both instanceof checks, so it also gets the framework's parent frame.
	 */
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

	/**
	 * A new dialog is built on every call; nothing here caches or reuses one.
	 */
	@Override
	protected Component getUIProjectorScanSerial() {
		// The serial scan ignores owner and always uses the framework's parent frame.
		return new LeopardProjectorSerialScanDialog(Framework.getParentFrame());
	}
}
