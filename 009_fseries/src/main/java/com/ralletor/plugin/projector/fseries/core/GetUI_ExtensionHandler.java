/*
 * Supplies the UI components that the projector toolset requests through the abstract base class,
 * for FSeries devices. Only the two scan requests build something, each returning a new scanner
 * dialog: one for Ethernet and one for serial. The Ethernet dialog is parented to the inherited
 * owner field when that field is a Dialog or a Frame, and to the framework's parent frame
 * otherwise. The serial dialog always uses the parent frame. The advanced control request returns
 * null, so no component is offered for it.
 */
package com.ralletor.plugin.projector.fseries.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.fseries.scan.ui.FSeriesProjectorScannerDialog;
import com.ralletor.plugin.projector.fseries.scan.ui.FSeriesProjectorSerialScanDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Provides the UI components for FSeries projectors.
 */
public class GetUI_ExtensionHandler extends AbstractGetUIExtensionHandler {

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputDelete(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputLoadAll(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputLoadFit(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputModeSelection(ProjectorInputDataObject input) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputLockSelection(ProjectorInputDataObject input) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputRename(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputSave(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIInputSettings(ProjectorInputDataObject input) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUILayoutDelete(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUILayoutLoad(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUILayoutRename(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUILayoutSave(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUILayoutSaveAs(AbstractProjectorDataObject projector) {

    throw new IllegalStateException("NYI");
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector) {

    // No advanced control component is built, and the caller receives null.
    return null;
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIProjectorScanEthernet() {

    // owner comes from the base class. A null owner, or one that is neither a Dialog nor a Frame,
    // falls through to the framework frame below.
    if (owner != null) {

      // The casts pick the matching constructor overload. No AWT class is both a Dialog and a
      // Frame, so at most one branch can match.
      if (owner instanceof Dialog) {
        return new FSeriesProjectorScannerDialog((Dialog) owner);
      }
      if (owner instanceof Frame) {
        return new FSeriesProjectorScannerDialog((Frame) owner);
      }
    }
    return new FSeriesProjectorScannerDialog(Framework.getParentFrame());
  }

  /** {@inheritDoc} */
  @Override
  protected Component getUIProjectorScanSerial() {

    // Unlike the Ethernet scan, this ignores the owner field and always parents the dialog to the
    // framework frame.
    return new FSeriesProjectorSerialScanDialog(Framework.getParentFrame());
  }
}
