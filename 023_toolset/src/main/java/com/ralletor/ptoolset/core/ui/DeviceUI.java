package com.ralletor.ptoolset.core.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;
import com.ralletor.ptoolset.core.ui.projector.InputLockingDialog;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;

import java.awt.Window;

/**
 * Shows a dialog that the plug-in of a projector gives (hook core.device.getui): a file dialog and
 * an input locking dialog through their refreshUI (which reads and shows), others as windows. The request names
 * the dialog ("input.delete", "input.load.all", "input.load.fit", "input.rename", "input.save",
 * "input.settings", "input.mode.selection", "input.lock.selection", "layout.delete", "layout.load",
 * "layout.rename", "layout.save", "layout.save.as"); the device of the hook is the projector and,
 * for an input dialog, the hook variable {@link #INPUT} holds the input.
 */
public final class DeviceUI {

    /** The hook variable that holds the input an input dialog is about. */
    public static final String INPUT = "input";

    private static final Logger LOG = Logger.getInstanceFor(DeviceUI.class);

    private DeviceUI() {
    }

    /**
     * Shows the dialog (a file dialog gets the command level and reads its listing) and returns
     * when it closes (or, when it is not modal, once it shows).
     *
     * @param commandLevel the action of a file dialog, for example "file.delete"; null for others
     * @param input the input an input dialog is about, or null
     * @return false when the plug-in gives no such dialog
     */
    public static boolean show(AbstractProjectorDataObject projector, String request, String commandLevel, ProjectorInputDataObject input) {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_GET_UI);
        // The plug-in is found by the projector type; if there is none, the result is false before
        // the hook is used.
        Extension ext = hook.getExtensionForDeviceID(projector.getType());
        if (ext == null) {
            return false;
        }
        try {
            // The device and input (which may be null) are set before process, so the handler can
            // read them.
            EnvVar.setDevice(hook, projector);
            hook.setEnvVar(INPUT, input);
            Object ui = ext.getHandler().process(ext, hook, request);
            // Checked before Window, so these dialogs get refreshUI rather than setVisible.
            if (ui instanceof AbstractProjectorProfileFileDialog) {
                ((AbstractProjectorProfileFileDialog) ui).setCommandLevel(commandLevel);
                ((AbstractProjectorProfileFileDialog) ui).refreshUI();
            } else if (ui instanceof InputLockingDialog) {
                ((InputLockingDialog) ui).refreshUI();
            } else if (ui instanceof Window) {
                ((Window) ui).setVisible(true);
            } else {
                // A null result or an object of any other kind counts as no dialog.
                return false;
            }
            return true;
        } catch (Exception e) {
            LOG.error("Could not show '" + request + "' of " + projector.getName() + ".", e);
            return false;
        }
    }
}
