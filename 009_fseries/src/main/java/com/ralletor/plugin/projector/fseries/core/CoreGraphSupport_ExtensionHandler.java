/*
 * Sets up how an FSeries device appears when its component is created in the configuration graph:
 * a fixed icon and label, and active files switched off in the device's display options. Removal
 * needs no clean-up, so that hook is empty.
 */
package com.ralletor.plugin.projector.fseries.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler {

  /** {@inheritDoc} */
  protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException {

    comp.setImageIconPath("/icons/fseries_thumb.gif");
    comp.setLabel("Barco Present-C FSeries");

    // The data object and its display options may each be null; either case skips the display
    // change and keeps the icon and label already set.
    AbstractDeviceDataObject dao = comp.getDataObject();
    if (dao != null) {
      DisplayOptionDataObject dodao = dao.getDisplayOptions();
      if (dodao != null) {
        dodao.setDisplayActiveFiles(false);
      }
    }
  }

  /** {@inheritDoc} */
  protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException {

  }
}
