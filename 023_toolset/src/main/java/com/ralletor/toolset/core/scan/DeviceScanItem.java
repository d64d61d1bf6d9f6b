package com.ralletor.toolset.core.scan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device found by a scan, described by named properties ("type", "ip-address", ...).
 */
public abstract class DeviceScanItem {

    /**
     * Insertion order is kept, so toString lists the properties in the order they were set.
     */
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    protected DeviceScanItem() {
    }

    /** @return the property value, or null if the device did not give it */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    public String getPropertyAsString(String name) {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    /**
     * Storing null makes the property read as not given.
     */
    protected void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** @return the device type, "" when unknown */
    public String getType() {
        String type = getPropertyAsString("type");
        // Never null, so callers can compare without a null check.
        return type == null ? "" : type;
    }

    /** @return true if the device type is the given one (ignoring case) */
    public boolean isOfType(String type) {
        // A null argument gives false.
        return getType().equalsIgnoreCase(type);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + properties;
    }
}
