package com.ralletor.ptoolset.core.ui.communication;

/**
 * Hears that DMX settings were applied to a projector.
 */
public interface DMXApplyListener {

    /**
     * Called after DMX settings were applied to a projector.
     */
    void appliedDMX();
}
