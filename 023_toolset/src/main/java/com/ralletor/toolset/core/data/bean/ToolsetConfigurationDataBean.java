package com.ralletor.toolset.core.data.bean;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds, adds, moves and removes the devices of a configuration. The devices sit in the data tree
 * of the configuration, inside its displays and groups.
 */
public class ToolsetConfigurationDataBean {

    private static final Logger logger = Logger.getInstanceFor(ToolsetConfigurationDataBean.class);

    private final Configuration config;

    public ToolsetConfigurationDataBean(Configuration config) {
        this.config = config;
    }

    /**
     * @return the root of the data tree of the configuration, or null when it has none yet
     */
    protected AbstractDataObject getRoot() {
        return config.getRootDataObject();
    }

    /**
     * @return every device of the configuration, in tree order
     */
    public List<AbstractDeviceDataObject> getDevices() {
        List<AbstractDeviceDataObject> devices = new ArrayList<AbstractDeviceDataObject>();
        collectDevices(getRoot(), devices);
        return devices;
    }

    private void collectDevices(AbstractDataObject dao, List<AbstractDeviceDataObject> devices) {
        if (dao == null) {
            return;
        }
        for (AbstractDataObject child : dao.getChilds()) {
            // A device is collected but not searched, so devices nested inside a device are never
            // listed.
            if (child instanceof AbstractDeviceDataObject) {
                devices.add((AbstractDeviceDataObject) child);
            } else {
                collectDevices(child, devices);
            }
        }
    }

    /**
     * @return the device with the name, or null when there is none
     */
    public AbstractDeviceDataObject getDeviceWithName(String name) {
        for (AbstractDeviceDataObject device : getDevices()) {
            // Devices without a name never match. With duplicate names, the first in tree order
            // wins.
            if (device.getName() != null && device.getName().equals(name)) {
                return device;
            }
        }
        return null;
    }

    /**
     * @return a new display, numbered one above the highest display number in use, added to the
     *         configuration
     */
    public DisplayDataObject createUniqueDisplay() {
        // Starting at 0 makes the first display number 1. Gaps are not reused: displays 1 and 5
        // give 6.
        int max = 0;
        for (DisplayDataObject d : getDisplays()) {
            max = Math.max(max, d.getID());
        }
        DisplayDataObject display = new DisplayDataObject(max + 1);
        // Throws IllegalStateException when the configuration has no data tree.
        requireRoot().add(display);
        return display;
    }

    private List<DisplayDataObject> getDisplays() {
        List<DisplayDataObject> displays = new ArrayList<DisplayDataObject>();
        collectDisplays(getRoot(), displays);
        return displays;
    }

    private void collectDisplays(AbstractDataObject dao, List<DisplayDataObject> displays) {
        // Devices are not searched for displays.
        if (dao == null || dao instanceof AbstractDeviceDataObject) {
            return;
        }
        for (AbstractDataObject child : dao.getChilds()) {
            if (child instanceof DisplayDataObject) {
                displays.add((DisplayDataObject) child);
            }
            // Recursion continues below a display, so displays nested in displays are found too.
            collectDisplays(child, displays);
        }
    }

    /**
     * Adds a device to the display with the number; the display is made when it does not exist.
     */
    public void addDevice(AbstractDeviceDataObject device, int displayID) {
        DisplayDataObject display = null;
        for (DisplayDataObject d : getDisplays()) {
            // With duplicate numbers, the first display in tree order gets the device.
            if (d.getID() == displayID) {
                display = d;
                break;
            }
        }
        if (display == null) {
            display = new DisplayDataObject(displayID);
            requireRoot().add(display);
        }
        display.add(device);
        logger.debug("Device '" + device.getName() + "' added to display " + displayID);
    }

    /**
     * Removes a device from the configuration after closing its connection; a display left
     * without devices is removed as well.
     */
    public void removeDevice(AbstractDeviceDataObject device) {
        if (device == null) {
            return;
        }
        try {
            device.disconnectDevice();
        } catch (Exception e) {
            // A failed disconnect is only logged; the device is removed all the same.
            logger.error("Failed to disconnect device '" + device.getName() + "': " + e.getMessage());
        }
        AbstractDataObject parent = device.getParent();
        if (parent != null) {
            parent.remove(device);
            // Only an emptied display is dropped; groups stay even when empty. A display with no
            // parent is kept.
            if (parent instanceof DisplayDataObject && parent.getChilds().isEmpty() && parent.getParent() != null) {
                parent.getParent().remove(parent);
            }
        }
        logger.debug("Device '" + device.getName() + "' removed from configuration");
    }

    /**
     * Moves a device into a group; the device is told its new place.
     */
    public void move(AbstractDeviceDataObject device, GroupDataObject group) {
        if (device.getParent() != null) {
            // Detached first, so the device never has two parents.
            device.getParent().remove(device);
        }
        group.add(device);
        // Called after the add, so getFullName already includes the new group.
        device.hierarchyChanged(group.getFullName());
    }

    private AbstractDataObject requireRoot() {
        AbstractDataObject root = getRoot();
        if (root == null) {
            throw new IllegalStateException("The configuration has no data");
        }
        return root;
    }
}
