package com.ralletor.toolset.core.apply;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Writes a data object to its device, or reads it from the device, for a level: a setting name,
 * "all", or a level holding "dao.refresh" for a read. The {@link ApplyFactory} creates one
 * applicator per request.
 */
public abstract class AbstractApplicator {

    /**
     * The factory sets this after isDataObjectSupported and before isLevelSupported. The support
     * check must use its argument, because this field is still null at that point.
     */
    private AbstractDataObject dataObject;

    /** The data object of the request. */
    public AbstractDataObject getDataObject() {
        return dataObject;
    }

    void setDataObject(AbstractDataObject dataObject) {
        this.dataObject = dataObject;
    }

    protected Logger getLogger() {
        // The logger is looked up on each call and is keyed on the concrete applicator class.
        return Logger.getInstanceFor(this);
    }

    /** Whether this applicator handles data objects like the given one. */
    protected abstract boolean isDataObjectSupported(AbstractDataObject dao);

    /** Whether this applicator handles the level for the current data object. */
    public abstract boolean isLevelSupported(String level);

    /** Prepares the values to apply for the level, before {@link #doApply}. */
    protected abstract void assignValues(String level);

    /** Does the writing or reading for the level. */
    protected abstract Object doApply(String level) throws ConnectionException, ApplyException;
}
