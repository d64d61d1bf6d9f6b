package com.ralletor.ptoolset.core.data.bean;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

/**
 * Access to the digital gobos of a configuration, which are kept in groups: a gobo put in no
 * group goes to the default group.
 */
public class DigitalGoboDataBean extends ToolsetConfigurationDataBean {

    /**
     * Matched exactly against the names of the root's direct child groups only.
     */
    public static final String DEFAULT_GROUP_NAME = "Default";

    private final Configuration config;

    public DigitalGoboDataBean(Configuration config) {
        super(config);
        this.config = config;
    }

    /** @return the default group, added to the configuration when it has none */
    public GroupDataObject getDefaultGroup() {
        GroupDataObject root = config.getRootDataObject();
        // Only top-level groups are searched. A nested group named "Default" is not found.
        for (GroupDataObject group : root.getChildsOfClass(GroupDataObject.class)) {
            if (DEFAULT_GROUP_NAME.equals(group.getName())) {
                return group;
            }
        }
        // A first call with no default group changes the configuration.
        GroupDataObject group = new GroupDataObject(DEFAULT_GROUP_NAME);
        root.add(group);
        return group;
    }

    /** @return the group with the full name, or null when there is none */
    public GroupDataObject getGroup(String fullName) {
        return findGroup(config.getRootDataObject(), fullName);
    }

    private static GroupDataObject findGroup(AbstractDataObject dao, String fullName) {
        for (GroupDataObject group : dao.getChildsOfClass(GroupDataObject.class)) {
            // Depth first, and the first match wins. A null full name matches no group.
            if (group.getFullName().equals(fullName)) {
                return group;
            }
            GroupDataObject found = findGroup(group, fullName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** @return the full name of the group holding the gobo, or null when it is in none */
    public String getGroupIDFor(AbstractDigitalGoboDataObject gobo) {
        GroupDataObject group = gobo.getGroup();
        // A gobo placed directly under the root counts as in no group.
        return group == null || group == config.getRootDataObject() ? null : group.getFullName();
    }

    /**
     * Adds the gobo to the group (the default group when none is given) and connects to it; a
     * failing connection is logged.
     */
    public void addDigitalGobo(AbstractDigitalGoboDataObject gobo, GroupDataObject group) {
        GroupDataObject target = group != null ? group : getDefaultGroup();
        target.add(gobo);
        // Told its new full name after it is added. The connection is tried only afterwards, so a
        // failure leaves the gobo in its group.
        gobo.hierarchyChanged(target.getFullName());
        try {
            gobo.connectDevice();
        } catch (ConnectionException e) {
            gobo.getLogger().error("Failed to connect '" + gobo.getName() + "': " + e.getMessage());
        }
    }
}
