/*
 * Supplies the UI components the framework asks for per projector action. Each input and layout
 * action throws IllegalStateException, and advanced control returns null. The Ethernet scan dialog
 * is parented to the inherited owner when it is a Dialog or Frame and otherwise to the framework's
 * parent frame. The serial scan dialog always uses the parent frame.
 */
package com.ralletor.plugin.projector.lion.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.lion.scan.ui.LIONProjectorScannerDialog;
import com.ralletor.plugin.projector.lion.scan.ui.LIONProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {

	@Override
	protected Component getUIInputDelete(AbstractProjectorDataObject projector) {
		// The unchecked exception reaches whoever requested this component, so these input and
		// layout actions must not be offered for a LION device; the same holds for each method
		// down to getUILayoutSaveAs.
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUIInputLoadAll(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUIInputLoadFit(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUIInputModeSelection(ProjectorInputDataObject input) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUIInputLockSelection(ProjectorInputDataObject input) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUIInputRename(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUIInputSave(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUIInputSettings(ProjectorInputDataObject input) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUILayoutDelete(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUILayoutLoad(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUILayoutRename(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUILayoutSave(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	@Override
	protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector) {
		throw new IllegalStateException("Not supported by LION.");
	}

	/**
	 * Returns null instead of throwing, so the caller has to cope with having no component for
	 * this action.
	 */
	@Override
	protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector) {
		// no advanced control UI for LION
		return null;
	}

	@Override
	protected Component getUIProjectorScanEthernet() {
		// Dialog and Frame are separate Window subclasses, so at most one branch matches; an owner
		// of any other type falls through to the parent frame below.
		if (owner != null) {
			if (owner instanceof Dialog) {
				return new LIONProjectorScannerDialog((Dialog) owner);
			} else if (owner instanceof Frame) {
				return new LIONProjectorScannerDialog((Frame) owner);
			}
		}

		// Used when owner is null or is neither a Dialog nor a Frame.
		return new LIONProjectorScannerDialog(Framework.getParentFrame());
	}

	@Override
	protected Component getUIProjectorScanSerial() {
		// Ignores owner and always parents the serial scan dialog to the framework's parent frame.
		LIONProjectorSerialScanDialog dlg = new LIONProjectorSerialScanDialog(Framework.getParentFrame());
		return dlg;
	}
}
