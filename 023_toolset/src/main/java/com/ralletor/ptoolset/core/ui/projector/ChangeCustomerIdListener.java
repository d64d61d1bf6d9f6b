package com.ralletor.ptoolset.core.ui.projector;

/**
 * Hears that the customer identifier of a projector changed.
 */
public interface ChangeCustomerIdListener {

    /**
     * Called after the customer identifier has changed; the call carries no value.
     */
    void customerIdChanged();
}
