package com.ralletor.util.lang;

/**
 * A read-only value: set once, when it is created, and never changed.
 */
public class ROMParameter<T> {

    private final T value;

    public ROMParameter(T value) {
        this.value = value;
    }

    /**
     * A null value counts as not set.
     */
    public boolean isSet() {
        return value != null;
    }
}
