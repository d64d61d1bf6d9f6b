package com.ralletor.toolset.core.apply;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.data.AbstractDataObject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Applies data objects to their devices, and retrieves them from the devices, through the
 * applicator registered for their class (or the nearest superclass).
 */
public class ApplyFactory {

    /** The level that reads a data object from its device; "dao.refresh.X" reads setting X. */
    public static final String REFRESH = "dao.refresh";

    private static final ApplyFactory instance = new ApplyFactory();

    private final Map<Class<?>, Class<? extends AbstractApplicator>> applicators =
            new ConcurrentHashMap<Class<?>, Class<? extends AbstractApplicator>>();
    /**
     * Weak keys let a disabled data object that is referenced nowhere else be collected, instead
     * of staying in the set. WeakHashMap is not synchronized, hence the wrapper.
     */
    private final Set<AbstractDataObject> applyDisabled =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<AbstractDataObject, Boolean>()));

    private ApplyFactory() {
    }

    public static ApplyFactory getInstance() {
        return instance;
    }

    public void registerApplicator(Class<? extends AbstractDataObject> daoClass, Class<? extends AbstractApplicator> applicatorClass) {
        // Registering again for the same data object class replaces the earlier applicator.
        applicators.put(daoClass, applicatorClass);
    }

    /**
     * While disabled, {@link #apply} of the data object does nothing, so that several settings
     * can be set one by one and then applied at once.
     */
    public void setApplyToDataObjectEnabled(AbstractDataObject dao, boolean enabled) {
        // Re-enabling does not apply the pending changes; the caller has to call apply afterwards.
        if (enabled) {
            applyDisabled.remove(dao);
        } else {
            applyDisabled.add(dao);
        }
    }

    /** Writes the data object to its device for the level. */
    public void apply(AbstractDataObject dao, String level) throws ApplyException, ApplyStatusException, ConnectionException {
        // Disabling affects only apply. retrieve still reads from the device.
        if (!applyDisabled.contains(dao)) {
            run(dao, level);
        }
    }

    /** Reads the whole data object from its device. */
    public void retrieve(AbstractDataObject dao) throws ApplyException, ApplyStatusException, ConnectionException {
        run(dao, REFRESH);
    }

    /** Reads one setting of the data object from its device. */
    public void retrieve(AbstractDataObject dao, String setting) throws ApplyException, ApplyStatusException, ConnectionException {
        // For example, "lamp.runtime" becomes the level "dao.refresh.lamp.runtime".
        run(dao, REFRESH + "." + setting);
    }

    private void run(AbstractDataObject dao, String level) throws ApplyException, ApplyStatusException, ConnectionException {
        Class<? extends AbstractApplicator> applicatorClass = null;
        // Walks from the exact class up through its superclasses, so the nearest registration
        // wins. Interfaces are not searched.
        for (Class<?> c = dao.getClass(); c != null && applicatorClass == null; c = c.getSuperclass()) {
            applicatorClass = applicators.get(c);
        }
        if (applicatorClass == null) {
            throw new ApplyStatusException("No applicator for " + dao.getClass().getName());
        }
        AbstractApplicator applicator;
        try {
            // Each request gets a new applicator, so an applicator keeps no state between
            // requests. It needs an accessible no-argument constructor.
            applicator = applicatorClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ApplyException("Cannot create applicator " + applicatorClass.getName(), e);
        }
        if (!applicator.isDataObjectSupported(dao)) {
            throw new ApplyStatusException(applicatorClass.getName() + " does not support " + dao.getClass().getName());
        }
        // The data object is set only after the support check, because isLevelSupported and the
        // steps after it read it.
        applicator.setDataObject(dao);
        if (!applicator.isLevelSupported(level)) {
            throw new ApplyStatusException("Level '" + level + "' not supported for " + dao.getClass().getName());
        }
        applicator.assignValues(level);
        applicator.doApply(level);
    }
}
