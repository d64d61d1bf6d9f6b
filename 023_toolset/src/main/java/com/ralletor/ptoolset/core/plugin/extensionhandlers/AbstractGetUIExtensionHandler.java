package com.ralletor.ptoolset.core.plugin.extensionhandlers;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Component;

/**
 * Base of the handlers of hook {@link DeviceIDBasedExtensionHook#CORE_GET_UI}: the plug-in of a
 * projector gives the dialog (or panel) for a task, or null when it has none. The request names
 * the task; the hook gives the projector ({@link EnvVar#DEVICE}), for input tasks the input
 * ({@link #ENV_INPUT}) and optionally the window that will own the dialog ({@link #ENV_OWNER}).
 */
public abstract class AbstractGetUIExtensionHandler implements ExtensionHandler {

    public static final String INPUT_DELETE = "input.delete";
    public static final String INPUT_LOAD_ALL = "input.load.all";
    public static final String INPUT_LOAD_FIT = "input.load.fit";
    public static final String INPUT_LOCK_SELECTION = "input.lock.selection";
    public static final String INPUT_MODE_SELECTION = "input.mode.selection";
    public static final String INPUT_RENAME = "input.rename";
    public static final String INPUT_SAVE = "input.save";
    public static final String INPUT_SETTINGS = "input.settings";
    public static final String LAYOUT_DELETE = "layout.delete";
    public static final String LAYOUT_LOAD = "layout.load";
    public static final String LAYOUT_RENAME = "layout.rename";
    public static final String LAYOUT_SAVE = "layout.save";
    public static final String LAYOUT_SAVE_AS = "layout.save.as";
    public static final String PROJECTOR_ADVANCED_CONTROL = "projector.advanced.control";
    public static final String PROJECTOR_SCAN_ETHERNET = "projector.scan.ethernet";
    public static final String PROJECTOR_SCAN_SERIAL = "projector.scan.serial";

    /** Environment variable holding the input of an input task. */
    public static final String ENV_INPUT = "input";
    /** Environment variable holding the component (dialog or frame) that owns the dialog. */
    public static final String ENV_OWNER = "owner";

    /** The owner of the dialog to make, or null for the main window. */
    protected Component owner;

    @Override
    public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
        // Read on every call before dispatch, so the getUI methods see this call's owner; null
        // when the caller gave none. A value that is not a Component throws ClassCastException.
        owner = (Component) hook.getEnvVar(ENV_OWNER);
        // The scan tasks are answered before any device check: they need no projector, so getUI
        // may pass a null device for them.
        if (PROJECTOR_SCAN_ETHERNET.equals(param)) {
            return getUIProjectorScanEthernet();
        } else if (PROJECTOR_SCAN_SERIAL.equals(param)) {
            return getUIProjectorScanSerial();
        }
        // A null request becomes "null" and ends in the unsupported-task exception rather than a
        // NullPointerException in the switch.
        String task = String.valueOf(param);
        // These tasks work on an input taken from the hook, not on the projector, so they need no
        // device.
        if (task.equals(INPUT_LOCK_SELECTION) || task.equals(INPUT_MODE_SELECTION) || task.equals(INPUT_SETTINGS)) {
            ProjectorInputDataObject input = (ProjectorInputDataObject) hook.getEnvVar(ENV_INPUT);
            if (input == null) {
                throw new ExtensionInvokeException("No input set on hook " + hook.getId());
            }
            if (task.equals(INPUT_LOCK_SELECTION)) {
                return getUIInputLockSelection(input);
            }
            return task.equals(INPUT_MODE_SELECTION) ? getUIInputModeSelection(input) : getUIInputSettings(input);
        }
        AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);
        // A null device fails this check too.
        if (!(device instanceof AbstractProjectorDataObject)) {
            throw new ExtensionInvokeException("The device of hook " + hook.getId() + " is no projector");
        }
        AbstractProjectorDataObject projector = (AbstractProjectorDataObject) device;
        switch (task) {
        case INPUT_DELETE:
            return getUIInputDelete(projector);
        case INPUT_LOAD_ALL:
            return getUIInputLoadAll(projector);
        case INPUT_LOAD_FIT:
            return getUIInputLoadFit(projector);
        case INPUT_RENAME:
            return getUIInputRename(projector);
        case INPUT_SAVE:
            return getUIInputSave(projector);
        case LAYOUT_DELETE:
            return getUILayoutDelete(projector);
        case LAYOUT_LOAD:
            return getUILayoutLoad(projector);
        case LAYOUT_RENAME:
            return getUILayoutRename(projector);
        case LAYOUT_SAVE:
            return getUILayoutSave(projector);
        case LAYOUT_SAVE_AS:
            return getUILayoutSaveAs(projector);
        case PROJECTOR_ADVANCED_CONTROL:
            return getUIProjectorAdvancedControl(projector);
        default:
            throw new ExtensionInvokeException("Unsupported reason '" + param + "'.");
        }
    }

    /**
     * Asks the plug-in of the device type for the UI of a task.
     *
     * @param device the projector (or, for the scan tasks, any device of the type; may be null)
     * @param input the input of an input task, else null
     * @param owner the owner of the dialog, or null
     * @return the UI, or null when the plug-in has none
     */
    public static Component getUI(String deviceType, String task, AbstractDeviceDataObject device, ProjectorInputDataObject input,
            Component owner) throws Exception {
        // A new hook each call, so environment variables of one call never carry over to the next.
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_GET_UI);
        Extension ext = hook.getExtensionForDeviceID(deviceType);
        // A device type without a plug-in gets null, the same answer as a plug-in that has no UI
        // for the task.
        if (ext == null) {
            return null;
        }
        EnvVar.setDevice(hook, device);
        hook.setEnvVar(ENV_INPUT, input);
        hook.setEnvVar(ENV_OWNER, owner);
        // The handler's answer is cast, so a handler returning something other than a Component or
        // null throws ClassCastException.
        return (Component) ext.getHandler().process(ext, hook, task);
    }

    protected abstract Component getUIInputDelete(AbstractProjectorDataObject projector);

    protected abstract Component getUIInputLoadAll(AbstractProjectorDataObject projector);

    protected abstract Component getUIInputLoadFit(AbstractProjectorDataObject projector);

    protected abstract Component getUIInputLockSelection(ProjectorInputDataObject input);

    protected abstract Component getUIInputModeSelection(ProjectorInputDataObject input);

    protected abstract Component getUIInputRename(AbstractProjectorDataObject projector);

    protected abstract Component getUIInputSave(AbstractProjectorDataObject projector);

    protected abstract Component getUIInputSettings(ProjectorInputDataObject input);

    protected abstract Component getUILayoutDelete(AbstractProjectorDataObject projector);

    protected abstract Component getUILayoutLoad(AbstractProjectorDataObject projector);

    protected abstract Component getUILayoutRename(AbstractProjectorDataObject projector);

    protected abstract Component getUILayoutSave(AbstractProjectorDataObject projector);

    protected abstract Component getUILayoutSaveAs(AbstractProjectorDataObject projector);

    protected abstract Component getUIProjectorAdvancedControl(AbstractProjectorDataObject projector);

    protected abstract Component getUIProjectorScanEthernet();

    protected abstract Component getUIProjectorScanSerial();
}
