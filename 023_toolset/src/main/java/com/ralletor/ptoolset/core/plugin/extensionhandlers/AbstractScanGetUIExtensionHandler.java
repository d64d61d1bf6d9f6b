package com.ralletor.ptoolset.core.plugin.extensionhandlers;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;

import java.awt.Component;

/**
 * The GetUI handler of a family that supplies only its projector scan dialogs (as Kangaroo's does): input
 * and layout actions throw, as the family has no dialogs for them and callers must not offer them, and
 * there is no advanced control.
 */
public abstract class AbstractScanGetUIExtensionHandler extends AbstractGetUIExtensionHandler {

    @Override
    protected Component getUIInputDelete(AbstractProjectorDataObject projector) {
        // Throws rather than returning null, because null means "no dialog" to getUI callers;
        // asking this family for an input or layout task fails at once.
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
        // Input tasks reach here only after the base class checked that the input is set.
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

    /**
     * Returns null, not an exception: a missing advanced control is an ordinary "no UI" answer.
     */
    @Override
    protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector) {
        // no advanced control UI
        return null;
    }
}
