/*
 * Supplies CLMWHD-specific dialogs to the base UI extension handler. Ethernet and serial scan
 * dialogs are built on request, and advanced control yields null. Every input and layout operation
 * throws IllegalStateException with the message "Not supported by CLMWHD." The Ethernet scanner is
 * parented to the handler's owner window when that is a Dialog or a Frame, and to the framework's
 * parent frame otherwise.
 */
package com.ralletor.plugin.projector.clmwhd.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.clmwhd.scan.ui.CLMWHDProjectorScannerDialog;
import com.ralletor.plugin.projector.clmwhd.scan.ui.CLMWHDProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {

	/**
	 * This getter and the twelve after it, covering all input and layout operations, throw the
	 * same IllegalStateException. A caller that reaches one of them for a CLMWHD fails at once
	 * instead of getting a component.
	 */
	@Override
	protected Component getUIInputDelete(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUIInputLoadAll(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUIInputLoadFit(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUIInputModeSelection(ProjectorInputDataObject input) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUIInputLockSelection(ProjectorInputDataObject input) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUIInputRename(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUIInputSave(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUIInputSettings(ProjectorInputDataObject input) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUILayoutDelete(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUILayoutLoad(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUILayoutRename(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUILayoutSave(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	@Override
	protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by CLMWHD.");
	}

	/**
	 * Returns null rather than throwing, so a missing advanced-control screen is not treated as an
	 * error the way the input and layout getters are.
	 */
	@Override
	protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector) {
		return null;
	}

	@Override
	protected Component getUIProjectorScanEthernet() {
		// owner comes from the base handler. When it is null, or is neither a Dialog nor a Frame,
		// both branches are skipped and control reaches the parent-frame fallback.
		if (owner != null) {
			// The cast picks which scanner constructor is used, and with it the window that
			// parents the scanner.
			if (owner instanceof Dialog) {
				return new CLMWHDProjectorScannerDialog((Dialog) owner);
			} else if (owner instanceof Frame) {
				return new CLMWHDProjectorScannerDialog((Frame) owner);
			}
		}
		return new CLMWHDProjectorScannerDialog(Framework.getParentFrame());
	}

	@Override
	protected Component getUIProjectorScanSerial() {
		// Unlike the Ethernet scanner, the serial dialog ignores owner and is always parented to
		// the framework's parent frame.
		CLMWHDProjectorSerialScanDialog dlg = new CLMWHDProjectorSerialScanDialog(Framework.getParentFrame());
		return dlg;
	}

}
