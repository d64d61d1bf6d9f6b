package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.util.List;

/**
 * A digital gobo: a projector placed in a group of the rig, driven over DMX, which may hold an
 * embedded media player (EMP) as child device.
 */
public abstract class AbstractDigitalGoboDataObject extends AbstractLCDProjectorDataObject {

    private static final long serialVersionUID = 1L;

    /** @return the embedded media player, or null when the gobo has none */
    public AbstractDigitalGoboEMPDataObject getEMP() {
        // Only the first player in the list is returned; a gobo with more than one still reports
        // just that first one.
        List<AbstractDigitalGoboEMPDataObject> list = getChildsOfClass(AbstractDigitalGoboEMPDataObject.class);
        return list.isEmpty() ? null : list.get(0);
    }

    /** @return true when the gobo type can hold an embedded media player */
    public boolean supportsEMP() {
        return false;
    }

    /** @return true when the gobo holds an embedded media player */
    public boolean hasEMP() {
        return getEMP() != null;
    }

    /** @return the group of the rig the gobo is in, or null when it is in none */
    public GroupDataObject getGroup() {
        return getParent() instanceof GroupDataObject ? (GroupDataObject) getParent() : null;
    }

    /** @return the active configuration when it holds the gobo, else null */
    public Configuration getDataStorage() {
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        if (config == null) {
            return null;
        }
        // Walks from the gobo up through its parents. Only reaching the root of the active
        // configuration counts, so a gobo outside that tree, or one with no parents, gives null.
        for (AbstractDataObject dao = this; dao != null; dao = dao.getParent()) {
            if (dao == config.getRootDataObject()) {
                return config;
            }
        }
        return null;
    }

    /**
     * A gobo must always be placed in a group, even though getGroup allows for one that is not.
     */
    @Override
    public boolean needsGroup() {
        return true;
    }
}
