package com.ralletor.plugin.projector.flm.core;

import com.ralletor.plugin.projector.flm.scan.ui.FLMProjectorScannerDialog;
import com.ralletor.plugin.projector.flm.scan.ui.FLMProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;

/**
 * Supplies the FLM dialogs for projector scanning; input and layout actions throw, as FLM has no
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
		// no advanced control UI for FLM
		return null;
	}

	@Override
	protected Component getUIProjectorScanEthernet() {
		// The scanner dialog takes a Dialog as owner; with any other owner, or none, it is owned
		// by the framework's parent frame.
		if (owner instanceof Dialog) {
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
