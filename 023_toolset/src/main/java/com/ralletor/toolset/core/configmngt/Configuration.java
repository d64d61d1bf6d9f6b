package com.ralletor.toolset.core.configmngt;

import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.io.File;

/**
 * A projection configuration: the tree of its devices, under a root group, and the folder where
 * its files (device logs) are kept.
 */
public class Configuration {

    private final File directory;
    private final GroupDataObject rootDataObject = new GroupDataObject();
    private ToolsetConfigurationDataBean bean;

    public Configuration(File directory) {
        this.directory = directory.getAbsoluteFile();
    }

    /** The folder of the configuration. */
    public String getPath() {
        return directory.getPath();
    }

    /** The root of the data objects of the configuration. */
    public GroupDataObject getRootDataObject() {
        return rootDataObject;
    }

    /** Access to the devices, displays and groups of the configuration. */
    public synchronized ToolsetConfigurationDataBean getBean() {
        if (bean == null) {
            bean = new ToolsetConfigurationDataBean(this);
        }
        return bean;
    }

    @Override
    public String toString() {
        return directory.getPath();
    }
}
