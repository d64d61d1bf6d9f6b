package com.ralletor.baseapp;

import java.util.EventObject;

/**
 * An event sent to every module with {@link BaseApplicationDesktop#fireModuleEvent(BaseModuleEvent)}.
 */
public class BaseModuleEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String id;

    /**
     * @param source the sender
     * @param id     what happened
     */
    public BaseModuleEvent(Object source, String id) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        // E.g. MODULE_ACTIVATED, with the new active module as source.
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
