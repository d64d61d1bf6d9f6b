/*
 * Handles the property hook for a device in the graph. It looks up the device the hook refers to
 * and, only when that device is a KangarooProjectorDataObject, shows an EditKangarooDialog for it
 * centred on the main window. The method returns null on every path.
 */
package com.ralletor.plugin.projector.kangaroo.core;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.EditKangarooDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * The Class CoreGraphProperty_ExtensionHandler.
 */
public class CoreGraphProperty_ExtensionHandler implements ExtensionHandler
{
    /*
     * (non-Javadoc)
     *
     * @see com.ralletor.toolset.plugin.ExtensionHandler#process(com.ralletor.toolset.plugin.Extension,
     * com.ralletor.toolset.plugin.ExtensionHook, java.lang.Object)
     */
   public Object process(Extension inExtension, ExtensionHook inHook, Object inPayload) throws ExtensionInvokeException,
        Exception
    {
        Object ret = null;

        // Retrieve the device on which the property dialog was opened
        AbstractDeviceDataObject dao = EnvVar.getDevice(inHook, true);

        // Any other device type, including a null from EnvVar.getDevice, fails instanceof and
        // falls straight through to the return, with no UI shown.
        if (dao instanceof KangarooProjectorDataObject)
        {
            // Open up the properties dialog. This is a modal dialog
            EditKangarooDialog dialog = new EditKangarooDialog((KangarooProjectorDataObject) dao, true);

            // Centring has to come before setVisible, because for a modal dialog setVisible(true)
            // does not return until the dialog is closed.
            Framework.getMainWindow().center(dialog);
            dialog.setVisible(true);

            if (dialog.isCancelled())
            {
                return ret;
            }

        }
        return ret;

    }
}
