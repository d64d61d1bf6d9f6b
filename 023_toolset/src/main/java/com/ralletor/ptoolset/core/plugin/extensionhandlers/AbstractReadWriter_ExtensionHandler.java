package com.ralletor.ptoolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Base of the handlers of hook {@link DeviceIDBasedExtensionHook#CORE_READWRITER}: the plug-in of a
 * device reads, writes or processes (commands, layouts) a data object of that device with its own
 * read/writer. The hook gives the data object and the level in the environment variables
 * {@link #ENV_DATAOBJECT} and {@link #ENV_LEVEL}; the request is {@link #READ}, {@link #WRITE}
 * or {@link #READ_WRITE}.
 */
public abstract class AbstractReadWriter_ExtensionHandler implements ExtensionHandler {

    public static final String READ = "read";
    public static final String WRITE = "write";
    public static final String READ_WRITE = "readwrite";

    public static final String ENV_DATAOBJECT = "dataobject";
    public static final String ENV_LEVEL = "level";

    @Override
    public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
        Object dao = hook.getEnvVar(ENV_DATAOBJECT);
        // A missing data object fails this check as well.
        if (!(dao instanceof AbstractDataObject)) {
            throw new ExtensionInvokeException("No data object set on hook " + hook.getId());
        }
        String level = (String) hook.getEnvVar(ENV_LEVEL);
        // Subclasses never get a null level; a missing one becomes "".
        if (level == null) {
            level = "";
        }
        if (READ.equals(param)) {
            return processReadRequest((AbstractDataObject) dao, level);
        } else if (WRITE.equals(param)) {
            return processWriteRequest((AbstractDataObject) dao, level);
        } else if (READ_WRITE.equals(param)) {
            return processReadWriteRequest((AbstractDataObject) dao, level);
        }
        // Reached for null or any other request.
        throw new ExtensionInvokeException("Unsupported request '" + param + "'.");
    }

    /**
     * Lets the plug-in of the device process the data object.
     *
     * @param request {@link #READ}, {@link #WRITE} or {@link #READ_WRITE}
     * @return what the plug-in answers
     * @throws ApplyException when the device type has no read/writer or processing failed
     */
    public static Object invoke(AbstractDeviceDataObject device, AbstractDataObject dao, String level, String request)
            throws ApplyException {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_READWRITER);
        // The device must not be null; its type selects the plug-in.
        Extension ext = hook.getExtensionForDeviceID(device.getType());
        if (ext == null) {
            // Unlike getUI, a device type without a plug-in is an error here.
            throw new ApplyException("No read/writer for device type '" + device.getType() + "'");
        }
        hook.setEnvVar(ENV_DATAOBJECT, dao);
        hook.setEnvVar(ENV_LEVEL, level);
        try {
            return ext.getHandler().process(ext, hook, request);
        } catch (ApplyException e) {
            throw e;
        } catch (Exception e) {
            throw new ApplyException("Failed to process '" + level + "' of " + device.getName() + ": " + e.getMessage(), e);
        }
    }

    protected abstract Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException;

    protected abstract Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException;

    protected abstract Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException;
}
