/*
 * Handles the property hook for a graph device. It fetches the device from the hook and, only when
 * it is a CheetaProjectorDataObject, builds an EditCheetaDialog for it, centres the dialog on the
 * main window and shows it. Every path returns null.
 */
package com.ralletor.plugin.projector.cheeta.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.plugin.projector.cheeta.projectionconfig.ui.EditCheetaDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler
{
  public Object process(Extension extension, ExtensionHook hook, Object obj) throws ExtensionInvokeException, Exception
  {
    // The flag true is passed through to EnvVar.getDevice. A null result or a device of another
    // type fails the instanceof test below and goes straight to the final return.
    AbstractDeviceDataObject dao = EnvVar.getDevice(hook, true);

    if (dao instanceof CheetaProjectorDataObject)
    {
      CheetaProjectorDataObject lion = (CheetaProjectorDataObject)dao;
      // A new dialog is built on each invocation and bound to this device object; true is passed
      // through to its constructor.
      EditCheetaDialog editDlg = new EditCheetaDialog(lion, true);
      Framework.getMainWindow().center(editDlg);
      editDlg.setVisible(true);

      // check for cancel
      if (editDlg.isCancelled())
      {
        // Returns the same null as the fall-through path, so a caller cannot tell a cancel from a
        // confirmed edit by the result.
        return null;
      }

    }// if

    return null;
  }// process
}// CoreGraphProperty_ExtensionHandler
