/*
 * Handles a graph property request by taking the device from the hook and, when it is an FSeries
 * projector, showing an edit dialog for it centred on the main window; other devices are passed
 * over. Every path through the method returns null, so the caller gets no result whatever the user
 * does in the dialog.
 */
package com.ralletor.plugin.projector.fseries.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.FSeriesEditDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Opens the edit dialog for an FSeries projector from the configuration graph.
 */
public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler {

  /** {@inheritDoc} */
  public Object process(Extension extension, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception {

    // The device may be of any type, or null; the instanceof check below passes over both cases.
    AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);

    if (device instanceof FSeriesProjectorDataObject) {

      FSeriesEditDialog dialog = new FSeriesEditDialog((FSeriesProjectorDataObject) device, true);
      // The dialog is centred before it is shown, so it first appears at that position.
      Framework.getMainWindow().center(dialog);
      dialog.setVisible(true);
      if (dialog.isCancelled()) {
        return null;
      }
    }
    return null;
  }
}
