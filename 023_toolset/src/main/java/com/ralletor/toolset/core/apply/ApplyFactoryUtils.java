package com.ralletor.toolset.core.apply;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.List;

/**
 * Applying one setting to several devices at once.
 */
public final class ApplyFactoryUtils {

    private static final Logger logger = Logger.getInstanceFor(ApplyFactoryUtils.class);

    private ApplyFactoryUtils() {
    }

    /**
     * Applies the setting named by the level to the data object, then copies it to the data
     * object of the same class in each of the other selected objects and applies it there. A
     * failure on another object is logged and the rest go on.
     */
    public static void apply(AbstractDataObject dao, String level, List<AbstractDataObject> others)
            throws ApplyException, ApplyStatusException, ConnectionException {
        // A failure on the first object propagates, and nothing is copied to the others.
        ApplyFactory.getInstance().apply(dao, level);
        if (others == null) {
            return;
        }
        for (AbstractDataObject other : others) {
            AbstractDataObject target = findOfClass(other, dao.getClass());
            // Others without a data object of exactly this class are skipped, and so is the source
            // itself when it is in the list.
            if (target == null || target == dao) {
                continue;
            }
            try {
                // The level doubles as the setting name. Only settings data objects get the value
                // copied; other targets are applied with what they already hold.
                if (dao instanceof AbstractSettingsDataObject) {
                    ((AbstractSettingsDataObject) target).setSetting(level, ((AbstractSettingsDataObject) dao).getSetting(level));
                }
                ApplyFactory.getInstance().apply(target, level);
            } catch (Exception e) {
                logger.error("Failed to apply '" + level + "' to " + target.getLabel() + ": " + e.getMessage());
            }
        }
    }

    private static AbstractDataObject findOfClass(AbstractDataObject root, Class<?> c) {
        // Only an exact class match counts, not a subclass. The search is depth-first, and the
        // first match wins.
        if (root.getClass() == c) {
            return root;
        }
        for (AbstractDataObject child : root.getChilds()) {
            AbstractDataObject found = findOfClass(child, c);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
