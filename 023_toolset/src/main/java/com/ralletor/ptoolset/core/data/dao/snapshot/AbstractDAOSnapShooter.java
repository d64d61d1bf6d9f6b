package com.ralletor.ptoolset.core.data.dao.snapshot;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.configmngt.Snapshooter;

/**
 * Base of the helpers that take and recall the snapshot settings of one data object.
 */
public abstract class AbstractDAOSnapShooter implements Snapshooter {

    private transient Logger logger;

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(getClass());
        }
        return logger;
    }
}
