package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Typed access to the environment variables that the asking code sets on a hook before it
 * invokes the handlers.
 */
public final class EnvVar {

    /**
     * Keys of the hook's environment. A setter and its getter must use the same key.
     */
    public static final String DEVICE = "device";
    public static final String CONFIGURATION = "configuration";
    public static final String GRAPH_COMPONENT = "graphcomponent";
    public static final String PROPERTIES_PANEL = "propertiespanel";
    public static final String POPUP_MENU = "popupmenu";
    public static final String ACTIVE_PANEL = "activepanel";

    /**
     * Holds only static helpers, so no instances are made.
     */
    private EnvVar() {
    }

    /**
     * A variable that is set to null counts as not set. "Required" only throws in that case.
     */
    private static Object get(ExtensionHook hook, String name, boolean required) throws ExtensionInvokeException {
        Object value = hook.getEnvVar(name);
        if (value == null && required) {
            throw new ExtensionInvokeException("Environment variable '" + name + "' not set on hook " + hook.getId());
        }
        return value;
    }

    public static void setDevice(ExtensionHook hook, AbstractDeviceDataObject device) {
        hook.setEnvVar(DEVICE, device);
    }

    /**
     * @return the device set on the hook, else the data object of its graph component.
     * @throws ExtensionInvokeException when there is none and one is required
     */
    public static AbstractDeviceDataObject getDevice(ExtensionHook hook, boolean required) throws ExtensionInvokeException {
        // Not required here, so that the graph component can still supply the device. Anything
        // else stored under DEVICE fails the cast with ClassCastException.
        AbstractDeviceDataObject device = (AbstractDeviceDataObject) get(hook, DEVICE, false);
        if (device == null) {
            // The graph component is optional at this point. A missing one just leaves device
            // null.
            AbstractGraphComponent comp = getGraphComponent(hook, false);
            device = comp == null ? null : comp.getDataObject();
        }
        if (device == null && required) {
            throw new ExtensionInvokeException("No device set on hook " + hook.getId());
        }
        return device;
    }

    public static void setConfiguration(ExtensionHook hook, Configuration config) {
        hook.setEnvVar(CONFIGURATION, config);
    }

    /**
     * @return the configuration set on the hook, else the active configuration.
     * @throws ExtensionInvokeException when there is none and one is required
     */
    public static Configuration getConfiguration(ExtensionHook hook, boolean required) throws ExtensionInvokeException {
        Configuration config = (Configuration) get(hook, CONFIGURATION, false);
        if (config == null) {
            // Only when the hook has no configuration does the workspace's active one serve. With
            // neither, the result is null unless required.
            config = WorkspaceManager.getInstance().getActiveConfiguration();
        }
        if (config == null && required) {
            throw new ExtensionInvokeException("No configuration set on hook " + hook.getId());
        }
        return config;
    }

    public static void setGraphComponent(ExtensionHook hook, AbstractGraphComponent comp) {
        hook.setEnvVar(GRAPH_COMPONENT, comp);
    }

    public static AbstractGraphComponent getGraphComponent(ExtensionHook hook, boolean required) throws ExtensionInvokeException {
        return (AbstractGraphComponent) get(hook, GRAPH_COMPONENT, required);
    }

    public static void setPropertiesPanel(ExtensionHook hook, PropertiesPanel panel) {
        hook.setEnvVar(PROPERTIES_PANEL, panel);
    }

    /**
     * There is no required flag. The result is null when the panel was not set.
     */
    public static PropertiesPanel getPropertiesPanel(ExtensionHook hook) {
        return (PropertiesPanel) hook.getEnvVar(PROPERTIES_PANEL);
    }

    public static void setPopupMenu(ExtensionHook hook, JPopupMenu menu) {
        hook.setEnvVar(POPUP_MENU, menu);
    }

    public static JPopupMenu getPopupMenu(ExtensionHook hook, boolean required) throws ExtensionInvokeException {
        return (JPopupMenu) get(hook, POPUP_MENU, required);
    }

    public static void setActivePanel(ExtensionHook hook, JPanel panel) {
        hook.setEnvVar(ACTIVE_PANEL, panel);
    }

    public static JPanel getActivePanel(ExtensionHook hook, boolean required) throws ExtensionInvokeException {
        return (JPanel) get(hook, ACTIVE_PANEL, required);
    }
}
