package com.ralletor.ptoolset.core.applicator;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.AbstractApplicator;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Applies layouts, layout windows and commands: these are the same for every projector type, so
 * they are handed to the read/writer that the plug-in of the projector's type gives (see
 * {@link AbstractReadWriter_ExtensionHandler}), which reads, writes or runs them as the level says.
 */
public class LayoutApplicator extends AbstractApplicator {

    /**
     * Only these three kinds reach doApply, and projectorOf casts on the strength of this check.
     */
    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        return dao instanceof LayoutDataObject || dao instanceof LayoutItem || dao instanceof CommandDataObject;
    }

    @Override
    public boolean isLevelSupported(String level) {
        // Any non-null level is accepted. Whether the level makes sense for the data object is
        // left to the read/writer.
        return level != null;
    }

    @Override
    protected void assignValues(String level) {
        // Nothing is assigned here. Every value is read or written by the read/writer in doApply.
        getLogger().debug("Applying '" + level + "' to " + getDataObject());
    }

    @Override
    protected Object doApply(String level) throws ApplyException {
        AbstractDataObject dao = getDataObject();
        AbstractProjectorDataObject projector = projectorOf(dao);
        // A data object outside any projector fails the apply here, so no read/writer is looked up
        // with a null projector.
        if (projector == null) {
            throw new ApplyException(dao + " belongs to no projector");
        }
        return AbstractReadWriter_ExtensionHandler.invoke(projector, dao, level, AbstractReadWriter_ExtensionHandler.READ_WRITE);
    }

    private static AbstractProjectorDataObject projectorOf(AbstractDataObject dao) {
        if (dao instanceof CommandDataObject) {
            return ((CommandDataObject) dao).getProjector();
        } else if (dao instanceof LayoutItem) {
            return ((LayoutItem) dao).getProjector();
        }
        // Only a LayoutDataObject gets here, because isDataObjectSupported admits no other type.
        return ((LayoutDataObject) dao).getProjector();
    }
}
