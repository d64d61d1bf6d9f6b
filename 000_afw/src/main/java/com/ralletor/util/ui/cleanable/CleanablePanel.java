package com.ralletor.util.ui.cleanable;

/**
 * A component that releases its listeners and resources when it is no longer shown.
 */
public interface CleanablePanel {

    /** Releases listeners and resources; the component is not used afterwards. */
    void cleanUp();
}
