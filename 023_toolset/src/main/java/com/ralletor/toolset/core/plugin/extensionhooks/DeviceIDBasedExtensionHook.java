package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHook;

/**
 * Hook whose extensions each serve one device type (the device attribute of the extension in the
 * plug-in descriptor). The ids below are the hooks of the program; the plug-in descriptors name
 * them.
 */
public class DeviceIDBasedExtensionHook extends ExtensionHook {

    /** Creates the data object of a device ("create.instance") or its scan utility ("get.scanutil"). */
    public static final String CORE_DATAOBJECT = "core.device.dataobject";
    /** Sets label and icon of a new graph component, and cleans up when it is removed. */
    public static final String CORE_GRAPH_SUPPORT = "core.graph.support";
    /** Shows the properties dialog of a device of the graph. */
    public static final String CORE_GRAPH_PROPERTY = "core.graph.property";
    /** Creates the graph component of a device. */
    public static final String CORE_GRAPH_COMPONENT = "core.graph.component";
    /** Refreshes the state of a device. */
    public static final String CORE_REFRESH = "core.device.refresh";
    /** Gives the dialogs (UI parts) of a device. */
    public static final String CORE_GET_UI = "core.device.getui";
    /** Gives the read/writers of a device. */
    public static final String CORE_READWRITER = "core.device.readwriter";
    /** Gives the test commands of a device. */
    public static final String CORE_TEST_COMMANDS = "core.device.testcommands";
    /** Gives the device types, as the devices report them, that the plug-in supports. */
    public static final String CORE_SUPPORTED_RETRIEVED_TYPES = "core.device.retrievedtypes";
    /** Handles the actions on a graph component in the projection configuration. */
    public static final String PCONFIG_GRAPH_ACTION_SUPPORT = "pconfig.graph.action.support";
    /** Adds a device to the configuration. */
    public static final String PCONFIG_COMPOSE_ADD = "pconfig.compose.device.add";
    /** Removes a device from the configuration. */
    public static final String PCONFIG_COMPOSE_REMOVE = "pconfig.compose.device.remove";
    /** Adds to the general configuration wizard. */
    public static final String PCONFIG_GENERAL_WIZARD = "pconfig.general.config.wizard";
    /** Shows the actual diagnostics of a device. */
    public static final String DIAGNOSTICS_SHOW_ACTUAL = "diagnostics.show.actual";
    /** Shows the diagnostics history of a device. */
    public static final String DIAGNOSTICS_SHOW_HISTORY = "diagnostics.show.history";
    /** Handles the actions on a graph component in the updater. */
    public static final String UPDATER_GRAPH_ACTION_SUPPORT = "updater.graph.action.support";
    /** Handles the actions on a graph component in the lens calculator. */
    public static final String LENSCALC_GRAPH_ACTION_SUPPORT = "lenscalc.graph.action.support";

    /**
     * The id names the hook. The constants above are the ids the descriptors use.
     */
    public DeviceIDBasedExtensionHook(String id) {
        super(id);
    }

    /**
     * @return the first extension of this hook for the given device type, or null when no plug-in
     *         serves that type.
     */
    public Extension getExtensionForDeviceID(String deviceID) {
        // Extensions are searched in the order getExtensions gives them. If two plug-ins serve one
        // type, the first in that order wins.
        for (Extension ext : getExtensions()) {
            // The match is exact and case-sensitive. A null deviceID matches nothing, so the
            // result is null.
            if (ext.getDeviceType().equals(deviceID)) {
                return ext;
            }
        }
        return null;
    }
}
